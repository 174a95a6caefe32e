/*
 * Runs payment requests: fetching payment parameters and signature, fetching available pay types,
 * and polling payment status. Each method keys its BaseTask by an operation name plus order
 * identifiers and hands it to runBridgeTask with the delay. The first two copy the response's
 * code, msg and reqUrl onto the data object, so the single stored result carries both the payload
 * and the status.
 */
package com.syvovio.smarthome.phone.ec.request;

import android.os.SystemClock;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.ec.bean.OrderPayResponseVo;
import com.syvovio.smarthome.phone.ec.bean.OrderPaySignParameterResponseVo;
import com.syvovio.smarthome.phone.ec.bean.OrderPaySignParameterVo;
import com.syvovio.smarthome.phone.ec.bean.OrderPayVo;
import com.syvovio.smarthome.phone.network.EbuyApi;

/**
 * 订单支付网络请求接口
 */
public class OrderPayTask extends BaseController{
	
	/**
	 * <p>请求获取支付参数、签名</p>
	 * */
	public boolean queryPaySignParameter(final String orderNo, final String batch, final int sequence,long delay) {
		// The key has the form requestGetPaySignParameter|orderNo|batch.
		StringBuffer sb  = new StringBuffer();
		sb.append("requestGetPaySignParameter");
		sb.append("|");
		sb.append(orderNo);
		sb.append("|");
		sb.append(batch);
		String key = sb.toString();
		return runBridgeTask(new BaseTask(sequence) {
			@Override
			public void request() throws Exception {
				 OrderPaySignParameterResponseVo vo = EbuyApi.getInstance().getPaySignParameter(orderNo, batch);
				
				if (vo != null) {
					OrderPaySignParameterVo reVO = vo.getData();
					// A response without data still yields an object, so the status fields copied
					// below have somewhere to land.
					if (reVO == null) {
						reVO = new OrderPaySignParameterVo();
					}
					reVO.setCode(vo.getCode());
					reVO.setMsg(vo.getMsg());
					reVO.setReqUrl(vo.getReqUrl());
					setData(reVO);
					BridgeResponseHandler.handleResponse(this);
					
				} else {
					setData(vo);
					BridgeResponseHandler.handleResponse(this);
				}
				
			}
		}, key, delay);
	}
	
	
	/**
	 * <p>请求选择支付方式</p>
	 * */
	public boolean queryOrderPayByOrderNo( final String orderNo,final int sequence,long delay) {
		StringBuffer sb  = new StringBuffer();
		sb.append("requestGetOrderPayByOrderNo");
		sb.append("|");
		sb.append(orderNo);
		String key = sb.toString();
		return runBridgeTask(new BaseTask(sequence) {
			@Override
			public void request() throws Exception {
				OrderPayResponseVo vo = EbuyApi.getInstance().getPayTypes(orderNo);
				
				if (vo != null) {
					OrderPayVo reVO = vo.getData();
					// This uses the same fallback as the sign parameter request: an empty
					// OrderPayVo receives code, msg and reqUrl.
					if (reVO == null) {
						reVO = new OrderPayVo();
					}
					reVO.setCode(vo.getCode());
					reVO.setMsg(vo.getMsg());
					reVO.setReqUrl(vo.getReqUrl());
					setData(reVO);
					BridgeResponseHandler.handleResponse(this);
					
				} else {
					setData(vo);
					BridgeResponseHandler.handleResponse(this);
				}
				
			}
		}, key, delay);
	}
	
	/**
	 * Polls payment status by order id; the two-second sleep inside request() blocks the thread
	 * running the task on top of the delay given to runBridgeTask, and SystemClock.sleep does not
	 * return early on interrupt.
	 */
	public boolean queryUnionOrderStatus(final String orderId,final int sequence,long delay) {
        String key = "requestUnionOrderStatus|" + orderId;
        return runBridgeTask(new BaseTask(sequence) {
            @Override
            public void request() throws Exception {
                // 延迟后再查询支付状态
                SystemClock.sleep(2000);
                setData(EbuyApi.getInstance().getPayStatus(orderId));
                BridgeResponseHandler.handleResponse(this);
            }
        }, key, delay);
    }
	
}
