/*
 * Fetches administrative-region entries for a given level number and parent code through EbuyApi
 * inside a bridge task run by the inherited runBridgeTask. Each returned city item is copied field
 * by field into an AdministrativeRegionBean, and the resulting list becomes the task's data before
 * the response is passed to BridgeResponseHandler. When the response or its data part is null, the
 * raw response object is stored instead and the handler gets only the task.
 */
package com.syvovio.smarthome.phone.ec.request;

import android.content.Context;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.ec.bean.AdministrativeRegionBean;
import com.syvovio.smarthome.phone.ec.bean.AdministrativeRegionCityVo;
import com.syvovio.smarthome.phone.ec.bean.AdministrativeRegionVo;
import com.syvovio.smarthome.phone.network.EbuyApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区等各级地址获取联网请求控制器
 */
public class AdministrativeRegionRequests extends BaseController {
    private Context context;

    public AdministrativeRegionRequests(Context context) {
        this.context = context;
    }

    /**
     * Returns whatever runBridgeTask reports; the task tag joins the method name and eventCode, so
     * eventCode 5 gives "requestAdministrativeRegionDataList|5".
     */
    public boolean requestAdministrativeRegionDataList(int eventCode, final int levelNum, final String cityCode, long
            timeOutMS) {
        return runBridgeTask(new BaseTask(eventCode) {
            @Override
            public void request() throws Exception {
                // levelNum and cityCode are final so this anonymous task can capture them.
                AdministrativeRegionVo administrativeRegionVo = EbuyApi.getInstance().getAdministrativeRegions
                        (levelNum, cityCode);
                // The citys list from the response may be absent; an empty list is delivered then.
                if (administrativeRegionVo != null && administrativeRegionVo.getData() != null) {
                    List<AdministrativeRegionCityVo> administrativeRegionCityVoList = administrativeRegionVo
                            .getData()
                            .getCitys();
                    List<AdministrativeRegionBean> citysList = new ArrayList<AdministrativeRegionBean>();
                    // Beans are added in the response's own order, one per city item.
                    for (int i = 0; administrativeRegionCityVoList != null && i < administrativeRegionCityVoList.size(); i++) {
                        AdministrativeRegionCityVo vo = administrativeRegionCityVoList.get(i);
                        AdministrativeRegionBean bean = new AdministrativeRegionBean();
                        bean.setCityCode(vo.getCityCode());
                        bean.setCityFullCode(vo.getCityFullCode());
                        bean.setCityFullName(vo.getCityFullName());
                        bean.setCityName(vo.getCityName());
                        bean.setCityParentCode(vo.getCityParentCode());
                        bean.setIsUse(vo.getIsUse());
                        bean.setLevelNumber(vo.getLevelNumber());
                        citysList.add(bean);
                    }
                    setData(citysList);
                    // The list is stored as data first, then the full response goes to the handler
                    // with the task.
                    BridgeResponseHandler.handleResponse(this, administrativeRegionVo);
                } else {
                    // Here the data is the response itself, possibly null, not a bean list, so
                    // consumers of this event see two data types.
                    setData(administrativeRegionVo);
                    BridgeResponseHandler.handleResponse(this);
                }
            }
        }, "requestAdministrativeRegionDataList|" + eventCode, timeOutMS);
    }
}
