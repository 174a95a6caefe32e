/*
 * Lets the user name a discovered bracelet and starts binding it. The device id and original name
 * arrive as "hand_id" and "hand_name" extras, and the name seeds an edit box. That box's
 * TextWatcher reverts any insertion that breaks the allowed characters or the 15-character limit.
 * The bind button checks Bluetooth, an empty nickname and a nickname already in use before opening
 * the bind progress screen.
 */
package com.syvovio.smarthome.phone.bracelet;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.utils.DialogUtils;

import java.util.regex.Pattern;

/**
 *  连接（或搜索）手环页面后，绑定手环
 */
public class BraceletFoundActivity extends BaseActivity {

	EditText nicknameEdit;
	String originalNickname;
	private boolean restoringText;
	private String lastText;
	private int cursorPosition;
    private BluetoothAdapter adapter;

    final String[] deviceIdHolder = new String[]{""};
	final String[] nameHolder = new String[]{""};

	private String nicknamePattern = "^[0-9a-zA-Z\u4e00-\u9fa5_: -]+$";
	private Pattern compiledNicknamePattern = Pattern.compile(nicknamePattern);

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bracelet_found);
		setClosedable(false);
		nicknameEdit = (EditText) findViewById(R.id.new_nickname);
		nicknameEdit.addTextChangedListener(nicknameWatcher);
		originalNickname = nicknameEdit.getText().toString();

		Intent i = getIntent();
		if (i != null) {
			deviceIdHolder[0] = i.getStringExtra("hand_id");
			nameHolder[0] = i.getStringExtra("hand_name");
			// This setText passes through the watcher like typed input, so a name with other
			// characters or more than 15 is reverted to the layout's initial text; a null extra
			// leaves the field empty.
			nicknameEdit.setText(normalizeName(nameHolder[0]));
		}
		((Button)findViewById(R.id.btn_bind_bracelet)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter.getState() == BluetoothAdapter.STATE_OFF) {
                    DialogUtils.showShortToast(BraceletFoundActivity.this, getString(R.string.bluetooth_off_tips));
                } else {
                    String nickname = nicknameEdit.getText().toString();
                    if (nickname.equals("")) {
                        DialogUtils.showShortToast(BraceletFoundActivity.this, "设备昵称不能为空！");
                        nicknameEdit.setFocusable(true);
                    } else {
						// A non-null result from loadStoredExtra for this nickname is treated as
						// the nickname being taken.
						if (SmartBraceletProxy.getInstance().loadStoredExtra(nickname)!=null) {
							DialogUtils.showShortToast(BraceletFoundActivity.this, "该手环昵称已使用");
						} else {
							Intent i = new Intent(BraceletFoundActivity.this, BraceletBindProgressBarActivity.class);
							i.putExtra("deviceId", deviceIdHolder[0]);
							i.putExtra("fromWhere", 1);
							i.putExtra("nickName", nickname);
							i.putExtra("origName", nameHolder[0]);
							startActivity(i);
						}
                    }
                }
            }
		});
	}

	@Override
	protected void onRequestFailed(BaseTask task) {

	}

	@Override
	protected void onRequestError(BaseTask task) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always returns to BraceletBindActivity and finishes this page; other keys
			// return false without calling super.
			startAndFinish(new Intent(this,BraceletBindActivity.class));
			result = true;
		}

		return result;
	}

    private String normalizeName(String name) {
        return name;
    }
    private void startAndFinish(Intent i) {
        startActivity(i);
        finish();
    }

	private TextWatcher nicknameWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence cs, int i, int i1, int i2) {
			// Snapshots text and cursor before each edit but not during a revert, so lastText
			// stays the last accepted value.
			if (!restoringText) {
				cursorPosition = nicknameEdit.getSelectionEnd();
				lastText = cs.toString();
			}
		}

		@Override
		public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
			Editable edit = nicknameEdit.getText();
			int len = edit.length();
			// Only insertions (i2 > 0) are checked; deletions skip validation. Typing "!" after
			// "abc" gives "abc!", which fails the pattern and reverts to "abc"; typing a 16th
			// character reverts to the 15-character text and shows the length toast.
			if(!restoringText&&i2>0) {
				if (!compiledNicknamePattern.matcher(cs.toString()).matches() || len > 15) {
					// setText re-enters this watcher; with restoringText set, the nested
					// onTextChanged takes the else branch, which clears the flag again.
					restoringText = true;
					nicknameEdit.setText(lastText);

					int cursorIndex = Selection.getSelectionEnd(edit);
					nicknameEdit.setText(lastText);
					Editable restored = nicknameEdit.getText();
					int eLen = restored.length();
					Selection.setSelection(restored, cursorIndex > eLen ? eLen : cursorIndex);

					if(len > 15){
						DialogUtils.showShortToast(BraceletFoundActivity.this, "手环昵称不能超过15字符");
					}else{
						DialogUtils.showShortToast(BraceletFoundActivity.this, getResources().getString(R.string.input_error));
					}
				}
			}else{
				restoringText = false;
			}
		}

		@Override
		public void afterTextChanged(Editable editable) {
		}
	};
}
