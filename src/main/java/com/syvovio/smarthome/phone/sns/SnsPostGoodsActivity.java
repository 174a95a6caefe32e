/*
 * Lets the user post a second-hand goods listing in two server steps, then close. Step one sends
 * the text fields and gets back a gid. Step two uploads the chosen photos and then attaches the
 * returned photo data to that gid. Each request carries a millisecond timestamp that is recorded
 * in pendingTimestamps. The response callbacks act only on tasks whose timestamp is in that set,
 * and they chain each step into the next. The gid and the set survive a saved-instance restore, so
 * a later tap on post skips step one once a gid exists.
 */
package com.syvovio.smarthome.phone.sns;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.HomeTabs.HomeTab;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.network.PhotoUploadTask;
import com.syvovio.smarthome.phone.sns.bean.SectionBean;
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

public class SnsPostGoodsActivity extends TitleBarActivity {


    private GridImageSelectView imageSelectView;

    private EditText describeEdit;
    private TextView describeCountText;
    private EditText appendDescribeEdit;
    private TextView appendDescribeCountText;
    private RadioButton communityRangeRadio, cityRangeRadio;
    private EditText priceEdit;
    private EditText unitEdit;

    /**
     * Zero means step one has not succeeded yet; onRightClick branches on this value.
     */
    private long postGid; //发帖完成返回的gid，第一步
    private long catId;//二手家居第一条消息catId是2,接下来的消息操作都是同一个catId

    private SnsRequestBridge postRequest = new SnsRequestBridge();
    /**
     * Timestamps of requests sent by this screen; entries are added but never removed, so late
     * replies to earlier attempts still pass the check in the callbacks.
     */
    private Set<Long> pendingTimestamps = new HashSet<Long>();

