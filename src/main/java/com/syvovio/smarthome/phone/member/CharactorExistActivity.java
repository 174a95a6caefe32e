/*
 * Tells the user they already hold a role in the chosen house, naming that role from the
 * AuthorizeHouseBean passed in, and picks the title bar style by whether the screen was opened
 * during registration.
 */
package com.syvovio.smarthome.phone.member;

import android.os.Bundle;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.member.bean.AuthorizeHouseBean;

public class CharactorExistActivity extends TitleBarActivity {

    private TextView infoTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charactor_exist);

        initViews();
        initContent();
    }

    private void initViews() {
        infoTextView = (TextView) findViewById(R.id.info_txt_view);
    }

    private void initContent() {

        // The extra is cast and used without a null check, so the caller has to supply it; its
        // user type name fills the placeholder in charactor_exist_info.
        AuthorizeHouseBean house = (AuthorizeHouseBean) getIntent().getSerializableExtra(
                ChoseFloorHouseActivity.EXTRA_AUTHORIZE_HOUSE_BEAN);
        String info = getString(R.string.charactor_exist_info);
        info = String.format(info, house.getUserTypeName());

        infoTextView.setText(info);

        boolean isRegisterEnter = getIntent().getBooleanExtra("is_register_enter", false);
        // When opened from registration, the title bar also offers a right-hand exit text;
        // otherwise it shows only the back icon.
        if (isRegisterEnter) {
            showTitleWithRightText(getString(R.string.authorize_activity_title),
                    R.drawable.title_btn_back_selector, getString(R.string.submit_user_info_get_out));
        } else {
            showTitleWithLeftIcon(getString(R.string.authorize_activity_title),
                    R.drawable.title_btn_back_selector);
        }
    }

    /** 点击右键，直接跳出当前界面 */
    @Override
    protected void onRightClick() {
        // ChoseBuildingUnitActivity.REQUEST_CODE is used here as the result code.
        setResult(ChoseBuildingUnitActivity.REQUEST_CODE);
        finish();

    }

    /**
     * Both request callbacks are overridden with empty bodies, so request errors and failures get
     * no reaction on this screen.
     */
    @Override
    protected void onRequestError(BaseTask task) {

    }

    @Override
    protected void onRequestFailed(BaseTask task) {

    }
}
