/*
 * One screen serves two modes, chosen by the int extra "KEY_WHERE_FROM". Mode 0, which is also the
 * default when the extra is absent, shows six notification switches. Their states are loaded from
 * and saved to PreferencesUtil under the current user's id, and the result is set to RESULT_OK
 * after a change. Mode 1 shows a single Bluetooth start-option switch, stored without a user id.
 * Turning it on saves the choice and restarts the EntranceBleManager scan with auto-request
 * enabled; turning it off first asks for confirmation. Every switch reports through OnChanged,
 * which reads the mode again to route the event.
 */
package com.syvovio.smarthome.phone.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.entrance.logic.EntranceBleManager;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.widgets.SwitchButton;

public class MessageTipsSetActivity extends TitleBarActivity implements SwitchButton.OnChangedListener{
	
	/**
	 * Kept so that the dialog listeners and the PreferencesUtil calls can pass the activity as
	 * context.
	 */
	private Context context;
	private LinearLayout leftDrawerLayout;
	private SwitchButton guaranteeSwitch,complaintSwitch,accessControlSwitch,paySwitch,noticeSwitch,integralSwitch;
	private UserInfo userInfo;
	private LinearLayout startOptionLayout;
	private SwitchButton blueSwitch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_tips_set);
		context=this;
		userInfo = UserInfoDao.getCurrentUser();
		
		leftDrawerLayout=(LinearLayout)findViewById(R.id.left_drawer);
		
		guaranteeSwitch=(SwitchButton)findViewById(R.id.guarantee_on_off_set);
		guaranteeSwitch.SetOnChangedListener(this);
		
		complaintSwitch=(SwitchButton)findViewById(R.id.complaint_on_off_set);
		complaintSwitch.SetOnChangedListener(this);
		
		accessControlSwitch=(SwitchButton)findViewById(R.id.access_control_on_off_set);
		accessControlSwitch.SetOnChangedListener(this);
		
		paySwitch=(SwitchButton)findViewById(R.id.pay_on_off_set);
		paySwitch.SetOnChangedListener(this);
		
		noticeSwitch=(SwitchButton)findViewById(R.id.notice_on_off_set);
		noticeSwitch.SetOnChangedListener(this);
		
		integralSwitch=(SwitchButton)findViewById(R.id.integral_on_off_set);
		integralSwitch.SetOnChangedListener(this);
		
		startOptionLayout = (LinearLayout)findViewById(R.id.start_option_layout);
		blueSwitch = (SwitchButton)findViewById(R.id.blue_on_off_set);
		
		// getIntExtra returns 0 when the extra is missing, so callers that pass nothing get the
		// notification settings.
		if(getIntent().getIntExtra("KEY_WHERE_FROM", 0) == 0){
			showTitleWithLeftIcon(getString(R.string.title_activity_message_tips_set), R.drawable.title_btn_back_selector);
			userInfo=UserInfoDao.getCurrentUser();
			// With no current user, the six switches keep their layout defaults and nothing is
			// loaded.
			if(userInfo!=null){
			boolean guaranteeState=PreferencesUtil.getGuaranteeState(userInfo.getUserId(),context);
			boolean complaintState=PreferencesUtil.getComplaintState(userInfo.getUserId(),context);
			boolean accessControlState=PreferencesUtil.getAccessControlState(userInfo.getUserId(),context);
			boolean noticeState=PreferencesUtil.getNoticeState(userInfo.getUserId(),context);
			boolean payState=PreferencesUtil.getPayState(userInfo.getUserId(),context);
			boolean integralState=PreferencesUtil.getIntegralState(userInfo.getUserId(),context);
			guaranteeSwitch.setChecked(guaranteeState);
			complaintSwitch.setChecked(complaintState);
			accessControlSwitch.setChecked(accessControlState);
			paySwitch.setChecked(payState);
			noticeSwitch.setChecked(noticeState);
			integralSwitch.setChecked(integralState);
			}
			// Only one of the two sections is ever visible, so each switch's listener fires only
			// in its own mode.
			leftDrawerLayout.setVisibility(View.VISIBLE);
			startOptionLayout.setVisibility(View.GONE);
			
		} else if(getIntent().getIntExtra("KEY_WHERE_FROM", 0) == 1){
			showTitleWithLeftIcon("启动选项", R.drawable.title_btn_back_selector);
			leftDrawerLayout.setVisibility(View.GONE);
			startOptionLayout.setVisibility(View.VISIBLE);
			boolean blueState=PreferencesUtil.getBlueState(context);
			blueSwitch.setChecked(blueState);
			// The Bluetooth listener is attached only in mode 1, after the stored state has been
			// applied to the switch.
			blueSwitch.SetOnChangedListener(this);
		}
		
	}

	@Override
	protected void onRequestFailed(BaseTask task) {

	}

	@Override
	protected void onRequestError(BaseTask task) {

	}

	@Override
	public void OnChanged(final boolean checkState, View v) {
		// The mode is read again from the same intent, so this takes the same branch that onCreate
		// chose.
		if(getIntent().getIntExtra("KEY_WHERE_FROM", 0) == 0){		
		userInfo=UserInfoDao.getCurrentUser();
		// If no user is logged in, a toggle in mode 0 is neither saved nor reported back to the
		// caller.
		if(userInfo!=null){
			if(v.getId()==guaranteeSwitch.getId()){
				PreferencesUtil.setGuaranteeState(userInfo.getUserId(),context, checkState);
				
			}else if(v.getId()==complaintSwitch.getId()){
				PreferencesUtil.setComplaintState(userInfo.getUserId(),context, checkState);
				
			}else if(v.getId()==accessControlSwitch.getId()){
				PreferencesUtil.setAccessControlState(userInfo.getUserId(),context, checkState);
				
			}else if(v.getId()==noticeSwitch.getId()){
				PreferencesUtil.setNoticeState(userInfo.getUserId(),context, checkState);
				
			}else if(v.getId()==paySwitch.getId()){
				PreferencesUtil.setPayState(userInfo.getUserId(),context, checkState);
				
			}else if(v.getId()==integralSwitch.getId()){
				PreferencesUtil.setIntegralState(userInfo.getUserId(),context, checkState);
				
			}
			// RESULT_OK with an empty intent is set after every saved toggle, telling the caller
			// that at least one setting changed.
			Intent i=new Intent();
			setResult(RESULT_OK,i);
			
		}
		} else if(getIntent().getIntExtra("KEY_WHERE_FROM", 0) == 1){
			if(v.getId()==blueSwitch.getId()){
				// Turning the option on is saved immediately; turning it off is saved only if the
				// user confirms in the dialog below.
				if(checkState){
					PreferencesUtil.setBlueState(context, checkState);
					EntranceBleManager.getInstance().setAutoReqBt(true);
					EntranceBleManager.getInstance().startScan();
					LogUtils2.debug("MessageTipsSetActivity", "CheckState3="+checkState);
				}else{
					// The dialog warns that some entrance and parking-lock functions stop working
					// when this is off. The first button cancels, and the second saves the off
					// state.
					DialogUtils.showAppDialog(this, "关闭确认", "关闭后，人行门禁、车位锁部分功能将无法使用，如需使用以上功能，请手动打开手机系统蓝牙开关", 
							"取消", "关闭", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									LogUtils2.debug("MessageTipsSetActivity", "CheckState1="+checkState);
									dialog.dismiss();
									// Cancel flips the switch back on. The stored value was never
									// changed, so the switch and the preferences match again.
									blueSwitch.setChecked(true);
								}
							}, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									LogUtils2.debug("MessageTipsSetActivity", "CheckState2="+checkState);
									dialog.dismiss();
									// checkState is the captured final false here, so confirming
									// stores off and then restarts the scan with auto-request
									// disabled.
									PreferencesUtil.setBlueState(context, checkState);
									EntranceBleManager.getInstance().setAutoReqBt(false);
									EntranceBleManager.getInstance().startScan();
								}
							});
				}
			}
		}

	}

}