    /**
     * Set from the intent in onCreate and read only by exitAfterPost.
     */
    private boolean returnToSection = false;//判断是否返回二手栏目

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("imageList", imageSelectView.getSelectedImageListPathsIncludeNull());
        outState.putLong("postGid", postGid);
        outState.putSerializable("pendingTimestamps", new HashSet<>(pendingTimestamps));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_post_goods_activity);
        showTitleWithRightText(getString(R.string.sns_post_goods_info), R.drawable.title_back_white, getString(R.string.sns_post));

        imageSelectView = (GridImageSelectView) findViewById(R.id.sns_post_goods_add_multi_pic);
        // On recreation the selected images, gid and pending timestamps are restored before the
        // grid gets its icon and size limit.
        if (savedInstanceState != null) {
            ArrayList<String> paths = savedInstanceState.getStringArrayList("imageList");
            imageSelectView.setImageLists(paths);
            postGid = savedInstanceState.getLong("postGid", 0);
            Set<Long> savedTimestamps = (Set<Long>) savedInstanceState.getSerializable("pendingTimestamps");
            if (savedTimestamps != null) {
                pendingTimestamps.addAll(savedTimestamps);
            }
        }
        imageSelectView.setAddIconRes(R.drawable.sns_add_btn);
        // At most four pictures can be picked.
        imageSelectView.setMaxSize(4, true);


        describeEdit = (EditText) findViewById(R.id.sns_goods_describe_edit);
        describeCountText = (TextView) findViewById(R.id.sns_goods_describe_tv);
        describeCountText.setText(formatDescribeCount(0));
        appendDescribeEdit = (EditText) findViewById(R.id.sns_goods_append_describe_edit);
        appendDescribeCountText = (TextView) findViewById(R.id.sns_goods_append_describe_tv);
        appendDescribeCountText.setText(formatAppendDescribeCount(0));
        communityRangeRadio = (RadioButton) findViewById(R.id.sns_goods_range_cur_commmunity);
        cityRangeRadio = (RadioButton) findViewById(R.id.sns_goods_range_cur_city);
        communityRangeRadio.setChecked(true);

        /**
         * 价格，单位控件初始化
         */
        priceEdit = (EditText) findViewById(R.id.sns_edit_price);
        // Enforces the price format while typing; each setText here fires this watcher again with
        // the shortened text, which then passes the checks.
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String contentString = s.toString();
                //当不包含.小数点是,长度超过6位数,提示
                if (!contentString.contains(".") && s.length() > 6) {
                    DialogUtils.showLongToast(SnsPostGoodsActivity.this, R.string.sns_goods_post_price_length_limit);
                    contentString = contentString.substring(0, 6);
                    priceEdit.setText(contentString);
                    priceEdit.setSelection(6);
                } else if (contentString.contains(".") && s.length() > 7) {
                    //当包含.小数点是超过7位数(包括.)
                    DialogUtils.showLongToast(SnsPostGoodsActivity.this, R.string.sns_goods_post_price_length_limit);
                    contentString = contentString.substring(0, 7);
                    priceEdit.setText(contentString);
                    priceEdit.setSelection(7);
                } else if (contentString.length() > 1 && contentString.startsWith("0", 0) && !contentString.startsWith(".", 1)) {
                    //以0开头后不是.,出现异常情况,只保留0
                    DialogUtils.showLongToast(SnsPostGoodsActivity.this, R.string.sns_goods_post_price_format_error);
                    priceEdit.setText("0");
                    priceEdit.setSelection(priceEdit.getText().length());
                } else if (contentString.contains(".")) {
                    int sub_index = contentString.indexOf(".");
                    //小数点后有两位以上数
                    if ((sub_index + 2) < contentString.length()) {
                        contentString = contentString.substring(0, (sub_index + 2));
                        priceEdit.setText(contentString);
                        priceEdit.setSelection(contentString.length());
                        DialogUtils.showLongToast(SnsPostGoodsActivity.this, R.string.sns_goods_post_price_point_error);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        unitEdit = (EditText) findViewById(R.id.sns_edit_unit);
        unitEdit.addTextChangedListener(new TextWatcher() {
            private int temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the length before the edit so an invalid edit can be cut back to it.
                temp = unitEdit.getText().length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // If the new text has invalid characters, only its first temp characters are
                    // kept; typing a bad character after "kg" (temp 2) leaves "kg".
                    if (StringUtils.hasInvalidChars(s.toString())) {
                        unitEdit.setText(s.subSequence(0, temp));
                        unitEdit.setSelection(unitEdit.getText().length());
                    }
                }
            }
        });

        if (getIntent() != null) {
            // Defaults to catId 2 when no extra is given, and the section return is off by
            // default.
            catId = getIntent().getLongExtra("catId", 2);
            returnToSection = getIntent().getBooleanExtra("TO_SNS_LJZY", false);
        }

        describeEdit.addTextChangedListener(new TextWatcher() {
            private int temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = describeEdit.getText().length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows 0 to 144; text longer than that is cut back to the length it
                // had before the edit.
                if (s.length() <= 144) {
                    describeCountText.setText(formatDescribeCount(s.length()));
                } else {
                    //当前输入的长度已经超上限则不让输入，
                    if (temp <= 144) {
                        describeEdit.setText(s.subSequence(0, temp));
                        describeEdit.setSelection(describeEdit.getText().length());
                    }
                }
            }
        });
        appendDescribeEdit.addTextChangedListener(new TextWatcher() {
            private int temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = appendDescribeEdit.getText().length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the description, with a 40 character limit.
                if (s.length() <= 40) {
                    appendDescribeCountText.setText(formatAppendDescribeCount(s.length()));
                } else {
                    //当前输入的长度已经超上限则不让输入，
                    if (temp <= 40) {
                        appendDescribeEdit.setText(s.subSequence(0, temp));
                        appendDescribeEdit.setSelection(appendDescribeEdit.getText().length());
                    }
                }
            }
        });
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        onReportEvent(HomeTab.EVENT_SNS, "发布");
        // With a gid already stored, the text step is skipped and only the photo upload is
        // retried, or the screen exits if no pictures are selected.
        if (postGid != 0) {
            //处理图片部分
            if (imageSelectView.getSelectedImageListPaths().size() > 0) {
                showProgressDialog(getString(R.string.upload_notice), false);
                long time = System.currentTimeMillis();
                pendingTimestamps.add(time);
                PhotoUploadTask photoUploadTask = new PhotoUploadTask();
                photoUploadTask.uploadPhotos(12019, imageSelectView.getSelectedImageListPaths(), time);
            } else {
                exitAfterPost();
            }
        } else {
            String describe = describeEdit.getText().toString();
            String subDescribe = appendDescribeEdit.getText().toString();
            String price = priceEdit.getText().toString();
            String unit = unitEdit.getText().toString();

            // Range 1 is community, 2 is city, 0 if neither is checked; the community check runs
            // last, so it wins if both are checked.
            int shopRange = 0;
            if (cityRangeRadio.isChecked()) {
                shopRange = 2;
            }
            if (communityRangeRadio.isChecked()) {
                shopRange = 1;
            }

            //验证发布内容
            if (imageSelectView.getSelectedImageListPaths().size() == 0) {
                DialogUtils.showLongToast(getBaseContext(), R.string.sns_goods_post_img_null_hint);
            } else if (StringUtils.isBlank(describe)) {
                DialogUtils.showLongToast(getBaseContext(), R.string.sns_post_describe_null_hint);
            } else if (StringUtils.isBlank(price)) {
                DialogUtils.showLongToast(getBaseContext(), R.string.sns_post_price_null_hint);
            } else {
                if (price.contains(".")) {
                    int sub_index = price.indexOf(".");
                    //小数点末尾不能出现.
                    if (sub_index == (price.length() - 1)) {
                        // The dot is the last character, so substring(0, sub_index+1) keeps the
                        // whole text; the field is set again, the cursor goes to the end and
                        // nothing is posted.
                        price = price.substring(0, sub_index+1);
                        priceEdit.setText(price);
                        priceEdit.setSelection(price.length());
                        DialogUtils.showLongToast(SnsPostGoodsActivity.this, R.string.sns_goods_post_price_point_end);
                        return;
                    }
                }
                if (StringUtils.isBlank(unit)) {
                    DialogUtils.showLongToast(getBaseContext(), R.string.sns_post_price_unit_null_hint);
                } else {
                    // The current community from preferences supplies the ids and names sent with
                    // the listing.
                    Community mCommunity = PreferencesUtil.getCurCommunity(this);

                    SnsPostBean postInfo = new SnsPostBean();
                    postInfo.setComId(mCommunity.getComId());
                    postInfo.setComName(mCommunity.getComName());
                    postInfo.setCityName(mCommunity.getCityName());
                    postInfo.setCityCode(mCommunity.getCityCode());
                    postInfo.setCatId(catId);
                    postInfo.setClassTypeId(2);
                    postInfo.setProductContent(describe);
                    postInfo.setProductRemark(subDescribe);
                    postInfo.setProductPrice(price);
                    postInfo.setProductUnit(unit);
                    postInfo.setSellRange(shopRange);
                    // The progress dialog stays up through the later steps; the callbacks dismiss
                    // it on the final result, on a refusal or on a photo upload failure.
                    showProgressDialog(getString(R.string.upload_notice), false);
                    long time = System.currentTimeMillis();
                    pendingTimestamps.add(time);
                    // Step one; its reply arrives in onRequestSuccess under event 110112.
                    postRequest.postTextPart(110112, postInfo, time);
                }
            }
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        if (pendingTimestamps.contains(task.getTimestamp())) {
            switch (task.getEvent()) {
                case 12019:
                    //二手家居第二步准备发布图片
                    ArrayList photoDatas = (ArrayList) task.getData();
                    if (postGid != 0) {
                        long time = System.currentTimeMillis();
                        pendingTimestamps.add(time);
                        postRequest.postPicPart(110113, postGid, photoDatas, time);
                    }
                    break;

                case 110113:
                    //二手家居第二步，验证发布二手信息图片
                    dismissProgressDialog();
                    SnsPostTextResponse snsPostPartResponse = (SnsPostTextResponse) task.getData();
                    if (snsPostPartResponse != null) {
                        if(snsPostPartResponse.getIsGag() == 1) {
                            DialogUtils.showLongToast(this, getResources().getString(R.string.sns_posts_gag));
                            break;
                        }else {
                            int score = snsPostPartResponse.getScore();
                            if (score == 0) {
                                DialogUtils.showLongToast(getBaseContext(), "发帖成功");
                            } else {
                                DialogUtils.showScoreToast(this, "发帖成功", score);
                            }
                        }
                    }
                    // A null reply also leads here, so the screen exits without a toast.
                    exitAfterPost();
                    break;

                case 110112:
                    //二手家居第一步提交子，返回达到gid
                    SnsPostTextResponse snsPostTextResponse = (SnsPostTextResponse) task.getData();
                    if (snsPostTextResponse != null) {
                        if(snsPostTextResponse.getIsGag() == 1) {
                            dismissProgressDialog();
                            DialogUtils.showLongToast(this, getResources().getString(R.string.sns_posts_gag));
                        }else if (snsPostTextResponse.getCodeValue() == 5010) {
                            dismissProgressDialog();
                            DialogUtils.showLongToast(this, "内容不合法");
                        }
                        else {
                            // Stores the gid so a retry after a failed photo step starts at the
                            // photo upload.
                            postGid = snsPostTextResponse.getGid();
                            if (imageSelectView.getSelectedImageListPaths().size() > 0) {
                                long time = System.currentTimeMillis();
                                pendingTimestamps.add(time);
                                PhotoUploadTask photoUploadTask = new PhotoUploadTask();
                                photoUploadTask.uploadPhotos(12019, imageSelectView.getSelectedImageListPaths(), time);
                            } else {
                                exitAfterPost();
                            }
                        }
                    } else {
                        dismissProgressDialog();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        if (pendingTimestamps.contains(task.getTimestamp())) {
            switch (task.getEvent()) {
                case 12019:
                    dismissProgressDialog();
                    DialogUtils.showLongToast(this, R.string.upload_img_failed);
                    break;
                case 110112:
                case 110113:
                    super.onRequestFailed(task);
                    break;
            }
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {

        if (pendingTimestamps.contains(task.getTimestamp())) {
            switch (task.getEvent()) {
                case 12019:
                case 110112:
                case 110113:
                    super.onRequestError(task);
                    break;
            }
        }
    }

    /**
     * 发布完成后，判断是返回二手栏目，还是返回上一层
     */
    private void exitAfterPost() {
        // Opens the self-support section with a fixed SectionBean (cat 2, type 2 and a fixed
        // title) instead of returning RESULT_OK; either way the activity finishes.
        if (returnToSection) {
            Intent intent = new Intent(SnsPostGoodsActivity.this, SnsSelfSupportActivity.class);
            SectionBean lastSelectInfo = new SectionBean();
            lastSelectInfo.setCatId(2);
            lastSelectInfo.setTypeId(2);
            lastSelectInfo.setTitle("邻家小铺");
            intent.putExtra(SnsFragment.sectionBeanKey, lastSelectInfo);
            startActivity(intent);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    private String formatDescribeCount(int count) {
        // Builds the counter text from the resource prefix, the current length and the fixed 144
        // limit.
        return getString(R.string.sns_post_describe_head) + count + " / 144）";
    }

    private String formatAppendDescribeCount(int count) {
        // Same format as the description counter, with the 40 limit.
        return getString(R.string.sns_post_sub_describe_head) + count + " / 40）";
    }
}
