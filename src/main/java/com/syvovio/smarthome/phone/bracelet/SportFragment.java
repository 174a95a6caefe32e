/*
 * Fragment that shows today's live activity from the bracelet: steps, active minutes, distance and
 * energy. While it is resumed and visible, a daemon Timer fires every 20 seconds. Each tick, if
 * refreshing is enabled, posts to uiHandler, which calls requestSportData on the handler's thread.
 * That request goes through SmartBraceletProxy with message type 101009, and the reply arrives in
 * onEvent, which clears the requesting flag and renders the result. onPause and losing visibility
 * stop the timer.
 */
package com.syvovio.smarthome.phone.bracelet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseFragment;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.bracelet.bean.ActualSportData;
import com.syvovio.smarthome.phone.bracelet.bean.SmartBraceletResult;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.CacheManager;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.model.ExtendedItemInfo;
import com.syvovio.smarthome.phone.utils.AppUtils;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class SportFragment extends BaseFragment {

    private View rootView;

    private TimerTask refreshTask;
    private Timer refreshTimer;

    /**
     * True from sending a request until its 101009 reply arrives; while it is true, timer ticks
     * send nothing.
     */
    private boolean requesting = false;
    /**
     * Starts false, so the timer ticks but requests nothing until setRefreshEnabled(true) is
     * called.
     */
    private boolean refreshEnabled = false;

    public SportFragment() {
        this.mobclickAgentPageName = "SportsFragment";
    }

    /**
     * 开始定时器
     */
    public void startTimer() {
        // Cancels any earlier timer and task first, so repeated resume or visibility calls never
        // leave two timers running. A cancelled Timer can't be scheduled again, so a new one is
        // created.
        if (refreshTimer != null) {
            refreshTimer.purge();
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        // The daemon thread never keeps the process alive. A delay of 0 makes the first tick
        // immediate, and later ticks follow every 20,000 ms.
        refreshTimer = new Timer(true);
        refreshTask = new RefreshTask();
        refreshTimer.scheduleAtFixedRate(refreshTask, 0, 20000);
    }

    /**
     * 停止定时器
     */
    public void stopTimer() {
        if (refreshTimer != null) {
            refreshTimer.purge();
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sports_layout, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts only when BaseFragment's isShowing holds; otherwise setUserVisibleHint starts the
        // timer when the page becomes visible.
        if (isShowing()) {
            LogUtils2.info("SportsFragment", "TimerStatus2=" + "startTimer");
            startTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils2.info("SportsFragment", "TimerStatus2=" + "stopTimer");
        stopTimer();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Needs rootView, so a hint delivered before onCreateView starts nothing and onResume
            // covers that case.
            if (isShowing() && rootView != null) {
                LogUtils2.info("SportsFragment", "TimerStatus1=" + "startTimer");
                startTimer();
            }
        } else {
            LogUtils2.info("SportsFragment", "TimerStatus1=" + "stopTimer");
            stopTimer();
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
    }

    @Override
    protected void onRequestError(BaseTask task) {

    }

    public void requestSportData() {
        UserInfo userInfo = UserInfoDao.getCurrentUser();
        if (userInfo != null) {
            long userId = userInfo.getUserId();
            // Does nothing when no user is logged in. requesting is cleared only in onEvent for
            // 101009, so until that reply arrives every later tick is skipped.
            if (!requesting) {
                requesting = true;
                // 101009 is the message type that the reply carries back to onEvent.
                SmartBraceletProxy.getInstance().fetchActualSportData(userId, 101009);
            }
        }
    }


    /**
     * Active minutes come from an ExtendedItemInfo cached under config type 3. getMaxValue is
     * checked against local midnight and getMinValue is shown, truncated to int; a missing or
     * older record shows 0.
     */
    public void showDuration() {
        if (rootView != null) {
            ExtendedItemInfo currInfo = CacheManager.getInstance().getConfig(3, ((HealthDataActivity) getActivity()).getBraceletDeviceId(), ExtendedItemInfo.class);

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            long currentTimeInMills = cal.getTimeInMillis();

            int minute;
            if (currInfo != null && AppUtils.isAtOrAfter(currentTimeInMills, currInfo.getMaxValue())) {
                minute = (int) currInfo.getMinValue();
            } else {
                minute = 0;
            }
            String durationText = getString(R.string.sport_duration_count, minute);
            SpannableStringBuilder spanStr = StringUtils.highlightKeywords(getActivity(), durationText, R.color.sleep_info_bg, Integer.toString(minute));
            ((TextView) rootView.findViewById(R.id.sport_duration_count)).setText(spanStr);
        }
    }

    /**
     * A null result clears all five fields.
     */
    private void showSportData(ActualSportData data) {
        if (data != null) {
            String durationTxt = getString(R.string.sport_walk_count, data.getStep());
            ((TextView) rootView.findViewById(R.id.sport_walk_count)).setText(durationTxt);

            ExtendedItemInfo currInfo = CacheManager.getInstance().getConfig(3, ((HealthDataActivity) getActivity()).getBraceletDeviceId(), ExtendedItemInfo.class);
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            long currentTimeInMills = cal.getTimeInMillis();

            int duration;
            // Same rule as showDuration: the cached minutes count only when the check against
            // local midnight passes, and otherwise the value is 0.
            if (currInfo != null && AppUtils.isAtOrAfter(currentTimeInMills, currInfo.getMaxValue())) {
                duration = (int) currInfo.getMinValue();
            } else {
                duration = 0;
            }

            durationTxt = getString(R.string.sport_duration_count, duration);

            SpannableStringBuilder spanStr = StringUtils.highlightKeywords(getActivity(), durationTxt, R.color.sleep_info_bg, Integer.toString(duration));
            ((TextView) rootView.findViewById(R.id.sport_duration_count)).setText(spanStr);

            // getDistance divided by 1000; for example, 2500 becomes 2.5, which formatDistance
            // prints as 2.5.
            double distanceValue = ((double) data.getDistance()) * 1.0 / 1000;
            durationTxt = formatDistance(distanceValue);
            String distanceText = getString(R.string.sport_distance_count, durationTxt);

            spanStr = StringUtils.highlightKeywords(getActivity(), distanceText, R.color.sleep_info_bg, durationTxt);

            ((TextView) rootView.findViewById(R.id.sport_distance_count)).setText(spanStr);

            /*显示热量消耗*/
            durationTxt = getString(R.string.sport_calorie_count, 1000 * data.getCalorie());
            ((TextView) rootView.findViewById(R.id.sport_calorie_count)).setText(durationTxt);

            /*显示卡路里消耗*/
            durationTxt = getString(R.string.sport_kCal_count, data.getCalorie());
            ((TextView) rootView.findViewById(R.id.sport_kCal_count)).setText(durationTxt);
        } else {
            ((TextView) rootView.findViewById(R.id.sport_walk_count)).setText("");
            ((TextView) rootView.findViewById(R.id.sport_duration_count)).setText("");
            ((TextView) rootView.findViewById(R.id.sport_distance_count)).setText("");
            ((TextView) rootView.findViewById(R.id.sport_calorie_count)).setText("");
            ((TextView) rootView.findViewById(R.id.sport_kCal_count)).setText("");
        }
    }

    /**
     * Whole values print with no decimals (3.0 gives 3, and exactly 1 gives 1). Values above 1 get
     * one decimal (2.46 gives 2.5), and values below 1 get three (0.8 gives 0.800). DecimalFormat
     * follows the default locale, so the separator may be a comma.
     */
    public static String formatDistance(double distanceValue) {
        String distanceText;
        if (Double.compare(distanceValue, (int) distanceValue) == 0) {
            distanceText = new DecimalFormat("#0").format(distanceValue);
        } else {
            if (distanceValue > 1) {
                distanceText = new DecimalFormat("#0.0").format(distanceValue);
            } else {
                distanceText = new DecimalFormat("#0.000").format(distanceValue);
            }
        }
        return distanceText;
    }

    @Override
    public void onEvent(int msgType, Object msg) {
        switch (msgType) {
            case 101009: {
                // Cleared first, for success and failure alike, so the next tick can send a new
                // request.
                requesting = false;
                // msg must be a SmartBraceletResult for this type. A success whose data isn't
                // ActualSportData clears the fields like a failure but shows no toast.
                SmartBraceletResult result = (SmartBraceletResult) msg;
                if (result.isSuccess2()) {
                    if (result.data instanceof ActualSportData) {
                        showSportData((ActualSportData) result.data);
                    } else {
                        showSportData(null);
                    }
                } else {
                    showSportData(null);
                    // A failure also shows the result's message in a long toast.
                    DialogUtils.showLongToast(getActivity(), result.message);
                }
                break;
            }
            default: {
                super.onEvent(msgType, msg);
                break;
            }
        }
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    /**
     * A Handler built with the no-argument constructor binds to the Looper of the thread that
     * creates the fragment, so requestSportData runs there rather than on the Timer thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            requestSportData();
        }
    };

    private class RefreshTask extends TimerTask {

        @Override
        public void run() {
            // Checked on each tick, so changing refreshEnabled takes effect without restarting the
            // timer.
            if (isRefreshEnabled())
                uiHandler.sendEmptyMessage(1);
        }
    }
}
