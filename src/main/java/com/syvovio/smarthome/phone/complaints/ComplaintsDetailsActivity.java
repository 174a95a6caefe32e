/*
 * Fetches one complaint by the id passed in the launching Intent. It fills a hidden main layout
 * with the proposer header, the problem text and photo grid, the result, the progress steps and
 * the self evaluation. onCreate asks MessageManager to delete this complaint's messages for the
 * signed-in user, then sends the detail and mark-read requests under one timestamp, and
 * onRequestSuccess renders the detail through showComplaint. The bottom button's action depends on
 * the complaint status: cancelling after a confirm dialog, a toast, or opening the evaluation
 * screen. A 90005 response or a returned evaluation sets a result code carrying the id and closes
 * this screen.
 */
package com.syvovio.smarthome.phone.complaints;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.bridge.MessageManager;
import com.syvovio.smarthome.phone.bridge.MessageManager.MessageType;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.complaints.bean.ComplaintResult;
import com.syvovio.smarthome.phone.complaints.bean.ComplaintVo;
import com.syvovio.smarthome.phone.complaints.bean.ComplaintVoResponse;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.repairs.bean.ProposerVo;
import com.syvovio.smarthome.phone.repairs.bean.RepairComment;
import com.syvovio.smarthome.phone.repairs.bean.RepairStatus;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DateUtils;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.widgets.CommonProgressListView;
import com.syvovio.smarthome.phone.widgets.CommonProgressListView.ProgressItem;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 投诉详情界面
 */
public class   ComplaintsDetailsActivity extends TitleBarActivity implements View.OnClickListener{
	private ComplaintsService complaintsApi;
	private ComplaintVoResponse complaintResponse;
	private ComplaintVo complaint;
	/**
	 * Read as a Long from the "id" extra and put back into every result Intent.
	 */
	private Long complaintId;
	/**
	 * Starts at -1 and is set from the detail's proposer. It is compared with userId to decide
	 * whether the bottom button is shown.
	 */
	private long proposerId = -1;
	private Context context;
	/**
	 * Stays 0 when no user is signed in, so with proposerId at -1 or another id the button stays
	 * hidden.
	 */
	long userId;
	// main
	private LinearLayout mainLayout;

	// header
	private SmartImageView avatarView;
	private TextView nameView;
	private TextView addressView;
	
	// problem
	private LinearLayout problemLayout;
	private TextView problemView;
	private TextView dateView;
	private TextView contentView;
	private LinearLayout imageLayout;

	//持续跟进
	private LinearLayout progressLayout;
	//自我评价
	private LinearLayout selfLayout;
	private RatingBar ratingBar;
	private TextView selfLabel;

	// result
	private LinearLayout resultLayout;
	private TextView resultDateView;
	private TextView resultContentView;
	/**
	 * Width in pixels, used to work out how many photos fit in one row.
	 */
	private int screenWidth;

	
	// evaluation
	private Button bottomButton;
    //request timestamp list
    private Set<Long> requestTimestamps = new HashSet<Long>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
	    setContentView(R.layout.complaints_details_layout);
		showTitleWithLeftIcon(getString(R.string.complaints_details_title), R.drawable.title_btn_back_selector);
		// Cast from the serializable extra, so the caller must have put a Long under "id".
		complaintId = (Long) getIntent().getSerializableExtra("id");
	    complaintsApi = new ComplaintsService();
		//获取屏幕的宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		initViews();
		//删除该投诉的消息
		UserInfo  currentUser = UserInfoDao.getCurrentUser();
		if (UserInfoDao.isLoggedIn() && currentUser != null) {
			// This local variable shadows the userId field, which is filled separately below.
			long userId = currentUser.getUserId();
			MessageManager.getInstance()
							.deleteMessagesByType(MessageType.TypeComplaint, userId, complaintId);
		}
		UserInfo currentUser1 = UserInfoDao.getCurrentUser();
		if (currentUser1 != null) {
			userId = currentUser1.getUserId();
		}
		long timestamp = System.currentTimeMillis();
		requestTimestamps.add(timestamp);
		// The detail and mark-read requests share one timestamp, so both responses pass the
		// timestamp filter.
		complaintsApi.getComplaintDetail(complaintId, timestamp);

