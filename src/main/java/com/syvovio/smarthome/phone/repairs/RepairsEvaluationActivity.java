/*
 * Lets the user rate a repair and write a review, sends both for the repair id passed in the
 * Intent, and on success returns them to the caller with result code 3. Responses are matched by
 * request timestamp, as in the other repair screens, and the screen stays open when the response
 * is not accepted.
 */
package com.syvovio.smarthome.phone.repairs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bean.BaseResponse;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 报修评价
 *
 */
public class RepairsEvaluationActivity extends TitleBarActivity implements
		View.OnClickListener {

	private Button submitButton;
	private RatingBar ratingBar;
	private EditText evaluationEdit;

	private RepairRequester repairRequest = new RepairRequester();
	private Set<Long> pendingTimestamps = new HashSet<Long>();
	private Long repairId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repairs_evaluation_layout);
		showTitleWithLeftIcon(getString(R.string.repairs_evaluation_title),
				R.drawable.title_btn_back_selector);
		// 获取传入参数
		Intent intent = getIntent();
		// Read from the "id" extra that the details screen puts in, and sent with the review
		// unchanged.
		repairId = (Long) intent.getSerializableExtra("id");
		initViews();
	}

	private void initViews() {
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		evaluationEdit = (EditText) findViewById(R.id.repairs_evaluation_edit);
		// The rating starts at five stars, so submitting without touching the stars sends 5.
		ratingBar.setRating(5);

		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_submit) {
			String content = evaluationEdit.getText().toString();
			// A blank or empty review is rejected with a toast, and nothing is sent.
			if (!StringUtils.isBlank(content) && !"".equals(content)) {

				// 发送评论请求
				long timestamp = System.currentTimeMillis();
				pendingTimestamps.add(timestamp);
				repairRequest.commentRepair(repairId,
						ratingBar.getRating(),
						evaluationEdit.getText().toString(), timestamp);
			} else {
				DialogUtils.showShortToast(this,
						getString(R.string.repairs_no_evaluation_tips));
			}
		}
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		if (pendingTimestamps.contains(task.getTimestamp())) {
			super.onRequestSuccess(task);
			switch (task.getEvent()) {
			case 80008:// 评价
				BaseResponse r = (BaseResponse) task.getData();
				// Only a response code of "1000" counts as accepted; any other code keeps the
				// screen open with no further action here.
				if (r.getCode().equals("1000")) {
					// The rating and text go back in the launching Intent, which
					// RepairsDetailsActivity reads as "rating" and "evaluation" on result code 3.
					getIntent().putExtra("rating", ratingBar.getRating());
					getIntent().putExtra("evaluation",
							evaluationEdit.getText().toString());
					setResult(3, getIntent());
					finish();
				}

				break;
			}
		}
	}

	@Override
	protected void onRequestError(BaseTask task) {
		if (pendingTimestamps.contains(task.getTimestamp())) {
			switch (task.getEvent()) {
			case 80008:
				// Errors and failures of the review request are passed to the superclass only for
				// requests this screen started.
				super.onRequestError(task);
				break;
			}
		}
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		if (pendingTimestamps.contains(task.getTimestamp())) {
			switch (task.getEvent()) {
			case 80008:
				super.onRequestFailed(task);
				break;
			}
		}
	}
}
