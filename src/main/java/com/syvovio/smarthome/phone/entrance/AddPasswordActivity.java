/*
 * Lists the communities where the user may set an offline door password, and opens the password
 * setup screen for the one tapped. Door authorizations and locally saved passwords arrive as
 * intent extras, read in onCreate. onResume builds the menu once from them through refreshMenu.
 * Each row launches OwnerSetPasswordActivity with the shared request code, and when a result with
 * that code returns, this screen reports RESULT_OK and closes.
 */
package com.syvovio.smarthome.phone.entrance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.entrance.bean.AuthDoorStateVo;
import com.syvovio.smarthome.phone.entrance.bean.MyAuthDoorVo;
import com.syvovio.smarthome.phone.entrance.bean.OfflineEntranceBean;
import com.syvovio.smarthome.phone.entrance.bean.offlineEntrancePwdBean;
import com.syvovio.smarthome.phone.widgets.MenuListView;
import com.syvovio.smarthome.phone.widgets.MenuListViewItemModel;

import java.util.HashSet;
import java.util.Set;

public class AddPasswordActivity extends TitleBarActivity {
    private RelativeLayout hintLayout;
    private TextView emptyHintText;
    private MenuListView menuList;
    private TextView menuHintMore;
    private AuthDoorStateVo doorState;
    private View emptyView;
    private View divider;
    /**
     * Sent with every setup launch and compared in onActivityResult to recognise that screen's
     * result.
     */
    private int requestCode = 99999;
    private OfflineEntranceBean entranceBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_password);

        showTitleWithLeftIcon("我的密码", R.drawable.title_btn_back_selector);

        emptyView = findViewById(R.id.empty);
        divider = findViewById(R.id.divider);
        hintLayout = (RelativeLayout) findViewById(R.id.hint);
        emptyHintText = (TextView) (hintLayout.findViewById(R.id.empty));
        emptyHintText.setText("您当前无可设置密码的小区!");

        menuList = (MenuListView) findViewById(R.id.menu_listview);
        menuHintMore = (TextView) findViewById(R.id.menu_hint_more);

        // Read only here; refreshMenu iterates its door list.
        doorState = (AuthDoorStateVo) getIntent().getSerializableExtra("KEY_MY_ENTRANCE_DATA");
        entranceBean = (OfflineEntranceBean) getIntent().getSerializableExtra("KEY_ENTRANCE_BEAN");

        SpannableStringBuilder builder = new SpannableStringBuilder("温馨提示：仅限房主和代理房主可设置密码!");
        // Offsets are character indices into the hint text: [7,9) and [12,14) cover the two
        // occurrences of 房主, so editing the text means recomputing them.
        builder.setSpan(new ForegroundColorSpan(Color.RED), 7, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.RED), 12, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        menuHintMore.setText(builder);

    }

    @Override
    protected void onResume() {
        // The menu is built on resume while it is still empty; its rows come from the intent
        // data, which does not change.
        if (menuList.getSize() == 0) {
            refreshMenu();
        }
        super.onResume();
    }

    private void refreshMenu() {
        // Seeded with communities that already have a local password, then grows with each
        // community given a row, so one set filters out both already-set and repeated communities.
        Set<String> comCodes = new HashSet<String>();
        boolean compared;
        // 获取本地设置密码的小区列表
        if (entranceBean != null) {
            if (entranceBean.getOfflineEntrancePwdList() != null) {
                for (offlineEntrancePwdBean entrancePwdBean : entranceBean.getOfflineEntrancePwdList()) {
                    comCodes.add(entrancePwdBean.getComCode());
                }
            }
        }

        for (final MyAuthDoorVo authDoor : doorState.getMyAuthDoorVos()) {
            compared = false;
            if (authDoor.isTemp()) {  // 忽略临时门禁
                continue;
            }
            if (authDoor.getUserTypeId() == 2 || authDoor.getUserTypeId() == 3) { // 只有房主（2）和代理房主（3）可以设置密码
            	 // Example: doors for c1 (type 2), c1 again (type 3) and c2 (type 2), with c1
            	 // already in the local list, yield one row, for c2 only. A second c2 door would
            	 // also be skipped, because its code was added on the first pass.
            	 if (!comCodes.contains(authDoor.getComCode())) { // 比较是否已设置
            		 comCodes.add(authDoor.getComCode());
            		 compared = true; // 没有设置
            	 }
            	 if (compared) {
            		 menuList.addItem(new MenuListViewItemModel(0, authDoor.getComName(), new MenuListViewItemModel.OnSubClickListener() {
                     @Override
                     public void onClick() {
                         // 跳转到设置密码页面
                         Intent intent = new Intent(AddPasswordActivity.this, OwnerSetPasswordActivity.class);
                         intent.putExtra("KEY_TYPE", 1);
                         // authDoor is final so the listener can read its community code when the
                         // row is tapped.
                         intent.putExtra("KEY_COM_CODE", authDoor.getComCode());
                         startActivityForResult(intent, requestCode);
                     }
                 }));
                	 
            	 }
            }
        }

        // Shows the empty hint, or the list and divider, by row count, so a user with no eligible
        // community sees only the hint.
        if (menuList.getSize() > 0) {
            emptyView.setVisibility(View.GONE);
            menuList.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            menuList.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onRequestFailed(BaseTask task) {
    }
    @Override
    protected void onRequestError(BaseTask task) {
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for this request, including a cancel, finishes this screen with
        // RESULT_OK.
        if (this.requestCode == requestCode) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