		//发送已读消息
		complaintsApi.markComplaintsRead(new Long[]{complaintId}, timestamp);
	}

	private void initViews() {
		// main
		mainLayout = (LinearLayout) findViewById(R.id.layout_main);

		// header
		avatarView = (SmartImageView) findViewById(R.id.image);
		nameView = (TextView) findViewById(R.id.name);
		addressView = (TextView) findViewById(R.id.label_address);

		// problem
		problemView = (TextView) findViewById(R.id.label_problem);
		dateView = (TextView) findViewById(R.id.label_date);
		contentView = (TextView) findViewById(R.id.label_content);
		problemLayout = (LinearLayout) findViewById(R.id.layout_problem);
		imageLayout = (LinearLayout) findViewById(R.id.image_LinearLayout);

		// evaluation
		selfLayout = (LinearLayout) findViewById(R.id.oneself_linearLayout);
		ratingBar = (RatingBar) findViewById(R.id.rating_bar_my);
		selfLabel = (TextView) findViewById(R.id.label_oneself);

		// result
		resultDateView = (TextView) findViewById(R.id.label_date_ok);
		resultContentView = (TextView) findViewById(R.id.label_content_ok);
		resultLayout = (LinearLayout) findViewById(R.id.layout_result);
		progressLayout = (LinearLayout) findViewById(R.id.layout_progress);

		// bottom button
		bottomButton = (Button) findViewById(R.id.complaints_bottom_bt);
		bottomButton.setOnClickListener(this);
		bottomButton.setVisibility(View.GONE);
		// default is invisible
		mainLayout.setVisibility(View.GONE);
	}
	 
	private void showComplaint(){
		if(complaint == null){
			bottomButton.setVisibility(View.GONE);
			mainLayout.setVisibility(View.GONE);
		}
		else {
			mainLayout.setVisibility(View.VISIBLE);

			// default is invisible
			problemLayout.setVisibility(View.GONE);
			resultLayout.setVisibility(View.GONE);
			selfLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);

			int photoSize = getResources().getDimensionPixelSize(R.dimen.image_icon_size);
			int photoPadding = getResources().getDimensionPixelSize(R.dimen.image_icon_padding);
			int viewMargin = getResources().getDimensionPixelSize(R.dimen.repairs_padding);

			// Photos per row. For example, a 1080 px screen with a 30 px margin, 200 px photos and
			// 10 px padding gives (1080 - 60) / 210 = 4.
			int ivCount = (screenWidth - viewMargin*2)/(photoSize+photoPadding);

			// header
			//上方图标、投诉人信息
			ProposerVo proposer = complaint.getProposer();
			if (proposer != null) {

				avatarView.setDefultDownLoadAndFailureImage(R.drawable.default_usericon, R.drawable.default_usericon)
						.loadCircleImage(proposer.getIcon(), 3, -1);
				if (proposer.getName() != null) {
					nameView.setText(proposer.getName());
				}
			}
			if (complaint.getRoomName() != null) {
				addressView.setText(complaint.getRoomName());
			}

			// problem 问题描述
			if (complaint.getTitle() != null) {
				problemView.setText(complaint.getTitle());
			}
			if (complaint.getTime() != null) {
				dateView.setText(complaint.getTime());
			}
			if (complaint.getDescription() != null) {
				contentView.setText(complaint.getDescription());
			}
			ArrayList<String> images = complaint.getImages();
            if (images != null) { // 图片
                // Row count rounded up. Six photos at four per row give 6 / 4 = 1, plus 1 for the
                // remainder, so 2 rows, with the second row holding positions 4 and 5.
                int iRowCount = images.size() / ivCount;
                if (images.size() % ivCount != 0) { // 不能整除
                    iRowCount++;
                }
                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.VERTICAL);
                for (int i = 0; i < iRowCount; i++) {
                    LinearLayout linear = new LinearLayout(this);
                    linear.setOrientation(LinearLayout.HORIZONTAL);
                    for (int j = 0; j < ivCount; j++) {
                        int pos = i * ivCount + j;
                        if (pos < images.size()) {
                            SmartImageView imageView = new SmartImageView(this);
                            imageView
                                    .setLayoutParams(new ViewGroup.LayoutParams(photoSize, photoSize));
                            // The first photo in a row gets no left padding, so padding only
                            // separates neighbouring photos.
                            if (j == 0) {
                                imageView.setPadding(0, 0, 0, 0);
                            } else {
                                imageView.setPadding(photoPadding, 0, 0, 0);
                            }
                            // Each image receives its own URL along with the whole URL list as an
                            // array.
                            imageView.loadImage(images.get(pos),
                                    images.toArray(new String[images.size()]));
                            linear.addView(imageView);
                        } 
                    }
                    layout.addView(linear);
                }
                imageLayout.addView(layout);
            }

			// imageLayout
			problemLayout.setVisibility(View.VISIBLE);

			// result 解决记录
			ComplaintResult repairResult = complaint.getResult();
			if(repairResult != null) {
				if(repairResult.getTime() != null){
					resultDateView.setText(repairResult.getTime());
				}
				if(repairResult.getResult() != null){
					resultContentView.setText(repairResult.getResult());
				}
			
				resultLayout.setVisibility(View.VISIBLE);
			}
	            // progress
	            ArrayList<RepairStatus> processes = complaint.getProcesses();
	            if (processes != null) {

	                CommonProgressListView progressView = (CommonProgressListView) findViewById(R.id.complaints_progress_view);

	                ArrayList<ProgressItem> items = new ArrayList<ProgressItem>();
	                for (int i = 0; i < processes.size(); i++) {
	                    // A step with done 0 gets only a pending label from gettodoStatusName. Any
	                    // other step needs both a status and a time, and the time must parse as a
	                    // date; otherwise the step is skipped after the error is printed.
	                    if (processes.get(i).getDone().equals( 0)) {
							if (processes.get(i).getStatus() != null) {

								items.add(new ProgressItem(ComplaintVo.gettodoStatusName(processes.get(i).getStatus())));
							}

	                    } else {

	                        try {
								if(processes.get(i).getStatus() != null && processes.get(i).getTime() != null) {
									items.add(new ProgressItem(
											ComplaintVo.getStatusName(processes.get(i).getStatus()),
											DateUtils.parseDateTime(processes.get(i).getTime()), true));
								}
	                            
	                        } catch (ParseException e) {
	                            e.printStackTrace();
	                        }
	                    }
	                    // Called once per step with the list built so far, so the last call passes
	                    // every collected item.
	                    progressView.initProgressListWithDate(items);
	                }
	                progressLayout.setVisibility(View.VISIBLE);
	            }
	        
            // evaluation
	        RepairComment myEvaluation = complaint.getComment();
			// The rating and text are filled whenever a comment exists. Whether the block is
			// visible is decided by the status-6 check further down.
			if (myEvaluation != null) {
				ratingBar.setNumStars(5);
				if (myEvaluation.getScore() != null) {
					ratingBar.setRating(myEvaluation.getScore());
				}
				if (myEvaluation.getComment() != null) {
					selfLabel.setText(myEvaluation.getComment());
				}
			}
			
			// Statuses 1 to 3 get the cancel text and status 4 gets the evaluation text. In both
			// cases the button is shown only when proposerId equals userId, and any other status
			// hides it.
			if (complaint.getStatus() != null) {

				switch (complaint.getStatus()) {
					case 1:
					case 2:
					case 3:

						bottomButton.setText(getString(R.string.complaints_details_bottom_btn));
						//自己发起的投诉才能撤销
						if (proposerId == userId) {
							bottomButton.setVisibility(View.VISIBLE);
						}
						break;

					case 4:
						bottomButton.setText(getString(R.string.repairs_bottom_btn_finish_tips));
						//仅限投诉人可以对于已经完成的投诉可以自评价
						if (proposerId == userId) {
							bottomButton.setVisibility(View.VISIBLE);
						}
						break;
					default:
						bottomButton.setVisibility(View.GONE);
						break;
				}
			}

			// 已完成的投诉显示自我评价
			if (processes != null) {
				for (int i = 0; i < processes.size(); i++) {
					if (processes.get(i).getStatus() != null && processes.get(i).getStatus().equals(6) && processes.get(i).getDone().equals(1)) {
						selfLayout.setVisibility(View.VISIBLE);
					}
				}
			}

		}
		
	}

	@Override
	public void onClick(View v) {
	    if(v.getId() == R.id.complaints_bottom_bt) {
		//按钮点击发起撤销
				if (complaint.getStatus().equals(1) || complaint.getStatus().equals(2)) {
					DialogUtils.showConfirmDialog(context, null, getString(R.string
									.complaints_detail_dialog_1), getString(R.string
									.common_dialog_btn_sure), getString(R.string.common_dialog_btn_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

							Long[] taskids = new Long[1];
									taskids[0] = complaintId;//投诉详情ID
							long timestamp = System.currentTimeMillis();
							requestTimestamps.add(timestamp);
							complaintsApi.cancelComplaints(taskids, timestamp);//发起撤销请求
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

						}
		       else if (complaint.getStatus().equals(3)) {
		        	// Status 3 shows a toast and sends no request.
		        	DialogUtils.showLongToast(this,getString(R.string.complaints_not_cancel_tips));
                }
		
		else if(complaint.getStatus().equals(4)) {
			Intent intent = new Intent(this, ComplaintsEvaluationActivity.class);
			intent.putExtra("id", complaintId);
			// Uses request code 3. A result code of 3 from the evaluation screen is handled in
			// onActivityResult.
			startActivityForResult(intent, 3);
		}
	    }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(resultCode) {
	        case 3:
				bottomButton.setVisibility(View.GONE);
				selfLayout.setVisibility(View.VISIBLE);
				// Reads the rating and the text from the returned Intent, so data must not be null
				// when the result is 3.
				float rating = data.getFloatExtra("rating", 0);
	            String evaluation = data.getStringExtra("evaluation");
				ratingBar.setNumStars(5);
	            ratingBar.setRating(rating);// 自我评价星级
	            selfLabel.setText(evaluation);// 评价内容
	            getIntent().putExtra("id", complaintId);
	            // Result 3 carrying the id makes the list screen refresh. finish closes this
	            // screen right after the views are updated.
	            setResult(3, getIntent());
	            finish();
	            break;
		}
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
	    if(requestTimestamps.contains(task.getTimestamp())) {
            super.onRequestSuccess(task);
            switch (task.getEvent()) {
                case 90004:
                    complaintResponse = (ComplaintVoResponse) task.getData();
                    // proposerId is set before showComplaint runs so the button's visibility check
                    // sees it.
                    complaint = complaintResponse.getComplaint();
                    if (complaint != null && complaint.getProposer() != null) {
                        proposerId = complaint.getProposer().getId();
                    }
                    showComplaint();
                    break;
                case 90005: //返回列表并刷新数据
	                // The list screen refreshes on result 1.
	                getIntent().putExtra("id", complaintId);
	                setResult(1, getIntent());
	                finish();
	                break;

                case 90010:
                    getIntent().putExtra("id", complaintId);
                    // Records result 5 carrying the id but keeps the screen open. The list still
                    // refreshes on return, because the detail screen was started with request code
                    // 1.
                    setResult(5, getIntent());

                    break;
            
                default:
    
                    break;
            }
	    }
	    

	}

	@Override
	protected void onRequestError(BaseTask task) {
	    if(requestTimestamps.contains(task.getTimestamp())) {
    		// Only events 90004 and 90005 reach the base error handling. Errors for other events,
    		// such as 90010, are dropped.
    		switch(task.getEvent()) {
    		case 90004:
                case 90005: 
    		    super.onRequestError(task);
    			break;
    		}
	    }
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
	    if(requestTimestamps.contains(task.getTimestamp())) {
    		switch(task.getEvent()) {
    		case 90004:
                case 90005: 
    		    super.onRequestFailed(task);
    			break;
    		default: break;
    		}
	    }

	}

}
