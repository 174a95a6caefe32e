/*
 * Fetches a web address for the grocery service and opens it in a web view, handling the
 * asynchronous reply through the BaseEventHandler callbacks. requestGroceryUrl checks that the
 * current user has a phone number and the current community has a city code. It then shows a
 * progress dialog on the two known host activity types, records a millisecond timestamp and hands
 * the request to ServiceBridge. Each of the three callbacks drops tasks whose timestamp was not
 * recorded here, then dismisses the dialog and either opens the page or shows a toast. setActivity
 * must be called first, because nothing is sent while the activity is null.
 */
package com.syvovio.smarthome.phone;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.syvovio.smarthome.phone.base.BaseEventHandler;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.bean.CommonResponse;
import com.syvovio.smarthome.phone.bridge.ServiceBridge;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 购食汇管理者
 */
public class GroceryManager extends BaseEventHandler {
    private static final String TAG = GroceryManager.class.getSimpleName();
    private Activity activity;
    /**
     * Timestamps of the requests sent by requestGroceryUrl; each callback drops any task whose
     * timestamp is not in this set.
     */
    private Set<Long> pendingTimestamps = new HashSet<Long>();
    private ServiceBridge requester;

    public GroceryManager() {
        requester = new ServiceBridge();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing when no activity is set. Both values default to empty strings, so a null user
     * or community gives the same toast as an empty field, and a missing phone number is reported
     * before a missing city code.
     */
    public void requestGroceryUrl() {
        if (activity != null) {
            // check pre-conditions
            String cellPhone = "";
            UserInfo user = UserInfoDao.getCurrentUser();
            if (user != null) {
                cellPhone = user.getCellPhone();
            }

            String cityCode = "";
            Community community = PreferencesUtil.getCurCommunity(activity);
            if (community != null) {
                cityCode = community.getCityCode();
            }

            if (TextUtils.isEmpty(cellPhone)) {
                DialogUtils.showShortToast(activity, "请先登陆");
            } else if (TextUtils.isEmpty(cityCode)) {
                DialogUtils.showShortToast(activity, "请先关注小区");
            } else {
                // Only MainActivity and ShowAllFunctionMenuActivity get a progress dialog; any
                // other activity sends the request without one.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).showProgressDialog("");
                } else if (activity instanceof ShowAllFunctionMenuActivity) {
                    ((ShowAllFunctionMenuActivity) activity).showProgressDialog("");
                }

                // send request
                long timestamp = System.currentTimeMillis();
                // The timestamp is recorded before sending, so a reply that arrives at once still
                // matches; two requests in the same millisecond share one entry.
                pendingTimestamps.add(timestamp);
                // 5003 is the event code the callbacks compare against; tasks with any other event
                // are left alone after the timestamp check.
                requester.getGshJsonData(cellPhone, cityCode, 5003, timestamp);
            }
        }
    }

    @Override
    protected void handleRequestSuccess(BaseTask task) {
        long timestamp = task.getTimestamp();
        if (!pendingTimestamps.contains(timestamp)) {
            LogUtils2.debug(TAG, "It is not this time launching request,Ignore!");
            return;
        }

        int event = task.getEvent();
        if (event == 5003) {
            if (activity != null) {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).dismissProgressDialog();
                } else if (activity instanceof ShowAllFunctionMenuActivity) {
                    ((ShowAllFunctionMenuActivity) activity).dismissProgressDialog();
                }

                // The page opens only when the grocery URL in the response is non-null and
                // non-empty; any other case shows a data-error toast instead.
                CommonResponse response = (CommonResponse) task.getData();
                if (response != null && response.getGshUrl() != null && !response.getGshUrl().isEmpty()) {
                    // show H5 page
                    Intent intent = new Intent(activity, CommonWebViewNoTitleActivity2.class);
                    // Service id 62 is the same id HomeServiceMenu uses for the grocery tile.
                    intent.putExtra("KEY_SERVICE_ID", 62);
                    intent.putExtra("KEY_REQUEST_URL", response.getGshUrl());
                    activity.startActivity(intent);
                } else {
                    DialogUtils.showShortToast(activity, "数据异常，无法进入购食汇");
                }
            }
        }
    }

    @Override
    protected void handleRequestFailure(BaseTask task) {
        long timestamp = task.getTimestamp();
        if (!pendingTimestamps.contains(timestamp)) {
            LogUtils2.debug(TAG, "It is not this time launching request,Ignore!");
            return;
        }

        int event = task.getEvent();
        if (event == 5003) {
            if (activity != null) {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).dismissProgressDialog();
                } else if (activity instanceof ShowAllFunctionMenuActivity) {
                    ((ShowAllFunctionMenuActivity) activity).dismissProgressDialog();
                }

                // The server's failure message is used when present; otherwise the generic
                // request-failed string is shown.
                if (task.getFailedMsg() != null) {
                    DialogUtils.showLongToast(activity, task.getFailedMsg());
                } else {
                    DialogUtils.showLongToast(activity, R.string.msg_request_failed);
                }
            }
        }
    }

    @Override
    protected void handleNetworkError(BaseTask task) {
        long timestamp = task.getTimestamp();
        if (!pendingTimestamps.contains(timestamp)) {
            LogUtils2.debug(TAG, "It is not this time launching request,Ignore!");
            return;
        }

        int event = task.getEvent();
        if (event == 5003) {
            if (activity != null) {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).dismissProgressDialog();
                } else if (activity instanceof ShowAllFunctionMenuActivity) {
                    ((ShowAllFunctionMenuActivity) activity).dismissProgressDialog();
                }

                // The toast text depends on the app's data-ready flag: request-failed when it is
                // set, network-off when it is not.
                if (AppState.getInstance().isDataReady()) {
                    DialogUtils.showLongToast(activity, R.string.msg_request_failed);
                } else {
                    DialogUtils.showLongToast(activity, R.string.msg_network_off);
                }
            }
        }
    }
}
