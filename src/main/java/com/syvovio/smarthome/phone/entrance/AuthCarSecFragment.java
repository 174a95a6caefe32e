/*
 * Validates a short code typed into carNumEdit and, if it passes, sends a car authorization
 * request, then closes the host activity when the server confirms it. The code is read from and
 * written back to static fields on EntranceAuthCarActivity (carAuthCode), and carNumber and
 * carStatus are sent from there as well. Each valid submit records a millisecond timestamp in
 * pendingTimestamps. The three result callbacks ignore any task whose timestamp is not in that
 * set, and they act only on event 12024.
 */
package com.syvovio.smarthome.phone.entrance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseFragment;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.community.CommunityRequester;
import com.syvovio.smarthome.phone.entrance.logic.EntranceAuthBridge;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuthCarSecFragment extends BaseFragment {

    private CommunityRequester authRequester = new CommunityRequester();
    private EditText carNumEdit;
    private View rootView;

    /**
     * Timestamps of the requests this fragment has sent. The result callbacks check membership
     * here to drop tasks started elsewhere. Entries are added on each valid submit and are not
     * removed anywhere in this class.
     */
    private Set<Long> pendingTimestamps = new HashSet<Long>();

    public AuthCarSecFragment() {

        mobclickAgentPageName = "AuthCarSecFragment";
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_auth_car_sec, null);
        bindViews();
        return rootView;
    }

    private void bindViews() {
        carNumEdit = (EditText) rootView.findViewById(R.id.carNum_edit);
        // Prefills the field from the static carAuthCode, so a code saved there by an earlier
        // valid submit shows up again.
        carNumEdit.setText(EntranceAuthCarActivity.carAuthCode);
        Button nextStepBtn = (Button) rootView.findViewById(R.id.btn);

        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View v) {
                // Normalizes the input before any check: spaces are removed and letters are
                // uppercased, so " ab 12 " becomes "AB12".
                String requestCode = carNumEdit.getText().toString()
                        .replace(" ", "").toUpperCase();
                if (requestCode.equals("")) {
                    DialogUtils.showLongToast(getActivity(), R.string.entrance_car_num_null_hint);
                } else {
                    Pattern pattern = Pattern
                            .compile("^[\u4e00-\u9fa5_A-Z_0-9]{1,8}$");
                    Matcher matcher = pattern.matcher(requestCode);
                    boolean result = matcher.matches();
                    if (result) {
                        // Only a validated code is written back to the shared static, and the
                        // request below reads it from there.
                        EntranceAuthCarActivity.carAuthCode = requestCode;
						/* 隐藏软键盘 */
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(carNumEdit.getWindowToken(), 0);
                        showProgressDialog(null, null);
                        UserInfo user = UserInfoDao.getCurrentUser();
                        // With no logged-in user, the id sent is 0.
                        long currentUserId = 0L;
                        if (user != null) {
                            currentUserId = user.getUserId();
                        }
                        // Both requests below share this timestamp, so either reply passes the
                        // pendingTimestamps check.
                        long timestamp = System.currentTimeMillis();
                        pendingTimestamps.add(timestamp);

                        new EntranceAuthBridge().doAuthCar(12024,
                                "",
                                EntranceAuthCarActivity.carNumber,
                                EntranceAuthCarActivity.carAuthCode,
                                currentUserId,
                                timestamp);
                        // Sent with event 11006, which has no case in the callbacks, so its reply
                        // is passed over. Only the doAuthCar reply closes the screen.
                        authRequester.addCommunityWithUser(
                                Integer.valueOf(EntranceAuthCarActivity.carStatus),
                                UserInfoDao.getCurrentUser(), true,
                                11006, timestamp);
                    } else {
                        DialogUtils.showLongToast(getActivity(), R.string.entrance_car_num_error_hint);
                    }
                }
            }
        });
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        // On success for event 12024, dismisses the dialog opened at submit and closes the host
        // activity with result code 604.
        long timeStamp = task.getTimestamp();
        if (pendingTimestamps.contains(timeStamp)) {
            switch (task.getEvent()) {
                case 12024:
                    dismissProgressDialog();
                    getActivity().setResult(604);
                    getActivity().finish();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        // Hands the task to BaseFragment only for this fragment's own 12024 requests; every other
        // task is ignored.
        long timeStamp = task.getTimestamp();
        if (pendingTimestamps.contains(timeStamp)) {
            switch (task.getEvent()) {
                case 12024:
                    super.onRequestFailed(task);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        // Same filtering as onRequestFailed: only a pending 12024 task reaches the base handler.
        long timeStamp = task.getTimestamp();
        if (pendingTimestamps.contains(timeStamp)) {
            switch (task.getEvent()) {
                case 12024:
                    super.onRequestError(task);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 获取车牌号输入框
     *
     * @return
     */
    public EditText getCarNumEdit() {
        return carNumEdit;
    }
}
