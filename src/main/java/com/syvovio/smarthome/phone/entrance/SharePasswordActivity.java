/*
 * Shows visitor passwords for a community gate, a unit door or both, and lets the user share them
 * by WeChat or SMS. onCreate reads the door and unit flags and a MyAuthDoorVo from the intent.
 * requestPassword then starts a request; its reply arrives in onRequestSuccess under event 12040,
 * which fills passwordBean and the two text views. Each tap in onClick rebuilds the message from
 * passwordBean: WeChat goes through ShareHelper with shareListener, while SMS opens
 * SmsSharePasswordActivity. When a WeChat share starts, a share record is queued in CacheManager
 * and the uploader is asked to send queued shares.
 */
package com.syvovio.smarthome.phone.entrance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.entrance.bean.MyAuthDoorVo;
import com.syvovio.smarthome.phone.entrance.bean.SharePasswordBean;
import com.syvovio.smarthome.phone.entrance.logic.OfflineDoorController;
import com.syvovio.smarthome.phone.entrance.logic.OfflinePasswordUploader;
import com.syvovio.smarthome.phone.user.CacheManager;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.model.MessageInfo;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.ShareHelper;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.text.SimpleDateFormat;

/**
 * 分享密码
 * 
 */
public class SharePasswordActivity extends TitleBarActivity implements View.OnClickListener {

	private TextView gatePasswordView;
	private TextView cellPasswordView;
	private LinearLayout doorLayout;
	private LinearLayout unitLayout;
	private ImageButton wechatButton, smsButton;

	/**
	 * Set from the intent extras "door" and "unit". Together they choose passwordType and the
	 * message template; when both are false, no request is made and onClick builds no text.
	 */
	private boolean hasDoor, hasUnit;

	/**
	 * Reused across taps and emptied at the start of every onClick.
	 */
	private StringBuffer messageBuilder;

	private String comCode;

	/**
	 * Parsed from the strings in authDoor. They stay 0 when parsing fails, because the exception
	 * is caught in onCreate.
	 */
	private int buildingCode;
	private int unitCode;
	private String roomFullName;

	private MyAuthDoorVo authDoor;

	/**
	 * Replaced in onCreate by the name from authDoor.
	 */
	private String comName = "示例社区";// 小区名称

	private String defaultPassword = "123456";

	/**
	 * Null until event 12040 succeeds, and until then onClick leaves the message empty.
	 */
	private SharePasswordBean passwordBean;

	/**
	 * 分享类型：
	 * <ul>
	 * <li>1--短信分享
	 * <li>2--微信分享
	 * </ul>
	 */
	private int shareType;

	/** 分享密码类型：1-大门密码，2-单元门密码，3-两者都有 */
	private int passwordType;

	private ShareHelper shareHelper;

	/** 微信分享回调 */
	private SocializeListeners.SnsPostListener shareListener;

	private String beaconUuid;

