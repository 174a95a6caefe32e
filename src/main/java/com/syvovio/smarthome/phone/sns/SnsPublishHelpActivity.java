/*
 * Screen where the user writes a help-request post: text, up to nine images, reward points and a
 * deadline date. Submitting validates the input and sends the text with event 110112. When that
 * succeeds, the returned post gid is stored, any selected images are uploaded with event 12019,
 * and the upload result is attached to the post with event 110113. goNext then navigates or
 * returns a result. Every request carries a timestamp recorded in pendingTimestamps, and the
 * callbacks ignore any task whose timestamp is not there. postGid survives recreation, so a retry
 * after the text went through only redoes the image steps.
 */
package com.syvovio.smarthome.phone.sns;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.network.PhotoUploadTask;
import com.syvovio.smarthome.phone.sns.bean.SectionBean;
import com.syvovio.smarthome.phone.sns.bean.SnsCateInfoResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsPostBean;
import com.syvovio.smarthome.phone.sns.bean.SnsPostTextResponse;
import com.syvovio.smarthome.phone.sns.request.SnsRequestBridge;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.GridImageSelectView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * @description 发帖界面
 */
public class SnsPublishHelpActivity extends TitleBarActivity {
    private EditText contentEdit;
    private GridImageSelectView imageGrid;
    private EditText scoreEdit;
    private TextView dateView;
    private TextView scoreView;
    private Calendar calendar;
    /**
     * Today's date as filled in by initDate; month is zero-based like Calendar.MONTH. These values
     * seed the date picker and are the lower bound for the deadline.
     */
    private int year;
    private int month;
    private int dayOfMonth;
    /**
     * Stays 0 until the text post succeeds. Once it is non-zero, onRightClick skips reposting the
     * text and goes straight to the image steps.
     */
    private long postGid;
    /**
     * Category passed in as the "SECTION" extra; it is read only for the list title in goNext's
     * toSnsList branch.
     */
    private SnsCateInfoResponse.SnsCategory section;
    /**
     * Timestamps of requests started by this screen; the request callbacks act only on tasks whose
     * timestamp is in this set.
     */
    private Set<Long> pendingTimestamps = new HashSet<Long>();
    private SnsRequestBridge request = new SnsRequestBridge();
    /**
     * The user's current points, read in onCreate; the reward entered may not exceed this.
     */
    private int availableScore = 0;
    /**
     * Intent flags that choose where goNext sends the user after a successful post.
     */
    private boolean toActivityBlog = false;
    private boolean toSnsList = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null placeholders are kept in the saved image paths so the grid can be restored exactly
        // as it was.
        ArrayList<String> list = imageGrid.getSelectedImageListPathsIncludeNull();
        outState.putStringArrayList("imageList", list);
        // Saving the gid keeps a recreated screen from posting the same text a second time.
        outState.putLong("postGid", postGid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sns_publish_help);
        showTitleWithButtons("发帖", getString(R.string.cancel), getString(R.string.sns_post));
        imageGrid = (GridImageSelectView) findViewById(R.id.sns_post_add_multi_pic);
        // Restoring happens before setMaxSize and the other grid setup below.
        if (savedInstanceState != null) {
            ArrayList<String> list = savedInstanceState.getStringArrayList("imageList");
            imageGrid.setImageLists(list);
            postGid = savedInstanceState.getLong("postGid", 0);
        }
        // The grid is capped at nine images.
        imageGrid.setMaxSize(9, true);
        imageGrid.setAddIconRes(R.drawable.sns_add_btn);

        contentEdit = (EditText) findViewById(R.id.sns_post_edit);
        contentEdit.setHint("向邻居问个事，让邻居帮个忙，邀请邻居组个局");

