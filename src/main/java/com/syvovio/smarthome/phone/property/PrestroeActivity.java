/*
 * Runs the screen for topping up a property pre-deposit: the user enters an amount and ticks the
 * agreement box, and only then can the confirm button be pressed. On confirm, the amount is
 * checked against a money pattern and must be above zero, then a pre-order request (event 190010)
 * is sent through the runner, tagged with a timestamp. A matching success callback opens
 * PayActivity with the returned order number. When the payment screen returns RESULT_OK, this
 * screen also finishes with RESULT_OK.
 */
package com.syvovio.smarthome.phone.property;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.CommonWebViewActivity;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.network.ServerConfig;
import com.syvovio.smarthome.phone.payment.PayActivity;
import com.syvovio.smarthome.phone.property.bean.OrderForPaymentVo;
import com.syvovio.smarthome.phone.property.bean.UserCommunity;
import com.syvovio.smarthome.phone.property.bean.UserRoom;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.ScreenUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrestroeActivity extends TitleBarActivity{
    private static final String TAG = PrestroeActivity.class.getSimpleName();
    private ImageView checkImg;//选择checkbox
    private EditText moneyEdit;
    private TextView htmlTx;    //协议框
    private Button btn;     //确认支付按钮

    private UserCommunity community;
    /**
     * Position of the selected room in community.getMyRooms(); it is 0 when the intent carries no
     * "select_room_info" extra.
     */
    private int index;

    /**
     * Mirrors the agreement checkbox. The confirm button is enabled only while this is true and
     * the amount text is non-empty.
     */
    private boolean isCheck = false;
    private PropertyTaskRunner runner = new PropertyTaskRunner();
    /**
     * Timestamps of requests launched by this screen. Each callback drops any task whose
     * getTimestamp() is not in this set.
     */
    private Set<Long> requestTimeList = new HashSet<>();

    /**
     * Agreement page built from ServerConfig.host and shown in CommonWebViewActivity when the
     * agreement text is tapped.
     */
    private String url = "http://" + ServerConfig.host + "/xyMobile/proPaymentAgreement.html";

    /**
     * The integer part is either a single 0 or digits that do not start with 0, followed by an
     * optional dot with up to two decimals. "12.5" and "0." match, while "012", ".5" and "1.234"
     * fail. "0" and "0.00" also match, so a separate >0 check follows.
     */
    String regEx1 = "^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$";  //金额输入过滤

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prestroe_activity);
        showTitleWithLeftIcon("预存", R.drawable.title_btn_back_selector);
        // May be null if the extra is missing, so every later use is guarded.
        community = (UserCommunity) getIntent().getSerializableExtra("user_community");
        index = getIntent().getIntExtra("select_room_info",0);
        initView();
    }

    private void initView() {
        checkImg = (ImageView)findViewById(R.id.iv_select);
        moneyEdit = (EditText)findViewById(R.id.et);
        htmlTx = (TextView)findViewById(R.id.tv_html5);
        btn = (Button)findViewById(R.id.btn);

        // Starts unchecked with the button disabled, consistent with isCheck being false.
        checkImg.setBackgroundResource(R.drawable.checkbox_normal);
        btn.setEnabled(false);

        //选择协议按钮
        checkImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking enables the button only if some amount is already typed. Unticking
                // always disables it.
                isCheck = !isCheck;
                if(isCheck){
                    checkImg.setBackgroundResource(R.drawable.checkbox_checked);
                    if(moneyEdit.getText() != null && moneyEdit.getText().toString().length()!=0)
                        btn.setEnabled(true);
                }else{
                    checkImg.setBackgroundResource(R.drawable.checkbox_normal);
                    btn.setEnabled(false);
                }
            }
        });

        //超链接点击事件
        htmlTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PrestroeActivity.this, CommonWebViewActivity.class);
                intent.putExtra("Title", "物业预存业务协议");
                intent.putExtra("WebUrl", url);
                intent.putExtra("LayoutAlgorithm", true);
                PrestroeActivity.this.startActivity(intent);
            }
        });

        //确认支付按钮
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeated taps are dropped, so one press does not launch several
                // pre-orders.
                if(ScreenUtils.isFastClick())    return;
                Pattern p = Pattern.compile(regEx1);
                Matcher m = p.matcher(moneyEdit.getText().toString());
                if(!m.matches()) {
                    DialogUtils.showMessage(PrestroeActivity.this, "金额输入有误，请重新输入！");
                    return;
                } else if(Double.valueOf(moneyEdit.getText().toString()) <=0){
                    DialogUtils.showMessage(PrestroeActivity.this, "充值金额必须>0");
                    return;
                }

                // comId and roomId stay 0 when the community or room is unavailable, and the
                // request is still sent with those zeros.
                long comId=0;
                if(null != community){
                    comId = community.getComId();
                }
                long roomId=0;
                // The size check keeps index inside the room list, otherwise get(index) would
                // throw.
                if(null != community && null != community.getMyRooms()
                        && community.getMyRooms().size() > index){
                    roomId = community.getMyRooms().get(index).getRoomId();
                }

                // The same timestamp is stored in the set and passed to the runner; the callbacks
                // use it to recognise this request.
                long time = System.currentTimeMillis();
                requestTimeList.add(time);
                // The amount is sent as the raw text the user typed, not as the parsed double.
                runner.requestPreOrderForPayment(190010, time, comId, roomId, moneyEdit.getText().toString());
            }
        });

        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Emptying the field disables the button at once. afterTextChanged re-enables it
                // only when text exists and the box is ticked.
                if(charSequence == null || charSequence.toString() == null || charSequence.toString().length() == 0) {
                    btn.setEnabled(false);
               }
            }

            @Override
            public void afterTextChanged(Editable editable) {
               if(editable != null && editable.toString().length() != 0 ) {
                   if(isCheck) {
                       btn.setEnabled(true);
                   }
               }
            }
        });

    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        if (!requestTimeList.contains(task.getTimestamp())) {
            LogUtils2.log(TAG, "It is not this time launching request,Ignore!");
            return;
        }

        if (task.getEvent() == 190010) {

            // The task data is cast to OrderForPaymentVo, and only its order number is forwarded.
            OrderForPaymentVo vo = (OrderForPaymentVo) task.getData();
            Intent intent = new Intent();
            intent.setClass(PrestroeActivity.this, PayActivity.class);
            intent.putExtra("KEY_ORDER_NO", vo.getOrderNo());
            intent.putExtra("user_community", community);
            intent.putExtra("select_room_info", index);
            // Business type 2 plus the same community and room index go to PayActivity. Request
            // code 3333 is matched in onActivityResult.
            intent.putExtra("KEY_BUSINESS_TYPE", 2);
            startActivityForResult(intent, 3333);
        }

    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        if (!requestTimeList.contains(task.getTimestamp())) {
            LogUtils2.log(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        if (task.getEvent() == 190010) {
            // Base failure handling runs only for the pre-order event; other events are dropped
            // silently.
            super.onRequestFailed(task);
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        if (!requestTimeList.contains(task.getTimestamp())) {
            LogUtils2.log(TAG, "It is not this time launching request,Ignore!");
            return;
        }

        if (task.getEvent() == 190010) {
            super.onRequestError(task);

        }
    }

    /**
     * @param requestCode
     * @param resultCode
     * @param data
     *             支付页面返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful payment closes this screen. Any other result leaves it open so the
        // user can try again.
        if (requestCode == 3333 && resultCode == RESULT_OK) {   //支付成功
            setResult(RESULT_OK);
            finish();
        }
    }


}