	/**
	 * Shared with ShareHelper for WeChat posts, and used in onActivityResult to find the SSO
	 * handler.
	 */
	private final UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	OfflineDoorController passwordLogic = OfflineDoorController.getInstance(this);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.entrance_share_password_activity);
		showTitleWithLeftIcon("访客密码分享", R.drawable.title_btn_back_selector);

		Intent intent = getIntent();
		if (intent != null) {
			hasDoor = intent.getBooleanExtra("door", false);
			hasUnit = intent.getBooleanExtra("unit", false);

			authDoor = (MyAuthDoorVo) getIntent().getSerializableExtra("data");
			try {
				// Integer.valueOf throws NumberFormatException on non-numeric text. It is caught,
				// so onCreate goes on with the codes still 0.
				buildingCode = Integer.valueOf(authDoor.getBuildingCode());
				unitCode = Integer.valueOf(authDoor.getUnitCode());
			} catch (Exception e) {
				e.printStackTrace();
			}
			beaconUuid = authDoor.getBeaconUUID();
			comName = authDoor.getComName();
			comCode = authDoor.getComCode();
			roomFullName = authDoor.getRoomFullName();

		}

		requestPassword();
		initViews();

	}

	private void requestPassword() {

		showProgressDialog("");
		// Door only gives passwordType 1 and request kind 0; unit only gives 2 and kind 1; both
		// give 3 and kind 2. The kind sent is always passwordType minus one.
		if ((hasDoor && !hasUnit)) {
			passwordType = 1;
			OfflineDoorController.getInstance(this).requestVisitorPassword(0, beaconUuid, buildingCode, unitCode);
		} else if ((!hasDoor && hasUnit)) {
			passwordType = 2;
			OfflineDoorController.getInstance(this).requestVisitorPassword(1, beaconUuid, buildingCode, unitCode);
		} else if ((hasDoor && hasUnit)) {
			passwordType = 3;
			OfflineDoorController.getInstance(this).requestVisitorPassword(2, beaconUuid, buildingCode, unitCode);
		}

	}

	private void initViews() {

		messageBuilder = new StringBuffer();
		wechatButton = (ImageButton) findViewById(R.id.wechat);
		wechatButton.setOnClickListener(this);
		smsButton = (ImageButton) findViewById(R.id.sms);
		smsButton.setOnClickListener(this);

		gatePasswordView = (TextView) findViewById(R.id.tv_door);
		cellPasswordView = (TextView) findViewById(R.id.tv_unit);
		doorLayout = (LinearLayout) findViewById(R.id.ll_door);
		unitLayout = (LinearLayout) findViewById(R.id.ll_unit);

		if (hasDoor) {
			doorLayout.setVisibility(View.VISIBLE);
		} else {
			doorLayout.setVisibility(View.GONE);
		}
		if (hasUnit) {
			unitLayout.setVisibility(View.VISIBLE);
		} else {
			unitLayout.setVisibility(View.GONE);
		}

		shareListener = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				DialogUtils.showLongToast(SharePasswordActivity.this, "分享中...");
				// Builds a share record in a MessageInfo and stores it in CacheManager before
				// asking OfflinePasswordUploader to send queued shares.
				MessageInfo messageInfo = new MessageInfo();
				messageInfo.setTitle(comCode);// 小区编码
				messageInfo.setPriority(shareType);// 分享渠道
				messageInfo.setContent(roomFullName);// 房间全名
				messageInfo.setStatus(passwordType);// 分享密码类型
				// Falls back to user id 0 when no user is logged in.
				messageInfo.setTimestamp(UserInfoDao.getCurrentUser() == null ? 0 : UserInfoDao.getCurrentUser().getUserId());// 当前登录用户id
				messageInfo.setUrl(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));// 时间
				CacheManager.getInstance().addOfflinePasswordShare(messageInfo);

				// 门禁离线密码分享
				OfflinePasswordUploader.getInstance().uploadOfflineShares();

			}

			@Override
			public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity arg2) {
				arg0.toString();
				String text = "";
				// The social SDK reports 200 for success and 40000 for a cancelled share; any
				// other code is shown as a failure.
				if (arg1 == 200) {
					text = "分享成功!";
				} else if (arg1 == 40000) {
					text = "取消分享";
				} else {
					text = "分享失败";
				}
				DialogUtils.showLongToast(SharePasswordActivity.this, text);

				hideKeyboard();
			}
		};
	}

	/**
	 * 分享完毕关闭键盘
	 */
	private void hideKeyboard() {
		// peekDecorView returns null if the window's decor has not been created, and then there is
		// no keyboard to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		// Clearing first stops text from an earlier tap from piling up in the reused buffer.
		messageBuilder.setLength(0);

		if (passwordBean != null) {
			if ((hasDoor && !hasUnit)) {
				if (passwordBean.getGateVisitorPassword() != null) {
					messageBuilder.append("亲~我给您分享了[").append(comName).append("]小区的密码:").append(passwordBean.getGateVisitorPassword())
							.append("，请在门禁设备上输入密码后按#号键结束。有效期为1小时！");
				}

			} else if ((!hasDoor && hasUnit)) {
				if (passwordBean.getCellVisitorPassword() != null) {
					messageBuilder.append("亲~我给您分享了[").append(comName).append("小区").append(buildingCode).append("栋").append(unitCode).append("单元门]的密码:")
							.append(passwordBean.getCellVisitorPassword()).append("，请在门禁设备上输入密码后按#号键结束。有效期为1小时！");
				}

			} else if ((hasDoor && hasUnit)) {
				// Both passwords must be present; if either is null, the message stays empty. For
				// example, with comName "A", building 3 and unit 2, the text starts
				// "亲~我给您分享了[A小区3栋2单元门]和[小区大门]的密码".
				if ((passwordBean.getCellVisitorPassword() != null) && (passwordBean.getGateVisitorPassword() != null)) {
					messageBuilder.append("亲~我给您分享了[").append(comName).append("小区").append(buildingCode).append("栋").append(unitCode)
							.append("单元门]和[小区大门]的密码;大门密码为").append(passwordBean.getGateVisitorPassword()).append(",单元门密码为")
							.append(passwordBean.getCellVisitorPassword()).append("，请在门禁设备上输入密码后按#号键结束。密码有效期为1个小时，请尽快使用！");
				}

			}
		}

		switch (v.getId()) {
		case R.id.wechat:

			// Only the WeChat path checks data readiness and an empty message; the SMS path
			// forwards whatever text was built, which may be empty.
			if (!AppState.getInstance().isDataReady()) {
				// 微信小区访客密码分享 --- 离线状态
				DialogUtils.showLongToast(getBaseContext(), R.string.msg_network_off);
				return;
			}
			if (messageBuilder.length() == 0) {
				DialogUtils.showLongToast(SharePasswordActivity.this, "暂无可分享的密码");
				return;
			}
			// Set before ShareHelper is created, so that shareListener.onStart records channel 2.
			shareType = 2;
			// The message goes to ShareHelper together with shareListener, whose onStart and
			// onComplete handle the record and the toasts.
			shareHelper = new ShareHelper(SharePasswordActivity.this, messageBuilder.toString(), null, socialService, 0, true, shareListener);
			break;
		case R.id.sms:
			shareType = 1;

			Intent intent = new Intent(this, SmsSharePasswordActivity.class);
			// Passes the built text, passwordType and authDoor on to the SMS screen under its own
			// keys.
			intent.putExtra(SmsSharePasswordActivity.dataKey, messageBuilder.toString());
			intent.putExtra(SmsSharePasswordActivity.typeKey, passwordType);
			intent.putExtra("data", authDoor);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		switch (task.getEvent()) {
		// Only event 12040 is handled. Its data is cast to SharePasswordBean, and both passwords
		// are shown even if one of them is not displayed because its layout is hidden.
		case 12040: {
			dismissProgressDialog();
			passwordBean = (SharePasswordBean) task.getData();
			gatePasswordView.setText(passwordBean.getGateVisitorPassword());
			cellPasswordView.setText(passwordBean.getCellVisitorPassword());

			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		switch (task.getEvent()) {
		// On failure or error, only the progress dialog is closed. passwordBean stays null, so
		// later taps build no message.
		case 12040: {
			dismissProgressDialog();
			break;
		}

		default:
			break;
		}
	}

	@Override
	protected void onRequestError(BaseTask task) {
		switch (task.getEvent()) {
		case 12040: {
			dismissProgressDialog();
			break;
		}

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 将授权回调交给友盟SSO处理 */
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
