/*
 * Lets the user file a repair request for one of their rooms, optionally with up to four photos.
 * The room comes from RepairsHouseActivity, which is started for a result; result code 1 fills in
 * the address, contact name and phone. Submitting checks the form, then either uploads the photos
 * first (event 80009) and sends the request with the returned paths once the upload succeeds, or
 * sends the request at once without images (event 80003). Each request timestamp goes into
 * requestIds so the callbacks ignore other tasks, and a successful create ends the screen with
 * result code 2.
 */
package com.syvovio.smarthome.phone.repairs;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.network.PhotoUploadTask;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.GridImageSelectView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 自行报修.
 */
public class RepairsMyActivity extends TitleBarActivity implements View.OnClickListener {
	private static final String TAG = RepairsMyActivity.class.getName();
	private TextView addressView;
	private EditText editSimple, editDetailed, editPhone;
	private TextView textviewName;
	private RepairRequester repairApi = new RepairRequester();
	private Set<Long> requestIds = new HashSet<Long>();
	private RelativeLayout layoutGo;
	private ImageView btnGo;

	private GridImageSelectView imageSelectView;
	/**
	 * Set only from the room picker's result; onClick refuses to submit while the address view is
	 * empty.
	 */
	private long roomId;
	/**
	 * Holds the paths returned by a successful photo upload and is replaced on each 80009 reply.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the chosen images, null slots included, so onCreate can put them back after the
		// activity is recreated.
		ArrayList<String> imgs = imageSelectView.getSelectedImageListPathsIncludeNull();
		outState.putStringArrayList("imageList", imgs);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.repairs_my_layout);

		// 设置标题
		showTitleWithLeftIcon(getString(R.string.repairs_title), R.drawable.title_btn_back_selector);

		initViews();

		// Restoring runs after initViews because imageSelectView must already be looked up.
		if (savedInstanceState != null) {
			ArrayList<String> imgs = savedInstanceState.getStringArrayList("imageList");
			imageSelectView.setImageLists(imgs);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		repairApi.clearRequestingSet();
	}

	private void initViews() {
		layoutGo = (RelativeLayout) findViewById(R.id.layout_go);
		layoutGo.setOnClickListener(this);

		textviewName = (TextView) findViewById(R.id.textview_name);
		textviewName.setVisibility(View.GONE);

		addressView = (TextView) findViewById(R.id.textview_address);

		editSimple = (EditText) findViewById(R.id.edit_simple);
		// Caps the short description at 20 characters; the phone gets 11 and the details 200
		// below, and these exact numbers decide which toast TextLengthWatcher shows.
		editSimple.addTextChangedListener(new TextLengthWatcher(20, editSimple));

		editDetailed = (EditText) findViewById(R.id.edit_detailed);

		editPhone = (EditText) findViewById(R.id.text_phone);
		editPhone.addTextChangedListener(new TextLengthWatcher(11, editPhone));

		// 往GridView中添加图片控件
		imageSelectView = (GridImageSelectView) findViewById(R.id.image_select_view);
		imageSelectView.setMaxSize(4, true);
		imageSelectView.setAddIconRes(R.drawable.sns_add_btn);

		Button btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);

		// 跳转箭头
		btnGo = (ImageView) findViewById(R.id.btn_go);
		btnGo.setOnClickListener(this);
		// 编辑详细内容输入框不超过200个汉字
		editDetailed.addTextChangedListener(new TextLengthWatcher(200, editDetailed));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1, the code RepairsHouseActivity sets on a row tap, carries room data;
		// any other code leaves the form unchanged, and the request code is not checked.
		switch (resultCode) {
		case 1:
			String address = data.getStringExtra("roomname");
			String name = data.getStringExtra("name");
			String cellPhone = data.getStringExtra("phone");
			roomId = data.getIntExtra("roomId", 0);
			// The name view is hidden in initViews and appears only after a room has been picked.
			textviewName.setVisibility(View.VISIBLE);
			textviewName.setText(name);
			addressView.setText(address);
			editPhone.setText(cellPhone);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The submit checks run in a fixed order and stop at the first failure with its own toast:
		// address set, phone present, phone format valid, short text present, short text not only
		// spaces, details present.
		if (v.getId() == R.id.btn_submit) {
			// 参数校验
			if (addressView.getText().toString().isEmpty()) {
				DialogUtils.showLongToast(this, getString(R.string.repairs_no_house_tips));
				return;
			}
			if (editPhone.getText().toString().isEmpty()) {
				DialogUtils.showLongToast(this, getString(R.string.repairs_my_phone_tips));
				return;
			}
			// 判断是否为手机号
			if (!StringUtils.isPhoneNumber(editPhone.getText().toString())) {
				DialogUtils.showLongToast(this, getString(R.string.repairs_house_cellphone_error));
				return;
			}
			if (editSimple.getText().toString().isEmpty()) {
				DialogUtils.showLongToast(this, getString(R.string.repairs_my_simple_tips));
				return;
			}
			// 判断是否全部输入空格
			if (StringUtils.isBlank(editSimple.getText().toString())) {
				DialogUtils.showLongToast(this, getString(R.string.repairs_allspan_tips));
				return;
			}
			if (editDetailed.getText().toString().isEmpty()) {
				DialogUtils.showLongToast(this, getString(R.string.repairs_my_detailed_tips));
				return;
			}

			// The dialog cannot be cancelled and stays up through both the upload and the create
			// call; each failure and error path below dismisses it.
			showProgressDialog(null, "正在提交...", false);

			List<String> filePaths = imageSelectView.getSelectedImageListPaths();
			// When photos are chosen, the create call waits for the 80009 success so it can carry
			// the uploaded paths; without photos it goes out now with null images.
			if (!filePaths.isEmpty()) {
				long timestamp = System.currentTimeMillis();
				requestIds.add(timestamp);
				new PhotoUploadTask().uploadPhotos(80009,
						imageSelectView.getSelectedImageListPaths(), timestamp);
			} else {
				// 请求报修
				long timestamp = System.currentTimeMillis();
				requestIds.add(timestamp);
				repairApi.createRepair(
						roomId,
						editPhone.getText().toString(),
						editSimple.getText().toString(),
						editDetailed.getText().toString(),
						null,
						timestamp);
			}
		} else if (v.getId() == R.id.btn_go || v.getId() == R.id.layout_go) {
			Intent intent = new Intent(this, RepairsHouseActivity.class);
			// 标识发起请求的位置
			intent.putExtra("type", 1);
			// Request code 1; onActivityResult switches only on the result code.
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		if (!requestIds.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}
		switch (task.getEvent()) {
		case 80003:
			DialogUtils.showShortToast(this, getString(R.string.repairs_my_success_tips));
			// Result code 2 tells the caller that a repair was created.
			setResult(2, getIntent());
			dismissProgressDialog();
			finish();
			break;

		case 80009:
			// Example: two uploaded paths become a two-element array; an empty list leaves imgs
			// null, which is the same value sent when no photos were chosen.
			imagePaths = (ArrayList<String>) task.getData();
			String[] imgs = null;
			if (!imagePaths.isEmpty()) {
				imgs = new String[imagePaths.size()];
				for (int i = 0; i < imagePaths.size(); i++) {
					imgs[i] = imagePaths.get(i);
				}
			}
			// A fresh timestamp is registered for the create call so that its reply passes the
			// requestIds check above.
			long timestamp = System.currentTimeMillis();
			requestIds.add(timestamp);
			// 请求报修
			// 上传成功，则进行提交报修
			showProgressDialog(null, R.string.network_connecting_hint);
			repairApi.createRepair(
					roomId,
					editPhone.getText().toString(),
					editSimple.getText().toString(),
					editDetailed.getText().toString(),
					imgs,
					timestamp);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		if (!requestIds.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}
		// The upload and the create each dismiss the dialog and show their own message, and the
		// user stays on the form and can submit again.
		switch (task.getEvent()) {
		case 80003:
			dismissProgressDialog();
			DialogUtils.showLongToast(this, getString(R.string.repairs_send_failed));
			break;
		case 80009:
			dismissProgressDialog();
			DialogUtils.showLongToast(this, getString(R.string.upload_img_failed));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestError(BaseTask task) {
		if (!requestIds.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}
		// Errors for either event close the dialog before the base class handles them; other
		// events are ignored.
		if (task.getEvent() == 80009 || task.getEvent() == 80003) {
			dismissProgressDialog();
			super.onRequestError(task);
		}
	}

	/**
	 * 输入字数上限提示
	 *
	 */
	public class TextLengthWatcher implements TextWatcher {
		/**
		 * Hard limit in characters; the same value also picks which toast appears when text is
		 * cut.
		 */
		private int maxLength = 0;
		private EditText editText = null;

