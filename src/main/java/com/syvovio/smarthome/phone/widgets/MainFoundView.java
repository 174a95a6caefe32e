/*
 * Shows one card that wraps the inflated found_wonderful_item layout: a large image, titles and
 * either like/comment counts or a view count. Each setInfo overload fills the texts, loads the
 * image and hides the counters it does not use. showTextLayout picks which of the two text blocks
 * is visible. A click on the root layout goes to the registered OnPartClickListener with the
 * stored position.
 */
package com.syvovio.smarthome.phone.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;

public class MainFoundView extends RelativeLayout implements View.OnClickListener {
    private SmartImageView bigPic;
    private TextView tvTitleHo, tvContentHo;
    private RelativeLayout llRoot;
    private TextView tvZan, tvComment, tvMainTitle, tvSubTitle;

    private TextView tvLook;
    private LinearLayout llText, llTextHo, pingLunLayout, dianZanLayout, lookLayout;

    private View topRectangle;

    private OnPartClickListener clickListener;

    private int position;

    public MainFoundView(Context context) {
        super(context);
        initLayout(context);
    }

    public MainFoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    @SuppressLint("NewApi")
    public MainFoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    /**
     * 初始化布局
     *
     * @param context 上下文环境
     */
    private void initLayout(Context context) {

        // Inflating with a null root drops the XML root's layout params, so match-parent params
        // are set explicitly before adding.
        View view = LayoutInflater.from(context).inflate(R.layout.found_wonderful_item, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        addView(view);

        topRectangle = view.findViewById(R.id.top_rectangle);

        llRoot = (RelativeLayout) view.findViewById(R.id.ll_root);
        bigPic =  (SmartImageView) view.findViewById(R.id.home_found_imge);
        tvZan = (TextView) view.findViewById(R.id.found_like_num);
        tvComment = (TextView) view.findViewById(R.id.found_comment_num);
        tvMainTitle = (TextView) view.findViewById(R.id.main_title);
        tvSubTitle = (TextView) view.findViewById(R.id.sub_title);
        llText = (LinearLayout) view.findViewById(R.id.ll_text);
        llTextHo = (LinearLayout) view.findViewById(R.id.ll_text_ho);
        tvTitleHo = (TextView) view.findViewById(R.id.main_title_ho);
        tvContentHo = (TextView) view.findViewById(R.id.sub_title_ho);
        // Only llRoot gets this listener, so onClick sees no other views.
        llRoot.setOnClickListener(this);

        pingLunLayout = (LinearLayout) view.findViewById(R.id.home_like_comment);
        dianZanLayout = (LinearLayout) view.findViewById(R.id.home_found_comment);
        tvLook = (TextView) view.findViewById(R.id.found_look_num);
        lookLayout = (LinearLayout) view.findViewById(R.id.home_found_look);

    }

    /**
     * 设置信息
     */
    public void setInfo(String imageUrl, String mainTittle, String subTitle, int zanNum, int comment, boolean
            showTextLayout) {

        // Exactly one of llText and llTextHo ends up visible.
        if (showTextLayout) {
            llText.setVisibility(VISIBLE);
            llTextHo.setVisibility(GONE);
        } else {
            llText.setVisibility(GONE);
            llTextHo.setVisibility(VISIBLE);
        }

        bigPic.loadImage(imageUrl);

        tvZan.setText("" + zanNum);
        tvComment.setText("" + comment);

        // With a null subTitle, tvContentHo shows "null" while tvSubTitle is hidden.
        tvTitleHo.setText(mainTittle + "\t|");
        tvContentHo.setText("" + subTitle);
        tvMainTitle.setText("" + mainTittle);
        // Neither overload makes the other's hidden layouts visible again, so a card reused across
        // both keeps them hidden.
        lookLayout.setVisibility(GONE);
        if (subTitle == null) {
            tvSubTitle.setVisibility(GONE);
        } else {
            tvSubTitle.setVisibility(VISIBLE);
            tvSubTitle.setText("" + subTitle);
        }
    }

    /**
     * View-count version: hides the like and comment layouts.
     */
    public void setInfo(String imageUrl, String mainTittle, String subTitle, int look, boolean showTextLayout) {
        if (showTextLayout) {
            llText.setVisibility(VISIBLE);
            llTextHo.setVisibility(GONE);
        } else {
            llText.setVisibility(GONE);
            llTextHo.setVisibility(VISIBLE);

        }

        pingLunLayout.setVisibility(GONE);
        dianZanLayout.setVisibility(GONE);

        bigPic.loadImage(imageUrl);
        tvTitleHo.setText(mainTittle + "\t|");
        tvContentHo.setText("" + subTitle);
        tvMainTitle.setText("" + mainTittle);
        // 10001 and above show "1万+"; exactly 10000 shows "10000".
        if (look > 10000) {
            tvLook.setText("1万+");
        } else {
            tvLook.setText("" + look);
        }

        if (subTitle == null) {
            tvSubTitle.setVisibility(GONE);
        } else {
            tvSubTitle.setVisibility(VISIBLE);
            tvSubTitle.setText("" + subTitle);
        }
    }

    public void setTopRectangleVisibility(int visibility) {
        topRectangle.setVisibility(visibility);
    }

    /**
     * 设置全部点击监听
     *
     * @param listener 全部点击监听
     */
    public void setOnPartClicklistener(OnPartClickListener listener) {
        // position keeps its previous value, 0 unless set before.
        this.clickListener = listener;
    }

    /**
     * 设置全部点击监听
     *
     * @param listener 全部点击监听
     */
    public void setOnPartClicklistener(OnPartClickListener listener, int position) {
        this.clickListener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // Clicks before a listener is set are dropped; keyCode is always "".
        if (clickListener != null) {

            if (v.getId() == R.id.ll_root) {
                clickListener.onRootClick("", position);
            }
        }

    }

    /**
     * 全部点击触发监听
     */
    public interface OnPartClickListener {

        void onRootClick(String keyCode, int position);

    }


}
