/*
 * Shows a room's pre-deposit balance above two tabs: pre-deposit details and deduction details,
 * each a PredepositFragment. The header first shows the amount string passed in the intent. Each
 * onResume requests the current balance (event 190009), and a matching success replaces the header
 * amount and keeps the returned RoomPreAmountVo. Leaving by the title back button, its surrounding
 * layout or the system back key returns that vo to the caller with RESULT_OK.
 */
package com.syvovio.smarthome.phone.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseScrollTabActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.property.bean.RoomPreAmountVo;
import com.syvovio.smarthome.phone.property.bean.UserCommunity;
import com.syvovio.smarthome.phone.property.bean.UserRoom;
import com.syvovio.smarthome.phone.utils.LogUtils2;

import java.util.HashSet;
import java.util.Set;

/**
 * Description: 预存业务-明细
 */
public class PrestroeDetailActivity extends BaseScrollTabActivity{
    private static final String TAG3 = PrestroeDetailActivity.class.getSimpleName();

    private UserCommunity community;
    private int index;  //房间索引

    private TextView titleText, moneyText;  //标题，余额
    private ProgressBar progressView;   // loading
    private View title;  //标题View
    private LinearLayout btnLay;    //标题右边布局
    /**
     * Null until a balance request succeeds. It is handed back in the result on every exit path,
     * so the caller may receive null.
     */
    private RoomPreAmountVo vo;   //余额

    /**
     * Both fragments share the same community and room index and differ only in their type
     * argument, 1 or 2.
     */
    private PredepositFragment fragment1, fragment2;
    private Set<Long> requestTimeList = new HashSet<>();
    private PropertyTaskRunner runner = new PropertyTaskRunner();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitleBar("明细");

        community = (UserCommunity) getIntent().getSerializableExtra("user_community");
        index = getIntent().getIntExtra("select_room_info", 0);
        // If the extra is absent, getStringExtra returns null and the header reads "￥null" until
        // the balance request succeeds.
        String money = getIntent().getStringExtra("pre_account_money");

        //头部布局
        View headView = LayoutInflater.from(this).inflate(R.layout.prestroe_detail_header_layout, null);
        moneyText = (TextView)headView.findViewById(R.id.tv_money);
        moneyText.setText("￥" + money);    //预存金额

        //赋值房间号，楼号-栋号-单元号
        TextView roomTx = (TextView)headView.findViewById(R.id.tv_room_num);
        // The room label is filled only when index is inside the room list; otherwise it keeps the
        // layout's default text.
        if(null != community && null != community.getMyRooms() && community.getMyRooms().size() > index){
            UserRoom myRoom = community.getMyRooms().get(index);

            // Joins building, unit and room codes with dashes; for example, codes 3, 2 and 1101
            // give "房间号: 3-2-1101".
            roomTx.setText("房间号: "+myRoom.getBuildingCode()+"-"+myRoom.getUnitCode()+"-"+myRoom.getRoomCode());
        }

        addHeadView(headView);
        fragment1 = new PredepositFragment(1, community, index);
        fragment2 = new PredepositFragment(2, community, index);

        //tab样式修改
        setUnselectedBackgroundRes(R.drawable.pre_tab_nomal);   //tab底图
        setTabBackground(R.drawable.pre_tab_selected);
        setSelectedTextColor(getResources().getColor(R.color.main_theme));
        setUnselectedTextColor(getResources().getColor(R.color.app_main_black));
        View tabView = findViewById(R.id.radio_tab);
        tabView.setBackgroundResource(R.color.ec_main_bg);  //tab背景

        // Tab order follows the addTab calls: fragment1 first, fragment2 second. refreshTabs runs
        // after both are added.
        addTab("预存明细", fragment1);
        addTab("抵扣明细", fragment2);
        refreshTabs();

    }

    @Override
    protected void onResume() {
        // This runs on every resume with a fresh timestamp, so the balance is re-fetched each time
        // the screen comes back into view.
        super.onResume();

        //当前住址的余额
        if(null != community && null != community.getMyRooms() && community.getMyRooms().size() > index
                && community.getMyRooms().get(index) != null) {
            // The timestamp is recorded before the request so the callbacks can recognise its
            // response.
            long time = System.currentTimeMillis();
            requestTimeList.add(time);

            runner.requestRoomPredepositAmount(190009, time, community.getComId(), community.getMyRooms().get(index).getRoomId());
        }

    }



    /**
     * 设置标题栏
     */
    private void setupTitleBar(String titleName) {
        title = findViewById(R.id.title_background);
        title.setBackgroundResource(R.color.main_theme);
        progressView = (ProgressBar) findViewById(R.id.progress);
        // Alpha 255 makes the title background fully opaque.
        title.getBackground().setAlpha(255);

        btnLay = (LinearLayout) findViewById(R.id.title_btn_right_outer);
        // The right-hand title area is hidden, and the click listeners set below for it and its
        // button do nothing.
        btnLay.setVisibility(View.GONE);
        LinearLayout leftLay = (LinearLayout) findViewById(R.id.title_btn_left_outer);

        TextView rightBtn = (TextView) findViewById(R.id.title_btn_right);
        TextView leftBtn = (TextView) findViewById(R.id.title_btn_left);
        leftBtn.setBackgroundResource(R.drawable.title_back_white);

        rightBtn.setTextColor(getResources().getColor(R.color.white));
        rightBtn.setText(getString(R.string.sns_post));

        titleText = (TextView) findViewById(R.id.title_text_center);
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleText.setText(titleName);

        ImageView icon = (ImageView) findViewById(R.id.title_icon_center);

        icon.setVisibility(View.GONE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the latest balance object; it is null if no balance request has
                // succeeded yet.
                setResult(RESULT_OK, new Intent().putExtra("pre_detail_for_result", vo));
                finish();
            }
        });
        leftLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("pre_detail_for_result", vo));
                finish();
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btnLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }



    @Override
    public void onBackPressed() {
        // The system back key gives the same result as the title back button.
        setResult(RESULT_OK, new Intent().putExtra("pre_detail_for_result", vo));
        finish();
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        // Drops callbacks whose timestamp was not issued by this screen's onResume requests.
        if (!requestTimeList.contains(task.getTimestamp())) {
            LogUtils2.log(TAG3, "It is not this time launching request,Ignore!");
            return;
        }

        if (task.getEvent() == 190009) {
            // vo is overwritten even when the data is null, but the header text changes only for a
            // non-null vo, so it keeps the previous amount.
            vo = (RoomPreAmountVo) task.getData();
            if(null != vo) {
                moneyText.setText("￥" + vo.getAmount());
            }
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        if (!requestTimeList.contains(task.getTimestamp())) {
            LogUtils2.log(TAG3, "It is not this time launching request,Ignore!");
            return;
        }
        // For this event nothing runs on failure or error, so the header keeps its last shown
        // amount.
        if (task.getEvent() == 190009) {

        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        if (!requestTimeList.contains(task.getTimestamp())) {
            LogUtils2.log(TAG3, "It is not this time launching request,Ignore!");
            return;
        }

        if (task.getEvent() == 190009) {

        }
    }

}
