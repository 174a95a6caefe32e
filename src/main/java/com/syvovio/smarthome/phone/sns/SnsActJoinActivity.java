/*
 * Lets the user join an activity in two network steps: one photo and some text. Tapping the
 * title-bar right button uploads the selected image as event 110135. When that upload returns a
 * non-blank path, the handler sends a join request as event 110122 with the current community's
 * city and community fields and the typed text. The progress dialog opened before the upload
 * closes on join success, on join error or failure, on an upload error or failure, or when the
 * upload returns a blank path. The selected image paths survive recreation through the saved
 * instance state under "imageList".
 */
package com.syvovio.smarthome.phone.sns;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.network.PhotoUploadTask;
import com.syvovio.smarthome.phone.sns.request.SnsActivityApi;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.GridImageSelectView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/***
 *  活动报名页
 */
public class SnsActJoinActivity extends TitleBarActivity {

	/**
	 * The join request it sends uses event 110122, which the three callbacks below handle.
	 */
	private SnsActivityApi snsRequest = new SnsActivityApi();

	private EditText postEdit;

	private GridImageSelectView gridImageView;

	/**
	 * -1 marks a missing "activityId" extra. onCreate only shows a toast for it, and the value is
	 * passed to the join request as it is.
	 */
	private long activityId;
	
	/**
	 * Holds the timestamps of uploads started by this instance; upload callbacks whose timestamp
	 * is not here are ignored. Entries are never removed, so every upload started here stays
	 * recognised while the activity lives.
	 */
	private Set<Long> pendingTimestamps = new HashSet<Long>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_act_join_activity);
		
		showTitleWithRightText(getString(R.string.sns_act_join_title),
				R.drawable.title_back_white,
				getString(R.string.sns_post));

		activityId = getIntent().getLongExtra("activityId", -1);
		if(activityId == -1){
			DialogUtils.showShortToast(SnsActJoinActivity.this, getString(R.string.sns_act_join_getid_failed));
		}
		
		postEdit = (EditText) findViewById(R.id.sns_post_edit);
		// Multi-line text with wrapping instead of horizontal scrolling, so long entries break
		// onto new lines.
		postEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		postEdit.setSingleLine(false);
		postEdit.setHorizontallyScrolling(false);

		gridImageView = (GridImageSelectView) findViewById(R.id.sns_post_add_multi_pic);
		// Only one image can be chosen, matching the single photo the join request carries.
		gridImageView.setMaxSize(1, false);
		gridImageView.setAddIconRes(R.drawable.sns_add_btn);

		// On recreation, restores the paths written by onSaveInstanceState under the same key.
		if (savedInstanceState != null) {
			ArrayList<String> list = savedInstanceState.getStringArrayList("imageList");
			gridImageView.setImageLists(list);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("imageList", gridImageView.getSelectedImageListPathsIncludeNull());
	}

	@Override
	protected void onRightClick() {
		uploadPhoto();
	}

	private void uploadPhoto() {
		/**
		 * 报名固定上传一张图
		 */
		ArrayList<String> img = gridImageView.getSelectedImageListPaths();
		// Without an image no upload starts and no dialog is shown; the user only gets a toast.
		if(img == null || img.size() < 1){
			DialogUtils.showShortToast(SnsActJoinActivity.this, getString(R.string.sns_act_join_add_photo));
		}else{
			String filePath = img.get(0);
			showProgressDialog("");
			// The same value comes back as task.getTimestamp() and is what the callbacks match
			// against pendingTimestamps.
			long timestamp = System.currentTimeMillis();
			pendingTimestamps.add(timestamp);
			PhotoUploadTask task = new PhotoUploadTask();
			task.uploadPhoto(110135, filePath, timestamp);
		}
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		super.onRequestSuccess(task);

		switch (task.getEvent()) {
		case 110135:
			// Uploads not started here are ignored. A blank path sends no join request and closes
			// the progress dialog; otherwise it stays up until 110122 succeeds or fails.
			if(pendingTimestamps.contains(task.getTimestamp())){
				// 第2步：发布内容
				String filePath = (String) task.getData();
				// The upload result data is treated as the uploaded file path that the join
				// request sends.
				if(!StringUtils.isBlank(filePath)){
					// City and community values come from the community stored as current in
					// preferences.
					Community community = PreferencesUtil.getCurCommunity(SnsActJoinActivity.this);
			        String cityCode = community.getCityCode();
			        String cityName = community.getCityName();
			        long comId = community.getComId();
			        String comName = community.getComName();
					String content = postEdit.getText().toString();
					snsRequest.joinVoting(110122, activityId, filePath, comName, comId, cityName, cityCode, content);
				}else{
					dismissProgressDialog();
				}
			}
			break;
		// Join accepted: confirm, close the dialog opened in uploadPhoto, and leave the screen.
		case 110122:
			DialogUtils.showShortToast(SnsActJoinActivity.this, getString(R.string.sns_act_join_vote_success));
			dismissProgressDialog();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestError(BaseTask task) {
		switch (task.getEvent()) {
		// Join errors have no timestamp check, so any 110122 error delivered here gets the base
		// handling and closes the dialog.
		case 110122:
			super.onRequestError(task);
			dismissProgressDialog();
			break;
		case 110135:
			// Only uploads started here get the base error handling and close the dialog.
			if(pendingTimestamps.contains(task.getTimestamp())){
				super.onRequestError(task);
				dismissProgressDialog();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		switch (task.getEvent()) {
		case 110122:
			super.onRequestFailed(task);
			dismissProgressDialog();
			break;
		case 110135:
			// Same timestamp rule as onRequestError: failures of uploads not started here are
			// ignored.
			if(pendingTimestamps.contains(task.getTimestamp())){
				super.onRequestFailed(task);
				dismissProgressDialog();
			}
			break;

		default:
			break;
		}
	}

}
