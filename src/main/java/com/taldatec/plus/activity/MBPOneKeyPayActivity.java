/*
 * Card payment screen. onCreate reads the MBPPayOrder extra, binds views by resource name,
 * prefills the card and mobile fields and disables the pay button. A code request validates the
 * inputs, then resends through ResendCodeTask when a session exists and card and mobile are
 * unchanged, or else sends afresh through SendCodeTask. It also starts a one-second countdown and
 * disables the code button. confirmPay needs a session, valid inputs and an SMS code, then submits
 * through OneKeyPayTask. The static helpers take the activity so the separate listener and task
 * classes can reach its package-visible fields.
 */
package com.taldatec.plus.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatra.keyboard.DynamicKeyboard;
import com.taldatec.helper.ResourceUtil;
import com.taldatec.plus.MBPBaseActivity;
import com.taldatec.plus.network.BaseRequestTask2;
import com.taldatec.plus.network.BaseResultTask;
import com.taldatec.plus.network.NoBankCardConfirmTask;
import com.taldatec.plus.params.MBPPayOrder;

import java.util.Timer;

public class MBPOneKeyPayActivity extends MBPBaseActivity
{
	private View.OnClickListener backListener;

	Button payButton;

	NoBankCardConfirmTask paymentTask;

	MBPPayOrder payOrder;

	AlertDialog exitDialog;

	private View returnView;

	private TextView productNameView;

	private TextView merchantNameView;

	private TextView orderNoView;

	private TextView amountView;

	private EditText cardNoEdit;

	private EditText expireDateEdit;

	private EditText securityCodeEdit;

	private EditText mobileEdit;

	EditText dynamicCodeEdit;

	Button getCodeButton;

	DynamicKeyboard keyboardHelper;

	private View.OnClickListener sendCodeListener;

	private View.OnClickListener payListener;

	BaseRequestTask2 sendCodeTask;

	BaseResultTask resendCodeTask;

	String cardNo;

	String expireDate;

	private String securityCode;

	String mobileNo;

	String smsCode;

	/**
	 * lastCardNo and lastMobileNo hold the values used in the last code request. sendDynamicCode
	 * compares them with the current input to choose between resend and a new send.
	 */
	String lastCardNo;

	String lastMobileNo;

	/**
	 * Set by SendCodeTask when a code request succeeds. While empty, confirmPay refuses to pay;
	 * while set, sendDynamicCode may use the resend path.
	 */
	String sessionId;

	Timer countdownTimer;

	int expireTime = 60;

	/**
	 * Listeners are built here, before any view exists, so onCreate can attach them as it binds
	 * the buttons.
	 */
	public MBPOneKeyPayActivity()
	{
		backListener = new BackClickListener(this);
		sendCodeListener = new SendCodeClickListener(this);
		payListener = new ConfirmPayClickListener(this);
	}

	/**
	 * SendCodeTask calls this once it has handled its result; the task argument is not used, and
	 * the field is simply cleared.
	 */
	static void clearSendCodeTask(MBPOneKeyPayActivity activity, BaseRequestTask2 task)
	{
		activity.sendCodeTask = null;
	}

	static void clearPaymentTask(MBPOneKeyPayActivity activity, NoBankCardConfirmTask task)
	{
		activity.paymentTask = null;
	}

	static void clearCountdownTimer(MBPOneKeyPayActivity activity, Timer timer)
	{
		activity.countdownTimer = null;
	}

	// 倒计时结束后始终恢复获取验证码按钮
	static void restoreGetCode(MBPOneKeyPayActivity activity, boolean enabled)
	{
		activity.setGetCodeEnabled(true);
	}

