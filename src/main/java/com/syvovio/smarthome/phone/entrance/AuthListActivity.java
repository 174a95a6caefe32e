/*
 * Lists the rooms or doors the user can act on for one authorization mode, chosen by the
 * "authType" extra: direct grant, sharing, or temporary visitor. onCreate sets the title and hint
 * for that mode and sends one list request through EntranceAuthBridge. Each request is tagged with
 * a timestamp stored in requestTimestamps, and results arrive as BaseTask callbacks with the same
 * event number. A callback is handled only if its timestamp is in that set. Tapping a direct-grant
 * room sends a grant (12011). On success the code list is fetched (12000), pushed to
 * EntranceBleManager, and the screen finishes. Share and temp items open sub-screens, whose
 * results are passed back up.
 */
package com.syvovio.smarthome.phone.entrance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.MenuActivity;
import com.syvovio.smarthome.phone.entrance.bean.AcsAuthCodeResponse;
import com.syvovio.smarthome.phone.entrance.bean.AuthDoorStateVo;
import com.syvovio.smarthome.phone.entrance.bean.OfflineEntranceBean;
import com.syvovio.smarthome.phone.payment.bean.RoomVo;
import com.syvovio.smarthome.phone.entrance.bean.RoomsUnAuthResponse;
import com.syvovio.smarthome.phone.entrance.bean.ShareAuthDoorResponse;
import com.syvovio.smarthome.phone.entrance.bean.ShareAuthDoorVo;
import com.syvovio.smarthome.phone.entrance.bean.TempAuthDoorResponse;
import com.syvovio.smarthome.phone.entrance.bean.TempAuthDoorVo;
import com.syvovio.smarthome.phone.entrance.logic.EntranceAuthBridge;
import com.syvovio.smarthome.phone.entrance.logic.EntranceBleManager;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.widgets.MenuListViewItemModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AuthListActivity extends MenuActivity {
    /**
     * Selects the title, the request and the menu contents. A null or unknown value matches none
     * of the branches.
     */
    private EntranceActivity.AuthType authType;
    private ArrayList<RoomVo> roomList = new ArrayList<RoomVo>();// 授权列表
    private ArrayList<ShareAuthDoorVo> shareDoorList = new ArrayList<ShareAuthDoorVo>();// 可共享授权的门锁列表
    private ArrayList<TempAuthDoorVo> tempDoorList = new ArrayList<TempAuthDoorVo>();// 可授权临时访客的门锁列表
    /**
     * Timestamps of requests this activity started. The three callbacks ignore any task whose
     * timestamp is not here.
     */
    private Set<Long> requestTimestamps = new HashSet<Long>();

    private EntranceAuthBridge entranceLogic = new EntranceAuthBridge();
    private AuthDoorStateVo authDoorState = new AuthDoorStateVo();
    private OfflineEntranceBean entranceBean = new OfflineEntranceBean();
    private int requestCode = 99999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.authType = (EntranceActivity.AuthType) getIntent().getSerializableExtra("authType");
        
        LinearLayout.LayoutParams parrams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Makes the hint fill the whole screen, so an empty result shows the full-screen message.
		hintView.setLayoutParams(parrams);
		hintView.setBackgroundResource(R.color.main_bg);
		hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_medium));
        
        initTitle();
        requestAuthList();
    }

    /**
     * 初始化标题及提示
     */
    private void initTitle() {
        if (authType == EntranceActivity.AuthType.AUTH_NORMAL) {
            showTitleWithLeftIcon(getString(R.string.entrance_auth_man), R.drawable.title_btn_back_selector);
            hintView.setText(R.string.entrance_man_get_auth_null_hint);
        } else if (authType == EntranceActivity.AuthType.AUTH_SHARE) {
            showTitleWithLeftIcon(getString(R.string.entrance_auth_share_man), R.drawable.title_btn_back_selector);
            hintView.setText(R.string.entrance_man_share_auth_null_hint);
        } else if (authType == EntranceActivity.AuthType.AUTH_TEMP) {
            showTitleWithLeftIcon(getString(R.string.entrance_auth_temp_man), R.drawable.title_btn_back_selector);
            hintView.setText(R.string.entrance_man_temp_auth_null_hint);
        }
    }

    /**
     * 请求可授权列表
     */
    private void requestAuthList() {
    	// Stays 0 when no user is logged in, and that value is sent with the request.
    	long userId = 0;
    	if (UserInfoDao.getCurrentUser() != null) {
			userId = UserInfoDao.getCurrentUser().getUserId();
		}
    	
        showProgressDialog(null, R.string.network_connecting_hint);
        long requestStamp;
        if (authType == EntranceActivity.AuthType.AUTH_NORMAL) {
            // Recorded before the request is sent so the response can be recognised on arrival.
            requestStamp = System.currentTimeMillis();
            requestTimestamps.add(requestStamp);
            entranceLogic.getRoomsUnAuthDoor(12007, userId, "", requestStamp);
        } else if (authType == EntranceActivity.AuthType.AUTH_SHARE) {
            requestStamp = System.currentTimeMillis();
            requestTimestamps.add(requestStamp);
            entranceLogic.getCanShareAuthDoor(12008, userId,requestStamp);
        } else if (authType == EntranceActivity.AuthType.AUTH_TEMP) {
            requestStamp = System.currentTimeMillis();
            requestTimestamps.add(requestStamp);
            entranceLogic.getRoomsCanTempAuthDoor(12009, userId,requestStamp);
        }
    }

    @SuppressLint("ResourceAsColor")
	private void buildMenu() {
        // Clears first so each rebuild replaces the items instead of appending. commitMenu at the
        // end completes the build.
        clearMenu();
        if (authType == EntranceActivity.AuthType.AUTH_NORMAL) {
            for (final RoomVo room : roomList) {
                addMenuItem(new MenuListViewItemModel(0, room.getRoomFullName(), new MenuListViewItemModel.OnSubClickListener() {
                    @Override
                    public void onClick() {
                        ArrayList<String> roomCodeArray = new ArrayList<String>();
                        roomCodeArray.add(room.getRoomCode());
                        showProgressDialog(null, R.string.network_connecting_hint);
                        // The grant gets its own timestamp, so its result passes the filter in
                        // onRequestSuccess.
                        long requestTimestamp = System.currentTimeMillis();
                        requestTimestamps.add(requestTimestamp);
                        entranceLogic.doAuthDoor(12011, UserInfoDao.getCurrentUser() == null ? 0 : UserInfoDao.getCurrentUser().getUserId(), "", roomCodeArray, requestTimestamp);
                    }
                }));
            }
        } else if (authType == EntranceActivity.AuthType.AUTH_SHARE) {
            for (final ShareAuthDoorVo vo : shareDoorList) {
                addMenuItem(new MenuListViewItemModel(0, vo.getRoomFullName(), new MenuListViewItemModel.OnSubClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(AuthListActivity.this, ShareAuthActivity.class);
                        intent.putExtra("users", vo.getUsers());
                        intent.putExtra("id", vo.getId());
                        // Request code 0 does not equal this.requestCode, so the child's result is
                        // passed on only through the data branch of onActivityResult.
                        AuthListActivity.this.startActivityForResult(intent, 0);
                    }
                }));
            }
        } else if (authType == EntranceActivity.AuthType.AUTH_TEMP) {
            for (final TempAuthDoorVo vo : tempDoorList) {
                addMenuItem(new MenuListViewItemModel(0, vo.getRoomFullName(), new MenuListViewItemModel.OnSubClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(AuthListActivity.this, TempAuthActivity.class);
                        intent.putExtra("roomCode", vo.getRoomCode());
                        AuthListActivity.this.startActivityForResult(intent, 0);
                    }
                }));
            }
        }
        commitMenu();
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        // Dismisses the progress dialog for any tracked event before acting on it.
        if (requestTimestamps.contains(task.getTimestamp())) {
            dismissProgressDialog();
            switch (task.getEvent()) {
                case 12011:// 授予权限
                    DialogUtils.showLongToast(this, getString(R.string.entrance_auth_success_man));
                    // 获取编码列表
                    long requestStamp = System.currentTimeMillis();
                    requestTimestamps.add(requestStamp);
                    entranceLogic.getAuthCode(12000, "", 0,requestStamp);
                    break;
                case 12000: // 获取编码列表成功
                    // A failed cast or a missing response shows a toast, but the screen still
                    // finishes below.
                    try {
                        AcsAuthCodeResponse response = (AcsAuthCodeResponse) task.getData();
                        EntranceBleManager.getInstance().updateAuthCodes(response.getAcsAuthCodes());
                    } catch (Exception e) {
                        DialogUtils.showLongToast(this, R.string.entrance_init_failed);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("isNeedRefresh", true);
                    // Returns RESULT_CANCELED with isNeedRefresh set to true, telling the caller
                    // the grant happened.
                    setResult(RESULT_CANCELED, intent);
                    finish();
                    break;
                case 12007: // 可直接授权列表
                    // Replaces the list with the response's rooms and rebuilds the menu. The 12008
                    // and 12009 cases below do the same with their own lists.
                    roomList = ((RoomsUnAuthResponse) task.getData()).getComRooms();
                    buildMenu();
                    break;
                case 12008: // 共享授权列表
                    shareDoorList = ((ShareAuthDoorResponse) task.getData()).getShareAuthDoors();
                    buildMenu();
                    break;
                case 12009: // 临时授权列表
                    tempDoorList = ((TempAuthDoorResponse) task.getData()).getRooms();
                    buildMenu();
                    break;
            }
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        // Only errors for tracked tasks reach the base handler. Others are dropped silently.
        if (requestTimestamps.contains(task.getTimestamp())) {
            switch (task.getEvent()) {
                case 12011:// 授予权限
                case 12000: // 获取编码列表
                case 12007: // 可直接授权列表
                case 12008: // 共享授权列表
                case 12009: // 临时授权列表
                    super.onRequestError(task);
                    break;
            }
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        // Failures are filtered the same way as errors, by timestamp and event number.
        if (requestTimestamps.contains(task.getTimestamp())) {
            switch (task.getEvent()) {
                case 12011:// 授予权限
                case 12000: // 获取编码列表
                case 12007: // 可直接授权列表
                case 12008: // 共享授权列表
                case 12009: // 临时授权列表
                    super.onRequestFailed(task);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.requestCode == requestCode) {
            setResult(RESULT_OK);
            finish();
        }
        // Any child result that carries data is forwarded with the child's own result code. If the
        // branch above also ran, this second setResult is the one that takes effect.
        if (data != null) {
            setResult(resultCode, data);
            finish();
        }
    }
}
