/*
 * Exposes door-authorization, parking and sign-in operations to bridge callers. Each method wraps
 * one PhoneApiClient call in an anonymous BaseTask and passes it to the inherited runBridgeTask,
 * together with a task name and the caller's bridgeCall handle. Inside request(), the API result
 * is set as task data before the task goes to BridgeResponseHandler. Most methods use the masking
 * handler; requestCarAuth, signManEntrance and signCarAuth use plain handleResponse. Several
 * sign-in and parking methods also add any positive returned score to the local user through
 * UserInfoDao.
 */
package com.syvovio.smarthome.phone.entrance.logic;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.bean.SignEntranceResponse;
import com.syvovio.smarthome.phone.bean.SignInPointsVo;
import com.syvovio.smarthome.phone.entrance.bean.AcsCarPolicyBean;
import com.syvovio.smarthome.phone.entrance.bean.AcsCarPolicyVo;
import com.syvovio.smarthome.phone.entrance.bean.CarPauseVo;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.user.UserInfoDao;

import java.util.ArrayList;

public class EntranceAuthBridge extends BaseController {

	/**
	 * 获取门禁授权码
	 * @param taskId
	 * @param doorCode
	 * @param type
	 * @param bridgeCall
	 */
	public void getAuthCode(final int taskId, final String doorCode, final int type, final long bridgeCall) {
		runBridgeTask(new BaseTask(taskId) {

			@Override
			public void request() throws Exception {
				final UserInfo currentUser = UserInfoDao.getCurrentUser();
				// If no user is signed in, the request is still sent, with -1 as the user ID,
				// instead of failing here.
				final long userId = currentUser != null ? currentUser.getUserId() : -1;

				// The result is set as task data before the task is handed to the handler, and
				// every method below keeps this same order.
				setData(PhoneApiClient.getInstance().getAcsAuthCode(userId, doorCode, type));
				BridgeResponseHandler.handleResponseMaskingInternalError(this);
			}
		}, "getAuthCode", bridgeCall);
	}

	/**
	 * 获取门禁授权码
	 * @param user
	 * @param taskId
	 * @param doorId
	 * @param doorCode
	 * @param type
	 * @param bridgeCall
	 */
	public void getAuthCodeForUser(final UserInfo user, final int taskId, final long doorId, final String doorCode,
								   final int type, final long bridgeCall) {
		// Uses the same task name, getAuthCode, as the method above, so the two are not told apart
		// by name.
		runBridgeTask(new BaseTask(taskId) {

			@Override
			public void request() throws Exception {
				// Here the caller supplies the user and a long door ID, and there is no fallback
				// to the current user; user is passed on as given.
				setData(PhoneApiClient.getInstance().getAcsAuthCodeWithUser(user, doorId, doorCode, type));
				BridgeResponseHandler.handleResponseMaskingInternalError(this);
			}
		}, "getAuthCode", bridgeCall);
	}

	/**
	 * 获取用户授权门禁状态
	 * @param taskId
	 * @param userId
	 * @param authId
	 * @param bridgeCall
	 */
	public void getUserAuthDoorState(final int taskId, final long userId, final String authId, final long bridgeCall) {
		// authId is a String here and in getRoomsUnAuthDoor, while the sharing and
		// temporary-authorization methods take authId as a long.
		runBridgeTask(new BaseTask(taskId) {

			@Override
			public void request() throws Exception {
				setData(PhoneApiClient.getInstance().getUserAuthDoorState(userId, authId));
				BridgeResponseHandler.handleResponseMaskingInternalError(this);
			}
		}, "getUserAuthDoorState", bridgeCall);
	}

	/**
	 * Takes the same userId and authId as getUserAuthDoorState but calls getRoomsUnauthorizedDoor
	 * and runs under its own task name.
	 */
	public void getRoomsUnAuthDoor(final int taskId, final long userId, final String authId, final long bridgeCall) {
		runBridgeTask(new BaseTask(taskId) {

			@Override
			public void request() throws Exception {
				setData(PhoneApiClient.getInstance().getRoomsUnauthorizedDoor(userId, authId));
				BridgeResponseHandler.handleResponseMaskingInternalError(this);
			}
		}, "getRoomsUnAuthDoor", bridgeCall);
	}