	static void sendDynamicCode(MBPOneKeyPayActivity activity)
	{
		// 校验信息是否完整
		if (activity.validateInputs())
		{
			// Example: with a session and the same card and mobile as the last request, the resend
			// path runs. Changing one digit of either takes the else branch, which requests a new
			// session.
			if (null != activity.sessionId && activity.sessionId.length() != 0 && TextUtils.equals(activity.mobileNo, activity.lastMobileNo)
					&& TextUtils.equals(activity.lastCardNo, activity.cardNo))
			{
				System.out.println("MoAccPayResendDynamicCode-with-session");

				// 二次获取接口
				activity.resendCodeTask = new ResendCodeTask(activity);
				activity.resendCodeTask.resendCode(activity.sessionId);
			}
			else
			{
				System.out.println("QuickPayBankVerify-re-send");

				// 快捷支付接口
				activity.sendCodeTask = new SendCodeTask(activity);
				activity.sendCodeTask.sendVerifyCode(activity.payOrder.orderNo, activity.payOrder.orderDate, "UPMP", "2", activity.cardNo, activity.mobileNo);
			}

			// 启动发送倒计时
			activity.countdownTimer = new Timer();
			// A delay of 0 runs the first tick at once, then once every 1000 ms until the
			// countdown task stops it.
			activity.countdownTimer.schedule(new CountdownTask(activity), 0L, 1000L);

			// 禁用获取验证码按钮
			activity.setGetCodeEnabled(false);

			// Saved only after a request has started, so the next click compares against what was
			// actually sent.
			activity.lastCardNo = activity.cardNo;
			activity.lastMobileNo = activity.mobileNo;
		}
	}

	static void showToast(MBPOneKeyPayActivity activity, String text)
	{
		ResourceUtil.showToast(activity, text);
	}

	final void setGetCodeEnabled(boolean flag)
	{
		getCodeButton.setEnabled(flag);
	}

	/**
	 * Reads all four fields into the activity's fields, then checks them in order and stops at the
	 * first failure with a toast. The card must be 14 to 19 characters and the expiry exactly 4.
	 * The security code needs at least 3 characters and the mobile exactly 11 digits. Returns true
	 * only if every check passes.
	 */
	final boolean validateInputs()
	{
		boolean flag = false;
		cardNo = cardNoEdit.getText().toString();
		expireDate = expireDateEdit.getText().toString();
		securityCode = securityCodeEdit.getText().toString();
		mobileNo = mobileEdit.getText().toString();
		if (TextUtils.isEmpty(cardNo))
		{
			ResourceUtil.showToast(this, "请将信息填写完整");
		}
		else if (cardNo.length() < 14 || cardNo.length() > 19)
		{
			ResourceUtil.showToast(this, "银行卡号有误");
		}
		else if (TextUtils.isEmpty(expireDate))
		{
			ResourceUtil.showToast(this, "请将信息填写完整");
		}
		else if (expireDate.length() != 4)
		{
			ResourceUtil.showToast(this, "有效期输入有误");
		}
		else
		{
			String showMonth = expireDate.substring(0, 2);
			String expireYear = expireDate.substring(2, 4);
			try
			{
				// The first two expiry characters must parse to at most 12 and the last two to at
				// most 31. For example "1325" fails on 13, and "12ab" throws
				// NumberFormatException, which the catch turns into the same toast.
				if (Integer.parseInt(showMonth) > 12 || Integer.parseInt(expireYear) > 31)
				{
					ResourceUtil.showToast(this, "有效期输入有误");
					return flag;
				}
			}
			catch (Exception e)
			{
				ResourceUtil.showToast(this, "有效期输入有误");
				return flag;
			}
			if (TextUtils.isEmpty(securityCode))
			{
				ResourceUtil.showToast(this, "请将信息填写完整");
			}
			else if (securityCode.length() < 3)
			{
				ResourceUtil.showToast(this, "安全码输入有误");
			}
			else if (TextUtils.isEmpty(mobileNo))
			{
				ResourceUtil.showToast(this, "请将信息填写完整");
			}
			else if (!mobileNo.matches("[0-9]{11}"))
			{
				ResourceUtil.showToast(this, "手机号输入有误");
			}
			else
			{
				flag = true;
			}
		}
		return flag;
	}

	final void showExitDialog()
	{
		// The dialog is built once and reused on later back presses.
		if (null == exitDialog)
		{
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
			builder.setMessage("您确定要退出Mo宝支付吗？").setPositiveButton("确定", new ExitConfirmListener(this)).setNegativeButton("取消", null);
			exitDialog = builder.create();
		}
		exitDialog.show();
	}

