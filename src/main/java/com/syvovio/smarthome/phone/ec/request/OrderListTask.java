/*
 * Wraps order-list network calls as tasks run through runBridgeTask. Each public method builds a
 * string key from its arguments and passes it, with the task and delay, to runBridgeTask; the
 * caller's sequence number goes to the task. Inside request() the task calls EbuyApi, stores a
 * result with setData, then reports through BridgeResponseHandler.handleResponse. The unpaid-order
 * method also reshapes the API response into OrderToPaidBean before storing it.
 */
package com.syvovio.smarthome.phone.ec.request;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.bean.BaseResponse;
import com.syvovio.smarthome.phone.ec.bean.OrderHasPaidDataVo;
import com.syvovio.smarthome.phone.ec.bean.OrderShopInfo;
import com.syvovio.smarthome.phone.ec.bean.OrderToPaidBean;
import com.syvovio.smarthome.phone.ec.bean.OrderToPaidShopBean;
import com.syvovio.smarthome.phone.ec.bean.OrderToPayDataVo;
import com.syvovio.smarthome.phone.ec.bean.OrderToPayListVo;
import com.syvovio.smarthome.phone.ec.bean.OrderToPayVo;
import com.syvovio.smarthome.phone.ec.bean.OrderWareInfo;
import com.syvovio.smarthome.phone.network.EbuyApi;
import com.syvovio.smarthome.phone.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表网络请求接口
 */
public class OrderListTask extends BaseController{

	/**
	 * <p>请求我的订单列表</p>
	 * */
	public boolean queryMyOrder(final int statusId,final int page,final int size,final int sequence,long delay) {
		// The key varies with statusId only, so requests for different pages or sizes of one
		// status share a key.
		String key = "requestMyOrder|" + statusId;
		return runBridgeTask(new BaseTask(sequence) {
			@Override
			public void request() throws Exception {
				OrderHasPaidDataVo vo = EbuyApi.getInstance().getOrderList(statusId, page, size);
				// When the response carries data, only that inner data is stored and the full
				// response goes to the handler; otherwise the full response is stored and the
				// handler gets only the task.
				if (vo.getData() != null) {
					setData(vo.getData());
					BridgeResponseHandler.handleResponse(this, vo);
				} else {
					setData(vo);
					BridgeResponseHandler.handleResponse(this);
				}
			}
		}, key, delay);
	}
	
	/**
	 * <p>请求确认收货</p>
	 * */
	public boolean queryConfirmGetWare(final String orderNo , final String batch,final int sequence,long delay) {
		// Order number and batch together make the key, so each batch of an order has its own key.
		String key = "requestConfirmGetWare|" + orderNo + "|" + batch;
		return runBridgeTask(new BaseTask(sequence) {
			@Override
			public void request() throws Exception {
				BaseResponse vo = EbuyApi.getInstance().confirmReceipt(orderNo, batch);
				
				if (vo != null) {
					setData(vo);
					BridgeResponseHandler.handleResponse(this);
				} else {
					setData(vo);
					BridgeResponseHandler.handleResponse(this);
				}
			}
		}, key, delay);
	}
	
	/**
	 * <p>查找待支付订单列表</p>
	 * */
	public boolean requestOrders(final int sequence, final int pageNo, final int pageSize, long delay) {
		// The key is fixed, so every unpaid-order request shares it whatever the page.
		String key = "requestNotPaidOrderList|";
		return runBridgeTask(new BaseTask(sequence) {
			@Override
			public void request() throws Exception {
				 OrderToPayDataVo vo = EbuyApi.getInstance().getUnpaidOrders(pageNo, pageSize);
				if (vo != null) {
					OrderToPayVo data = vo.getData();
					if (data != null) {
						// Paging fields are copied unchanged; orders are rebuilt below.
						OrderToPaidBean reVO = new OrderToPaidBean();
						reVO.setPageNo(data.getPageNo());
						reVO.setPageSize(data.getPageSize());
						reVO.setTotalPage(data.getTotalPage());
						List<OrderToPaidShopBean> orders = new ArrayList<OrderToPaidShopBean>();
						for (int i = 0; i < data.getOrderList().size(); i++) {

							OrderToPaidShopBean orderBean = new OrderToPaidShopBean();
							orderBean.setOrderId(data.getOrderList().get(i).getOrderId());
							orderBean.setOrderNo(data.getOrderList().get(i).getOrderNo());
							// Shipping is added to the order total with AppUtils.addDecimal only
							// when a shipment amount exists; otherwise the raw total is kept.
							if (data.getOrderList().get(i).getShipmentAmount() != null) {
								orderBean.setTotalAmount(AppUtils.addDecimal(data.getOrderList().get(i).getTotalAmount(), data.getOrderList().get(i).getShipmentAmount()));
							} else {
								orderBean.setTotalAmount(data.getOrderList().get(i).getTotalAmount());
							}

							
							orderBean.setVolume(data.getOrderList().get(i).getVolume());
							orderBean.setShipmentAmount(data.getOrderList().get(i).getShipmentAmount());

							// Each order gets exactly one OrderShopInfo holding all its
							// commodities, copied into a new list; no other shop fields are set.
							List<OrderShopInfo> shopsNew = new ArrayList<OrderShopInfo>();
							OrderShopInfo newShopBean = new OrderShopInfo();
							List<OrderWareInfo> waresNew = new ArrayList<OrderWareInfo>();
							for (int j = 0; j < data.getOrderList().get(i).getCommodityList().size(); j++) {
								waresNew.add(data.getOrderList().get(i).getCommodityList().get(j));
							}
							newShopBean.setCommodityList(waresNew);
							shopsNew.add(newShopBean);
							orderBean.setShops(shopsNew);
							orders.add(orderBean);
						}
						reVO.setOrders(orders);
						setData(reVO);
						// The rebuilt bean is stored as data while the raw response is passed to
						// the handler.
						BridgeResponseHandler.handleResponse(this, vo);
					} else {
						// With no data section, the raw response is stored instead.
						setData(vo);
						BridgeResponseHandler.handleResponse(this);
					}
				} else {
					// vo is null here, so the stored data is null.
					setData(vo);
					BridgeResponseHandler.handleResponse(this);
				}
			}
		}, key, delay);
	}
}
