/*
 * Collects a new complaint (house, phone, short and detailed text, and photos) and submits it.
 * Choosing a house opens RepairsHouseActivity for a result, and result code 1 fills in the name,
 * address, phone and houseId. Submitting validates the fields, then either uploads the selected
 * photos first (event 90009) and sends the complaint with the returned ids once the upload
 * succeeds, or sends it at once with no ids (event 90003). Each request's timestamp goes into
 * pendingTimestamps, and callbacks for other timestamps are ignored. A successful 90003 returns
 * result code 2 and finishes.
 */
package com.syvovio.smarthome.phone.complaints;

import android.annotation.SuppressLint;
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
import com.syvovio.smarthome.phone.repairs.RepairsHouseActivity;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.GridImageSelectView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 个人中心投诉页面
 * 
 */
@SuppressLint("ResourceAsColor")
public class ComplaintsMyActivity extends TitleBarActivity implements View.OnClickListener {
	/** 跳转到房屋列表的按钮 */
	private ImageView goButton;
	/** 跳转的按钮，包括提示文字和箭头 */
	private RelativeLayout goLayout;
	/** 姓名 */
	private TextView nameView;
	/** 详细地址 */
	private TextView addressView;
	/** 简要描述 */
	private EditText simpleEdit;
	/** 详细描述 */
	private EditText detailedEdit;
	/** 手机编辑 */
	private EditText phoneEdit;
	/** 图片选择 */
	private GridImageSelectView imageSelectView;

	private ComplaintsService service = new ComplaintsService();// 网络控制
	/** 房间 */
	private long houseId = -1;
	/** 上传到服务器返回的图片ID */
	private ArrayList<String> imagePaths = new ArrayList<String>();
	/** 待处理事件列表,在请求回调中使用 */
	private Set<Long> pendingTimestamps = new HashSet<Long>();

