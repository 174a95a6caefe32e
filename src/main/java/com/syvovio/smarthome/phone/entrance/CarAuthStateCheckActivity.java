/*
 * Decides which car-access step the user may take, for the mode chosen by the intent extra
 * carAuthHandleType (1 pause or resume passage, 2 safety verification). onResume requests the
 * user's authorized cars, and the success callback flattens them into authCarList.
 * handleAuthCarList then counts approved and pending cars to show a message, a confirm dialog, a
 * list screen, or a further request. In safety-verification mode with one approved car, it fetches
 * sign-in records and then submits a sign-in for a chosen car. The success, failure and error
 * callbacks act only on tasks whose timestamp was recorded in pendingRequestTimes, and most paths
 * end in finishAndDismiss.
 */
package com.syvovio.smarthome.phone.entrance;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.CHApplication;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.SmartHardwareActivity;
import com.syvovio.smarthome.phone.base.BaseActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.entrance.bean.AcsCarPolicyBean;
import com.syvovio.smarthome.phone.entrance.bean.AcsCarPolicyVo;
import com.syvovio.smarthome.phone.entrance.bean.CarAuthCarVo;
import com.syvovio.smarthome.phone.entrance.bean.CarAuthListResponse;
import com.syvovio.smarthome.phone.entrance.bean.CarAuthListVo;
import com.syvovio.smarthome.phone.entrance.bean.CarPauseVo;
import com.syvovio.smarthome.phone.entrance.bean.CarSignInListResponse;
import com.syvovio.smarthome.phone.entrance.bean.CarSignInVo;
import com.syvovio.smarthome.phone.entrance.logic.EntranceAuthBridge;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车行授权状态检测的Activity
 */
public class CarAuthStateCheckActivity extends BaseActivity{

