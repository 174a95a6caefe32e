/*
 * Lets the user send a visitor password by SMS to a phone number that is typed in or picked from
 * the contacts, then records each delivered share for upload. onCreate reads the password, the
 * authorization type and the door record from the launching intent, and registers a receiver for
 * the send reports. After the user confirms, sendPassword sends one or more SMS parts that all
 * carry the same PendingIntent. Each report goes back to SmsResultReceiver, which counts down
 * pendingCount, caches a MessageInfo and starts the offline uploader. The sending flag blocks a
 * new pick or share until a report arrives.
 */
package com.syvovio.smarthome.phone.entrance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.SmsManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.entrance.bean.MyAuthDoorVo;
import com.syvovio.smarthome.phone.entrance.logic.OfflinePasswordUploader;
import com.syvovio.smarthome.phone.model.MessageInfo;
import com.syvovio.smarthome.phone.user.CacheManager;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 密码分享Activity
 *
 */
public class SmsSharePasswordActivity extends TitleBarActivity implements View.OnClickListener {

	/**
	 * 数据的key
	 */
	public static String dataKey = "data_string";
	/**
	 * 接收授权类型
	 */
	public static String typeKey = "type";
	/**
	 * 打开联系人
	 */
	private ImageView contactsButton;
	/**
	 * 分享
	 */
	private Button shareButton;

	/**
	 * Recipient field, filled by hand or from the contact picker in onActivityResult.
	 */
	private EditText phoneEdit;

	/**
	 * SMS body; it is also shown in the confirm dialog, and a blank value stops the share.
	 */
	private String password;

	private MyAuthDoorVo authDoor;

	/**
	 * Read from the typeKey extra (default 0) and stored as the status of each share record.
	 */
	private int authType;

	/**
	 * Set in sendPassword and cleared in the receiver's finally block, so the first report of any
	 * kind unlocks the buttons again.
	 */
	private boolean sending;

	/**
	 * Used both for the PendingIntent and for the receiver's filter, so the two must stay equal or
	 * reports are never received.
	 */
	private String sendAction = "SMS_SEND_ACTIOIN";
	
	/**
	 * Number the SMS goes to; the receiver also reads it as the sender of the share record.
	 */
	private String sharePhone = "";
	
