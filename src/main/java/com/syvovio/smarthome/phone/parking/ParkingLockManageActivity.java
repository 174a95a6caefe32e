/*
 * Shows one lock's settings: its name, auto or manual mode and, for locks the user owns, sharing
 * and unbinding. The lock is looked up in the ParkingController singleton by the "LockCode" extra,
 * and the screen closes at once if it is not found. Owned locks trigger a share-detail request
 * whose reply, event 50006, fills in the share count. Renaming and share management run as child
 * screens whose results return through onActivityResult. Unbinding calls the controller, waits for
 * event 1002 on the status listener, then queues an unbind operation, forced if the user agrees
 * after a failure, and closes the screen.
 */
package com.syvovio.smarthome.phone.parking;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.parking.bean.LockNameInfo;
import com.syvovio.smarthome.phone.parking.bean.ParkingLockInfo;
import com.syvovio.smarthome.phone.parking.bean.ParkingLockOperation;
import com.syvovio.smarthome.phone.parking.bean.ParkingLockShareDetailResponse;
import com.syvovio.smarthome.phone.parking.bean.SharedParkingLockInfo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.JsonUtil;
import com.syvovio.smarthome.phone.utils.LogUtils2;

/**
 * Listens to the row clicks, the mode switch and the controller's lock-status events.
 */
public class ParkingLockManageActivity extends TitleBarActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ParkingController.LockStatusListener {

    /**
     * Taken from the "LockCode" extra; every controller call here uses it, and it keeps the lock's
     * identity even when lockInfo is looked up again.
     */
    private String lockCode;
    /**
     * Read in onCreate and again in openShareManage, where the new lookup may be null and is
     * checked before use.
     */
    private ParkingLockInfo lockInfo;//地锁信息
    private TextView nameView;//名称
    private TextView modeDescView;//手自动模式说明
    private ToggleButton autoSwitch;//切换开关
    private TextView shareCountView;//分享人数
    /**
     * Starts at 0 and is shown as 0 until the share detail or the share screen's result updates
     * it.
     */
    private int shareCount = 0;//分享人数
    /**
     * Decided in initViews by whether the lock is a SharedParkingLockInfo; loadShareDetail reads
     * it, so initViews must run first.
     */
    private boolean isOwner = false;//是否是本人