	/**
	 * 小区门禁授权
	 * @param taskId
	 * @param userId
	 * @param doorId
	 * @param roomList
	 * @param bridgeCall
	 */
	public void doAuthDoor(final int taskId, final long userId, final String doorId, final ArrayList<String> roomList,
						   final long bridgeCall) {
		runBridgeTask(new BaseTask(taskId) {

			@Override
			public void request() throws Exception {
				// doorId is a String here, while getAuthCodeForUser takes a long door ID, so one
				// cannot be passed where the other is expected.
				setData(PhoneApiClient.getInstance().authorizeDoor(userId, doorId, roomList));
				BridgeResponseHandler.handleResponseMaskingInternalError(this);
			}
		}, "doAuthDoor", bridgeCall);
	}

	/**
	 * Sends only the user ID; the share and cancel calls below also take a long authId and a list
	 * of user IDs.
	 */
	public void getCanShareAuthDoor(final int taskId, final long userId, final long bridgeCall) {
		runBridgeTask(new BaseTask(taskId) {

			@Override
			public void request() throws Exception {
				setData(PhoneApiClient.getInstance().getShareableAuthDoors(userId));
				BridgeResponseHandler.handleResponseMaskingInternalError(this);
			}
		}, "getCanShareAuthDoor", bridgeCall);
	}

	/**
	 * userIds is passed on as given; this method does not check an empty list or one with
	 * duplicates.
	 */
	public void doShareAuthDoor(final int taskId, final long userId, final long authId, final ArrayList<Long> userIds,
								final long bridgeCall) {
		runBridgeTask(new BaseTask(taskId) {

			@Override
			public void request() throws Exception {
				setData(PhoneApiClient.getInstance().shareAuthDoor(userId, authId, userIds));
				BridgeResponseHandler.handleResponseMaskingInternalError(this);
			}
		}, "doShareAuthDoor", bridgeCall);
	}

	/**
	 * Takes the same arguments as doShareAuthDoor but calls cancelShareAuthDoor; the userIds list
	 * is not checked here either.
	 */
	public void cancelShareAuthDoor(final int taskId, final long userId, final long authId, final ArrayList<Long> userIds,
									final long bridgeCall) {
		runBridgeTask(new BaseTask(taskId) {

			@Override
			public void request() throws Exception {
				setData(PhoneApiClient.getInstance().cancelShareAuthDoor(userId, authId, userIds));
				BridgeResponseHandler.handleResponseMaskingInternalError(this);
			}
		}, "cancelShareAuthDoor", bridgeCall);
	}

	public void getRoomsCanTempAuthDoor(final int taskId, final long userId, final long bridgeCall) {
		runBridgeTask(new BaseTask(taskId) {

			@Override
			public void request() throws Exception {
				setData(PhoneApiClient.getInstance().getTempAuthDoorRooms(userId));
				BridgeResponseHandler.handleResponseMaskingInternalError(this);
			}
		}, "getRoomsCanTempAuthDoor", bridgeCall);
	}

	/**
	 * startTime and timeArea are ints passed straight to createTempAuthDoor; this method does not
	 * check their units or ranges.
	 */
	public void doTempAuthDoor(final int taskId, final long userId, final String doorCode, final String roomNo,
							   final int startTime, final int timeArea, final long bridgeCall) {
		runBridgeTask(new BaseTask(taskId) {

			@Override
			public void request() throws Exception {
				setData(PhoneApiClient.getInstance().createTempAuthDoor(userId, doorCode, roomNo, startTime, timeArea));
				BridgeResponseHandler.handleResponseMaskingInternalError(this);
			}
		}, "doTempAuthDoor", bridgeCall);
	}

	/**
	 * Cancels using the user ID and authId only; no door or room is sent.
	 */
	public void cancelTempAuthDoor(final int taskId, final long userId, final long authId, final long bridgeCall) {
		runBridgeTask(new BaseTask(taskId) {

			@Override
			public void request() throws Exception {
				setData(PhoneApiClient.getInstance().cancelTempAuthDoor(userId, authId));
				BridgeResponseHandler.handleResponseMaskingInternalError(this);
			}
		}, "cancelTempAuthDoor", bridgeCall);
	}

