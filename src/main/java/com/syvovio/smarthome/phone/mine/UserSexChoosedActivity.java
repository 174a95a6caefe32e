/*
 * Lets the user pick male or female and returns the choice to the caller. The incoming user_sex
 * extra (1 or 2) decides which check mark starts visible, and tapping either row sets RESULT_OK
 * with sex_type 1 or 2, then finishes. Leaving without a tap sets no result.
 */
package com.syvovio.smarthome.phone.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;

/**
 * 修改用户性别
 */
public class UserSexChoosedActivity extends TitleBarActivity implements View.OnClickListener {

    private int sex;
    private RelativeLayout manLayout;
    private RelativeLayout womanLayout;
    private ImageView manCheck;
    private ImageView womanCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_sex_choosed);
        showTitleWithLeftIcon(getString(R.string.sex), R.drawable.title_btn_back_selector);
        // Becomes 0 when the caller passes no user_sex, which leaves both check marks as laid out.
        sex = getIntent().getIntExtra("user_sex", 0);
        this.initViews();
    }

    private void initViews() {
        manLayout = (RelativeLayout)findViewById(R.id.sex_choose_man);
        manLayout.setOnClickListener(this);
        womanLayout = (RelativeLayout)findViewById(R.id.sex_choose_woman);
        womanLayout.setOnClickListener(this);

        manCheck = (ImageView)this.findViewById(R.id.chosed_man);
        womanCheck = (ImageView)this.findViewById(R.id.chosed_woman);


        if(sex == 1){
            manCheck.setVisibility(View.VISIBLE);
            womanCheck.setVisibility(View.GONE);
        }else if(sex == 2){
            manCheck.setVisibility(View.GONE);
            womanCheck.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        //设置成功后,跳转到UserInfoActivity
        if(v.getId() ==  manLayout.getId()){
            // The check marks are flipped just before finish; the caller reads only sex_type.
            manCheck.setVisibility(View.VISIBLE);
            womanCheck.setVisibility(View.GONE);

            Intent sexChoosed = new Intent();
            sexChoosed.putExtra("sex_type", 1);
            setResult(RESULT_OK, sexChoosed);
            finish();
        }else if(v.getId() == womanLayout.getId()){
            manCheck.setVisibility(View.GONE);
            womanCheck.setVisibility(View.VISIBLE);

            Intent sexChoosed = new Intent();
            sexChoosed.putExtra("sex_type", 2);
            setResult(RESULT_OK, sexChoosed);
            finish();
        }

    }

    /**
     * These empty overrides replace the base class's handling of failed and erroneous requests
     * with nothing on this screen.
     */
    @Override
    protected void onRequestFailed(BaseTask result) {

    }

    @Override
    protected void onRequestError(BaseTask result) {

    }
}