    /**
     * Null until event 50006 succeeds; when present it is handed to the share screen as JSON.
     */
    private ParkingLockShareDetailResponse shareDetail;//地锁分享人信息

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.parking_lock_manage_layout);
        Intent intent = getIntent();
        lockCode = intent.getStringExtra("LockCode");
        // Finishing and returning skips initViews and loadShareDetail, so no view field is set for
        // a missing lock.
        lockInfo = ParkingController.getInstance(this).findParkingLock(lockCode);
        if (null == lockInfo) {
            LogUtils2.warn(getClass().getSimpleName(), "Error, PLock Not Found:" + lockCode);
            finish();
            return;
        }
        initViews();
        loadShareDetail();//如果是本人，加载地锁分享人信息
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume so this screen receives event 1002 from the shared controller
        // after unbindLock.
        ParkingController.getInstance(this).setListener(this);
    }

    private void initViews() {
        showTitleWithLeftIcon(getString(R.string.lock_manage_title), R.drawable.title_btn_back_selector);

        nameView = (TextView) findViewById(R.id.lock_name);
        modeDescView = (TextView) findViewById(R.id.lock_mode_des);
        autoSwitch = (ToggleButton) findViewById(R.id.lock_mode_switch);
        shareCountView = (TextView) findViewById(R.id.lock_share_count);

        if (lockInfo instanceof SharedParkingLockInfo) {
            //被人分享的地锁，显示名称，禁止点击分享，没有解绑
            isOwner = false;
            SharedParkingLockInfo sharedLock = (SharedParkingLockInfo) lockInfo;
            findViewById(R.id.lock_share_panel).setVisibility(View.GONE);
            findViewById(R.id.lock_unbind_button).setVisibility(View.GONE);
            nameView.setText(sharedLock.getSharedLockName(this));
        } else {
            //自己的地锁，显示名称，修改名称、分享，解绑
            isOwner = true;
            findViewById(R.id.lock_share_panel).setOnClickListener(this);
            findViewById(R.id.lock_unbind_button).setOnClickListener(this);
            shareCountView.setText(getString(R.string.lock_manage_share_count, shareCount));
            // An owned lock shows the rename hint until a stored name replaces it below.
            nameView.setText(getString(R.string.lock_rename_hint));
        }

        findViewById(R.id.lock_name_panel).setOnClickListener(this);

        // The listener is attached before setChecked, so a stored mode that differs from the
        // switch's initial state fires onCheckedChanged and updates the mode text; the comparison
        // there keeps that from being written back.
        autoSwitch.setOnCheckedChangeListener(this);
        LockNameInfo info = ParkingController.getInstance(this).getLockName(lockCode);
        if (null != info) {
            autoSwitch.setChecked(info.isAuto());
            // A null or empty stored name keeps the text set above, either the shared name or the
            // rename hint.
            if (null != info.getLockName() && !info.getLockName().isEmpty()) {
                nameView.setText(info.getLockName());
            }
        }
    }

    private void loadShareDetail() {
        UserInfo userInfo = UserInfoDao.getCurrentUser();
        // Only owners with a non-zero plock id send the request; otherwise no request is made and
        // the count stays at 0.
        if (isOwner && null != userInfo && userInfo.isLogged() && 0 != lockInfo.getPlockId()) {
            showProgressDialog(null);
            ParkingController.getInstance(this).fetchShareInfo(userInfo.getUserId(), lockInfo.getPlockId());
        }
    }

    private void openRename() {
        Intent intent = new Intent(this, ParkingLockRenameAcitivity.class);
        // Passes the current label text, which may still be the rename hint; the answer returns as
        // request 9931.
        intent.putExtra("ModifyName", nameView.getText());
        startActivityForResult(intent, 9931);
    }

    private void openShareManage() {
        // Looked up again because the controller's data may have changed since onCreate. A missing
        // lock gives an alert whose button closes this screen; a zero plock id gives a notice and
        // opens nothing.
        lockInfo = ParkingController.getInstance(this).findParkingLock(lockCode);
        if (null == lockInfo) {
            DialogUtils.showAlertDialog(this, getString(R.string.alert_title),
                    getString(R.string.lock_share_lock_invalid), getString(R.string.perform), null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ParkingLockManageActivity.this.finish();
                        }
                    }, null);
        } else if (0 == lockInfo.getPlockId()) {
            DialogUtils.showAlertDialog(this, getString(R.string.alert_title), getString(R.string.lock_share_need_sync),
                    getString(R.string.perform), null, null, null);
        } else {
            Intent intent = new Intent(this, ParkingLockShareManageActivity.class);
            // The share screen gets the id and, if already loaded, the share detail as JSON; its
            // result returns as request 9932.
            intent.putExtra("PlockID", lockInfo.getPlockId());
            if (null != shareDetail) {
                intent.putExtra("ShareDetail", JsonUtil.toJson(shareDetail));
            }
            startActivityForResult(intent, 9932);
        }
    }

    private void unbindLock() {
        // Logged-out users get no response. A false return means the call could not be started;
        // otherwise the progress dialog stays until event 1002.
        UserInfo userInfo = UserInfoDao.getCurrentUser();
        if (null != userInfo && userInfo.isLogged()) {
            showProgressDialog(null, false);
            boolean result = ParkingController.getInstance(this).unbindCarLock(lockCode,
                    ParkingController.generateLockAuth(userInfo.getUserId()));
            if (!result) {
                DialogUtils.showShortToast(this, R.string.lock_msg_call_sdk_failed);
                dismissProgressDialog();
            }
        }
    }

    @Override
    public void onLockStatusChanged(int event, String lockCode, int result) {
        UserInfo userInfo = UserInfoDao.getCurrentUser();
        if (null != userInfo && userInfo.isLogged()) {
            if (1002 == event) {
                dismissProgressDialog();
                if (ParkingController.isConnectedStatus(result)) {
                    DialogUtils.showShortToast(this, getString(R.string.lock_msg_unbind_success));
                    submitUnbind(false);
                } else {
                    DialogUtils.showShortToast(this, ParkingController.getErrorMessage(result, event));
                    showForceUnbindDialog();
                }
            }
        }
    }

    private void showForceUnbindDialog() {
        DialogUtils.showAlertDialog(this, getString(R.string.alert_title),
                getString(R.string.lock_manage_force_unbind_notice), getString(R.string.perform),
                getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The toast appears as soon as the user confirms, before the operation is
                        // queued; cancel does nothing and the screen stays open.
                        DialogUtils.showShortToast(getBaseContext(), getString(R.string.lock_msg_unbind_force_success));
                        submitUnbind(true);
                    }
                }, null);
    }

    // 提交解绑请求
    private void submitUnbind(boolean force) {
        // When logged out nothing is queued and the screen stays. A forced unbind carries no
        // operation time; a normal one gets device time plus the app's time offset, e.g. 10,000 ms
        // with offset 500 gives 10,500.
        UserInfo userInfo = UserInfoDao.getCurrentUser();
        if (null != userInfo && userInfo.isLogged()) {
            ParkingLockOperation operation = new ParkingLockOperation();
            operation.setOptType(ParkingLockOperation.OptType.TypeUnbind);
            operation.setLockCode(lockCode);
            operation.setUserId(userInfo.getUserId());
            operation.setForce(force);
            if (!force) {
                operation.setOptTime(System.currentTimeMillis() + AppState.getInstance().getTimeOffset());
            }
            // The unbind runs through the controller's queue, so the screen can finish right after
            // queuing.
            ParkingController.getInstance(this).enqueueOperation(operation);
            finish();
        }
    }

    private void updateModeText(boolean auto) {
        if (auto) {
            modeDescView.setText(R.string.lock_manage_mode_auto);
        } else {
            modeDescView.setText(R.string.lock_manage_mode_manual);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 9931 needs RESULT_OK; the name goes to the controller as returned and is shown
        // trimmed.
        if (9931 == requestCode && Activity.RESULT_OK == resultCode) {
            if (null != data) {
                String name = data.getStringExtra("ModifyName");
                ParkingController.getInstance(this).setLockName(lockCode, name);
                nameView.setText(name.trim());
            }
        } else if (9932 == requestCode && null != data) {
            shareCount = data.getIntExtra("ShareCount", 0);
            shareCountView.setText(getString(R.string.lock_manage_share_count, shareCount));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lock_name_panel:
                openRename();
                break;
            case R.id.lock_share_panel:
                openShareManage();
                break;
            case R.id.lock_unbind_button:
                unbindLock();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The text follows the switch at once; the controller is written only when the new state
        // differs from its stored mode, and not at all when it has no LockNameInfo for this code.
        updateModeText(isChecked);
        LockNameInfo info = ParkingController.getInstance(this).getLockName(lockCode);
        if (info != null && isChecked != info.isAuto()) {
            ParkingController.getInstance(this).setAutoLock(lockCode, isChecked);
        }
    }

    /**
     * @brief 更新分享列表信息
     */
    private void applyShareDetail(ParkingLockShareDetailResponse detail) {
        // A null reply is ignored, so the previous detail and count stay.
        if (null != detail) {
            shareDetail = detail;
            shareCount = shareDetail.getShareCount();
            shareCountView.setText(getString(R.string.lock_manage_share_count, shareCount));
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        switch (task.getEvent()) {
            case 50006:
                dismissProgressDialog();
                // The task data is cast to the share-detail type; events other than 50006 are
                // ignored.
                ParkingLockShareDetailResponse shareRes = (ParkingLockShareDetailResponse) task.getData();
                applyShareDetail(shareRes);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        switch (task.getEvent()) {
            case 50006:
                // Only failures of event 50006 are passed to the base class; others are dropped.
                super.onRequestFailed(task);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        switch (task.getEvent()) {
            case 50006:
                super.onRequestError(task);
                break;
            default:
                break;
        }
    }
}