	static void confirmPay(MBPOneKeyPayActivity activity)
	{
		// An empty session means no code request has succeeded yet, so payment cannot be
		// confirmed.
		if (TextUtils.isEmpty(activity.sessionId))
		{
			ResourceUtil.showToast(activity, "请先获取短信验证码");
		}
		else if (activity.validateInputs())
		{
			// Validation runs again here because the user may have edited the fields since the
			// code was sent.
			activity.smsCode = activity.dynamicCodeEdit.getText().toString();

			if (TextUtils.isEmpty(activity.smsCode))
			{
				ResourceUtil.showToast(activity, "请填写短信验证码");
			}
			else
			{
				// 快捷支付，提交短信
				activity.paymentTask = new OneKeyPayTask(activity);
				activity.paymentTask.confirm(activity.payOrder.orderNo, activity.payOrder.orderDate, activity.sessionId, activity.smsCode, null,
						activity.expireDate, activity.keyboardHelper);

				// The loading dialog is shown only after the pay request has been started.
				activity.showLoading(false);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Layout and view ids are resolved by name through ResourceResolver rather than through R
		// constants.
		setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "mbp_activity_one_key_pay"));

		// MBPSplash.openOneKeyPay supplies this extra. Its fields are read without a null check
		// further down, so the extra must be present.
		payOrder = (MBPPayOrder) getIntent().getSerializableExtra("mbp_pay_order_params");

		returnView = findViewById(ResourceUtil.getViewId(getApplicationContext(), "mbp_tool_bar_return_view"));
		returnView.setOnClickListener(backListener);

		productNameView = (TextView) findViewById(ResourceUtil.getViewId(getApplicationContext(), "mbp_one_key_pay_product_name_text"));
		merchantNameView = (TextView) findViewById(ResourceUtil.getViewId(getApplicationContext(), "mbp_one_key_pay_merchent_name_text"));
		orderNoView = (TextView) findViewById(ResourceUtil.getViewId(getApplicationContext(), "mbp_one_key_pay_order_no_text"));
		amountView = (TextView) findViewById(ResourceUtil.getViewId(getApplicationContext(), "mbp_one_key_pay_amt_text"));

		cardNoEdit = (EditText) findViewById(ResourceUtil.getViewId(getApplicationContext(), "mbp_one_key_pay_credit_card_no_edit"));
		expireDateEdit = (EditText) findViewById(ResourceUtil.getViewId(getApplicationContext(), "mbp_one_key_pay_expire_date_edit"));
		securityCodeEdit = (EditText) findViewById(ResourceUtil.getViewId(getApplicationContext(), "mbp_one_key_pay_credit_secury_code_edit"));
		mobileEdit = (EditText) findViewById(ResourceUtil.getViewId(getApplicationContext(), "mbp_one_key_pay_mobile_no_edit"));
		dynamicCodeEdit = (EditText) findViewById(ResourceUtil.getViewId(getApplicationContext(), "mbp_one_key_pay_dynamic_code_edit"));
		getCodeButton = (Button) findViewById(ResourceUtil.getViewId(getApplicationContext(), "mbp_one_key_pay_get_dynamic_code_btn"));
		getCodeButton.setOnClickListener(sendCodeListener);

		payButton = (Button) findViewById(ResourceUtil.getViewId(getApplicationContext(), "mbp_one_key_pay_sure_pay_btn"));
		payButton.setOnClickListener(payListener);

		keyboardHelper = new DynamicKeyboard(this, getWindow(), securityCodeEdit, 3);
		keyboardHelper.showDigitsPage();

		productNameView.setText(payOrder.tradeSummery);
		merchantNameView.setText(payOrder.merchName);
		orderNoView.setText(payOrder.orderNo);
		// Appends 元 to the amount, so an amt of 25 is shown as "25元".
		amountView.setText((new StringBuilder(String.valueOf(payOrder.amt))).append("元").toString());

		if (!TextUtils.isEmpty(payOrder.userBankNo))
		{
			cardNoEdit.setText(payOrder.userBankNo);
		}
		if (!TextUtils.isEmpty(payOrder.userMobileNo))
		{
			mobileEdit.setText(payOrder.userMobileNo);
		}
		// The pay button stays disabled until SendCodeTask or ResendCodeTask reports a successful
		// code send.
		payButton.setEnabled(false);
	}

	@Override
	public void onBackPressed()
	{
		// Back asks for confirmation through the exit dialog instead of finishing at once.
		showExitDialog();
	}
}
