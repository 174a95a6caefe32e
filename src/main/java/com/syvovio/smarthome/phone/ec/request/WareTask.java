/*
 * Issues commodity requests: plain and activity commodity detail, adding to the cart, and paged
 * evaluations. Each method keys a BaseTask by operation name and identifiers and schedules it with
 * runBridgeTask. Both detail requests compute offsetTime from the response's curTime against the
 * device clock before storing the response.
 */
package com.syvovio.smarthome.phone.ec.request;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.ec.bean.ShoppingCartGoodsAddVo;
import com.syvovio.smarthome.phone.ec.bean.WareInfoVo;
import com.syvovio.smarthome.phone.network.EbuyApi;

/**
 * 商品信息网络请求接口
 */
public class WareTask extends BaseController{

	/**
	 * <p>获取商品信息</p>
	 * */
	public boolean queryWareInfo(final int type, final String wareId, long delay) {
		String key = "requestWareInfo|" + wareId;
		return runBridgeTask(new BaseTask(type) {
			@Override
			public void request() throws Exception {
				WareInfoVo vo = EbuyApi.getInstance().getCommodityDetail(wareId);

				// offsetTime is curTime minus System.currentTimeMillis(): with curTime 10,000 and
				// a local clock of 9,400 it is 600, so adding it to local time gives the
				// response's clock. It is skipped when data or curTime is missing.
				if (vo != null && vo.getData() != null && vo.getData().getCurTime() != null) {
					vo.getData().setOffsetTime(vo.getData().getCurTime() - System.currentTimeMillis());
				}

				setData(vo);
				BridgeResponseHandler.handleResponse(this);
				
			}
		}, key, delay);
	}
    /**
     * <p>获取活动商品信息</p>
     * */
    public boolean queryActivityWareInfo(final int type, final String wareId, final String mseckillId, long delay) {
        String key = "requestActivityWareInfo|" + wareId + "|" + mseckillId;
        return runBridgeTask(new BaseTask(type) {
            @Override
            public void request() throws Exception {
                WareInfoVo vo = EbuyApi.getInstance().getBuyingCommodityDetail(wareId, mseckillId);
                
                // This repeats the offset calculation from queryWareInfo; the response is stored
                // even when data or curTime is absent.
                if(vo != null && vo.getData() != null){
                    if(vo.getData().getCurTime() != null)
                    vo.getData().setOffsetTime(vo.getData().getCurTime() - System.currentTimeMillis());
                }
                
                setData(vo);
                BridgeResponseHandler.handleResponse(this);
                
            }
        }, key, delay);
    }
	/**
	 * <p>请求加入购物车</p>
	 * */
	public boolean addInShoppingCart(final int sequence, final int userId, final ShoppingCartGoodsAddVo commodity, long delay) {
		// getCommodityId is called on the caller's thread, so commodity must be non-null when this
		// method is invoked.
		String key = "addInShoppingCart|" + commodity.getCommodityId();
		return runBridgeTask(new BaseTask(sequence) {
			@Override
			public void request() throws Exception {
				setData(EbuyApi.getInstance().addToShoppingCart(userId, commodity));
				BridgeResponseHandler.handleResponse(this);

			}
		}, key, delay);
	}
	/**
	 * <p>获取商品评价</p>
	 * */
	public boolean queryWareEvaluationList( final int sequence, final String wareId, final int pageNo,final int pageSize,long delay) {
		// pageSize is not in the key, only pageNo and wareId.
		String key = "requestWareEvaluationList|" + pageNo + "|" + wareId;
		return runBridgeTask(new BaseTask(sequence) {
			@Override
			public void request() throws Exception {
				setData(EbuyApi.getInstance().getCommodityEvaluations(wareId, pageNo, pageSize));
				BridgeResponseHandler.handleResponse(this);
			}
		}, key, delay);
	}
	
}
