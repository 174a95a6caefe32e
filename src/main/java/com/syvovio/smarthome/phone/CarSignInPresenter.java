/*
 * Runs a once-a-day car sign-in. signIn() first checks the sign-in day recorded in AppState, then
 * branches on the cached car-authorisation state. Depending on that state it either queries
 * authorisation (event 12032) or sends the sign-in (event 160004) through EntranceAuthBridge. Each
 * outgoing request is tagged with a millisecond timestamp kept in requestTimestamps, and the three
 * callbacks inherited from BaseEventHandler drop any task whose timestamp is not in that set. A
 * positive authorisation reply sets CAR_AUTH_YES and chains straight into the sign-in request.
 * setActivity() supplies the screen whose progress dialog is shown and dismissed; with none set,
 * no dialog appears.
 */
package com.syvovio.smarthome.phone;

import android.app.Activity;
import android.text.TextUtils;

import com.syvovio.smarthome.phone.AppState.CarAuthState;
import com.syvovio.smarthome.phone.base.BaseEventHandler;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.bean.SignEntranceResponse;
import com.syvovio.smarthome.phone.bean.SignInPointsVo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.entrance.bean.HasCarAuthBean;
import com.syvovio.smarthome.phone.entrance.logic.EntranceAuthBridge;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 车行签到请求响应类
 * 
 */
public class CarSignInPresenter extends BaseEventHandler {
	private static final String TAG = CarSignInPresenter.class.getSimpleName();

	// 车行业务接口管理类
	private EntranceAuthBridge carSignService = new EntranceAuthBridge();
	// 请求标识信息列表
	private Set<Long> requestTimestamps = new HashSet<Long>();;
	// 发起签到的activity
	private Activity activity;

	// 一次签到请求
	public void signIn() {

		// 如果已签到
		if (isSignedToday()) {
			// This check comes before the authorisation state, so a day that is already signed
			// ends here without any network request.
			DialogUtils.showShortToast(activity, "\u4f60\u5df2\u5b8c\u6210\u8f66\u884c\u7b7e\u5230\uff0c\u660e\u5929\u518d\u6765\u5427");
		}
		// 如果未初始化状态，则检查是否具有车行权限
		else if (AppState.getInstance().getCarAuthState() == CarAuthState.NOT_INIT) {
			// 车行权限检查请求标识
			long requestCheckTimestamp = System.currentTimeMillis();
			// The timestamp is recorded before the login check, so it stays in the set even when
			// no user is logged in and nothing is sent.
			requestTimestamps.add(requestCheckTimestamp);
			// 用户已登录，开始发起权限请求
			if (UserInfoDao.getCurrentUser() != null) {
				// 显示请求进度对话框
				if (activity != null) {
					// Only these three activity types get a progress dialog; for any other
					// Activity the request still runs, just without a dialog.
					if (activity instanceof SmartHardwareActivity)
						((SmartHardwareActivity) activity)
								.showProgressDialog("");
					else if (activity instanceof MainActivity) {
						LogUtils.info("GW", "instanceof MainActivity");
						((MainActivity) activity).showProgressDialog("");
					} else if (activity instanceof ShowAllFunctionMenuActivity)
						((ShowAllFunctionMenuActivity) activity)
								.showProgressDialog("");
				}

				// 12032：车行权限查询事件
				carSignService.requestCarAuth(12032,
						requestCheckTimestamp, UserInfoDao.getCurrentUser()
								.getUserId());
			}
		}
		// 如果已初始化有权限，则发起请求
		else if (AppState.getInstance().getCarAuthState() == CarAuthState.CAR_AUTH_YES) {
			// 显示请求进度对话框
			if (activity != null) {
				if (activity instanceof SmartHardwareActivity)
					((SmartHardwareActivity) activity).showProgressDialog("");
				else if (activity instanceof MainActivity)
					((MainActivity) activity).showProgressDialog("");
				else if (activity instanceof ShowAllFunctionMenuActivity)
					((ShowAllFunctionMenuActivity) activity)
							.showProgressDialog("");
			}
			// 发起请求
			sendCarSignIn();
		}
		// 如果初始化检查确实没有权限，提示无权限
		else if (AppState.getInstance().getCarAuthState() == CarAuthState.CAR_AUTH_NO) {
			// The 12032 success path shows this same message when the reply refuses authorisation.
			DialogUtils.showShortToast(activity, "\u4f60\u6682\u672a\u5f00\u901a\u8f66\u884c\u6743\u9650\uff0c\u4e0d\u80fd\u9886\u53d6\u79ef\u5206");
		}
	}

	/**
	 * 发送车行签到请求
	 */
	private void sendCarSignIn() {
		// 发送签到请求，160004：车行签到事件
		long requestTimestamp = System.currentTimeMillis();
		// The ID is added before the call so that the reply matches in the callbacks even if it is
		// delivered before signCarAuth returns.
		requestTimestamps.add(requestTimestamp);
		carSignService.signCarAuth(160004, requestTimestamp);
	}

