/*
 * Fetches the cities list from EbuyApi.getOpenCities and reduces each entry to a CityOpenBean
 * holding its code, name and status. The request runs in a bridge task labelled with the event
 * code. When the response has data, setData gets the bean list before the handler also sees the
 * response. Otherwise the null response, or the response lacking data, is stored unchanged.
 */
package com.syvovio.smarthome.phone.ec.request;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.ec.bean.CityOpenBean;
import com.syvovio.smarthome.phone.ec.bean.CityOpenDataVo;
import com.syvovio.smarthome.phone.ec.bean.CityOpenVo;
import com.syvovio.smarthome.phone.network.EbuyApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通城市后台请求
 */
public class CityListRequests extends BaseController {
    public boolean requestCityList(int eventCode, long timeOutMS) {
        return runBridgeTask(new BaseTask(eventCode) {
            @Override
            public void request() throws Exception {
                CityOpenDataVo cityOpenDataVo = EbuyApi.getInstance().getOpenCities();
                if (cityOpenDataVo != null && cityOpenDataVo.getData() != null) {
                    List<CityOpenVo> citysList = cityOpenDataVo.getData().getRegCitys();
                    List<CityOpenBean> citysBeanList = new ArrayList<CityOpenBean>();
                    // A null or empty city list still produces an empty list, so a List is stored
                    // whenever the data section exists.
                    if (citysList != null && citysList.size() != 0) {
                        for (CityOpenVo vo : citysList) {
                            CityOpenBean bean = new CityOpenBean();
                            bean.setCityCode(vo.getCityCode());
                            bean.setCityName(vo.getCityName());
                            // Status is copied without filtering, so every returned city reaches
                            // the caller whatever its status.
                            bean.setStatus(vo.getStatus());
                            citysBeanList.add(bean);
                        }
                    }
                    setData(citysBeanList);
                    BridgeResponseHandler.handleResponse(this, cityOpenDataVo);
                } else {
                    setData(cityOpenDataVo);
                    BridgeResponseHandler.handleResponse(this);
                }
            }
        }, "requestCityList|" + eventCode, timeOutMS);
    }
}