	/**
	 * Returns runBridgeTask's boolean, which the void methods discard. The task name has
	 * bridgeCall appended, so bridgeCall 42 gives requestBLEconfigs42 and each call gets its own
	 * name.
	 */
	public boolean requestBLEconfigs(final int taskId, final String sdkId, final String comCode,
									 final String version, final int model, final long bridgeCall) {
		return runBridgeTask(new BaseTask(taskId) {

			@Override
			public void request() throws Exception {
				setData(PhoneApiClient.getInstance().getSdkInfo(sdkId, comCode, version, model));
				BridgeResponseHandler.handleResponseMaskingInternalError(this);
			}
		}, "requestBLEconfigs" + bridgeCall, bridgeCall);
	}

	/**
	 * 请求授权车辆列表记录
	 */
	public void requestCarInfos(final int taskId, final long userId, final long bridgeCall) {
		runBridgeTask(new BaseTask(taskId) {

			@Override
			public void request() throws Exception {
				setData(PhoneApiClient.getInstance().getCarAuthList(userId));
				BridgeResponseHandler.handleResponseMaskingInternalError(this);
			}
		}, "requestCarInfos", bridgeCall);
	}

	/**
	 * 提交开通免续费停车请求
	 * parkId:地址ID
	 */
	public void doAuthCar(final int taskId, final String carNo, final String ownerMobile, final String ownerName,
						  final long parkId, final long bridgeCall) {
		runBridgeTask(new BaseTask(taskId) {

			@Override
			public void request() throws Exception {
				// The order of applyCarAuth's arguments (parkId, ownerName, carNo, ownerMobile)
				// differs from this method's parameter order, so any change must follow the call,
				// not the signature.
				setData(PhoneApiClient.getInstance().applyCarAuth(parkId, ownerName, carNo, ownerMobile));
				BridgeResponseHandler.handleResponseMaskingInternalError(this);
			}
		}, "doAuthCar", bridgeCall);
	}

	/**
	 * 解除车辆与ETC绑定
	 */
	public void unbindETC(final int taskId, final long userId, final long parkId, final long bridgeCall) {
		runBridgeTask(new BaseTask(taskId) {

			@Override
			public void request() throws Exception {
				// parkId comes before userId in the API call, the reverse of this method's
				// parameters; doBindETC uses the same order and adds etcId last.
				setData(PhoneApiClient.getInstance().unbindEtcCode(parkId, userId));
				BridgeResponseHandler.handleResponseMaskingInternalError(this);
			}
		}, "unbindETC", bridgeCall);
	}

	/**
	 * 车辆绑定ETC
	 * etcId:ETC ID
	 */
	public void doBindETC(final int taskId, final long userId, final long parkId, final String etcId,
						  final long bridgeCall) {
		runBridgeTask(new BaseTask(taskId) {

			@Override
			public void request() throws Exception {
				setData(PhoneApiClient.getInstance().bindEtcCode(parkId, userId, etcId));
				BridgeResponseHandler.handleResponseMaskingInternalError(this);
			}
		}, "doBindETC", bridgeCall);
	}

	/**
	 * 车辆执行签到
	 */
	public void doSignIn(final int taskId, final long userId, final long parkId, final long bridgeCall) {
		// The task name is doSignIn followed by the user ID, so user 7 gives doSignIn7 and
		// sign-ins for different users run under separate names.
		runBridgeTask(new BaseTask(taskId) {

			@Override
			public void request() throws Exception {
				AcsCarPolicyVo carPolicyVo = PhoneApiClient.getInstance().doCarPolicy(parkId, userId);
				setData(carPolicyVo);
				// The score is added only for a non-null policy with a score above 0. A score of 5
				// adds 5; a score of 0 or below, or a null response, adds nothing.
				if (carPolicyVo != null && carPolicyVo.getAcsCarPolicy() != null) {
					AcsCarPolicyBean acsCarPolicy = carPolicyVo.getAcsCarPolicy();
					if (acsCarPolicy != null && acsCarPolicy.getScore() > 0) {
						UserInfoDao.getInstance().addScore(acsCarPolicy.getScore());
					}
				}
				// The handler runs after the score update, so the local score has already changed
				// by the time the response is handled.
				BridgeResponseHandler.handleResponseMaskingInternalError(this);
			}
		}, "doSignIn" + userId, bridgeCall);
	}

	/**
	 * 车辆获取签到当前状态信息
	 */
	public void requestSignInInfos(final int taskId, final long userId, final long bridgeCall) {
		runBridgeTask(new BaseTask(taskId) {

			@Override
			public void request() throws Exception {
				setData(PhoneApiClient.getInstance().getCarPolicyState(userId));
				BridgeResponseHandler.handleResponseMaskingInternalError(this);
			}
		}, "requestSignInInfos", bridgeCall);
	}

