/*
 * Lets a user of a recorded house claim a role by picking one of the house's user types and
 * confirming the owner's phone through its last four digits. initData reads the house bean from
 * the intent, builds one tappable option per entry of its user type map, and shows the phone with
 * its middle digits masked. Tapping an option checks it and stores its type id in selectedType.
 * The finish button validates both inputs and sends requestPropertyCharactor with event 110015.
 * Callbacks act only for that event and the stored requestTime, and success reports the granted
 * type name before finishWithRefresh closes the screen.
 */
package com.syvovio.smarthome.phone.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.member.bean.AuthorizeHouseBean;

import java.util.Map;

public class SubmitUserInfoActivity extends TitleBarActivity {
    private TextView propertyInfoView;
    private TextView frontPhoneView;
    private EditText lastFourEdit;
    private LinearLayout optionsLayout;
    private Button policyButton;
    private Button finishButton;

    private long requestTime;
    private AuthorizeRequest authorizeRequest;

    private AuthorizeHouseBean authorizeHouse;

    /**
     * -1 means no option has been chosen yet; a tap replaces it with the option view's id, which
     * is the user type id.
     */
    private int selectedType = -1;

    private final String TAG = "SubmitUserInfoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_recorded_user_info);

        authorizeRequest = new AuthorizeRequest();

