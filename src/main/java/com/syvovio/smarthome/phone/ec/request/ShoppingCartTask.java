/*
 * Issues shopping cart requests, listing a user's cart and deleting commodities from it. Each is a
 * BaseTask whose request() stores the EbuyApi result and passes the task to BridgeResponseHandler.
 */
package com.syvovio.smarthome.phone.ec.request;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.ec.bean.DeleteCommodityBean;
import com.syvovio.smarthome.phone.network.EbuyApi;

import java.util.List;

public class ShoppingCartTask extends BaseController{

	/**
	 * <p>请求购物车列表</p>
	 * */
	public boolean queryShoppingCartList(final int type,final int  userId, long delay) {
		// The key is fixed and not tied to userId.
		String key = "requestShoppingCartList";
		return runBridgeTask(new BaseTask(type) {
			@Override
			public void request() throws Exception {
				setData(EbuyApi.getInstance().getShoppingCart(userId));
				BridgeResponseHandler.handleResponse(this);

			}
		}, key, delay);
	}
	
	/**
	 * <p>请求删除购物车里的商品</p>
	 * */
	public boolean deleteWaresFromShoppingCart(final int type,final int  userId, final List<DeleteCommodityBean> commodities, long delay) {
		// The commodities list is captured by reference and read when request() runs, not when the
		// task is built.
		BaseTask task = new BaseTask(type) {
			@Override
			public void request() throws Exception {
				setData(EbuyApi.getInstance().deleteFromShoppingCart(userId, commodities));
				BridgeResponseHandler.handleResponse(this);
			}
		};
		// Each commodity's toString is appended after a bar: two items give
		// requestDeleteWaresFromShoppingCart||a|b, and an empty list gives
		// requestDeleteWaresFromShoppingCart|.
		String ids = "";
		for (int i = 0; i < commodities.size(); i++) {
			ids += "|" + commodities.get(i);
		}
		return runBridgeTask(task, "requestDeleteWaresFromShoppingCart|" + ids, delay);
	}
	
}
