/*
 * Lets the user compose and publish a post made of text plus up to nine images. Publishing takes
 * two steps: the text goes out first (event 110112), and the server's gid is kept in postGid. The
 * selected images are then uploaded (12019), and the returned URLs are attached to that gid
 * (110113). Every request is tagged with a millisecond timestamp that is recorded in
 * pendingTimestamps, and all three result callbacks ignore any task whose timestamp is not in that
 * set. postGid, the image paths and the timestamps are saved with the instance state, so a
 * recreated screen still recognises its replies and can resume at the image step.
 */
package com.syvovio.smarthome.phone.sns;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.network.PhotoUploadTask;
import com.syvovio.smarthome.phone.HomeTabs.HomeTab;
import com.syvovio.smarthome.phone.sns.bean.SectionBean;
import com.syvovio.smarthome.phone.sns.bean.SnsCateInfoResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsPostBean;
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
 * 发布帖子的页面
 */
public class SnsPostActivity extends TitleBarActivity {
    private EditText contentEdit;
    private GridImageSelectView imageSelectView;

    /**
     * Category passed in the SECTION extra; it may be null, and it feeds both catId and the list
     * title in returnToPrevious.
     */
    private SnsCateInfoResponse.SnsCategory category;
    private ToggleButton anonymousToggle;
    private boolean toActivityBlog = false;//是否跳转到活动帖列表页面
    private boolean toCircle = false;//是否跳转到邻里圈

    private SnsRequestBridge snsRequest = new SnsRequestBridge();

    /**
     * Timestamps of every request this screen has sent; entries are only ever added, never
     * removed.
     */
    private Set<Long> pendingTimestamps = new HashSet<>();
    private boolean toSnsList = false;
    /**
     * Gid of the post once its text has been accepted; 0 means the text has not been posted yet,
     * and a nonzero value makes the post button skip straight to the image upload.
     */
    private long postGid;

