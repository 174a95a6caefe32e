/*
 * Lets the owner set (KEY_TYPE 1, the default) or change (KEY_TYPE 2) the password for the door
 * given by KEY_COM_CODE. The save button validates the entry, then sends event 12035 or 12036
 * through OfflineDoorController with a recorded timestamp, and callbacks whose timestamp was not
 * recorded are ignored. On success the stored owner password is updated, after the door's cached
 * devices are cleared when changing. A confirm dialog is shown, and confirming returns RESULT_OK
 * and closes the screen. On failure or error only a toast appears and the screen stays open.
 */
package com.syvovio.smarthome.phone.entrance;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.entrance.logic.OfflineDoorController;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.CacheManager;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.util.HashSet;
import java.util.Set;

public class OwnerSetPasswordActivity extends TitleBarActivity {

    private String comCode;
    private EditText passwordInput;
    private Button saveButton;
    private String oldPassword;

    private OfflineDoorController offlineDoorLogic = OfflineDoorController.getInstance(this);
    /**
     * Timestamps of requests started by this instance, used to filter callbacks. Entries are only
     * ever added.
     */
    private Set<Long> requestTimestamps = new HashSet<Long>();
    //密码类型，1:设置密码，2：修改密码
    private int passwordType;

    /**
     * Stays -1 unless a logged-in current user exists, and is sent as is in that case.
     */
    private long userId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.owner_set_password_activity);
        UserInfo user = UserInfoDao.getCurrentUser();
        if (user != null && user.isLogged()) {
            userId = user.getUserId();
        }

        comCode = getIntent().getStringExtra("KEY_COM_CODE");
        // A missing extra means set mode. A value other than 1 or 2 leaves the title unset and
        // makes save do nothing once validation passes.
        passwordType = getIntent().getIntExtra("KEY_TYPE", 1);
        if (passwordType == 1) {
            showTitleWithLeftIcon("我的密码", R.drawable.title_btn_back_selector);

        } else if (passwordType == 2) {
            showTitleWithLeftIcon("修改密码", R.drawable.title_btn_back_selector);
        }
        // When this extra is absent it is null, and equals(null) is false, so the repeat check
        // below never rejects an entry.
        oldPassword = getIntent().getStringExtra("old_password");
        passwordInput = (EditText) findViewById(R.id.password);
        saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Proceeds only when StringUtils.isWeakPin returns true for the text. Otherwise
                // the six-digit prompt is shown and nothing is sent.
                if (!StringUtils.isWeakPin(passwordInput.getText().toString())) {
                    DialogUtils.showLongToast(OwnerSetPasswordActivity.this, "请输入6位数字密码！");
                    return;

                } else if (passwordInput.getText().toString().equals(oldPassword)) {

                    DialogUtils.showLongToast(OwnerSetPasswordActivity.this, "密码重复，请重新输入！");
                    return;

                } else if (passwordType == 1) {
                    showProgressDialog("", false);
                    // The timestamp is recorded before sending so that the response passes the
                    // filter in the callbacks.
                    long timestamp = System.currentTimeMillis();
                    requestTimestamps.add(timestamp);
                    offlineDoorLogic.setDoorPassword(12035, userId, comCode, passwordInput.getText().toString(), timestamp);

                } else if (passwordType == 2) {
                    showProgressDialog("", false);
                    long timestamp = System.currentTimeMillis();
                    requestTimestamps.add(timestamp);
                    offlineDoorLogic.changeDoorPassword(12036, userId, comCode, passwordInput.getText().toString(), timestamp);
                }
            }
        });


    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info("OwnerSetPasswordActivity", "It is not this time launching request,Ignore!");
            return;
        }

        switch (task.getEvent()) {
            //设置密码 成功
            case 12035:
                // Reads the field at response time, not the value that was sent. It passes true
                // here, while the change branch passes false.
                offlineDoorLogic.updateOwnerPassword(userId, comCode, passwordInput.getText().toString(), true);
                dismissProgressDialog();
                DialogUtils.showConfirmDialog(this, "密码设置成功", "请使用手机APP在门禁设备上成功通行1次激活设备！", "确认", null,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                setResult(RESULT_OK);
                                OwnerSetPasswordActivity.this.finish();

                            }
                        }, null);
                break;
            //修改密码成功
            case 12036:

                // Drops the cached devices for this door before saving the new password, in line
                // with the dialog below asking the owner to re-activate them.
                CacheManager.getInstance().deleteOfflinePasswordDevicesByComCode(comCode);
                //修改密码，更新保存的密码
                offlineDoorLogic.updateOwnerPassword(userId, comCode, passwordInput.getText().toString(), false);

                dismissProgressDialog();
                DialogUtils.showConfirmDialog(this, "密码修改成功", "赶快去进行手机通行，重新激活门禁设备吧!", "确认", null,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                setResult(RESULT_OK);
                                OwnerSetPasswordActivity.this.finish();

                            }
                        }, null);

                break;
            default:
                break;
        }

    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info("OwnerSetPasswordActivity", "It is not this time launching request,Ignore!");
            return;
        }

        switch (task.getEvent()) {
            case 12035:
                dismissProgressDialog();
                // A toast appears only while the screen is showing and isBaseCommonCode is false.
                // Codes 6270 and 6271 get their own fixed messages, and any other code uses
                // ScreenUtils.getErrorMessage with a set-failed fallback. The stored password is
                // not updated.
                if (mActivityShowing && !task.isBaseCommonCode()) {
                    if (task.getCodeValue() == 6270) {
                        DialogUtils.showLongToast(this, "密码设置成功！");
                    } else if (task.getCodeValue() == 6271) {
                        DialogUtils.showLongToast(this, "密码修改成功！");
                    } else {
                        DialogUtils.showLongToast(this, ScreenUtils.getErrorMessage(task, "密码设置失败！"));
                    }

                }
                break;

            case 12036:
                dismissProgressDialog();
                // Same handling as 12035, but with a change-failed fallback message.
                if (mActivityShowing && !task.isBaseCommonCode()) {

                    if (task.getCodeValue() == 6270) {
                        DialogUtils.showLongToast(this, "密码设置成功！");
                    } else if (task.getCodeValue() == 6271) {
                        DialogUtils.showLongToast(this, "密码修改成功！");
                    } else {
                        DialogUtils.showLongToast(this, ScreenUtils.getErrorMessage(task, "密码修改失败！"));
                    }

                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onRequestError(BaseTask task) {
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info("OwnerSetPasswordActivity", "It is not this time launching request,Ignore!");
            return;
        }
        switch (task.getEvent()) {
            case 12035:
                dismissProgressDialog();
                // isDataReady picks the message: true gives a timeout message, and false gives the
                // msg_network_off string.
                if (mActivityShowing) {
                    if (AppState.getInstance().isDataReady()) {
                        DialogUtils.showLongToast(this, "网络超时，密码设置失败！");
                    } else {
                        DialogUtils.showLongToast(this,
                                R.string.msg_network_off);
                    }
                }
                break;

            case 12036:
                dismissProgressDialog();
                if (mActivityShowing) {
                    // Same choice as for 12035, but the data-ready message reports a failed
                    // change.
                    if (AppState.getInstance().isDataReady()) {
                        DialogUtils.showLongToast(this, "网络故障异常，密码修改失败！");
                    } else {
                        DialogUtils.showLongToast(this,
                                R.string.msg_network_off);
                    }
                }
                break;
            default:
                break;
        }
    }

}
