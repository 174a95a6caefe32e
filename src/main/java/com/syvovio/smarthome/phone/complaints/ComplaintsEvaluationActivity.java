/*
 * Lets the user rate a complaint and write an evaluation, then submits both through
 * ComplaintsService.commentComplaint. The complaint id comes from the serializable "id" extra, and
 * the rating starts at five stars. Each submission registers its timestamp in pendingTimestamps,
 * and every request callback ignores responses whose timestamp is not in that set. When event
 * 90006 succeeds, the rating and text are put on the activity's own intent and returned with
 * result code 3 before the activity finishes.
 */
package com.syvovio.smarthome.phone.complaints;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 意见评论界面
 *
 */
public class ComplaintsEvaluationActivity extends TitleBarActivity implements View.OnClickListener {
	/** 评分 */
	private RatingBar ratingBar;
	/** 意见反馈编辑 */
	private EditText evaluationEdit;
	/** 提交按钮 */
	private Button submitButton;
	/** 网络控制 */
	private ComplaintsService service = new ComplaintsService();
	/** 待处理事件列表,在请求回调中使用 */
	private Set<Long> pendingTimestamps = new HashSet<Long>();

	/** 投诉记录id */
	private Long complaintId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaints_evaluation_layout);

		showTitleWithLeftIcon(getString(R.string.complaints_evaluation_title), R.drawable.title_btn_back_selector);

		// 获取投诉报事记录记编号
		Intent intent = this.getIntent();
		// The value is cast to Long, so the sender must store a Long under this key. If the key is
		// absent, the value is null.
		complaintId = (Long) intent.getSerializableExtra("id");

		initViews();
	}

	/**
	 * 初始化Views
	 */
	private void initViews() {
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		ratingBar.setRating(5.0f);

		evaluationEdit = (EditText) findViewById(R.id.complaints_evaluation_edit);

		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			String content = evaluationEdit.getText().toString();
			// Blank text only shows a toast, and no request is sent.
			if (StringUtils.isBlank(content) || content.equals(""))
				DialogUtils.showShortToast(ComplaintsEvaluationActivity.this,
						getString(R.string.complaints_no_evaluation_tips));
			else {
				// The timestamp is registered before the request is queued, so the matching
				// callback passes the pendingTimestamps check.
				long stamp = System.currentTimeMillis();
				pendingTimestamps.add(stamp);
				service.commentComplaint(complaintId, ratingBar.getRating(), evaluationEdit.getText().toString(), stamp);
			}
			break;
		}
	}

	@Override
	protected void onRequestSuccess(BaseTask response) {
		if (!pendingTimestamps.contains(response.getTimestamp())) {
			return;
		}
		super.onRequestSuccess(response);
		switch (response.getEvent()) {
		// 提交评论
		case 90006:
			// The values are read from the widgets when the response arrives, so any edits made
			// while the request was in flight are what get returned.
			getIntent().putExtra("rating", ratingBar.getRating());
			getIntent().putExtra("evaluation", evaluationEdit.getText().toString());
			setResult(3, getIntent());
			finish();
			break;
		}
	}

	@Override
	protected void onRequestError(BaseTask response) {
		if (!pendingTimestamps.contains(response.getTimestamp())) {
			return;
		}
		// Only event 90006 reaches the base error handling. Errors for any other event are
		// dropped.
		switch (response.getEvent()) {
		// 提交评论
		case 90006:
			super.onRequestError(response);
			break;
		}
	}

	@Override
	protected void onRequestFailed(BaseTask response) {
		if (!pendingTimestamps.contains(response.getTimestamp())) {
			return;
		}
		switch (response.getEvent()) {
		// 提交评论
		case 90006:
			super.onRequestFailed(response);
			break;
		}
	}
}
