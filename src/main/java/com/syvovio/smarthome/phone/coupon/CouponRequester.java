/*
 * Wraps coupon endpoints of EbuyApi in one-off BaseTasks whose request() stores the API result as
 * the task data and hands the task to BridgeResponseHandler, then runs each through runBridgeTask
 * with a key and the caller's timestamp. The key joins the method name, the event and the
 * arguments with "|", so two calls with the same event and arguments share a key; two first-page
 * loads for one community, for example, both give the same key with a last id of -1. Only the
 * coupon-center list request returns runBridgeTask's result to its caller.
 */
package com.syvovio.smarthome.phone.coupon;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.coupon.bean.CouponCenter;
import com.syvovio.smarthome.phone.coupon.bean.CouponCommonVoResponse;
import com.syvovio.smarthome.phone.coupon.bean.MyCoupon;
import com.syvovio.smarthome.phone.network.EbuyApi;

public class CouponRequester extends BaseController {

    public boolean requestCouponCenterList(final String communityCode, final int lastId, int event, long timestamp) {
        BaseTask task = new BaseTask(event) {
            @Override
            protected void request() throws Exception {
                // A page size of 10 is passed along with the community code and lastId.
                setData(EbuyApi.getInstance().getCouponCenterList(10, communityCode, lastId));
                BridgeResponseHandler.handleResponse(this);
            }
        };
        return runBridgeTask(task, "requestCouponCenterList|" + event + "|" + communityCode + "|" + lastId, timestamp);
    }

    public void receiveCoupon(final CouponCenter couponCenter, int event, long timestamp) {
        BaseTask task = new BaseTask(event) {
            @Override
            protected void request() throws Exception {
                CouponCommonVoResponse response = EbuyApi.getInstance().receiveCoupon(
                    couponCenter.getCouponPlanId().intValue());
                // Marks the coupon with status 2 before the reply is delivered, which the
                // activity's redraw for this code relies on.
                if (response != null && response.getCode().equals("4207")) {
                    couponCenter.setStatus(2);
                }
                // Attaching the coupon lets the activity's failure handler find which list item to
                // remove.
                response.setCouponCenter(couponCenter);
                setData(response);
                BridgeResponseHandler.handleResponse(this);
            }
        };
        runBridgeTask(task, "receiveCoupon|" + event + "|" + couponCenter.getCouponPlanId(), timestamp);
    }

    public void requestMyCouponList(final int useType, final String communityCode, int event, long timestamp) {
        BaseTask task = new BaseTask(event) {
            @Override
            protected void request() throws Exception {
                setData(EbuyApi.getInstance().getMyCoupons(10, useType, communityCode));
                BridgeResponseHandler.handleResponse(this);
            }
        };
        runBridgeTask(task, "requestMyCouponList|" + event + "|" + useType + "|" + communityCode, timestamp);
    }

    public void useMyCoupon(final MyCoupon myCoupon, int event, long timestamp) {
        BaseTask task = new BaseTask(event) {
            @Override
            protected void request() throws Exception {
                CouponCommonVoResponse response = EbuyApi.getInstance().useCoupon(myCoupon.getCouponReceiveId());
                response.setMyCoupon(myCoupon);
                setData(response);
                BridgeResponseHandler.handleResponse(this);
            }
        };
        runBridgeTask(task, "useMyCoupon|" + event + "|" + myCoupon.getCouponReceiveId(), timestamp);
    }

}
