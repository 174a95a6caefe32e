/*
 * A dialog-styled screen shows one of three fixed messages, chosen by the integer extra
 * "sialog_status": 1 when the user lacks dealer authorisation, 2 when the user already has a card,
 * and 3 when an application was submitted. Any other value leaves the layout's own text. The
 * single button closes the screen with a fade. For status 3 it first sets RESULT_OK so the caller
 * can react to the submission. In that state the back key is ignored, so the button is the only
 * way out.
 */
package com.syvovio.smarthome.phone.carlife;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;

public class CarLifeDialogActivity extends Activity {

    private TextView titleText;
    private TextView detailText;
    private Button button;
    private int status = 0;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.car_life_dialog_activity);

        Intent intent = getIntent();
        status = intent.getIntExtra("sialog_status",0);

        initViews();
    }

    private void initViews(){
        titleText = (TextView) findViewById(R.id.tv_title_text);
        detailText = (TextView) findViewById(R.id.tv_detail_text);
        button = (Button) findViewById(R.id.btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the submit-success case reports RESULT_OK; the other statuses finish with
                // the default result.
                if (status == 3) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK,intent);
                }
                finish();
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            }
        });

        switch (status) {
            case 1:
                titleText.setText("您还不是车行授权用户，请先申请车行授权哦");
                detailText.setText("");
                break;

            case 2:
                titleText.setText("您已经办理过一张油卡了！");
                detailText.setText("一人只能办理一张哦");
                break;

            case 3:
                titleText.setText("提交成功");
                detailText.setText("我们将尽快通知您申请结果");
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back does nothing for status 3, so the caller always receives RESULT_OK through the
        // button.
        if (status == 3) {
        }else{
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