        scoreEdit = (EditText) findViewById(R.id.set_score);
        availableScore = UserInfoDao.getInstance().getScore();
        scoreView = (TextView) findViewById(R.id.useful_score);
        scoreView.setText("" + availableScore);
        dateView = (TextView) findViewById(R.id.set_date);
        Intent intent = getIntent();
        if (null != intent) {
            toActivityBlog = intent.getBooleanExtra("TO_DDHD", false);
            section = (SnsCateInfoResponse.SnsCategory) intent.getSerializableExtra("SECTION");
            toSnsList = intent.getBooleanExtra("TO_SNS_LIST", false);
        }
        // Must run before any click on the date view, because the picker and the validation below
        // read year, month and dayOfMonth.
        initDate();
        dateView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Past dates are rejected by comparing year, then month, then day. Dates
                        // two years ahead are rejected from the same month and day onward.
                        // Example: today is month index 4, day 10 of year Y. Y+2 month 4 day 9 is
                        // accepted, day 10 is rejected, month 3 is accepted and month 5 is
                        // rejected.
                        if (year < SnsPublishHelpActivity.this.year) {
                            DialogUtils.showLongToast(SnsPublishHelpActivity.this, "截止时间应大于当前时间");
                        } else if (year == SnsPublishHelpActivity.this.year && monthOfYear < SnsPublishHelpActivity.this.month) {
                            DialogUtils.showLongToast(SnsPublishHelpActivity.this, "截止时间应大于当前时间");
                        } else if (year == SnsPublishHelpActivity.this.year && monthOfYear == SnsPublishHelpActivity.this.month && dayOfMonth < SnsPublishHelpActivity.this.dayOfMonth) {
                            DialogUtils.showLongToast(SnsPublishHelpActivity.this, "截止时间应大于当前时间");
                        } else if ((year - SnsPublishHelpActivity.this.year) > 2) {
                            DialogUtils.showLongToast(SnsPublishHelpActivity.this, "不能选择大于当前两年的日期");
                        } else if ((year - SnsPublishHelpActivity.this.year) == 2) {
                            if ((monthOfYear - SnsPublishHelpActivity.this.month) > 0) {
                                DialogUtils.showLongToast(SnsPublishHelpActivity.this, "不能选择大于当前两年的日期");
                            } else if ((monthOfYear - SnsPublishHelpActivity.this.month) == 0) {
                                if ((dayOfMonth - SnsPublishHelpActivity.this.dayOfMonth) >= 0) {
                                    DialogUtils.showLongToast(SnsPublishHelpActivity.this, "不能选择大于当前两年的日期");
                                } else {
                                    // monthOfYear is zero-based, hence +1. The month is padded to
                                    // two digits but the day is not, so month index 2, day 7 shows
                                    // as "Y-03-7".
                                    if ((monthOfYear + 1) < 10) {
                                        dateView.setText(year + "" + "-" + 0 + (monthOfYear + 1) + "-" + dayOfMonth);
                                    } else {
                                        dateView.setText(year + "" + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                    }
                                }
                            } else {
                                if ((monthOfYear + 1) < 10) {
                                    dateView.setText(year + "" + "-0" + (monthOfYear + 1) + "-" + dayOfMonth);
                                } else {
                                    dateView.setText(year + "" + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                }
                            }
                        } else {
                            if ((monthOfYear + 1) < 10) {
                                dateView.setText(year + "" + "-0" + (monthOfYear + 1) + "-" + dayOfMonth);
                            } else {
                                dateView.setText(year + "" + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            }
                        }
                    }
                };

                // The picker opens on today's date using the Holo light theme.
                DatePickerDialog dialog = new DatePickerDialog(SnsPublishHelpActivity.this, AlertDialog.THEME_HOLO_LIGHT, listener, year, month, dayOfMonth);
                dialog.show();
            }
        });
    }

    private void initDate() {
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DATE);
    }

    @Override
    protected void onRightClick() {
        // Checks run in this order: content, deadline, a blank reward, a zero reward, then a
        // reward above the available points. Only the first failing check shows a toast.
        String stScore = this.scoreEdit.getText().toString();
        String stDeadline = this.dateView.getText().toString();
        String stContent = this.contentEdit.getText().toString();
        if (StringUtils.isBlank(stContent)) {
            DialogUtils.showLongToast(this, "帖子内容不能为空");
        } else if (StringUtils.isBlank(stDeadline)) {
            DialogUtils.showLongToast(this, "截止时间不能为空");
        } else if (StringUtils.isBlank(stScore)) {
            DialogUtils.showLongToast(this, "请输入悬赏积分");
        } else if (Integer.parseInt(stScore) == 0) {
            DialogUtils.showLongToast(this, "悬赏积分不能为0");
        } else if (Integer.parseInt(stScore) > availableScore) {
            DialogUtils.showLongToast(this, "输入的数字不能超过当前可用积分");
        } else {

            // A non-zero gid means an earlier attempt already posted the text. Only the images are
            // uploaded now, or the screen moves on directly if none were selected.
            if (this.postGid != 0) {
                if (imageGrid.getSelectedImageListPaths().size() > 0) {
                    showProgressDialog(this.getString(R.string.upload_notice), false);
                    long timestamp = System.currentTimeMillis();
                    pendingTimestamps.add(timestamp);
                    new PhotoUploadTask().uploadPhotos(12019, imageGrid.getSelectedImageListPaths(), timestamp);
                } else {
                    goNext();
                }
            } else {
                // The post is addressed to the currently stored community; category 16 with class
                // type 3 marks it as a help post.
                Community c = PreferencesUtil.getCurCommunity(this);
                SnsPostBean bean = new SnsPostBean();
                bean.setComId(c.getComId());
                bean.setComName(c.getComName());
                bean.setCityName(c.getCityName());
                bean.setCityCode(c.getCityCode());
                bean.setCatId(16L);
                if (toActivityBlog) {
                    bean.setIsActivityBlog(1);
                } else {
                    bean.setIsActivityBlog(0);
                }
                bean.setClassTypeId(3);// type是求助的类别
                bean.setBlogContent(stContent);
                bean.setBlogAnonymousFlag(0);
                // The picked date string is turned into the end of that day, so the deadline
                // includes the whole chosen day.
                bean.setDeadLine(StringUtils.getEndOfDayTime(stDeadline));
                bean.setRewardPoints(Integer.parseInt(stScore));
                showProgressDialog(this.getString(R.string.upload_notice), false);
                long timestamp = System.currentTimeMillis();
                // The timestamp is registered before sending, so the success and failure callbacks
                // accept the reply.
                pendingTimestamps.add(timestamp);
                request.postHelpText(110112, bean, timestamp);
            }
        }

    }

    /**
     * 上传图片后动作
     */
    private void goNext() {
        // The activity-blog flag takes precedence. It opens the activity section (catId 1) of the
        // post list; otherwise the list for category 16 opens, or RESULT_OK goes back to the
        // caller.
        if (toActivityBlog) {
            Intent it = new Intent(SnsPublishHelpActivity.this, SnsNormalPostActivity.class);
            SectionBean sectionBean = new SectionBean();
            sectionBean.setCatId(1L);// 活动博客的catId为1
            sectionBean.setTypeId(3);
            sectionBean.setTitle(getString(R.string.sns_fragment_section_activity));
            it.putExtra(SnsFragment.sectionBeanKey, sectionBean);
            it.putExtra("isActivityblog", 1);
            startActivity(it);
        } else if (toSnsList) {
            Intent it = new Intent(SnsPublishHelpActivity.this, SnsNormalPostActivity.class);
            SectionBean sectionBean = new SectionBean();
            if (toActivityBlog) {
                it.putExtra("isActivityblog", 1);
                sectionBean.setTitle(getString(R.string.sns_fragment_section_activity));
            } else {
                // The list title comes from the section passed in the intent.
                sectionBean.setTitle(section.getCatName());
            }
            sectionBean.setCatId(16L);
            sectionBean.setTypeId(3);
            it.putExtra(SnsFragment.sectionBeanKey, sectionBean);
            startActivity(it);
        } else {
            setResult(RESULT_OK);
        }
        // Every branch ends this screen.
        finish();
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        // Replies to requests this screen did not start, or null tasks, are dropped.
        if (null == task || !pendingTimestamps.contains(task.getTimestamp())) {
            return;
        }
        switch (task.getEvent()) {
            case 110112: // 发帖接口
                dismissProgressDialog();

                SnsPostTextResponse response = (SnsPostTextResponse) task.getData();
                if (null != response) {
                    // The gag flag is checked first, then code 5010 for rejected content. In both
                    // cases the text is not treated as posted and postGid stays unchanged.
                    if (response.getIsGag() == 1) {
                        DialogUtils.showLongToast(this, getResources().getString(R.string.sns_posts_gag));
                    } else {
                        if (response.getCodeValue() == 5010) {
                            DialogUtils.showLongToast(this, "内容不合法");
                        } else {
                            int point = response.getScore();
                            // Points awarded for posting get the score toast; zero points get a
                            // plain success toast.
                            if (point == 0) {
                                DialogUtils.showLongToast(getBaseContext(), "发帖成功");
                            } else {
                                DialogUtils.showScoreToast(this, "发帖成功", point);
                            }
                            // The gid is stored before uploading, so the 12019 handler can attach
                            // the photos and a later retry skips the text.
                            postGid = response.getGid();
                            if (imageGrid.getSelectedImageListPaths().size() > 0) {
                                // This progress dialog stays up through the upload and the
                                // picture-part request; it is dismissed in the 110113 handler or
                                // by the error and failure callbacks.
                                showProgressDialog(this.getString(R.string.upload_notice), false);
                                long timestamp = System.currentTimeMillis();
                                pendingTimestamps.add(timestamp);
                                new PhotoUploadTask().uploadPhotos(12019, imageGrid.getSelectedImageListPaths(), timestamp);
                            } else {
                                goNext();
                            }
                        }
                    }
                }
                break;
            case 12019: // 上传图片
                // The upload result list goes straight to postPicPart and is attached to the
                // stored post gid.
                ArrayList photos = (ArrayList) task.getData();
                if (postGid != 0) {
                    long timestamp = System.currentTimeMillis();
                    pendingTimestamps.add(timestamp);
                    request.postPicPart(110113, postGid, photos, timestamp);
                }

                break;
            case 110113:// 提交帖子的图片部分
                // Only the gag flag stops navigation here; any other response, including null,
                // continues to goNext.
                dismissProgressDialog();
                SnsPostTextResponse resp = (SnsPostTextResponse) task.getData();
                if (null != resp && resp.getIsGag() == 1) {
                    DialogUtils.showLongToast(this, getResources().getString(R.string.sns_posts_gag));
                } else {
                    goNext();
                }
                break;
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        // For the three events of this flow, the dialog is closed and the base class handles the
        // error; other events are ignored here.
        if (pendingTimestamps.contains(task.getTimestamp())) {
            switch (task.getEvent()) {
                case 110112:
                case 12019:// 上传图片
                case 110113:// 提交帖子的图片部分
                    dismissProgressDialog();
                    super.onRequestError(task);
                    break;
            }
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        if (pendingTimestamps.contains(task.getTimestamp())) {
            switch (task.getEvent()) {
                // An image upload failure gets its own toast instead of the base handling. postGid
                // is kept, so pressing post again retries only the images.
                case 12019:// 上传图片
                    dismissProgressDialog();
                    DialogUtils.showLongToast(this, R.string.upload_img_failed);
                    break;
                case 110112:
                case 110113:
                    dismissProgressDialog();
                    super.onRequestFailed(task);
                    break;
            }
        }
    }
}