	// 页面被销毁时保存已选图片
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The selected photo paths, null entries included, are saved under "imageList" and read
		// back in onCreate.
		outState.putStringArrayList("imageList", imageSelectView.getSelectedImageListPathsIncludeNull());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaints_my_layout);

		showTitleWithLeftIcon(getString(R.string.complaints_title), R.drawable.title_btn_back_selector);
		// initViews must run before the restore below, because the restore writes into
		// imageSelectView.
		initViews();
		// 页面被销毁后恢复已选图片
		if (savedInstanceState != null) {
			ArrayList<String> list = savedInstanceState.getStringArrayList("imageList");
			imageSelectView.setImageLists(list);
		}
	}

	/**
	 * 初始化Views
	 */
	private void initViews() {
		goLayout = (RelativeLayout) findViewById(R.id.layout_go);
		goLayout.setOnClickListener(this);

		nameView = (TextView) findViewById(R.id.textview_name);
		nameView.setVisibility(View.GONE);
		addressView = (TextView) findViewById(R.id.textview_address);
		simpleEdit = (EditText) findViewById(R.id.edit_simple);
		// The limits of 20, 200 and 11 also decide which toast LimitTextWatcher shows when text is
		// cut.
		simpleEdit.addTextChangedListener(new LimitTextWatcher(20, simpleEdit));
		detailedEdit = (EditText) findViewById(R.id.edit_detailed);
		detailedEdit.addTextChangedListener(new LimitTextWatcher(200, detailedEdit));
		phoneEdit = (EditText) findViewById(R.id.text_phone);
		phoneEdit.addTextChangedListener(new LimitTextWatcher(11, phoneEdit));

		imageSelectView = (GridImageSelectView) findViewById(R.id.image_select_view);
		imageSelectView.setMaxSize(4, true);
		imageSelectView.setAddIconRes(R.drawable.sns_add_btn);

		((Button) findViewById(R.id.btn_submit)).setOnClickListener(this);

		goButton = (ImageView) findViewById(R.id.btn_go);
		goButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This switches on resultCode, not requestCode. Only result code 1 carries the house data.
		switch (resultCode) {
		case 1:
			String roomname = data.getStringExtra("roomname");
			String name = data.getStringExtra("name");
			String phone = data.getStringExtra("phone");
			houseId = data.getIntExtra("roomId", 0);
			nameView.setVisibility(View.VISIBLE);
			nameView.setText(name);
			addressView.setText(roomname);
			phoneEdit.setText(phone);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:// 提交按钮
			// The checks run in a fixed order, and the first one that fails shows its toast and
			// stops: house chosen, phone present, phone format, short text present, short text not
			// blank, detailed text present.
			if (houseId == -1) {
				DialogUtils.showLongToast(ComplaintsMyActivity.this, getString(R.string.complaints_no_house_tips));
			} else if (phoneEdit.getText().toString().isEmpty()) {
				DialogUtils.showLongToast(ComplaintsMyActivity.this, getString(R.string.complaints_my_phone_tips));
			} else if (!StringUtils.isPhoneNumber(phoneEdit.getText().toString())) {
				DialogUtils.showLongToast(ComplaintsMyActivity.this, getString(R.string.complaints_cellphone_error));
			} else if (simpleEdit.getText().toString().isEmpty()) {
				DialogUtils.showLongToast(ComplaintsMyActivity.this, getString(R.string.complaints_my_simple_tips));
			} else if (StringUtils.isBlank(simpleEdit.getText().toString())) {
				DialogUtils.showLongToast(ComplaintsMyActivity.this, getString(R.string.repairs_allspan_tips));
			} else if (detailedEdit.getText().toString().isEmpty()) {
				DialogUtils.showLongToast(ComplaintsMyActivity.this, getString(R.string.complaints_my_detailed_tips));
			} else {
				// The dialog stays up through the optional upload and the complaint request. Every
				// success, failure and error path below dismisses it, except a successful upload,
				// which leaves it up for the follow-up request.
				showProgressDialog(null, "正在提交...", false);
				if (!imageSelectView.getSelectedImageListPaths().isEmpty()) {
					long stamp = System.currentTimeMillis();
					pendingTimestamps.add(stamp);
					PhotoUploadTask uploadTask = new PhotoUploadTask();
					uploadTask.uploadPhotos(90009, imageSelectView.getSelectedImageListPaths(),
							stamp);
				} else {
					long stamp = System.currentTimeMillis();
					pendingTimestamps.add(stamp);
					// The short text goes in the name argument and the detailed text in content. A
					// null imgIds means no photos.
					service.createComplaint(houseId, phoneEdit.getText().toString(), simpleEdit.getText().toString(),
							detailedEdit.getText().toString(), null, stamp);
				}
			}
			break;
		case R.id.btn_go:
		case R.id.layout_go:
			Intent intent_1 = new Intent(ComplaintsMyActivity.this, RepairsHouseActivity.class);
			intent_1.putExtra("type", 2);
			startActivityForResult(intent_1, 1);
			break;
		}

	}

	@Override
	protected void onRequestSuccess(BaseTask response) {
		if (!pendingTimestamps.contains(response.getTimestamp())) {
			return;
		}
		super.onRequestSuccess(response);

		String[] imgIds = null;
		switch (response.getEvent()) {
		// 发送投诉报事请求
		case 90003:
			dismissProgressDialog();
			DialogUtils
					.showShortToast(ComplaintsMyActivity.this, getString(R.string.complaints_success_tips));
			// 返回投诉报事列表
			setResult(2, getIntent());
			finish();
			break;
		// 图片上传完成后提交投诉
		case 90009:
			// The upload result is taken as a list of image ids. An empty list leaves imgIds null,
			// the same as submitting without photos. With two ids, imgIds becomes a two-element
			// array in the same order.
			imagePaths = (ArrayList<String>) response.getData();
			if (!imagePaths.isEmpty()) {
				imgIds = new String[imagePaths.size()];
				for (int i = 0; i < imagePaths.size(); i++) {
					imgIds[i] = imagePaths.get(i);
				}
			}
			// The follow-up request gets its own registered timestamp, so its 90003 callback
			// passes the filter too.
			long stamp = System.currentTimeMillis();
			pendingTimestamps.add(stamp);
			service.createComplaint(houseId, phoneEdit.getText().toString(), simpleEdit.getText().toString(), detailedEdit
					.getText().toString(), imgIds, stamp);
		}
	}

	// 重写错误响应逻辑
	@Override
	protected void onRequestFailed(BaseTask response) {
		if (!pendingTimestamps.contains(response.getTimestamp())) {
			return;
		}
		// Failures only dismiss the dialog and show a toast. The form keeps its contents, so the
		// user can submit again.
		switch (response.getEvent()) {
		// 发送投诉报事请求
		case 90003:
			dismissProgressDialog();
			DialogUtils.showLongToast(ComplaintsMyActivity.this, getString(R.string.repairs_send_failed));
			break;
		case 90009:
			dismissProgressDialog();
			DialogUtils.showLongToast(ComplaintsMyActivity.this, getString(R.string.upload_img_failed));
			break;
		}
	}

	@Override
	protected void onRequestError(BaseTask response) {
		if (!pendingTimestamps.contains(response.getTimestamp())) {
			return;
		}
		switch (response.getEvent()) {
		// 发送投诉报事请求
		case 90003:
			dismissProgressDialog();
			super.onRequestError(response);
			break;
		case 90009:
			dismissProgressDialog();
			super.onRequestError(response);
			break;
		}
	}

	/**
	 * 实现了TextWatcher用来实现限制文本长度的功能。
	 */
	public class LimitTextWatcher implements TextWatcher {
		/**
		 * Only the limits 20, 200 and 11 have toasts. Any other limit truncates the text silently.
		 */
		private int limit = 0;
		private EditText editText = null;

		public LimitTextWatcher(int limit, EditText edittext) {
			super();
			this.limit = limit;
			this.editText = edittext;
		}

		public void afterTextChanged(Editable e) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		/**
		 * Reads the whole text from the EditText, not from the callback arguments. When the text
		 * exceeds the limit, it is cut to the first limit characters and the cursor is clamped to
		 * the new end. setText re-enters this method, but the new length equals the limit, so
		 * nothing more is cut. Example: with limit 20, a paste that makes 25 characters with the
		 * cursor at 25 leaves the first 20 characters and the cursor at 20.
		 */
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Editable editable = editText.getText();
			int len = editable.length();
			if (len > limit) {
				// The cursor position is saved before setText replaces the content.
				int selEndIndex = Selection.getSelectionEnd(editable);
				String str = editable.toString();
				// 截取新字符串
				String newStr = str.substring(0, limit);
				editText.setText(newStr);
				editable = editText.getText();
				// 新字符串的长度
				int newLen = editable.length();
				// 旧光标位置超过字符串长度
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				// 设置新光标所在的位置
				Selection.setSelection(editable, selEndIndex);
				if (limit == 200)
					DialogUtils.showShortToast(ComplaintsMyActivity.this,
							getString(R.string.complaints_my_edit_detail_limit_tips));
				if (limit == 20)
					DialogUtils.showShortToast(ComplaintsMyActivity.this,
							getString(R.string.complaints_my_edit_simple_limit_tips));
				if (limit == 11)
					DialogUtils.showShortToast(ComplaintsMyActivity.this,
							getString(R.string.complaints_my_phone_limit_tips));
			}
		}
	}
}
