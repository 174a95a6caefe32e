/*
 * Fetches one page of hot-sale commodities for a city, type, kind and page position. The page is
 * repacked into a HotSaleListBean carrying the page number, page size, total pages and a
 * Commodities list. The bridge task is labelled with the event code, city code and timeout. A
 * response with data stores the bean and also hands the response to the handler; otherwise the
 * raw, possibly null, response is stored.
 */
package com.syvovio.smarthome.phone.ec.request;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.ec.bean.Commodities;
import com.syvovio.smarthome.phone.ec.bean.HotSaleListBean;
import com.syvovio.smarthome.phone.ec.bean.HotSaleListVo;
import com.syvovio.smarthome.phone.ec.bean.SaleDetailInfoVo;
import com.syvovio.smarthome.phone.network.EbuyApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城界面热销列表请求
 * 
 */
public class HotSaleRequests extends BaseController {

	// 请求商品详细列表信息
	public boolean requestHotSaleDetailList(int eventCode,final String cityCode,final int typeCode,final int pageNum,final int pageSize,
			final String kind, long timeOutMS) {
		// Event code and city code are joined with no separator. With event code 7, city 0101 and
		// timeout 5000, the label reads requestHotSaleDetailList|70101 | 5000.
		return runBridgeTask(new BaseTask(eventCode){

			@Override
			public void request() throws Exception {
				/*
				 * 联网获取数据
				 */
				HotSaleListVo vo = EbuyApi.getInstance().getHotSaleCommodities(cityCode, typeCode, pageNum, pageSize, kind);
				// Paging fields come from the server's data section, so pageNo, pageSize and
				// totalPage reflect the server's values, not the arguments.
				if(vo!= null &&vo.getData() != null){
					HotSaleListBean info = new HotSaleListBean();
					info.setPageNo(vo.getData().getPageNo());
					info.setPageSize(vo.getData().getPageSize());
					info.setTotalPage(vo.getData().getTotalPage());
					//数据处理
					List<SaleDetailInfoVo> dataList = vo.getData().getCommodityList();
					// Without a commodity list the bean still carries the paging fields, but
					// setCommodities is never called.
					if(dataList != null){
						List<Commodities> list = new ArrayList<Commodities>();
						// Entries are copied in server order with seven fields each, including the
						// commodity type.
						for(int i=0;i<dataList.size();i++){
							SaleDetailInfoVo data = dataList.get(i);
							Commodities bean = new Commodities();
							bean.setCommodityId(data.getCommodityId());
							bean.setCommodityName(data.getCommodityName());
							bean.setDiscountPrice(data.getDiscountPrice());
							bean.setHeadUrl(data.getHeadUrl());
							bean.setIsPost(data.getIsPost());
							bean.setPrice(data.getPrice());
							bean.setCommodityType(data.getCommodityType());
							list.add(bean);
						}
						info.setCommodities(list);
					}
					setData(info);
					BridgeResponseHandler.handleResponse(this,vo);
				}else {
					setData(vo);
					BridgeResponseHandler.handleResponse(this);
				}
			}
			
		}, "requestHotSaleDetailList|" + eventCode + cityCode + " | " + timeOutMS, timeOutMS);
	}
}
