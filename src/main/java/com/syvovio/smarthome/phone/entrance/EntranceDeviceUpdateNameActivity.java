/*
 * Lets the user rename an entrance device identified by the comCode, devUuid and devMajor intent
 * extras. Input is checked while typing, with toasts only, and again on save: the name must be
 * non-empty, contain only digits or CJK ideographs, and have at most 10 characters. Save sends
 * event 12038 through OfflineDoorController with a timestamp kept in pendingTimestamps. On success
 * it updates the locally stored name, shows a dialog, and returns the new name under
 * KEY_UPDATE_NAME with RESULT_OK.
 */
package com.syvovio.smarthome.phone.entrance;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.entrance.logic.OfflineDoorController;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 设备名称修改页面
 */
public class EntranceDeviceUpdateNameActivity extends TitleBarActivity {
    private String comCode = "";
    private String devUuid = "";
    private String devMajor = "";
    private String devName = "";
    private EditText nameEdit;
    private Button saveButton;

    private OfflineDoorController deviceLogic = OfflineDoorController.getInstance(this);
    private Set<Long> pendingTimestamps = new HashSet<>();
    private Pattern namePattern;
    private String nameRegex = "^[0-9\u4e00-\u9fa5]+$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pattern is compiled once and reused by the text watcher and the save button.
        namePattern = Pattern.compile(nameRegex);
        setContentView(R.layout.entrance_device_name_update_activity);
        showTitleWithLeftIcon("名称修改", R.drawable.title_btn_back_selector);
        if (null != getIntent()) {
            comCode = getIntent().getStringExtra("comCode");
            devUuid = getIntent().getStringExtra("devUuid");
            // The int extra becomes a string; a missing extra gives 0, so devMajor is "0".
            devMajor = "" + getIntent().getIntExtra("devMajor", 0);
            devName = getIntent().getStringExtra("devName");
        }

        nameEdit = (EditText) findViewById(R.id.name);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is above 0 only when characters were inserted, so deletions never toast.
                // The whole text is tested: typing "a" after "12" toasts, because "12a" fails the
                // pattern.
                if (count > 0 && !namePattern.matcher(s.toString()).matches()) {
                    DialogUtils.showLongToast(EntranceDeviceUpdateNameActivity.this, "请输入数字或汉字！");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text over 10 characters is only warned about, not cut; the save button rejects
                // it.
                if (s.toString().length() > 10) {
                    DialogUtils.showLongToast(EntranceDeviceUpdateNameActivity.this, "输入内容不能超过10位！");
                }
            }
        });
        saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: empty text, pattern, length, then blank text. Each
                // failure shows its own toast and sends nothing.
                if (nameEdit.getText().toString().length() > 0) {
                    if (namePattern.matcher(nameEdit.getText().toString()).matches()) {
                        if (nameEdit.getText().toString().length() > 10) {
                            DialogUtils.showLongToast(EntranceDeviceUpdateNameActivity.this, "输入内容不能超过10位！");
                        } else {
                            if (!StringUtils.isBlank(nameEdit.getText().toString())) {
                                // devName is set before the request, so the success handler stores
                                // and returns this new value.
                                devName = nameEdit.getText().toString();
                                showProgressDialog("", false);
                                long timestamp = System.currentTimeMillis();
                                pendingTimestamps.add(timestamp);
                                deviceLogic.changeDeviceName(12038,
                                        null == UserInfoDao.getCurrentUser() ? -1 : UserInfoDao.getCurrentUser().getUserId(), comCode, devUuid, devMajor, devName, timestamp);
                            } else {
                                DialogUtils.showLongToast(EntranceDeviceUpdateNameActivity.this, "请输入设备名称！");
                            }
                        }
                    } else {
                        DialogUtils.showLongToast(EntranceDeviceUpdateNameActivity.this, "只能输入数字或汉字！");
                    }
                } else {
                    DialogUtils.showLongToast(EntranceDeviceUpdateNameActivity.this, "请输入设备名称！");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRequestSuccess(BaseTask result) {
        if (!pendingTimestamps.contains(result.getTimestamp())) {
            LogUtils2.info(EntranceDeviceUpdateNameActivity.class.getSimpleName(), "It is not this time launching request,Ignore!");
            return;
        }
        switch (result.getEvent()) {
            case 12038: {
                dismissProgressDialog();
                // The local name is changed only after the server confirms, so a failed request
                // leaves the stored name as it was.
                deviceLogic.updateDeviceName(devUuid, devMajor, devName);
                DialogUtils.showAppDialog(EntranceDeviceUpdateNameActivity.this, null, "名称修改成功", "确认", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra("KEY_UPDATE_NAME", devName);
                        // The result is set before finish so the calling screen receives the new
                        // name.
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        dialog.dismiss();
                    }
                }, null);
                break;
            }
        }
    }

    @Override
    protected void onRequestFailed(BaseTask result) {
        if (!pendingTimestamps.contains(result.getTimestamp())) {
            LogUtils2.info(EntranceDeviceUpdateNameActivity.class.getSimpleName(), "It is not this time launching request,Ignore!");
            return;
        }
        switch (result.getEvent()) {
            case 12038: {
                dismissProgressDialog();
                // Toasts are shown only while the activity is showing, but the progress dialog is
                // dismissed in every case.
                if (mActivityShowing) {
                    // For code 6223 the server's failure message is shown as it is. Other codes go
                    // through ScreenUtils.getErrorMessage with the rename-failed text as its
                    // fallback.
                    if (result.getCodeValue() == 6223) {
                        DialogUtils.showLongToast(this, result.getFailedMsg());
                    } else {
                        DialogUtils.showLongToast(EntranceDeviceUpdateNameActivity.this, ScreenUtils.getErrorMessage(result, "名称修改失败！"));
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onRequestError(BaseTask result) {
        if (!pendingTimestamps.contains(result.getTimestamp())) {
            LogUtils2.info(EntranceDeviceUpdateNameActivity.class.getSimpleName(), "It is not this time launching request,Ignore!");
            return;
        }
        switch (result.getEvent()) {
            case 12038: {
                dismissProgressDialog();
                if (mActivityShowing) {
                    // When data is not ready, the toast reports the network as off rather than a
                    // failed rename.
                    if (!AppState.getInstance().isDataReady()) {
                        DialogUtils.showLongToast(EntranceDeviceUpdateNameActivity.this, R.string.msg_network_off);
                    } else {
                        DialogUtils.showLongToast(EntranceDeviceUpdateNameActivity.this, "名称修改失败！");

                    }
                }
                break;
            }
        }
    }
}