		public TextLengthWatcher(int max, EditText editText) {
			this.maxLength = max;
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable edt) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Editable editable = editText.getText();
			int len = editable.length();
			// Example: with maxLength 20, typing a 21st character gives len 21, so the text is cut
			// to its first 20 characters and set back. That setText triggers this method again,
			// but the length is now 20, so the check fails and it does not loop. A paste that goes
			// past the limit is cut in the same way.
			if (len > maxLength) {
				int selEndIndex = Selection.getSelectionEnd(editable);
				String str = editable.toString();
				String newStr = str.substring(0, maxLength);
				editText.setText(newStr);
				editable = editText.getText();
				int newLen = editable.length();
				// The cursor returns to where it was, clamped to the new end if it sat in the
				// removed tail.
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				Selection.setSelection(editable, selEndIndex);
				// The toast is chosen only by the limit value, so a field given any limit other
				// than 200, 20 or 11 is cut without a message.
				if (maxLength == 200) {
					DialogUtils.showShortToast(RepairsMyActivity.this,
							getString(R.string.repairs_my_detailed_limit_tips));
				}
				if (maxLength == 20) {
					DialogUtils.showShortToast(RepairsMyActivity.this,
							getString(R.string.repairs_my_simple_limit_tips));
				}
				if (maxLength == 11) {
					DialogUtils.showShortToast(RepairsMyActivity.this,
							getString(R.string.repairs_my_phone_limit_tips));
				}
			}

		}
	}

}
