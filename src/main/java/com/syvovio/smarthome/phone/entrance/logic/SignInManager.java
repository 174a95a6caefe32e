/*
 * Sends a sign-in request at most once per calendar day and shows the points it returns. signIn
 * checks the stored last sign-in day and data readiness, records a timestamp, then sends the
 * request with event 160005 through EntranceAuthBridge. The reply arrives in handleRequestSuccess,
 * which acts only on tasks carrying a timestamp it recorded. The date in the reply is saved in
 * AppState, and isSignedInToday compares that saved date with today's.
 */
package com.syvovio.smarthome.phone.entrance.logic;

import android.text.TextUtils;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.CHApplication;
import com.syvovio.smarthome.phone.base.BaseEventHandler;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.bean.SignEntranceResponse;
import com.syvovio.smarthome.phone.bean.SignInPointsVo;
import com.syvovio.smarthome.phone.utils.DialogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class SignInManager extends BaseEventHandler {

    private static SignInManager instance;

    /**
     * Only controls the extra diagnostic toasts; the score toast does not depend on it.
     */
    private boolean verbose = false;

    private EntranceAuthBridge signInRequester;

    /**
     * Timestamps of the requests started by signIn, used to pick out their replies among all
     * successful tasks.
     */
    private Set<Long> signInTimestamps;

    private SignInManager() {

        signInRequester = new EntranceAuthBridge();
        signInTimestamps = new HashSet<>();
    }

    public static SignInManager getInstance() {

        if (instance == null) {

            instance = new SignInManager();
        }
        return instance;
    }

    @Override
    protected void handleRequestSuccess(BaseTask task) {

        // Successful tasks that this class did not start are ignored.
        if (!signInTimestamps.contains(task.getTimestamp())) return;

        if (task.getEvent() != 160005) return;

        SignEntranceResponse response = (SignEntranceResponse) task.getData();

        SignInPointsVo signInPoints;

        if (response == null || (signInPoints = response.getDoorSignInPoints()) == null)
            return;

        // A positive score means points were awarded. A zero or lower score only shows the
        // already-signed message, and only when verbose is on.
        if (signInPoints.getScore() > 0) {

            if (CHApplication.isAppForeground()) {

                // The score toast is shown only while the app is in the foreground.
                DialogUtils.showScoreToast(CHApplication.getInstance(), "通行成功", signInPoints.getScore());
            }

            if (verbose) {

                DialogUtils.showShortToast(CHApplication.getInstance(), "通行成功+" + signInPoints.getScore() + "分(云端返回)");
            }

        } else {

            if (verbose) {

                DialogUtils.showShortToast(CHApplication.getInstance(), "你已人行签到过，请明天再签(云端返回)");
            }
        }

        //保存签到时间
        if (!TextUtils.isEmpty(signInPoints.getDate())) {
            try {
                // Expects the date as yyyyMMdd. It is saved whatever the score was; an unparsable
                // value is logged and the previous end time is kept.
                Date date = new SimpleDateFormat("yyyyMMdd").parse(signInPoints.getDate());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                AppState.getInstance().setEndTime(calendar);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    protected void onTaskStarted(BaseTask task) {

    }

    protected void onTaskFinished(BaseTask task) {

    }

    public void signIn() {

        // The local check avoids a request when today's sign-in is already recorded.
        if (isSignedInToday()) {

            if (verbose) {

                DialogUtils.showShortToast(CHApplication.getInstance(), "你已人行签到过，请明天再签");
            }
            return;

        }

        if (!AppState.getInstance().isDataReady()) {

            if (verbose) {

                DialogUtils.showShortToast(CHApplication.getInstance(), "没有网络");
            }
            return;

        }

        long timestamp = System.currentTimeMillis();

        // Recording the timestamp before sending is what lets handleRequestSuccess recognise the
        // reply.
        signInTimestamps.add(timestamp);

        signInRequester.signManEntrance(160005, timestamp);
    }

    /**
     * Returns true only when the stored end time has the same year, month and day as the current
     * time in the default time zone. A missing end time returns false.
     */
    private boolean isSignedInToday() {

        Calendar calendar = AppState.getInstance().getEndTime();

        if (calendar != null) {

            Calendar other = Calendar.getInstance();

            if (calendar.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                    && calendar.get(Calendar.MONTH) == other.get(Calendar.MONTH)
                    && calendar.get(Calendar.DAY_OF_MONTH) == other.get(Calendar.DAY_OF_MONTH)) {

                return true;
            }
        }

        return false;
    }
}