	/**
	 * 免续费停车暂停使用
	 */
	public void stopUse(final int taskId, final long userId, final long parkId, final long bridgeCall) {
		runBridgeTask(new BaseTask(taskId) {

			@Override
			public void request() throws Exception {
				CarPauseVo carPauseVo = PhoneApiClient.getInstance().lockCarAuth(parkId, userId);
				UserInfoDao userInfoDao = UserInfoDao.getInstance();
				// Here the score is added before setData, the reverse of doSignIn; only a non-null
				// result with a positive score changes the local user.
				if (carPauseVo != null && carPauseVo.getScore() > 0) {
					userInfoDao.addScore(carPauseVo.getScore());
				}

				setData(carPauseVo);
				BridgeResponseHandler.handleResponseMaskingInternalError(this);
			}
		}, "stopUse", bridgeCall);
	}

	/**
	 * 免续费停车重新启用
	 */
	public void reUse(final int taskId, final long userId, final long parkId, final long bridgeCall) {
		runBridgeTask(new BaseTask(taskId) {

			@Override
			public void request() throws Exception {
				CarPauseVo carPauseVo = PhoneApiClient.getInstance().unlockCarAuth(parkId, userId);
				UserInfoDao userInfoDao = UserInfoDao.getInstance();
				// Follows the same steps as stopUse but through unlockCarAuth; a null result skips
				// the score update and null becomes the task data.
				if (carPauseVo != null && carPauseVo.getScore() > 0) {
					userInfoDao.addScore(carPauseVo.getScore());
				}

				setData(carPauseVo);
				BridgeResponseHandler.handleResponseMaskingInternalError(this);
			}
		}, "reUse", bridgeCall);
	}

	/**
	 * 查询对应车库是否被授权通行
	 */
	public void requestCarAuth(final int taskId, final long bridgeCall, final long parkId) {
		// parkId is the last parameter, after bridgeCall, unlike every other method in this class,
		// where bridgeCall comes last.
		runBridgeTask(new BaseTask(taskId) {

			@Override
			public void request() throws Exception {
				setData(PhoneApiClient.getInstance().hasCarAuth(parkId));
				// Plain handleResponse is used here instead of the masking variant, as in
				// signManEntrance and signCarAuth.
				BridgeResponseHandler.handleResponse(this);
			}
		}, "requestCarAuth", bridgeCall);
	}

	/**
	 * Returns runBridgeTask's boolean. There must be a current user: getCurrentUser's result is
	 * dereferenced directly, so a null user makes request() throw NullPointerException before
	 * doorSignIn is called.
	 */
	public boolean signManEntrance(final int taskId, final long bridgeCall) {
		return runBridgeTask(new BaseTask(taskId) {

			@Override
			public void request() throws Exception {
				SignEntranceResponse response = PhoneApiClient.getInstance()
						.doorSignIn(UserInfoDao.getCurrentUser().getUserId());
				// Only the door points are read; a null response or null points skips the update,
				// and a score of 0 or below adds nothing.
				if (response != null && response.getDoorSignInPoints() != null) {
					SignInPointsVo doorSignInPoints = response.getDoorSignInPoints();
					if (doorSignInPoints.getScore() > 0) {
						UserInfoDao.getInstance().addScore(doorSignInPoints.getScore());
					}
				}

				setData(response);
				BridgeResponseHandler.handleResponse(this);
			}
		}, "signManEntrance", bridgeCall);
	}

	/**
	 * Follows the same steps as signManEntrance but uses carSignIn and the car points; the same
	 * current-user requirement applies.
	 */
	public boolean signCarAuth(final int taskId, final long bridgeCall) {
		return runBridgeTask(new BaseTask(taskId) {

			@Override
			public void request() throws Exception {
				SignEntranceResponse response = PhoneApiClient.getInstance()
						.carSignIn(UserInfoDao.getCurrentUser().getUserId());
				if (response != null && response.getCarSignInPoints() != null) {
					SignInPointsVo carSignInPoints = response.getCarSignInPoints();
					if (carSignInPoints.getScore() > 0) {
						UserInfoDao.getInstance().addScore(carSignInPoints.getScore());
					}
				}

				setData(response);
				BridgeResponseHandler.handleResponse(this);
			}
		}, "signCarAuth", bridgeCall);
	}

}