    /**
     * Category id sent with the post; -1 from the intent means "not given" and is replaced in
     * onCreate.
     */
    private long catId;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved list is handed back to setImageLists in onCreate, so the picked images survive
        // recreation.
        outState.putStringArrayList("imageList", imageSelectView.getSelectedImageListPathsIncludeNull());
        outState.putLong("postGid", postGid);
        // Copied into a new HashSet so that a Serializable object is stored, whatever the field's
        // runtime type.
        outState.putSerializable("pendingTimestamps", new HashSet<>(pendingTimestamps));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_post_activity);
        showTitleWithButtons(getString(R.string.sns_publish), getString(R.string.cancel), getString(R.string.sns_post));
        contentEdit = (EditText)findViewById(R.id.sns_post_edit);
        imageSelectView = (GridImageSelectView)findViewById(R.id.sns_post_add_multi_pic);
        // Restoring postGid and the timestamps lets a screen recreated mid-upload accept replies
        // to requests sent before, and lets a retry resend only the images.
        if (savedInstanceState!= null) {
            ArrayList<String> stringList = savedInstanceState.getStringArrayList("imageList");
            imageSelectView.setImageLists(stringList);
            postGid = savedInstanceState.getLong("postGid", 0);
            Set<Long> savedTimestamps = (Set<Long>) savedInstanceState.getSerializable("pendingTimestamps");
            if (savedTimestamps != null) {
                pendingTimestamps.addAll(savedTimestamps);
            }
        }
        imageSelectView.setMaxSize(9, true);
        imageSelectView.setAddIconRes(R.drawable.sns_add_btn);
        Intent intent = getIntent();
        if (intent != null) {
            toActivityBlog = intent.getBooleanExtra("TO_DDHD", false);
            category = (SnsCateInfoResponse.SnsCategory) intent.getSerializableExtra("SECTION");
            toSnsList = intent.getBooleanExtra("TO_SNS_LIST", false);
            toCircle = intent.getBooleanExtra("TOCIRCLE", false);
            catId = intent.getLongExtra("catId", -1);
            // An explicit catId extra wins. Otherwise a circle post uses 0, no category uses 0,
            // and any other case uses the category's gid. If the intent were null, catId would
            // keep its default of 0.
            if (catId == -1) {
                if(toCircle){
                    catId= 0;//邻里圈catId写为0
                }else if (category == null) {
                    catId = 0;//没有分类时catId为0
                } else {
                    catId = category.getGid();
                }
            }
        }

        anonymousToggle = (ToggleButton) findViewById(R.id.sns_post_unnamed_bt);
        // Turning anonymous on asks for confirmation: the confirm button keeps it on, and cancel
        // switches it back off. Switching it off calls this listener with false, which does
        // nothing.
        anonymousToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    DialogUtils.showConfirmDialog(SnsPostActivity.this, null, getString(R.string.sns_publish_unnamed_hint), getString(R.string.perform), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            anonymousToggle.setChecked(false);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        onReportEvent(HomeTab.EVENT_SNS, "发布");
        // A nonzero gid means the text is already on the server, for example after a failed image
        // upload, so only the images are sent again. With no images selected, the screen just
        // moves on.
        if (postGid != 0) {
            if (imageSelectView.getSelectedImageListPaths().size() > 0) {
                showProgressDialog(getString(R.string.upload_notice), false);
                long timeStamp = System.currentTimeMillis();
                pendingTimestamps.add(timeStamp);
                new PhotoUploadTask().uploadPhotos(12019, imageSelectView.getSelectedImageListPaths(), timeStamp);
            } else {
                returnToPrevious();
            }
        } else {
            String content = contentEdit.getText().toString();
            // Blank or whitespace-only text is rejected with a toast, and nothing is sent.
            if (StringUtils.isBlank(content)) {
                DialogUtils.showLongToast(getBaseContext(), R.string.sns_input_null_hint);
            } else {
                // Location fields come from the community saved in preferences, so the post is
                // filed under the user's current community.
                Community community = PreferencesUtil.getCurCommunity(this);
                SnsPostBean snsPostBean = new SnsPostBean();
                snsPostBean.setComId(community.getComId());
                snsPostBean.setComName(community.getComName());
                snsPostBean.setCityName(community.getCityName());
                snsPostBean.setCityCode(community.getCityCode());
                snsPostBean.setCatId(catId);
                if (toActivityBlog) {
                    snsPostBean.setIsActivityBlog(1);
                } else {
                    snsPostBean.setIsActivityBlog(0);
                }
                snsPostBean.setClassTypeId(3);
                snsPostBean.setBlogContent(content);
                snsPostBean.setBlogAnonymousFlag(anonymousToggle.isChecked() ? 1 : 0);
                showProgressDialog(getString(R.string.upload_notice), false);
                // The timestamp is recorded before the request is sent, so its reply passes the
                // filter in the callbacks.
                long timeStamp = System.currentTimeMillis();
                pendingTimestamps.add(timeStamp);
                snsRequest.postTextPart(110112, snsPostBean, timeStamp);
            }
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        // Replies to tasks this screen did not start, or started before it was recreated without
        // saved state, are dropped.
        if(pendingTimestamps.contains(task.getTimestamp())) {
            switch (task.getEvent()) {
                case 110112: {
                    SnsPostTextResponse response = (SnsPostTextResponse) task.getData();
                    if (response != null) {
                        // A gagged user or a 5010 code closes the dialog and shows a message.
                        // postGid is not set, so the next press resends the text.
                        if (response.getIsGag() == 1) {
                            dismissProgressDialog();
                            DialogUtils.showLongToast(this, getResources().getString(R.string.sns_posts_gag));
                        } else if (response.getCodeValue() == 5010) {
                            dismissProgressDialog();
                            DialogUtils.showLongToast(this, "内容不合法");
                        } else {
                            // A score of 0 shows a plain success toast, and any other score uses
                            // the score toast. The progress dialog stays open while images upload.
                            int score = response.getScore();
                            if (score == 0) {
                                DialogUtils.showLongToast(getBaseContext(), "发帖成功");
                            } else {
                                DialogUtils.showScoreToast(this, "发帖成功", score);
                            }
                            // The gid is stored before the image upload, so a failed upload can be
                            // retried without posting the text twice.
                            postGid = response.getGid();
                            if (imageSelectView.getSelectedImageListPaths().size() > 0) {
                                long timeStamp = System.currentTimeMillis();
                                pendingTimestamps.add(timeStamp);
                                new PhotoUploadTask().uploadPhotos(12019, imageSelectView.getSelectedImageListPaths(), timeStamp);
                            } else {
                                returnToPrevious();
                            }
                        }
                    } else {
                        dismissProgressDialog();
                    }
                }
                break;
                case 12019: {
                    // The uploaded image URLs are attached to the post through 110113. If postGid
                    // is 0 nothing is sent, and the progress dialog stays open.
                    ArrayList<String> postImageUrls = (ArrayList<String>) task.getData();
                    if (postGid != 0) {
                            long timeStamp = System.currentTimeMillis();
                            pendingTimestamps.add(timeStamp);
                            snsRequest.postPicPart(110113, postGid, postImageUrls, timeStamp);
                    }
                }
                break;
                // Last step: a gagged reply shows a toast and the screen stays; any other reply,
                // including null, leaves the screen.
                case 110113: {
                    dismissProgressDialog();
                    SnsPostTextResponse postTextResponse = (SnsPostTextResponse) task.getData();
                    if (postTextResponse != null && postTextResponse.getIsGag() == 1) {
                        DialogUtils.showLongToast(this, getResources().getString(R.string.sns_posts_gag));
                    } else {
                        returnToPrevious();
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        if(pendingTimestamps.contains(task.getTimestamp())) {
            switch (task.getEvent()) {
                // Failures of the text or attach steps fall through to the base class's handling.
                // An image failure shows its own toast, and postGid is kept, so pressing post
                // again re-uploads only the images.
                case 110112:
                case 110113:
                    dismissProgressDialog();
                    super.onRequestFailed(task);
                    break;
                case 12019: {
                    dismissProgressDialog();
                    DialogUtils.showLongToast(this, R.string.upload_img_failed);
                }
                break;
            }
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        // Errors from any of the three steps close the dialog and use the base class's error
        // handling.
        if(pendingTimestamps.contains(task.getTimestamp())) {
            switch (task.getEvent()) {
                case 110112:
                case 110113:
                case 12019:
                    dismissProgressDialog();
                    super.onRequestError(task);
                    break;
            }
        }
    }


    /**
     * The flags are checked in order: activity list (category 1), then the post list for catId,
     * then the neighbourhood circle. If none is set, the screen returns RESULT_OK to its caller.
     * Every branch finishes this screen.
     */
    private void returnToPrevious() {
        if (toActivityBlog) {
            Intent intent = new Intent(this, SnsNormalPostActivity.class);
            SectionBean sectionBean = new SectionBean();
            sectionBean.setCatId(1);
            sectionBean.setTypeId(3);
            sectionBean.setTitle(getString(R.string.sns_fragment_section_activity));
            intent.putExtra(SnsFragment.sectionBeanKey, sectionBean);
            intent.putExtra("isActivityblog", 1);
            startActivity(intent);
        } else if (toSnsList) {//从帖子列表过来
            // The list title comes from the category name, so this branch reads category, which
            // comes from the SECTION extra.
            Intent intent = new Intent(this, SnsNormalPostActivity.class);
            SectionBean sectionBean = new SectionBean();
            if (toActivityBlog) {
                intent.putExtra("isActivityblog", 1);
                sectionBean.setTitle(getString(R.string.sns_fragment_section_activity));
            } else {
                sectionBean.setTitle(category.getCatName());
            }
            sectionBean.setCatId(catId);
            sectionBean.setTypeId(3);
            intent.putExtra(SnsFragment.sectionBeanKey, sectionBean);
            startActivity(intent);
        } else if(toCircle){
            Intent intent = new Intent(this, SnsCommunityCircleActivity.class);
            startActivity(intent);
        }else {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onLeftClick() {
        // The left title button behaves exactly like the back key, including the discard
        // confirmation.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With no non-whitespace text and no images, the screen closes at once. Otherwise a dialog
        // asks first: its confirm button finishes the screen, and its cancel button keeps the
        // draft.
        if (contentEdit.getText().toString().trim().equals("") && imageSelectView.getSelectedImageListPaths().size() == 0) {
            super.onBackPressed();
        } else {
            DialogUtils.showConfirmDialog(this, null,
                    getString(R.string.sns_publish_cancel_hint),
                    getString(R.string.sns_publish_cancel),
                    getString(R.string.sns_publish_cancel_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }
    }
}