	/**
	 * 设置调用activity
	 * 
	 * @param activity
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 检测今天是否已完成签到
	 * 
	 * @return 是否已完成签到
	 */
	private boolean isSignedToday() {
		// Returns true only when AppState's start time has the same YEAR, MONTH and DATE fields as
		// the current Calendar; a null start time counts as not signed.
		boolean signed = true;
		Calendar signTime = AppState.getInstance().getStartTime();
		// 如果有签到时间，则判断是否为当天签到时间
		if (signTime != null) {
			Calendar today = Calendar.getInstance();
			// The comparison goes by calendar day in the default time zone, not by a 24-hour
			// window. A time stored at 23:59 yesterday differs in DATE and gives false, while
			// 00:01 today matches and gives true.
			if (signTime.get(Calendar.YEAR) == today.get(Calendar.YEAR)
					&& signTime.get(Calendar.MONTH) == today.get(Calendar.MONTH)
					&& signTime.get(Calendar.DATE) == today.get(Calendar.DATE)) {
				return signed;
			} else {
				signed = false;
			}
		} else {
			signed = false;
		}
		return signed;
	}

	/**
	 * 请求成功返回时，调用此方法进行处理
	 * 
	 * @param task
	 *            任务实体
	 */
	@Override
	protected void handleRequestSuccess(BaseTask task) {
		// 如果不是本次请求，忽略
		if (!requestTimestamps.contains(task.getTimestamp())) {
			// Tasks whose timestamp was never added by this instance are ignored, whatever their
			// event.
			LogUtils.debug(TAG, "It is not this time launching request,Ignore!");
		}
		// 如果请求车行权限状态返回
		else if (task.getEvent() == 12032) {
			// 取出权限信息
			HasCarAuthBean authData = (HasCarAuthBean) task.getData();
			// 检测是否已经车行授权
			if (authData.getCarAuthInfo() != null
					&& authData.getCarAuthInfo().getIsOwnAuthCar() == 1) {
				// 将权限状态置为有权限，启动签到请求
				AppState.getInstance().setCarAuthState(CarAuthState.CAR_AUTH_YES);

				// Chaining here keeps the progress dialog opened in signIn() up across both
				// requests; it is closed only by a 160004 reply or by a failure.
				sendCarSignIn();
			}
			// 如果无权限则提示用户
			else {
				LogUtils.info("GW", "success");
				// 将权限状态置为无权限
				AppState.getInstance().setCarAuthState(CarAuthState.CAR_AUTH_NO);
				// 取消请求进度对话框
				if (activity != null) {
					if (activity instanceof SmartHardwareActivity)
						((SmartHardwareActivity) activity)
								.dismissProgressDialog();
					else if (activity instanceof MainActivity) {
						LogUtils.info("GW", "dismissProgressDialog");
						((MainActivity) activity).dismissProgressDialog();
					} else if (activity instanceof ShowAllFunctionMenuActivity)
						((ShowAllFunctionMenuActivity) activity).dismissProgressDialog();
				}
				// 提示用户无车行权限，不能领取积分
				DialogUtils.showShortToast(activity, "\u4f60\u6682\u672a\u5f00\u901a\u8f66\u884c\u6743\u9650\uff0c\u4e0d\u80fd\u9886\u53d6\u79ef\u5206");
			}
		}
		// 返回车行签到结果
		else if (task.getEvent() == 160004) {
			// 取消请求进度对话框
			if (activity != null) {
				if (activity instanceof SmartHardwareActivity)
					((SmartHardwareActivity) activity).dismissProgressDialog();
				else if (activity instanceof MainActivity)
					((MainActivity) activity).dismissProgressDialog();
				else if (activity instanceof ShowAllFunctionMenuActivity)
					((ShowAllFunctionMenuActivity) activity).dismissProgressDialog();
			}
			// 取出签到结果数据
			SignEntranceResponse signResultData = (SignEntranceResponse) task.getData();
			// 检测结果完整性
			if (signResultData != null && signResultData.getCarSignInPoints() != null) {

				// 车行签到信息
				SignInPointsVo signInfo = signResultData.getCarSignInPoints();
				// 是否获得积分
				if (signInfo.getScore() > 0) {
					// The application context is used here, so the score toast appears even when
					// no activity has been set.
					DialogUtils.showScoreToast(CHApplication.getInstance(),
							"\u8f66\u884c\u7b7e\u5230\u6210\u529f", signInfo.getScore());
				} else {
					// A score of zero or below is treated as the day already being signed.
					DialogUtils.showShortToast(activity, "\u4f60\u5df2\u5b8c\u6210\u8f66\u884c\u7b7e\u5230\uff0c\u660e\u5929\u518d\u6765\u5427");
				}

				// 更新签到日期
				if (!TextUtils.isEmpty(signInfo.getDate())) {
					// The server date is parsed as eight digits, year then month then day, at
					// midnight in the default zone, and stored as the start time that
					// isSignedToday compares against.
					DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
					Date date;
					try {
						date = dateFormat.parse(signInfo.getDate());
						Calendar calendarDate = Calendar.getInstance();
						calendarDate.setTime(date);
						AppState.getInstance().setStartTime(calendarDate);
					} catch (ParseException e) {
						// On a malformed date the stored start time is left as it was, so a later
						// signIn() is not short-circuited unless an earlier value already falls on
						// today.
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 请求失败时，调用此方法进行处理
	 * 
	 * @param task
	 *            任务实体
	 */
	@Override
	protected void handleRequestFailure(BaseTask task) {
		// 如果不是本次请求，忽略
		if (!requestTimestamps.contains(task.getTimestamp())) {
			LogUtils.debug(TAG, "It is not this time launching request,Ignore!");
		}
		// 如果请求车行权限状态失败
		else if (task.getEvent() == 12032) {
			// 取消请求进度对话框
			if (activity != null) {
				// The failure toasts in this branch sit inside the activity null check, so they
				// are shown only when an activity has been set.
				if (activity instanceof SmartHardwareActivity)
					((SmartHardwareActivity) activity).dismissProgressDialog();
				else if (activity instanceof MainActivity)
					((MainActivity) activity).dismissProgressDialog();
				else if (activity instanceof ShowAllFunctionMenuActivity)
					((ShowAllFunctionMenuActivity) activity).dismissProgressDialog();
				// 如果请求车行权限状态返回失败消息
				if (task.getFailedMsg() != null) {
					// 提示用户失败消息
					DialogUtils.showLongToast(
							CHApplication.getInstance(),
							task.getFailedMsg());
				} else {
					// 提示用户请求信息失败
					DialogUtils.showLongToast(
							CHApplication.getInstance(),
							R.string.msg_request_failed);
				}
			}
		}
		// 返回车行签到结果失败
		else if (task.getEvent() == 160004) {
			// 取消请求进度对话框
			if (activity != null) {
				if (activity instanceof SmartHardwareActivity)
					((SmartHardwareActivity) activity).dismissProgressDialog();
				else if (activity instanceof MainActivity)
					((MainActivity) activity).dismissProgressDialog();
				else if (activity instanceof ShowAllFunctionMenuActivity)
					((ShowAllFunctionMenuActivity) activity).dismissProgressDialog();
				// 如果签到请求返回失败消息
				if (task.getFailedMsg() != null) {
					// 提示用户失败消息
					DialogUtils.showLongToast(
							CHApplication.getInstance(),
							task.getFailedMsg());
				} else {
					// 提示用户请求信息失败
					DialogUtils.showLongToast(
							CHApplication.getInstance(),
							R.string.msg_request_failed);
				}
			}
		}
	}

	/**
	 * 网络异常时，调用此方法进行处理
	 * @param task
	 *            任务实体
	 */
	@Override
	protected void handleNetworkError(BaseTask task) {
		// 如果不是本次请求，忽略
		if (!requestTimestamps.contains(task.getTimestamp())) {
			LogUtils.debug(TAG, "It is not this time launching request,Ignore!");
		} else if (task.getEvent() == 12032) {
			// 取消请求进度对话框
			if (activity instanceof SmartHardwareActivity)
				((SmartHardwareActivity) activity).dismissProgressDialog();
			else if (activity instanceof MainActivity)
				((MainActivity) activity).dismissProgressDialog();
			else if (activity instanceof ShowAllFunctionMenuActivity)
				((ShowAllFunctionMenuActivity) activity).dismissProgressDialog();

			// 如果有数据但联网失败，提示用户请求失败
			if (AppState.getInstance().isDataReady()) {
				// No branch here changes the authorisation state, so after a 12032 network error
				// it stays NOT_INIT and the next signIn() repeats the check.
				DialogUtils.showLongToast(CHApplication.getInstance(),
						R.string.msg_request_failed);
			} else {
				// 如果连数据都没有，提示用户未联网
				DialogUtils
						.showLongToast(CHApplication.getInstance(),
								R.string.msg_network_off);
			}
		}
		// 返回车行签到结果失败
		else if (task.getEvent() == 160004) {
			// 取消请求进度对话框
			if (activity instanceof SmartHardwareActivity)
				((SmartHardwareActivity) activity).dismissProgressDialog();
			else if (activity instanceof MainActivity)
				((MainActivity) activity).dismissProgressDialog();
			else if (activity instanceof ShowAllFunctionMenuActivity)
				((ShowAllFunctionMenuActivity) activity).dismissProgressDialog();

			// 如果有数据但联网失败，提示用户请求失败
			if (AppState.getInstance().isDataReady()) {
				DialogUtils.showLongToast(CHApplication.getInstance(),
						R.string.msg_request_failed);
			} else {
				// 如果连数据都没有，提示用户未联网
				DialogUtils
						.showLongToast(CHApplication.getInstance(),
								R.string.msg_network_off);
			}
		}
	}

}
