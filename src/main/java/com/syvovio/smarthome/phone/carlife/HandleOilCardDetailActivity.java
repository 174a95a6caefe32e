/*
 * Shows how far an oil-card application has got. It reads an integer status from the launching
 * Intent, binds the image and two text views, and fills them for status 2, 3 or 4. Any other
 * status leaves the views as the layout defines them. Tapping the title bar's right text opens
 * OilCardProgressActivity.
 */
package com.syvovio.smarthome.phone.carlife;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.TitleBarActivity;

/**
 * 办理加油卡详情Activity
 */
public class HandleOilCardDetailActivity extends TitleBarActivity {

    private TextView detailText,careText;
    private ImageView statusImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_life_handle_oil_card_detail_activity);
        /* 标题栏 */
        showTitleWithRightText("办理加油卡", R.drawable.title_btn_back_selector,"进度查询");

        // A missing extra gives 0, which matches no branch in updateStatus, so the layout's own
        // content stays.
        int oilCardStatus = getIntent().getIntExtra("oilCardStatus",0);

        statusImage = (ImageView)findViewById(R.id.iv_pic);
        detailText = (TextView)findViewById(R.id.tv_detail);
        careText = (TextView)findViewById(R.id.tv_care);

        // This must follow the findViewById calls, because updateStatus writes to all three view
        // fields.
        updateStatus(oilCardStatus);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRightClick() {
        // The progress screen is opened without any extras.
        startActivity(new Intent().setClass(this,OilCardProgressActivity.class));
    }

    /**
     * Maps status 2 (under review), 3 (approved) and 4 (shipped) to a text, an image and a hint.
     * The else-if chain means at most one branch runs.
     */
    private void updateStatus(int oilCardStatus) {
        //  资料审核中
        if(oilCardStatus == 2) {
            detailText.setText("资料审核中");
            statusImage.setImageResource(R.drawable.shenhezhong);
            careText.setText("您已经提交了申请资料，请耐心等候");

        } else  //  资料审核通过
        if (oilCardStatus == 3) {
            detailText.setText("资料审核已通过");
            statusImage.setImageResource(R.drawable.checked_passed);
            careText.setText("您的油卡申请已通过，请耐心等候");
        }else
        //  油卡已发货
        if(oilCardStatus == 4){
            detailText.setText("油卡已发货");
            statusImage.setImageResource(R.drawable.youkayifahuo);
            careText.setText("请收到油卡后绑定使用");
        }
    }
}
