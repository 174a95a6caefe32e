/*
 * Shows the user's parking locks grouped by community and runs the flow for adding a new lock. On
 * each resume it registers with the ParkingController singleton for lock-status events and
 * position updates. The first resume after creation also asks the server for lock data, and later
 * resumes redraw from the controller's current list. Adding a lock goes from community selection
 * to a lock-code scan, then a confirm dialog, then the controller's bind call; when event 1001
 * reports success, a bind operation carrying the chosen community is queued. Raise and lower taps
 * from each ParkingLockView come back through onLockOperate, and list changes end in
 * refreshLockList, which rebuilds every panel.
 */
package com.syvovio.smarthome.phone.parking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.MainSelectCommunityActivity;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.UserLoginActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.parking.bean.CommunityLockInfo;
import com.syvovio.smarthome.phone.parking.bean.ParkingLockInfo;
import com.syvovio.smarthome.phone.parking.bean.ParkingLockOperation;
import com.syvovio.smarthome.phone.parking.bean.SharedParkingLockInfo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.CustomDialog;
import com.google.zxing.client.android.camera.CaptureActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as click listener for the add button and the bind dialog's confirm button, and implements
 * the three callback interfaces through which ParkingLockView and ParkingController report back to
 * this screen.
 */
public class ParkingLockMainActivity extends TitleBarActivity implements View.OnClickListener,
        ParkingLockView.LockOptDeviceListener, ParkingController.LockStatusListener, ParkingController.PositionCallback {

    private LinearLayout detailPanel;
    /**
     * Set in onCreate and cleared on the first onResume, so only the first resume after creation
     * runs the server sync; returning from another screen just redraws from local data.
     */
    private boolean firstLoad = false;
    /**
     * Holds the panels now inside detailPanel, one per community; renderCommunities clears and
     * refills it so status and position updates reach only views that are on screen.
     */
    private ArrayList<ParkingLockView> communityViews = new ArrayList<ParkingLockView>();

    private CustomDialog bindDialog = null;
    /**
     * These request codes tell apart the two onActivityResult steps of the bind flow: community
     * selection first, then the lock-code scan.
     */
    private static int selectCommunityRequest = 90091;
    private static int scanRequestCode = 90092;
    /**
     * Filled by the community step and the scan step and read later when the bind succeeds, so
     * these fields carry the flow's state across activity results.
     */
    private String communityName = null;
    private String communityCode = null;
    private String scannedLockCode = null;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.parking_lock_main_layout);
        initViews();
        firstLoad = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ParkingLockManageActivity also calls setListener on the same singleton, so registering
        // again here takes status events back after returning from it; onPause clears only the
        // position callback.
        ParkingController.getInstance(this).setListener(this);
        ParkingController.getInstance(this).setPositionCallback(this);
        if (firstLoad) {
            syncLocks();
            firstLoad = false;
        } else {
            refreshLockList();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ParkingController.getInstance(this).setPositionCallback(null);
    }

    @Override
    protected void onRightClick() {
        startBind();
    }

    @Override
    protected void onNetworkON() {
        super.onNetworkON();
        syncLocks();
    }

    @Override
    public void onClick(View v) {
        if (R.id.parking_lock_add == v.getId()) {
            startBind();
        } else if (R.id.positiveButton == v.getId()) {
            // The confirm button belongs to the bind dialog, so the click is acted on only while
            // that dialog is showing; a logged-out user gets no response.
            if (null != bindDialog && bindDialog.isShowing()) {
                UserInfo userInfo = UserInfoDao.getCurrentUser();
                if (null != userInfo && userInfo.isLogged()) {
                    showProgressDialog(null, false);
                    // Uses the code from the last accepted scan. A false return means the call
                    // could not be started, so the progress dialog is closed at once; otherwise it
                    // stays open until event 1001 arrives in onLockStatusChanged.
                    boolean result = ParkingController.getInstance(this).bindCarLock(scannedLockCode,
                            ParkingController.generateLockAuth(userInfo.getUserId()));
                    if (!result) {
                        DialogUtils.showShortToast(this, R.string.lock_msg_call_sdk_failed);
                        dismissProgressDialog();
                    }
                }
            }
        }
    }

    @Override
    public void onLockStatusChanged(int event, String lockName, int result) {
        // Every event is ignored when no user is logged in; events other than the four handled
        // below are dropped.
        UserInfo userInfo = UserInfoDao.getCurrentUser();
        if (null != userInfo && userInfo.isLogged()) {
            if (1001 == event) {
                dismissProgressDialog();
                if (ParkingController.isConnectedStatus(result)) {
                    ParkingLockOperation opt = new ParkingLockOperation();
                    opt.setOptType(ParkingLockOperation.OptType.TypeBind);
                    opt.setComName(communityName);
                    opt.setComCode(communityCode);
                    opt.setLockCode(lockName);
                    // The operation time is device time shifted by the app's time offset, e.g.
                    // 10,000 ms local with an offset of -2,000 gives 8,000.
                    opt.setOptTime(System.currentTimeMillis() + AppState.getInstance().getTimeOffset());
                    opt.setUserId(userInfo.getUserId());
                    // Queuing through submitOperation also redraws the list, so the new lock can
                    // appear before any server sync.
                    submitOperation(opt);
                    DialogUtils.showShortToast(this, R.string.lock_msg_bind_success);
                    // The dialog closes only on success, so after a failure the user can press
                    // confirm again with the same scanned code.
                    if (null != bindDialog && bindDialog.isShowing()) {
                        bindDialog.dismiss();
                    }
                } else {
                    DialogUtils.showShortToast(this, ParkingController.getErrorMessage(result, event));
                }
            } else if (1005 == event) {
                dismissProgressDialog();
                if (ParkingController.isConnectedStatus(result)) {
                    DialogUtils.showShortToast(this, R.string.lock_msg_manual_success);
                } else {
                    DialogUtils.showShortToast(this, ParkingController.getErrorMessage(result, event));
                }
            } else if (1006 == event) {
                dismissProgressDialog();
            } else if (1000 == event) {
                for (ParkingLockView communityView : communityViews) {
                    communityView.refreshLock(lockName);
                }
            }
        }
    }

    /**
     * Hands the operation to the controller's queue, then redraws from the controller's current
     * community list.
     */
    private void submitOperation(ParkingLockOperation operation) {
        ParkingController.getInstance(this).enqueueOperation(operation);
        refreshLockList();
    }

    // 启动时同步所有地锁数据
    private void syncLocks() {
        // Nothing happens when logged out. The local list is drawn first so the screen fills at
        // once; the server fetch runs only when AppState reports its data ready, and its reply
        // arrives as request event 50010, which redraws on success, failure and error alike.
        UserInfo userInfo = UserInfoDao.getCurrentUser();
        if (null != userInfo && userInfo.isLogged()) {
            refreshLockList();
            if (AppState.getInstance().isDataReady()) {
                showProgressDialog(null);
                ParkingController.getInstance(this).fetchLockInfo(userInfo.getUserId());
            }
        }
    }

    private void startBind() {
        // Logged-out users are sent to the login screen instead, and the bind flow is not resumed
        // from there.
        if (UserInfoDao.isLoggedIn()) {
            startActivityForResult(new Intent(this, MainSelectCommunityActivity.class), selectCommunityRequest);
        } else {
            startActivity(new Intent(this, UserLoginActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result, or one with no data, from either step ends the flow without a
        // message.
        if (selectCommunityRequest == requestCode && Activity.RESULT_OK == resultCode) {
            if (null != data) {
                // Either extra can be null; both are stored as they arrive and only used when the
                // bind succeeds.
                communityName = data.getStringExtra("communityname");
                communityCode = data.getStringExtra("comCode");
                LogUtils2.debug(getClass().getSimpleName(), "Selected Community:" + communityName + " Code:" + communityCode);
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("ScanMessage", getString(R.string.lock_scan_text));
                startActivityForResult(intent, scanRequestCode);
            }
        } else if (scanRequestCode == requestCode && Activity.RESULT_OK == resultCode) {
            if (null != data) {
                String code = data.getStringExtra("result");
                if (null != code) {
                    // Upper-cased with the default locale before validation and lookup, so "ab12"
                    // is checked and stored as "AB12".
                    scannedLockCode = code.toUpperCase(Locale.getDefault());
                    LogUtils2.debug(getClass().getSimpleName(), "Captured Code:" + scannedLockCode);
                    if (StringUtils.isDeviceCode(scannedLockCode)) {
                        // A code the controller already knows is refused, with one message for a
                        // SharedParkingLockInfo and another for any other lock; only a
                        // well-formed, unknown code reaches the bind dialog.
                        ParkingLockInfo info = ParkingController.getInstance(this).findParkingLock(scannedLockCode);
                        if (null != info) {
                            if (info instanceof SharedParkingLockInfo) {
                                DialogUtils.showShortToast(this, getString(R.string.lock_bind_msg_code_shared));
                            } else {
                                DialogUtils.showShortToast(this, getString(R.string.lock_bind_msg_code_owner));
                            }
                        } else {
                            showBindDialog();
                        }
                    } else {
                        DialogUtils.showShortToast(this, getString(R.string.lock_bind_msg_code_error));
                    }
                } else {
                    DialogUtils.showShortToast(this, getString(R.string.lock_bind_msg_code_empty));
                }
            }
        }
    }

    private void showBindDialog() {
        // A new dialog is built for each accepted scan and replaces the field, so onClick checks
        // the newest one; its confirm button is routed to this activity's onClick.
        bindDialog = new CustomDialog(this, R.style.custom_dialog);
        bindDialog.setContentView(R.layout.parking_lock_bind_dialog);
        View view = bindDialog.findViewById(R.id.positiveButton);
        view.setOnClickListener(this);
        TextView messageView = (TextView) bindDialog.findViewById(R.id.message);
        messageView.setText(getString(R.string.lock_bind_dialog_code, scannedLockCode));
        bindDialog.show();
    }

    @Override
    public void onLockOperate(String lockCode, int optType) {
        // The progress dialog gets a 7000 ms limit. optType 0 lowers and 1 raises; any other value
        // leaves result false and shows the failure toast.
        showProgressDialogAutoDismiss(null, 7000L);
        boolean result = false;
        if (optType == 0) {
            result = ParkingController.getInstance(this).lockCarDown(lockCode);
        } else if(1 == optType) {
            result = ParkingController.getInstance(this).lockCarUp(lockCode);
        }
        if (!result) {
            DialogUtils.showShortToast(this, R.string.lock_msg_call_sdk_failed);
            dismissProgressDialog();
        } else {
            // On a started call the list is redrawn now; the actual lock outcome comes later
            // through the controller's callbacks.
            refreshLockList();
        }
    }

    private void initViews() {
        showTitleWithRightText(getString(R.string.home_parking_lock), R.drawable.title_btn_back_selector,
                getString(R.string.lock_main_add_btn));
        detailPanel = (LinearLayout) findViewById(R.id.parking_detail_panel);
        findViewById(R.id.parking_lock_add).setOnClickListener(this);
        findViewById(R.id.parking_scroll_panel).setVisibility(View.GONE);
        findViewById(R.id.parking_empty_panel).setVisibility(View.GONE);
    }

    private void renderCommunities(ArrayList<CommunityLockInfo> comList) {
        // Panel views and the tracking list are cleared together, then one ParkingLockView per
        // community is added in list order, each wired back to this activity for raise and lower
        // taps.
        detailPanel.removeAllViewsInLayout();
        communityViews.clear();
        for (CommunityLockInfo info : comList) {
            ParkingLockView panelView = new ParkingLockView(this);
            panelView.setLockOptDeviceListener(this);
            panelView.updateCommunity(info.getComName(), info.getParkingLockList());
            detailPanel.addView(panelView);
            communityViews.add(panelView);
        }
    }

    private void updatePanels(boolean isEmpty) {
        // Empty shows the empty panel and hides the right title button, leaving the in-panel add
        // button as the way to bind; non-empty shows the scroll panel and both title buttons.
        if (isEmpty) {
            setLeftButtonVisible(true);
            setRightButtonVisible(false);

            findViewById(R.id.parking_scroll_panel).setVisibility(View.GONE);
            findViewById(R.id.parking_empty_panel).setVisibility(View.VISIBLE);
        } else {
            setLeftButtonVisible(true);
            setRightButtonVisible(true);

            findViewById(R.id.parking_empty_panel).setVisibility(View.GONE);
            findViewById(R.id.parking_scroll_panel).setVisibility(View.VISIBLE);
        }
    }

    // 刷新所有小区、地锁信息
    private void refreshLockList() {
        ArrayList<CommunityLockInfo> cStatusInfos = ParkingController.getInstance(this).getCommunityLocks();
        // A null list and an empty list both count as empty; the old panel views are then only
        // hidden with the scroll panel, not removed.
        if (null == cStatusInfos || cStatusInfos.isEmpty()) {
            updatePanels(true);
        } else {
            renderCommunities(cStatusInfos);
            updatePanels(false);
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        switch (task.getEvent()) {
            case 50010:
                dismissProgressDialog();
                refreshLockList();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        switch (task.getEvent()) {
            // Failure for event 50010 goes to the base class's error handling and still redraws,
            // so the screen shows what the controller holds even when the sync fails.
            case 50010:
                super.onRequestError(task);
                refreshLockList();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        switch (task.getEvent()) {
            // Same handling as a failure: base error handling, then a redraw from local data.
            case 50010:
                super.onRequestError(task);
                refreshLockList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPositionChanged(String lockCode, int status) {
        if (null != communityViews) {
            // Every panel is given the lock code and new status; the controller calls this only
            // while this screen is resumed, since onPause clears the callback.
            for (ParkingLockView view : communityViews) {
                view.updateLockStatus(lockCode, status);
            }
        }
    }
}
