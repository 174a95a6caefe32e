/*
 * Shows one repair request's details, loaded by the id passed in the launching intent, and lets
 * the viewer cancel it, rate it or dial the assigned worker. onCreate finds the views, deletes
 * matching repair messages, then issues a detail load and a mark-read request under one timestamp
 * stored in pendingTimestamps. The request callbacks ignore any task whose timestamp is not in
 * that set. A successful detail response fills repair and calls showRepair, which reveals sections
 * according to the data present and the repair status. Cancellation and evaluation close the
 * screen with result codes 1 and 3 for the caller.
 */
package com.syvovio.smarthome.phone.repairs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bridge.MessageManager;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.repairs.bean.AssignerVo;
import com.syvovio.smarthome.phone.repairs.bean.ProposerVo;
import com.syvovio.smarthome.phone.repairs.bean.RepairComment;
import com.syvovio.smarthome.phone.repairs.bean.RepairStatus;
import com.syvovio.smarthome.phone.repairs.bean.RepairVo;
import com.syvovio.smarthome.phone.repairs.bean.RepairVoResponse;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DateUtils;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.widgets.CommonProgressListView;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Both the bottom action button and the phone icon use this one onClick, which dispatches by view
 * id.
 */
public class RepairsDetailsActivity extends TitleBarActivity implements
		View.OnClickListener {

	/**
	 * Sends the detail, mark-read and cancel requests; their results come back through
	 * onRequestSuccess, onRequestError and onRequestFailed, matched by timestamp and event number.
	 */
	private RepairRequester repairRequest = new RepairRequester();
	private RepairVoResponse repairResponse;
	/**
	 * Stays null until a detail response carries a repair; onClick reads its status, which is
	 * possible only because the bottom button stays hidden until then.
	 */
	private RepairVo repair;
	// 屏幕
	private int screenWidth;
	// 主布局
	private LinearLayout mainLayout;
	// 报修报修头像姓名
	private SmartImageView proposerIcon;
	private TextView proposerName;
	private TextView addressLabel;
	private TextView problemLabel;
	private TextView dateLabel;
	private TextView contentLabel;
	private LinearLayout problemLayout;
	// 报修图片
	private LinearLayout imageLayout;
	// 报修进度
	private LinearLayout progressLayout;
	// 报修人员
	private LinearLayout personnelLayout;
	// 自己评价
	private LinearLayout selfLayout;
	private RatingBar ratingBar;
	private RatingBar myRatingBar;
	private TextView assignerNameView;
	private TextView assignerPhoneView;
	private TextView selfLabel;
	// 底部按钮显示
	private LinearLayout buttonLayout;
	private ImageView telButton;
	private Button bottomButton;
	// 报修id
	private Long repairId;
	/**
	 * Set from the proposer's id in the detail response; stays -1 until then, and the bottom
	 * button is shown only when it equals currentUserId.
	 */
	private long assignerId = -1;
	// 当前用户id
	private long currentUserId;

	/**
	 * Timestamps of requests this screen issued; each callback checks membership, so tasks
	 * carrying any other timestamp are ignored.
	 */
	private Set<Long> pendingTimestamps = new HashSet<Long>();
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.repairs_details_layout);
		showTitleWithLeftIcon(getString(R.string.repairs_details_title),
				R.drawable.title_btn_back_selector);
		// 传入进来的报修id
		Intent sIntent = getIntent();
		// The caller must put the id as a Long extra under "id"; the cast fails for any other
		// Serializable type.
		repairId = (Long) sIntent.getSerializableExtra("id");

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Used by showRepair to work out how many image thumbnails fit on one row.
		screenWidth = metric.widthPixels; // 屏幕宽度

		UserInfo user = UserInfoDao.getCurrentUser();
		// currentUserId stays 0 when no user is stored.
		if (user != null) {
			currentUserId = user.getUserId();
		}

		initViews();
		if (UserInfoDao.isLoggedIn()) {
			long userId = UserInfoDao.getCurrentUser().getUserId();
			// Deletes the current user's repair-type messages tied to this repair id once the
			// detail is opened.
			MessageManager.getInstance().deleteMessagesByType(
					MessageManager.MessageType.TypeRepair, userId, repairId);
		}
		// 请求报修详情数据
		long timestamp = System.currentTimeMillis();
		// Both requests below share this one timestamp, so a single entry lets either response
		// through the callbacks.
		pendingTimestamps.add(timestamp);
		repairRequest.loadRepairDetail(repairId, timestamp);
		Long[] repairIds = { repairId };
		repairRequest.markRepairsRead(repairIds, timestamp);
	}

	private void initViews() {
		// 主布局
		mainLayout = (LinearLayout) findViewById(R.id.layout_main);
		// 报修提议人头像，姓名
		proposerIcon = (SmartImageView) findViewById(R.id.image);
		proposerName = (TextView) findViewById(R.id.name);
		// 报修地址
		addressLabel = (TextView) findViewById(R.id.label_address);
		// 报修项目
		problemLabel = (TextView) findViewById(R.id.label_problem);
		// 报修时间
		dateLabel = (TextView) findViewById(R.id.label_date);
		// 报修内容
		contentLabel = (TextView) findViewById(R.id.label_content);
		// problem布局
		problemLayout = (LinearLayout) findViewById(R.id.layout_problem);
		// 图片list布局
		imageLayout = (LinearLayout) findViewById(R.id.image_LinearLayout);
		// 报修人员布局
		personnelLayout = (LinearLayout) findViewById(R.id.personnel_linearLayout);
		// 自己评价布局
		selfLayout = (LinearLayout) findViewById(R.id.oneself_linearLayout);
		// 报修人员评分
		ratingBar = (RatingBar) findViewById(R.id.rating_bar);
		// 自己评论
		myRatingBar = (RatingBar) findViewById(R.id.rating_bar_my);
		// 分配人姓名手机号
		assignerNameView = (TextView) findViewById(R.id.repairs_name);
		assignerPhoneView = (TextView) findViewById(R.id.repairs_phone);
		// 评价内容
		selfLabel = (TextView) findViewById(R.id.label_oneself);
		// 底部按钮
		bottomButton = (Button) findViewById(R.id.repairs_bottom_bt);
		bottomButton.setOnClickListener(this);
		// 拨打电话按钮
		telButton = (ImageView) findViewById(R.id.btn_tel);
		telButton.setOnClickListener(this);
		// 按钮的layout容器
		buttonLayout = (LinearLayout) findViewById(R.id.btn_layout);
		// 报修进度
		progressLayout = (LinearLayout) findViewById(R.id.layout_progress);

		// Hidden until a detail response arrives, so the bottom button cannot be clicked while
		// repair is null.
		mainLayout.setVisibility(View.GONE);
		bottomButton.setVisibility(View.GONE);
	}

	/**
	 * 报修数据
	 */
	private void showRepair() {
		// With no repair received, the content and the bottom button stay hidden.
		if (repair == null) {
			bottomButton.setVisibility(View.GONE);
			mainLayout.setVisibility(View.GONE);
		} else {
			mainLayout.setVisibility(View.VISIBLE);
			// Each optional section starts hidden and is revealed below only if its data is
			// present.
			problemLayout.setVisibility(View.GONE);
			personnelLayout.setVisibility(View.GONE);
			selfLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
			int iconWidth = getResources().getDimensionPixelSize(
					R.dimen.image_icon_size);// 图片大小
			int paddingWidth = getResources().getDimensionPixelSize(
					R.dimen.image_icon_padding);// 图片左边距
			int padding = getResources().getDimensionPixelSize(
					R.dimen.repairs_padding);// 分割线
			// Thumbnails per row: the width left after side padding divided by one icon plus its
			// gap. E.g. width 1080, padding 30, icon 200, gap 20 gives (1080-60)/220 = 4.
			int count = (screenWidth - padding * 2) / (iconWidth + paddingWidth);

			// 报修人
			ProposerVo proposer = repair.getProposer();
			if (proposer != null) {
				proposerIcon
						.setDefultDownLoadAndFailureImage(
								R.drawable.default_usericon,
								R.drawable.default_usericon).loadCircleImage(
								proposer.getIcon(), 3, -1);
				if (proposer.getName() != null) {
					proposerName.setText(proposer.getName());
				}
			}

			// 报修地址
			if (repair.getRoomName() != null) {
				addressLabel.setText(repair.getRoomName());
			}

			// 报修标题
			if (repair.getTitle() != null) {
				problemLabel.setText(repair.getTitle());
			}

			// 报修时间
			if (repair.getTime() != null) {
				dateLabel.setText(repair.getTime());
			}

			// 报修内容
			if (repair.getDescription() != null) {
				contentLabel.setText(repair.getDescription());
			}

			// 图片list
			ArrayList<String> imageArray = repair.getImages();
			if (imageArray != null) {
				// Rows needed, rounded up: 6 images at 4 per row give 6/4 = 1, plus one for the
				// remainder, so 2 rows.
				int lineCount = imageArray.size() / count;
				if (imageArray.size() % count != 0) {
					lineCount += 1;
				}
				LinearLayout ll_Content = new LinearLayout(this);
				ll_Content.setOrientation(LinearLayout.VERTICAL);
				for (int i = 0; i < lineCount; i++) {
					LinearLayout ll_ChildLayout = new LinearLayout(this);
					ll_ChildLayout.setOrientation(LinearLayout.HORIZONTAL);
					for (int j = 0; j < count; j++) {
						// Index into the flat list; on the last row k can pass the list end, and
						// those slots are left empty.
						int k = i * count + j;
						if (k < imageArray.size()) {
							SmartImageView image = new SmartImageView(this);
							ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
									iconWidth, iconWidth);
							image.setLayoutParams(params);
							// The first thumbnail of each row gets no left gap, so only the space
							// between thumbnails is padded.
							if (j == 0) {
								image.setPadding(0, 0, 0, 0);
							} else {
								image.setPadding(paddingWidth, 0, 0, 0);
							}
							// Each view gets its own URL together with the whole list of image
							// URLs.
							image.loadImage(imageArray.get(k),
									imageArray
											.toArray(new String[imageArray.size()]));
							ll_ChildLayout.addView(image);
						}
					}
					ll_Content.addView(ll_ChildLayout);
				}
				imageLayout.addView(ll_Content);
			}

			// 报修进度
			problemLayout.setVisibility(View.VISIBLE);
			ArrayList<RepairStatus> progressArray = repair.getProcesses();
			if (progressArray != null) {
				CommonProgressListView progress = (CommonProgressListView) findViewById(R.id.repairs_progress_view);
				ArrayList<CommonProgressListView.ProgressItem> progressItemList = new ArrayList<CommonProgressListView.ProgressItem>();
				for (int i = 0; i < progressArray.size(); i++) {
					// A step with done 0 is listed by its to-do name without a time; any other
					// done value is treated as completed and needs both status and time.
					if (progressArray.get(i).getDone().equals(0)) {
						if (progressArray.get(i).getStatus() != null) {
							int status = progressArray.get(i).getStatus()
									.intValue();
							CommonProgressListView.ProgressItem item = new CommonProgressListView.ProgressItem(
									RepairVo.gettodoStatusName(status));
							progressItemList.add(item);
						}
					} else {
						try {
							if (progressArray.get(i).getStatus() != null
									&& progressArray.get(i).getTime() != null) {
								int status = progressArray.get(i).getStatus();
								CommonProgressListView.ProgressItem item = new CommonProgressListView.ProgressItem(
										RepairVo.getStatusName(status),
										DateUtils.parseDateTime(progressArray
												.get(i).getTime()), true);
								progressItemList.add(item);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
				progress.initProgressListWithDate(progressItemList);
				// The progress section appears whenever the process list exists, even if no item
				// passed the checks.
				progressLayout.setVisibility(View.VISIBLE);
			}

			// 分配人员
			AssignerVo assigner = repair.getAssigner();
			if (assigner != null) {
				if (assigner.getName() != null) {
					assignerNameView.setText(assigner.getName());
				}
				if (assigner.getMobile() != null) {
					assignerPhoneView.setText(assigner.getMobile());
				}
				// Five stars are shown whether or not a score is present; without one the bar
				// keeps its current rating.
				ratingBar.setNumStars(5);
				if (assigner.getScore() != null) {
					ratingBar.setRating(assigner.getScore());
				}
				personnelLayout.setVisibility(View.VISIBLE);
			}

			// 自己评论
			RepairComment comment = repair.getComment();
			// The comment fills the views but does not reveal selfLayout; that depends on the
			// status 6 step checked below.
			if (comment != null) {
				myRatingBar.setNumStars(5);
				if (comment.getScore() != null) {
					myRatingBar.setRating(comment.getScore());
				}
				if (comment.getComment() != null) {
					selfLabel.setText(comment.getComment());
				}
			}

			// 按钮布局显示，报修状态
			if (repair.getStatus() != null) {
				// Statuses 1 to 3 and status 4 set different button text, but the button is shown
				// only when currentUserId equals assignerId; any other non-null status hides the
				// whole button row.
				if (repair.getStatus().equals(1) || repair.getStatus().equals(2)
						|| repair.getStatus().equals(3)) {
					bottomButton
							.setText(getString(R.string.repairs_details_bottom_btn));
					if (assignerId == currentUserId) {
						bottomButton.setVisibility(View.VISIBLE);
					}
				} else if (repair.getStatus().equals(4)) {
					bottomButton
							.setText(getString(R.string.repairs_bottom_btn_finish_tips));
					if (assignerId == currentUserId) {
						bottomButton.setVisibility(View.VISIBLE);
					}
				} else {
					buttonLayout.setVisibility(View.GONE);
				}
			}

			// 评论
			if (progressArray != null) {
				for (int i = 0; i < progressArray.size(); i++) {
					// selfLayout is shown if any step has status 6 and done 1; calling equals on
					// Integer.valueOf(6) avoids unboxing a null status.
					if (Integer.valueOf(6).equals(progressArray.get(i).getStatus())) {
						if (progressArray.get(i).getDone().equals(1)) {
							selfLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.repairs_bottom_bt) {
			// Statuses 1 and 2 ask for confirmation before cancelling, 3 only shows a tip and 4
			// opens the evaluation screen, matching the button text set in showRepair.
			if (repair.getStatus().equals(1) || repair.getStatus().equals(2)) {
				DialogUtils.showConfirmDialog(context, null,
						getString(R.string.repairs_detail_dialog_1),
						getString(R.string.common_dialog_btn_sure),
						getString(R.string.common_dialog_btn_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Long[] repairIds = { repairId };
								long timestamp = System.currentTimeMillis();
								// A fresh timestamp is registered so the cancel response passes
								// the check in onRequestSuccess, which then finishes with result
								// 1.
								pendingTimestamps.add(timestamp);
								repairRequest.cancelRepairs(repairIds,
										timestamp);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			} else if (repair.getStatus().equals(3)) {
				DialogUtils.showLongToast(this,
						getString(R.string.repairs_not_cancel_tips));
			} else if (repair.getStatus().equals(4)) {
				Intent intent = new Intent(this,
						RepairsEvaluationActivity.class);
				intent.putExtra("id", repairId);
				// Request code 3; onActivityResult checks only the result code, so the evaluation
				// screen must return result 3 for this screen to react.
				startActivityForResult(intent, 3);
			}
		} else if (v.getId() == R.id.btn_tel) {// 拨打电话
			// Reads the number from the label rather than from repair, so it is empty until an
			// assigner with a mobile number has been shown.
			String phone = assignerPhoneView.getText().toString();
			if (!phone.isEmpty()) {
				try {
					Uri callUri = Uri.parse("tel:" + phone);
					// ACTION_DIAL only opens the dialer with the number filled in; no call is
					// placed, so no call permission is needed.
					Intent intent = new Intent(Intent.ACTION_DIAL, callUri);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					DialogUtils.showLongToast(this, "请安装电话应用!");
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on the result code only; any result other than 3, such as a cancelled
		// evaluation, leaves the screen unchanged.
		switch (resultCode) {
		case 3:// 评价
			bottomButton.setVisibility(View.GONE);
			selfLayout.setVisibility(View.VISIBLE);
			// Rating and text come from the evaluation screen's extras "rating" and "evaluation";
			// a missing rating reads as 0.
			float rating = data.getFloatExtra("rating", 0);
			String M = data.getStringExtra("evaluation");

			myRatingBar.setNumStars(5);
			myRatingBar.setRating(rating);
			selfLabel.setText(M);
			// The id is put back into the intent returned with result 3, and the screen closes
			// right after the views are updated.
			getIntent().putExtra("id", repairId);
			setResult(3, getIntent());
			finish();
			break;
		}
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		// Only tasks started by this screen are handled; super runs for each of them before the
		// dispatch by event.
		if (pendingTimestamps.contains(task.getTimestamp())) {

			super.onRequestSuccess(task);
			switch (task.getEvent()) {
			case 80004:// 请求报修详情数据
				repairResponse = (RepairVoResponse) task.getData();
				// A response with no repair leaves repair as it was, and showRepair still runs on
				// that value.
				if (repairResponse.getRepair() != null) {
					repair = repairResponse.getRepair();
					if (repair.getProposer() != null) {
						assignerId = repair.getProposer().getId();
					}
				}

				showRepair();
				break;
			case 80007:// 取消报修
				getIntent().putExtra("id", repairId);
				setResult(1, getIntent());
				finish();
				break;
			// Event 80010 only sets result 5 without closing; a later cancel or evaluation on this
			// screen replaces it with its own result.
			case 80010:
				getIntent().putExtra("id", repairId);
				setResult(5, getIntent());
				break;
			}
		}
	}

	@Override
	protected void onRequestError(BaseTask task) {
		// Only the detail and cancel events reach the base error handling; errors for any other
		// event, such as 80010, are dropped here.
		if (pendingTimestamps.contains(task.getTimestamp())) {
			switch (task.getEvent()) {
			case 80004:// 请求报修详情数据
			case 80007:// 取消报修
				super.onRequestError(task);
				break;
			}
		}
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		// Same filtering as onRequestError: failures of events other than 80004 and 80007 are not
		// passed to the base class.
		if (pendingTimestamps.contains(task.getTimestamp())) {
			switch (task.getEvent()) {
			case 80004:// 请求报修详情数据
			case 80007:// 取消报修
				super.onRequestFailed(task);
				break;
			}
		}
	}
}