	/**
	 * 剩余的 短信数
	 */
	private int pendingCount = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrance_sms_share_password_activity);
		showTitleWithLeftIcon("访客密码分享", R.drawable.title_btn_back_selector);
		initViews();
		Intent intent = getIntent();
		if (intent != null) {
			password = intent.getStringExtra(dataKey);
			authType = intent.getIntExtra(typeKey, 0);
			authDoor = (MyAuthDoorVo) intent
					.getSerializableExtra("data");
		}
		registReceiver();
	}

	/**
	 * On Android 13 and later the receiver is registered not exported, so only broadcasts from
	 * within the app reach it.
	 */
	private void registReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(sendAction);
		smsResultReceiver = new SmsResultReceiver();
		// The sent reports come from this app's own PendingIntent; other apps may not send them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(smsResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(smsResultReceiver, filter);
		}
	}

	private SmsResultReceiver smsResultReceiver;

	private class SmsResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any RESULT_OK decrements the counter and writes a share record, so a message in
			// three parts produces three records, and the toast shows only when the count reaches
			// zero.
			if (sendAction.equals(intent.getAction())) {
				try {
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						pendingCount--;
						if (pendingCount == 0) {
							DialogUtils.showLongToast(context, "分享成功！");
						}
						MessageInfo message = new MessageInfo();
						// authDoor comes from the optional "data" extra; if it is null, the
						// exception is caught below and only the sending flag is reset.
						message.setTitle(authDoor.getComCode());// 业主的社区id
						message.setPriority(1);
						message.setContent(authDoor.getRoomFullName());
						message.setSender(sharePhone);// 被授权的手机号
						// The send time goes in the url field as "yyyy-MM-dd HH:mm:ss", and the
						// current user id goes in the timestamp field, or 0 when no user is logged
						// in.
						message.setUrl(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
								System.currentTimeMillis()));
						message.setStatus(authType);// 被授权人的授权状态
						message
								.setTimestamp(UserInfoDao.getCurrentUser() == null ? 0
										: UserInfoDao.getCurrentUser().getUserId());
						CacheManager.getInstance().addOfflinePasswordShare(message);
						OfflinePasswordUploader.getInstance()
						.uploadOfflineShares();
						break;
					default:
						DialogUtils.showLongToast(context, "分享失败！");
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					sending = false;
				}
			}
		}
	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		hideKeyboard();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		hideKeyboard();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		hideKeyboard();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registReceiver in onCreate; reports that arrive after this are dropped.
		unregisterReceiver(smsResultReceiver);
		LogUtils2.info("GW", "onDestroy  unregisterReceiver");
	}

	/**
	 * 初始化各种视图控件
	 */

	private void initViews() {
		contactsButton = (ImageView) findViewById(R.id.contacts);
		contactsButton.setOnClickListener(this);
		shareButton = (Button) findViewById(R.id.share);
		shareButton.setOnClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.phone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contacts:
			if (sending) {
				DialogUtils.showLongToast(SmsSharePasswordActivity.this,
						"正在发送上一条短信");
				return;
			}
			startActivityForResult(
					new Intent(Intent.ACTION_PICK,
							ContactsContract.Contacts.CONTENT_URI), 1);
			break;
		case R.id.share:
			if (sending) {
				DialogUtils.showLongToast(SmsSharePasswordActivity.this,
						"正在发送上一条短信");
				return;
			}
			// The blank check uses a trimmed copy, but the number that is sent stays untrimmed.
			sharePhone = phoneEdit.getText().toString();
			if (StringUtils.isBlank(password)) {
				DialogUtils.showLongToast(SmsSharePasswordActivity.this,
						"请重新选择需要分享的密码！");
				return;
			}
			if (StringUtils.isBlank(sharePhone.trim())) {
				DialogUtils.showLongToast(SmsSharePasswordActivity.this,
						"请输入手机号！");
				return;
			}
			DialogUtils.showConfirmDialog(SmsSharePasswordActivity.this,
					"密码分享", password, "确定", "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendPassword(password);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DialogUtils.showLongToast(
									SmsSharePasswordActivity.this, "取消分享");
						}
					});
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Request code 1 matches the contact pick started in onClick.
			if (resultCode == RESULT_OK && data != null) {
				Cursor cursor = managedQuery(data.getData(), null, null, null,
						null);
				// An empty cursor is treated as missing contacts permission, and the field is then
				// reset to the previous sharePhone.
				if (cursor.moveToFirst()) {
					sharePhone = this.readPhoneFromCursor(cursor);
					sharePhone = sharePhone.replaceAll(" ", "");
					// Spaces are stripped first so the prefix test works, e.g. "+86 123 4567"
					// becomes "+861234567" and then "1234567".
					if(sharePhone.startsWith("+86")) {
						sharePhone = sharePhone.substring(3, sharePhone.length()).trim();
						sharePhone = sharePhone.replaceAll(" ", "");
						LogUtils2.info("GW", sharePhone);
					}
				} else {
					DialogUtils.showLongToast(SmsSharePasswordActivity.this,
							"请打开读取联系人权限");
				}
				phoneEdit.setText(sharePhone);
			}
			break;
		}
	}

	@SuppressLint("InlinedApi")
	private String readPhoneFromCursor(Cursor cursor) {
		String result = "";
		int phoneIndex = 0;
		int typeIndex = 0;

		// Returns "" when the contact has no number; otherwise it queries the phone rows of that
		// contact id.
		if (cursor.getInt(cursor.getColumnIndex(PhoneLookup.HAS_PHONE_NUMBER)) > 0) {
			// 获取该联系人
			String contactId = cursor.getString(cursor.getColumnIndex(PhoneLookup._ID));

			// 根据该联系人的ID获取对应的电话
			Cursor phones = getContentResolver().query(Phone.CONTENT_URI, null,
					Phone.CONTACT_ID + " = " + contactId, null, null);
			if (phones.moveToFirst()) {
				for (; !phones.isAfterLast(); phones.moveToNext()) {
					phoneIndex = phones.getColumnIndex(Phone.NUMBER);
					typeIndex = phones.getInt(phones
							.getColumnIndex(Phone.TYPE));

					// 保留最后一个手机号码
					switch (typeIndex) {
					case Phone.TYPE_MOBILE:
						result = phones.getString(phoneIndex);
						break;
					}

				}
			}
			if (!phones.isClosed()) {
				phones.close();
			}
		}
		return result;

	}
	
	private void hideKeyboard() {
		// peekDecorView returns null before the window has a decor view, so there is nothing to
		// hide then.
		View view = getWindow().peekDecorView();
		if(view != null) {
			InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	// 发送密码
	private void sendPassword(String password) {
		SmsManager smsManager = SmsManager.getDefault();
		Intent intent = new Intent(sendAction);
		// The request code comes from the current time, so each send gets its own PendingIntent.
		PendingIntent sentPI = PendingIntent.getBroadcast(
				getApplicationContext(), (int) System.currentTimeMillis(),
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		int group = 70;// 70字符一组
		// Rounds up to 70-character parts, e.g. 150 characters gives 2 remainder 10, so 3 parts.
		if (password.length()%group == 0) {
			pendingCount = password.length()/group;
		} else {
			pendingCount = password.length()/group+1;
		}
		sending = true;
		if (pendingCount > 1) {
			// If text is longer than 70 characters it must be separated
			ArrayList<String> messageList = smsManager.divideMessage(password);
			// The estimate is replaced by the real part count from divideMessage so the countdown
			// matches the number of reports.
			pendingCount = messageList.size();
			Iterator<String> iter = messageList.iterator();
			while (iter.hasNext()) {
				smsManager.sendTextMessage(sharePhone, null, iter.next(),
						sentPI, null);
			}
		} else {
			smsManager.sendTextMessage(sharePhone, null, password,
					sentPI, null);
		}
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
	}

	@Override
	protected void onRequestError(BaseTask task) {
	}

}
