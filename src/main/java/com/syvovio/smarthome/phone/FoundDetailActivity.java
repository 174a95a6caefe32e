/*
 * Shows one article in a WebView, loaded from a URL passed in the starting Intent together with
 * its title, subtitle, image, id, and comment and like counts. On opening, it asks whether the
 * user already liked the article; the like button, a comment box and a share sheet each start
 * further requests. Every request is tagged with a timestamp kept in a set, and the response
 * callbacks drop any task whose timestamp is not in it. A global layout listener on the reply
 * field switches between the bottom action bar and the comment editor, depending on whether the
 * field has moved up or holds focus.
 */
package com.syvovio.smarthome.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.base.BaseActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.bean.SnsMainFoundDetailResponse;
import com.syvovio.smarthome.phone.bridge.FoundBridge;
import com.syvovio.smarthome.phone.bridge.ServiceBridge;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.SharePresenter;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.utils.WebViewHelper;
import com.syvovio.smarthome.phone.widgets.SmartImageView;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashSet;
import java.util.Set;

public class FoundDetailActivity extends BaseActivity implements
		View.OnClickListener, SharePresenter.ShareListener {
	private WebView webView;

	private TextView favorText;
	private TextView commentText;

	private LinearLayout favorButton;
	private LinearLayout commentButton;
	private LinearLayout shareButton;

	private EditText replyInput;
	private Button replySubmitButton;

	private SmartImageView favorImage;
	private SmartImageView backButton;
	RelativeLayout bottomBar;

	private LinearLayout editCommentLayout;

	private FoundBridge api = new FoundBridge();
	/**
	 * Timestamps of requests this instance started; the comment request reuses its click time as
	 * its timestamp.
	 */
	private Set<Long> requestTimestamps = new HashSet<Long>();

	private long articleId;

	final UMSocialService shareService = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);
	/**
	 * Written by the layout listener and read when the reply field is tapped.
	 */
	protected boolean keyboardVisible;

	/**
	 * Zero means no comment has been submitted yet, which lets the first tap through the
	 * two-second throttle.
	 */
	private long lastSubmitTime = 0;

	private String detailUrl = "";
	private String title = "";
	private String subtitle = "";
	private String imageUrl = "";
	/**
	 * Filled by buildShareUrl and handed to the share sheet; it stays empty if onCreate finishes
	 * early.
	 */
	private String shareUrl = "";
	private ServiceBridge actionApi = new ServiceBridge();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_found_detail);

		webView = (WebView) findViewById(R.id.found_webview);
		favorText = (TextView) findViewById(R.id.found_favor_text);
		commentText = (TextView) findViewById(R.id.found_comment_text);

		favorButton = (LinearLayout) findViewById(R.id.found_favor);
		shareButton = (LinearLayout) findViewById(R.id.found_share);
		commentButton = (LinearLayout) findViewById(R.id.found_comment);

		favorImage = (SmartImageView) findViewById(R.id.found_favor_img);
		backButton = (SmartImageView) findViewById(R.id.found_back);

		editCommentLayout = (LinearLayout) findViewById(R.id.editcomment);
		bottomBar = (RelativeLayout) findViewById(R.id.found_bottom);

		favorButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		Intent i = this.getIntent();
		// finish() does not end onCreate, so the rest of the setup sits in the else branches,
		// where it is not reached.
		if (i == null) {
			DialogUtils.showLongToast(FoundDetailActivity.this, "找不到该详情页面");
			finish();
		} else {
			String url = i.getStringExtra("URL");
			title = i.getStringExtra("TITLE");

			if (url == null || url.isEmpty()) {
				DialogUtils.showLongToast(FoundDetailActivity.this, "找不到该详情页面");
				finish();
			} else {
				imageUrl = i.getStringExtra("IMGURL");
				subtitle = i.getStringExtra("SUBTITLE");
				// Concatenation turns the count into text; TextView.setText(int) would take the
				// number as a string resource id.
				commentText.setText("" + i.getIntExtra("COMMENT", 0));
				favorText.setText("" + i.getIntExtra("FAVOR", 0));

				Long ts = System.currentTimeMillis();
				requestTimestamps.add(ts);

				// An Intent without ID gives article id 0, which is still used in the like,
				// comment and share requests.
				articleId = i.getLongExtra("ID", 0);
				// 查询是否已点赞
				api.requestFoundCheckFavor(
						150004,
						articleId, ts);

				replyInput = (EditText) findViewById(R.id.sns_replay);
				replyInput.setOnKeyListener(backKeyListener);
				replyInput.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							private int lastBottom;

							@Override
							public void onGlobalLayout() {

								int[] location = new int[2];
								replyInput.getLocationOnScreen(location);

								// lastBottom keeps the lowest on-screen position the field has
								// reached, and the first layout only records it. So on that first
								// pass the editor is shown only if the field is focused.
								if (lastBottom < location[1])
									lastBottom = location[1];

								// A position above that low point is taken as the keyboard pushing
								// the field up: with lastBottom 1800 and a current y of 1100, the
								// editor is shown and the bottom bar is hidden and made
								// unclickable.
								if (location[1] < lastBottom) {
									keyboardVisible = true;
									editCommentLayout.setVisibility(View.VISIBLE);
									bottomBar.setVisibility(View.INVISIBLE);
									bottomBar.setClickable(false);
								} else {
									keyboardVisible = false;
									// With the field back at its low point, the editor stays open
									// while the field has focus, so hiding the keyboard alone does
									// not close it.
									if (replyInput.isFocused()) {
										editCommentLayout.setVisibility(View.VISIBLE);
										bottomBar.setVisibility(View.INVISIBLE);
										bottomBar.setClickable(false);
									} else {
										editCommentLayout.setVisibility(View.GONE);
										bottomBar.setVisibility(View.VISIBLE);
										bottomBar.setClickable(true);
									}

								}

							}
						});

				replyInput.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping a blank field while no keyboard is detected clears it and
						// restores the hint.
						if (!keyboardVisible
								&& StringUtils.isBlank(replyInput.getText()
										.toString())) {
							resetReplyInput();
						}
					}
				});

				replySubmitButton = (Button) findViewById(R.id.sns_replay_bt);
				replySubmitButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						long now = System.currentTimeMillis();
						String comment = replyInput.getText().toString();
						// Taps within 2000 ms of the last accepted one are ignored: after a tap at
						// 10000, a tap at 11500 does nothing and one at 12001 is accepted. The
						// time is stored before the blank check, so a blank tap also starts a new
						// window.
						if (lastSubmitTime == 0
								|| (now - lastSubmitTime) > 2000) {
							lastSubmitTime = now;
							if (!StringUtils.isBlank(comment)) {

								Community curCom = PreferencesUtil
										.getCurCommunity(FoundDetailActivity.this);
								String provinceCode = curCom.getCityCode();
								String provinceName = curCom.getCityName();
								int comId = curCom.getComId();
								String comName = curCom.getComName();

								requestTimestamps.add(now);

								api.sendFoundComment(
										150003,
										comment, articleId, comId, comName,
										provinceCode, provinceName, now);
							} else {
								DialogUtils
										.showShortToast(
												FoundDetailActivity.this,
												getString(R.string.sns_act_detail_null_comment));
							}
						}
					}
				});

				WebViewHelper helper = new WebViewHelper(true);
				// The loaded URL and shareUrl come from separate calls to currentTimeMillis, so
				// their time values can differ.
				detailUrl = buildShareUrl(url);
				helper.loadUrl(this, webView, detailUrl);

			}
		}
	}

	/**
	 * Appends with "&", so the incoming URL is expected to already carry a query string; the
	 * returned URL ends in "&time=<millis>", and shareUrl additionally ends in "&source=share".
	 */
	private String buildShareUrl(String url) {
		shareUrl = url + "&time=" + System.currentTimeMillis() + "&source=share";
		return url + "&time=" + System.currentTimeMillis();
	}

	private void resetReplyInput() {
		replyInput.setText("");
		replyInput.setHint(getString(R.string.sns_post_detail_comment_hint));
	}

	/**
	 * On back-key down inside the reply field, the editor closes and the bottom bar returns;
	 * returning true consumes that event in the listener.
	 */
	private View.OnKeyListener backKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean b = false;

			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				bottomBar.setVisibility(View.VISIBLE);
				bottomBar.setClickable(true);
				editCommentLayout.setVisibility(View.GONE);
				hideInputMethod();
				b = true;
			}

			return b;
		}

	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.found_back:
			// RESULT_OK is set on every exit, through this button or onBackPressed, whether or not
			// anything changed.
			setResult(RESULT_OK);
			this.finish();
			break;
		case R.id.found_share:

			share();

			break;
		case R.id.found_favor:
			// The like button becomes unclickable only once a response shows the article liked, so
			// repeated taps before then each send a request.
			Long ts = System.currentTimeMillis();
			requestTimestamps.add(ts);

			// 点赞
			api.requestFoundFavor(
					150005,
					articleId, ts);

			break;
		case R.id.found_comment:
			editCommentLayout.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.INVISIBLE);
			bottomBar.setClickable(false);

			// The editor is opened here directly; the layout listener then keeps it open while the
			// field is focused.
			replyInput.requestFocus();
			showInputMethod(replyInput);

			break;

		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		this.finish();
	}

	private void share() {

		SharePresenter share = new SharePresenter(this, title, subtitle,
				imageUrl, shareUrl, shareService, false, false);
		share.setListener(this);
		share.show();

	}

	@Override
	protected void onRequestSuccess(BaseTask task) {

		// Only responses to this instance's requests are handled.
		if (!requestTimestamps.contains(task.getTimestamp())) {
			return;
		}

		switch (task.getEvent()) {
		case 150004: {
			// 查询是否已点赞
			SnsMainFoundDetailResponse data = (SnsMainFoundDetailResponse) task
					.getData();
			if (data != null) {
				// 帖子
				int isFavor = data.getIsFavor();
				// Only a value of 1 marks the article liked; any other value leaves the button as
				// it was.
				if (1 == isFavor) {
					favorImage.setImageResource(R.drawable.found_liked);
					favorButton.setClickable(false);
				}
			}
			break;
		}

		case 150003: {
			// 增加 帖子评论
			SnsMainFoundDetailResponse data = (SnsMainFoundDetailResponse) task
					.getData();
			if (data != null) {
				// 帖子
				int codeValue = data.getCodeValue();
				// A code value of 5010 shows the invalid-content toast and leaves the editor open
				// with its text, skipping the count update.
				if (codeValue == 5010 ) {

					DialogUtils.showLongToast(FoundDetailActivity.this,
							"评论内容不合法");

					break;
				}

				bottomBar.setVisibility(View.VISIBLE);
				bottomBar.setClickable(true);
				editCommentLayout.setVisibility(View.GONE);
				hideInputMethod();

				commentText.setText("" + data.getTotalCount());

				// The page's own comment list is refreshed through a JavaScript call, and the
				// count shown comes from the response's total rather than from adding one.
				webView.loadUrl("javascript:refreshDisComList()");
				if (0 == data.getScore()) {
					DialogUtils.showLongToast(FoundDetailActivity.this, "评论成功");
				} else {
					DialogUtils.showScoreToast(FoundDetailActivity.this,
							"评论成功",  data.getScore());
				}
				replyInput.setText("");
			}
			break;
		}

		case 150005: {
			// 点赞
			SnsMainFoundDetailResponse data = (SnsMainFoundDetailResponse) task
					.getData();
			if (data != null) {

				favorText.setText("" + data.getFavorCount());
				favorImage.setImageResource(R.drawable.found_liked);
				favorButton.setClickable(false);
				if (0 == data.getScore()) {
					DialogUtils.showLongToast(FoundDetailActivity.this, "点赞成功");
				} else {
					DialogUtils.showScoreToast(FoundDetailActivity.this,
							"点赞成功",  data.getScore());
				}
			}
			break;
		}
		}

	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		if (!requestTimestamps.contains(task.getTimestamp())) {
			return;
		}

		// Only the three events this screen sends reach the base-class handler; any other event is
		// ignored.
		switch (task.getEvent()) {
		case 150004:
		case 150003:
		case 150005: {
			super.onRequestFailed(task);
			break;
		}
		}

	}

	@Override
	protected void onRequestError(BaseTask task) {
		if (!requestTimestamps.contains(task.getTimestamp())) {
			return;
		}

		switch (task.getEvent()) {
		case 150004:
		case 150003:
		case 150005: {
			super.onRequestError(task);
			break;
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 使用SSO授权必须添加如下代码
		 */
		UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(
				requestCode);
		// getSsoHandler gives null when no handler matches the request code, so such results are
		// left alone.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Called by SharePresenter through ShareListener; reports the share for this article with
	 * event 110158.
	 */
	@Override
	public void onSelected() {
		// 上报分享行为
		actionApi.shareCount(110158,
				articleId, 1);
	}

}
