/*
 * Lets the user join a topic in two stages, closing the screen with RESULT_OK at the end. The text
 * goes out first. Once the server returns the new post's id, any selected pictures are uploaded
 * and then attached to that post. onRightClick starts the chain, and onRequestSuccess moves it on
 * by event code: 110152 (text posted), 12019 (photos uploaded), 110153 (pictures attached).
 * topicId is the state shared between the stages: it stays 0 until the text succeeds and is saved
 * across recreation, so a later tap skips reposting the text.
 */
package com.syvovio.smarthome.phone.sns;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bean.BaseResponse;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.network.PhotoUploadTask;
import com.syvovio.smarthome.phone.sns.bean.SnsPostTextResponse;
import com.syvovio.smarthome.phone.sns.request.SnsRequestBridge;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.GridImageSelectView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 发表话题页
 *
 */
public class SnsTopicPublishActivity extends TitleBarActivity {

	/**
	 * 多张图片选择控键
	 */
	private GridImageSelectView imageSelectView;

	private SnsRequestBridge snsRequest = new SnsRequestBridge();
	private Set<Long> pendingTimestamps = new HashSet<Long>();

	private RelativeLayout placeholderLayout;

	/**
	 * Id of the post created by the text request; 0 means the text has not gone through yet, and
	 * that decides which branch onRightClick takes.
	 */
	private long topicId;

	private EditText contentEdit;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the selected picture paths, nulls included, together with topicId so onCreate can
		// restore both if the activity is recreated mid-publish.
		outState.putStringArrayList("imageList",
				imageSelectView.getSelectedImageListPathsIncludeNull());
		outState.putLong("topicId", topicId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_post_activity);
		showTitleWithButtons("参与话题", getString(R.string.cancel), getString(R.string.sns_post));
		imageSelectView = (GridImageSelectView) findViewById(R.id.sns_post_add_multi_pic);
		if (savedInstanceState != null) {
			ArrayList<String> imageList = savedInstanceState
					.getStringArrayList("imageList");
			imageSelectView.setImageLists(imageList);
			topicId = savedInstanceState.getLong("topicId", 0);
		}
		imageSelectView.setMaxSize(9, true);
		imageSelectView.setAddIconRes(R.drawable.sns_add_btn);
		contentEdit = (EditText) findViewById(R.id.sns_post_edit);
		contentEdit.setHint("参与话题，赢取奖品");
		placeholderLayout = (RelativeLayout) findViewById(R.id.nunamed_layout);
		placeholderLayout.setVisibility(View.GONE);

	}

	@Override
	protected void onRightClick() {
		// Stays -1 unless the launching intent carries an "ID" extra; the value is sent along with
		// the text request.
		long imgActiveId = -1;
		// A non-zero topicId means the text was already posted (for example, restored after
		// recreation), so only pictures remain; with none selected the screen simply finishes.
		if (topicId != 0) {
			if (imageSelectView.getSelectedImageListPaths().size() > 0) {
				long ts = System.currentTimeMillis();
				pendingTimestamps.add(ts);
				new PhotoUploadTask().uploadPhotos(
						12019,
						imageSelectView.getSelectedImageListPaths(), ts);
			} else {
				finishWithResult();
			}
		} else {
			String contentV = contentEdit.getText().toString();
			int comId = -1;
			String comName = "";
			String cityCode = "";
			String cityName = "";
			// Without a current community the request goes out with community id -1 and empty name
			// and city fields.
			Community curCom = PreferencesUtil.getCurCommunity(this);
			if (curCom != null) {
				comId = curCom.getComId();
				comName = curCom.getComName();
				cityCode = curCom.getCityCode();
				cityName = curCom.getCityName();
			}

			Intent data = getIntent();
			if (data != null) {
				imgActiveId = data.getLongExtra("ID", -1);
			}
			long timestamp = System.currentTimeMillis();
			pendingTimestamps.add(timestamp);
			// 首先发表内容，返回blogId后再发表图片
			if (contentV.length() < 1) {
				DialogUtils.showLongToast(this, "讨论帖内容不能为空");
			} else {
				// The empty string is caught above; this catches text made only of whitespace, so
				// the request is sent only for content with at least one visible character.
				if (StringUtils.isBlank(contentV)) {
					DialogUtils.showLongToast(this, "讨论帖内容不能为空格");
				} else {
					snsRequest.joinTopicText(
							110152, contentV,
							comId, comName, cityCode, cityName, imgActiveId,
							timestamp);
				}
			}
		}
	}

	private void finishWithResult() {

		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		if (task != null) {
			switch (task.getEvent()) {
			// 文本(包含积分的Response)
			case 110152:
				SnsPostTextResponse postResponse = (SnsPostTextResponse) task
						.getData();
				if (postResponse != null) {
					// A gagged account gets the notice and the break leaves the switch, so no
					// pictures are uploaded and the screen stays open.
					if (postResponse.getIsGag() == 1) {
						DialogUtils.showLongToast(
								this,
								getResources().getString(
										R.string.sns_posts_gag));
						break;
					}
					// Code 5010 also stops the chain: topicId stays 0, so the user can edit the
					// text and tap again to resend it.
					if (postResponse.getCodeValue() == 5010) {// 内容不合法
						DialogUtils.showLongToast(this, "内容不合法");
					} else {
						int score = postResponse.getScore();
						if (score == 0) {
							DialogUtils.showLongToast(getBaseContext(), "发帖成功");
						} else {
							DialogUtils.showScoreToast(this, "发帖成功", score);
						}
						// Recording the new post id here is what lets the 12019 branch attach the
						// uploaded pictures and lets a retry skip the text.
						topicId = postResponse.getGid();
						if (imageSelectView.getSelectedImageListPaths().size() > 0) {
							long ts = System.currentTimeMillis();
							pendingTimestamps.add(ts);
							new PhotoUploadTask().uploadPhotos(
									12019,
									imageSelectView
											.getSelectedImageListPaths(), ts);
						} else {
							finishWithResult();
						}
					}
				}
				break;
			// 上传图片
			case 12019:
				ArrayList<String> resp;
				resp = (ArrayList<String>) task.getData();
				// The uploaded picture list is handed to joinTopicPic for the post; while topicId
				// is still 0 the upload result is dropped.
				if (topicId != 0) {
					long timestamp = System.currentTimeMillis();
					pendingTimestamps.add(timestamp);
					snsRequest.joinTopicPic(110153,
							topicId, resp, timestamp);
				}
				break;
			// 图片
			case 110153:
				BaseResponse response = (BaseResponse) task.getData();
				// The attach result is not inspected; reaching this event ends the flow.
				finishWithResult();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onRequestError(BaseTask task) {
		if (task != null) {
			// Only text-post errors reach the base handling; upload and attach errors are ignored
			// here and the screen stays open.
			switch (task.getEvent()) {
			// 文本
			case 110152:
				super.onRequestError(task);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		if (task != null) {
			switch (task.getEvent()) {
			// 文本
			case 110152:
				super.onRequestFailed(task);
				break;
			default:
				break;
			}
		}
	}
}