        bindViews();
        setListeners();
        initData();
    }

    private void bindViews() {
        propertyInfoView = (TextView) findViewById(R.id.property_info_view);
        frontPhoneView = (TextView) findViewById(R.id.front_part_phone_num);
        lastFourEdit = (EditText) findViewById(R.id.last_part_four_phone_num);
        optionsLayout = (LinearLayout) findViewById(R.id.options_layout);
        policyButton = (Button) findViewById(R.id.policy_btn);
        finishButton = (Button) findViewById(R.id.finish_btn);
    }

    private void setListeners() {
        policyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubmitUserInfoActivity.this, PolicyActivity.class);
                startActivity(intent);
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: a type must be chosen, then at least four characters
                // must be typed, then the owner phone must end with exactly what was typed.
                if (selectedType == -1) {
                    Toast.makeText(SubmitUserInfoActivity.this,
                            R.string.submit_user_info_charactor_empty,
                            Toast.LENGTH_SHORT).show();
                } else if (lastFourEdit.getText().toString().length() < 4) {
                    Toast.makeText(SubmitUserInfoActivity.this,
                            R.string.submit_user_info_phone_last_four_num,
                            Toast.LENGTH_SHORT).show();
                } else {
                    String lastPart = lastFourEdit.getText().toString();
                    // Example: with owner phone 12345678901, typing 8901 passes and sends the
                    // request, while typing 8900 shows the mismatch toast and nothing is sent.
                    if (authorizeHouse.getOwnerPhoneNum().endsWith(lastPart)) {
                        showProgressDialog(getString(R.string.submit_user_info_requesting), true);
                        requestTime = System.currentTimeMillis();
                        // Name and identity code are sent empty here; the selected type id, and
                        // its name looked up in the house's user type map, identify the role.
                        authorizeRequest.requestPropertyCharactor(requestTime,
                                110015,
                                authorizeHouse.isRecord(),
                                authorizeHouse.isActivited(),
                                authorizeHouse.isExistAgent(),
                                authorizeHouse.getHouseId(),
                                "",
                                authorizeHouse.getOwnerPhoneNum(),
                                selectedType,
                                authorizeHouse.getUserTypeMap().get(selectedType),
                                "");
                    } else {
                        Toast.makeText(SubmitUserInfoActivity.this,
                                R.string.submit_user_info_phone_last_four_num_wrong,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void initData() {
        String propertyInfo = getIntent().getStringExtra(ChoseBuildingUnitActivity.EXTRA_CUR_PROPERTY_INFO);
        propertyInfoView.setText(propertyInfo);

        if (getIntent().getBooleanExtra("is_register_enter", false)) {
            showTitleWithRightText(getString(R.string.authorize_activity_title), R.drawable.title_btn_back_selector, getString(R.string.submit_user_info_get_out));
        } else {
            showTitleWithLeftIcon(getString(R.string.authorize_activity_title), R.drawable.title_btn_back_selector);
        }

        // The house bean must be read before addOptions and showMaskedPhone, which both
        // dereference it, and addOptions also needs its user type map to be non-null.
        authorizeHouse = (AuthorizeHouseBean) getIntent().getSerializableExtra(ChoseFloorHouseActivity.EXTRA_AUTHORIZE_HOUSE_BEAN);
        addOptions();
        showMaskedPhone();
    }

    private void addOptions() {
        // Options appear in the map's iteration order, one view per user type.
        for (Map.Entry<Integer, String> type : authorizeHouse.getUserTypeMap().entrySet()) {
            int id = type.getKey();
            String name = type.getValue();
            optionsLayout.addView(createOptionView(id, name));
        }
    }

    private RelativeLayout createOptionView(int id, String name) {
        // Inflated with attachToRoot false, so the view gets the container's layout params but is
        // added to the container only by addOptions.
        RelativeLayout optionView = (RelativeLayout) getLayoutInflater().inflate(R.layout.submit_recorded_user_info_option_layout, optionsLayout, false);
        // The view id carries the user type id, so the click handler reads the choice straight
        // from the clicked view.
        optionView.setId(id);
        ImageView checkBtnImage = (ImageView) optionView.findViewById(R.id.check_btn_image_view);
        checkBtnImage.setBackgroundResource(R.drawable.authorize_user_option_unchecked);
        TextView checkBtnText = (TextView) optionView.findViewById(R.id.check_btn_txt_view);
        checkBtnText.setText(name);
        optionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a radio group: every option is redrawn unchecked except the one whose id
                // matches the clicked view. The check image is taken as child 0 of each option, so
                // the option layout must keep the image first.
                for (int i = 0; i < optionsLayout.getChildCount(); i++) {
                    RelativeLayout option = (RelativeLayout) optionsLayout.getChildAt(i);
                    ImageView checkImage = (ImageView) option.getChildAt(0);
                    if (v.getId() == option.getId()) {
                        checkImage.setBackgroundResource(R.drawable.authorize_user_option_checked);
                    } else {
                        checkImage.setBackgroundResource(R.drawable.authorize_user_option_unchecked);
                    }
                }
                selectedType = v.getId();
            }
        });
        return optionView;
    }

    /**
     * 手机号码掩码
     */
    private void showMaskedPhone() {
        // Example: 12345678901 gives first part 123, hidden part 4567 and last four 8901. Each
        // hidden digit becomes " * ", so the text is 123, then four masks, then 8901. Dropping the
        // final four characters leaves 123 and the masks, and the user types the last four. The
        // phone needs at least seven characters, or substring throws.
        String ownerPhone = authorizeHouse.getOwnerPhoneNum();
        String firstPart = ownerPhone.substring(0, 3);
        String lastFourPart = ownerPhone.substring(ownerPhone.length() - 4);
        String maskPart = ownerPhone.substring(3, ownerPhone.length() - 4);
        String masks = "";
        for (int i = 0; i < maskPart.length(); i++) {
            masks += " * ";
        }
        String maskedPhone = firstPart + masks + lastFourPart;
        String realShowMaskedPhone = maskedPhone.substring(0, maskedPhone.length() - 4);
        frontPhoneView.setText(realShowMaskedPhone);
    }

    @Override
    protected void onRightClick() {
        finishWithRefresh();
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        // Only the 110015 request made at the stored requestTime is handled; its data is the
        // AuthorizeHouseBean built in the success branch of requestPropertyCharactor.
        if (task.getEvent() == 110015
                && requestTime == task.getTimestamp()) {
            dismissProgressDialog();
            AuthorizeHouseBean result = (AuthorizeHouseBean) task.getData();
            // A null type name gives the plain success text; otherwise the name is formatted into
            // the longer message.
            Toast.makeText(SubmitUserInfoActivity.this,
                    result.getUserTypeName() == null ? getString(R.string.authorize_successful) : String.format(getString(R.string.authorize_successful_more_info), result.getUserTypeName()),
                    Toast.LENGTH_SHORT).show();
            finishWithRefresh();
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        // Failures for the matching request close the dialog and defer to the base class handling.
        if (task.getEvent() == 110015
                && requestTime == task.getTimestamp()) {
            dismissProgressDialog();
            super.onRequestFailed(task);
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        if (task.getEvent() == 110015
                && requestTime == task.getTimestamp()) {
            dismissProgressDialog();
            super.onRequestError(task);
        }
    }

    private void finishWithRefresh() {
        // The exit matches the unrecorded screen: both member lists of the members screen are
        // flagged for reload when that screen exists, and REQUEST_CODE is returned as the result
        // code.
        if (MembersManageActivity.getInstance() != null) {
            MembersManageActivity.getInstance().setNeedOwnerRefresh(true);
            MembersManageActivity.getInstance().setNeedMemberRefresh(true);
        }
        setResult(ChoseBuildingUnitActivity.REQUEST_CODE);
        finish();
    }
}