	private static final String logTag = CarAuthStateCheckActivity.class.getSimpleName();
	/**
	 * Read from the intent in onCreate. With the default 0, the pending message gets no suffix,
	 * and the one-approved-car and many-approved-car branches of handleAuthCarList do nothing.
	 */
	private int authHandleType = 0;//1:暂停和恢复授权通行,2:车辆安全校验
	/** 监听请求是否为当前界面的网络请求*/
	private List<Long> pendingRequestTimes = new ArrayList<Long>();
	private EntranceAuthBridge authLogic = new EntranceAuthBridge();
	/**
	 * Flat list of every car across all communities, rebuilt on each car-list response. The
	 * sign-in step reads it again to choose which car to verify, and onResume skips the request
	 * while it is non-empty.
	 */
	private ArrayList<CarAuthCarVo> authCarList = new ArrayList<CarAuthCarVo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_auth_security_check_activity);
		Intent intent = getIntent();
		authHandleType = intent.getIntExtra("carAuthHandleType",0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching only when the list is empty means that returning to this screen after the list
		// has loaded sends no second request.
		if (authCarList == null || authCarList.size() == 0) {
			// Without ready app data, the screen shows a network-off toast and closes instead of
			// sending the request.
			if (AppState.getInstance().isDataReady()) {
				UserInfo user = UserInfoDao.getCurrentUser();
				// A missing current user leaves userId at 0, which is still sent with the request.
				long userId = 0;
				if (user != null) {
					userId = user.getUserId();
				}
				showProgressDialog("");
				Long timestamp = System.currentTimeMillis();
				// The timestamp is recorded before sending so that the callbacks recognize the
				// matching response.
				pendingRequestTimes.add(timestamp);
				authLogic.requestCarInfos(12023, userId,timestamp);
			}else {
				DialogUtils.showShortToast(this, R.string.msg_network_off);
				this.finishAndDismiss();
			}
		}
	}
	
	/**
	 * 处理授权车辆列表，确定后续流程
	 * @param userAuthList
	 */
	private void handleAuthCarList(ArrayList<CarAuthCarVo> userAuthList){
		// A null or empty list means the server returned no cars. That case falls to the else
		// branch, which offers to open the car entrance screen.
		if (userAuthList != null && userAuthList.size() > 0) {
			// Counts use authState 2 for approved and 1 for under review, and other states count
			// toward neither. Example: states [1, 2, 1] give authOkCount 1 and authIngCount 2, so
			// the one-car branch runs.
			int authOkCount = 0;//审核完成数量
			int authIngCount = 0;//审核中数量
			CarAuthCarVo authIngCar = null;
			for (int i = 0; i < userAuthList.size(); i++) {
				if(userAuthList.get(i).getAuthState() == 1){//审核中
					authIngCount ++;
					// When several cars are under review, only the last one is kept, and it is
					// used only for the one-car message.
					authIngCar = userAuthList.get(i);
				}else if(userAuthList.get(i).getAuthState() == 2){//审核完成
					authOkCount ++;
				}
			}
			// With no approved cars, a notice says the review is pending, and confirming it closes
			// the screen. If no car has state 1 either, the message stays empty.
			if(authOkCount == 0){//无审核完成的车辆
				String content = "";
				if(authIngCount == 1){
					content = "您申请的车牌号为【"+authIngCar.getCarNum()+"】的车辆授权正在审核中，";
					if(authHandleType == 1){//暂停恢复通行
						content += "暂时不能使用本功能哦！";
					}else if(authHandleType == 2){
						content += "暂时不能进行安全校验哦！";
					}
				}else if(authIngCount > 1){
					content = "您申请的车辆授权正在审核中，";
					if(authHandleType == 1){//暂停恢复通行
						content = "您申请的车辆授权正在审核中，" + "暂时不能使用本功能哦！";
					}else if(authHandleType == 2){
						content = "您申请的车辆授权正在审核中，" + "暂时不能进行安全校验哦！";
					}
				}
				DialogUtils.showConfirmDialog(this, "授权审核中", content, "确认", null, 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finishAndDismiss();
					}
				}, null);
			}else if(authOkCount == 1){//仅有一辆
				if(authHandleType == 1){//暂停恢复通行
					CarAuthCarVo authCarVo = null;
					// Picks the first approved car. With authOkCount 1, it is the only one.
					for (int i = 0; i < userAuthList.size(); i++) {
						if(userAuthList.get(i).getAuthState() == 2){
							authCarVo = userAuthList.get(i);
							break;
						}
					}
					if(authCarVo != null){
						// lockState 1 means paused, so the offer is to resume. lockState 0 means
						// normal, so the offer is to pause. Any other value shows no dialog.
						if(authCarVo.getLockState() == 1){//如果是暂停的,调用恢复通行
							final long authCarId = authCarVo.getAuthCarId();
							String content = "恢复车辆【"+authCarVo.getCarNum()+"】通行后，车辆可进出小区，确认要恢复车辆通行？";
							DialogUtils.showConfirmDialog(this, "恢复确认", content, "确认", "取消", 
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											UserInfo user = UserInfoDao.getCurrentUser();
											long userId = 0;
											if (user != null) {
												userId = user.getUserId();
											}
											Long timestamp = System.currentTimeMillis();
											pendingRequestTimes.add(timestamp);
											// The confirm handler only sends the request. The
											// screen is closed later by the response callbacks for
											// event 12030.
											authLogic.reUse(12030, authCarId,userId,timestamp);
										}
									}, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											finishAndDismiss();
										}
									});
						}else if(authCarVo.getLockState() == 0){//正常的，调用暂停通行
							final long authCarId = authCarVo.getAuthCarId();
							String content = "暂停车辆【"+authCarVo.getCarNum()+"】通行后，车辆将不能进出小区，确认要暂停车辆通行？";
							DialogUtils.showConfirmDialog(this, "暂停确认", content, "确认", "取消", 
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											UserInfo user = UserInfoDao.getCurrentUser();
											long userId = 0;
											if (user != null) {
												userId = user.getUserId();
											}
											Long timestamp = System.currentTimeMillis();
											pendingRequestTimes.add(timestamp);
											// As with resume, the screen closes when event 12029
											// succeeds, fails or errors.
											authLogic.stopUse(12029, authCarId, userId, timestamp);
										}
									}, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											finishAndDismiss();
										}
									});
						}
					}
				}else if(authHandleType == 2){//车辆安全校验
					UserInfo user = UserInfoDao.getCurrentUser();
					long userId = 0;
					if (user != null) {
						userId = user.getUserId();
					}
					Long timestamp = System.currentTimeMillis();
					pendingRequestTimes.add(timestamp);
					// Safety verification first fetches sign-in records (event 12027), and the car
					// to verify is chosen when they arrive.
					authLogic.requestSignInInfos(12027, userId,timestamp);
				}
			}else if(authOkCount > 1){
				// With several approved cars, the choice is handed to the list screen for the
				// current mode, and this screen closes.
				Intent intent = new Intent();
				if(authHandleType == 1){//暂停恢复通行
					intent.setClass(this, CarPauseStateListAvtivity.class);
					startActivity(intent);
					finishAndDismiss();
				}else if(authHandleType == 2){
					intent.setClass(this, CarAuthSecurityCheckListActivity.class);
					startActivity(intent);
					finishAndDismiss();
				}
			}
		}else {
			DialogUtils.showAppDialog(this, "暂无权限","您还没有申请车行权限，立即前往添加？", "取消", "确认", 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finishAndDismiss();
						}
					}, 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens the entrance screen in car mode so the user can apply for
							// access.
							Intent intent = new Intent(CarAuthStateCheckActivity.this,EntranceActivity.class);
							intent.putExtra(SmartHardwareActivity.ENTRANCE_KEY, 
									EntranceActivity.TYPE_CAR);
							startActivity(intent);
							dialog.dismiss();
							finishAndDismiss();
						}
					});
		}
	}
	
	/**
	 * Dismisses any progress dialog before finishing, so the one shown in onResume does not
	 * outlive the screen.
	 */
	private void finishAndDismiss(){
		dismissProgressDialog();
		finish();
	}
	
	@Override
	protected void onRequestSuccess(BaseTask task) {
		// Responses whose timestamp was never recorded here are ignored. Timestamps are not
		// removed after use.
		if(pendingRequestTimes.contains(task.getTimestamp())){
			// Default toast text, kept for the sign-in submission. The pause and resume cases
			// replace it.
			String toast_ok = "校验成功";
			switch (task.getEvent()) {
			case 12023:// 车辆授权列表
				CarAuthListResponse authListResp = (CarAuthListResponse) task.getData();
				ArrayList<CarAuthListVo> temp = new ArrayList<CarAuthListVo>();
				// Clearing first keeps a repeated response from duplicating cars.
				authCarList.clear();
				temp.addAll(authListResp.getAcsComAuthCars());
				if(temp != null && temp.size() > 0){
					for (int i = 0; i < temp.size(); i++) {
						String comCode = temp.get(i).getComCode();
						String comName = temp.get(i).getComName();
						ArrayList<CarAuthCarVo> authCars = temp.get(i).getAuthCars();
						if(authCars != null){
							for (int k = 0; k < authCars.size(); k++) {
								// Each car is stamped with its group's community code and name,
								// because the flat list drops the grouping.
								authCars.get(k).setComCode(comCode);
								authCars.get(k).setComName(comName);
								authCarList.add(authCars.get(k));
							}
						}
					}
					handleAuthCarList(authCarList);
				}else {
					// No groups leads to the no-permission dialog. Groups that hold no cars leave
					// authCarList empty, which takes the same path.
					handleAuthCarList(null);
				}
				break;
			case 12029:// 暂停授权
				CarPauseVo stopAuth = (CarPauseVo) task.getData();
				toast_ok = "暂停成功";
				if(stopAuth.getScore() > 0){
					// Toasts use the application instance because this activity finishes on the
					// next step.
					DialogUtils.showScoreToast(CHApplication.getInstance(), toast_ok, stopAuth.getScore());
				}else{
					DialogUtils.showLongToast(CHApplication.getInstance(), toast_ok);
				}
				finishAndDismiss();
				break;
			case 12030:// 恢复通行
				CarPauseVo reUse = (CarPauseVo) task.getData();
				toast_ok = "恢复成功";
				if(reUse.getScore() > 0){
					DialogUtils.showScoreToast(CHApplication.getInstance(), toast_ok, reUse.getScore());
				}else{
					DialogUtils.showLongToast(CHApplication.getInstance(), toast_ok);
				}
				finishAndDismiss();
				break;
			case 12027:// 签到列表
				CarSignInListResponse resultList = (CarSignInListResponse) task.getData();
				// A null result closes the screen and its progress dialog.
				if(resultList == null){
					finishAndDismiss();
					return;
				}
				ArrayList<CarSignInVo> carSignInList = resultList.getAcsCarPolicies();
				if(carSignInList != null && carSignInList.size() > 0){
					long authcarId = 0;
					// authcarId ends as the id of the last car with authState 2, or 0 when that
					// car has a sign-in record with state 1. Example: approved cars 5 then 8 with
					// record (8, state 1) give 0, while a state-1 record only for 5 gives 8.
					for (int i = 0; i < authCarList.size(); i++) {
						//找到“已授权”且需要将进行签到的车
						if(authCarList.get(i).getAuthState() == 2){
							authcarId = authCarList.get(i).getAuthCarId();
							for (int j = 0; j < carSignInList.size(); j++) {
								//判断如果安全校验记录中存在该车且为已校验,则本次不进行校验
								if(authCarList.get(i).getAuthCarId() == carSignInList.get(j).getAuthCarId()
										&& carSignInList.get(j).getState() == 1){
									authcarId = 0;
								}
							}
						}
					}
					
					if(authcarId == 0){
						// When nothing is left to verify, the screen closes. The toast is shown
						// only if the first record has state 1.
						if(carSignInList.get(0).getState() == 1){
							DialogUtils.showShortToast(this, "亲，您暂无需要校验的车辆");
						}
						finishAndDismiss();
						return;
					}
					UserInfo user = UserInfoDao.getCurrentUser();
					long userId = 0;
					if (user != null) {
						userId = user.getUserId();
					}
					Long timestamp = System.currentTimeMillis();
					pendingRequestTimes.add(timestamp);
					// The submission (event 12028) carries its own recorded timestamp, so its
					// response is accepted too.
					authLogic.doSignIn(12028, authcarId, userId,timestamp);
				}else {
					// With no sign-in records, the last approved car is submitted without any
					// check.
					long authcarId = 0;
					for (int i = 0; i < authCarList.size(); i++) {
						//找到“已授权”且需要将进行签到的车
						if(authCarList.get(i).getAuthState() == 2){
							authcarId = authCarList.get(i).getAuthCarId();
						}
					}
					UserInfo user = UserInfoDao.getCurrentUser();
					long userId = 0;
					if (user != null) {
						userId = user.getUserId();
					}
					Long timestamp = System.currentTimeMillis();
					pendingRequestTimes.add(timestamp);
					authLogic.doSignIn(12028, authcarId, userId,timestamp);
				}
				break;
			case 12028:// 签到提交
				AcsCarPolicyVo carSignIn = (AcsCarPolicyVo) task.getData();
				// A null result or null policy shows no toast, but the screen still closes.
				if(carSignIn != null && carSignIn.getAcsCarPolicy() != null){
					AcsCarPolicyBean acsCarPolicy = carSignIn.getAcsCarPolicy();
					if(acsCarPolicy != null && acsCarPolicy.getScore() > 0){
						DialogUtils.showScoreToast(CHApplication.getInstance(), toast_ok, acsCarPolicy.getScore());
					}else{
						DialogUtils.showLongToast(CHApplication.getInstance(), toast_ok);
					}
				}
				finishAndDismiss();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onRequestFailed(BaseTask task) {
		// Each listed event defers to the base handler, and an unknown event skips it. Either way,
		// the screen closes.
		if(pendingRequestTimes.contains(task.getTimestamp())){
			switch (task.getEvent()) {
			case 12023:// 用户授权信息列表
				super.onRequestFailed(task);
				break;
			case 12029:// 暂停授权
				super.onRequestFailed(task);
				break;
			case 12030:// 恢复通行
				super.onRequestFailed(task);
				break;
			case 12027:// 签到列表
				super.onRequestFailed(task);
				break;
			case 12028:// 签到提交
				super.onRequestFailed(task);
				break;
			default:
				break;
			}
			finishAndDismiss();
		}
	}
	
	@Override
	protected void onRequestError(BaseTask task) {
		if(pendingRequestTimes.contains(task.getTimestamp())){
			// Errors for the car list, the sign-in list and the sign-in submission show their own
			// toasts, while pause and resume use the base handler.
			switch (task.getEvent()) {
			case 12023:// 用户授权信息列表
				DialogUtils.showShortToast(this, "获取车行授权数据失败");
				break;
			case 12029:// 暂停授权
				super.onRequestError(task);
				break;
			case 12030:// 恢复通行
				super.onRequestError(task);
				break;
			case 12027:// 签到列表
				DialogUtils.showShortToast(this, "获取车行授权安全校验状态失败");
				break;
			case 12028:// 签到提交
				DialogUtils.showShortToast(this, "校验失败");
				break;
			default:
				break;
			}
			finishAndDismiss();
		}
	}

}
