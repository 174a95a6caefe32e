/*
 * Lets the user correct the receiver name, phone and detail address of an address passed in
 * through intent extras, and returns the result to the caller without contacting a server. The
 * region text, city code and community id come only from the incoming extras and are passed back
 * unchanged. On Save the edited fields are checked in order, and only when all pass is RESULT_OK
 * set with all six values under the keys they arrived with.
 */
package com.syvovio.smarthome.phone.ec;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.utils.AppUtils;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.util.regex.Pattern;

public class AddressEditActivity extends TitleBarActivity {

    private EditText receiverNameInput;

    private EditText phoneInput;

    private TextView placeText;

    private EditText detailAddressInput;

    private String receiverName;

    private String receiverPhone;

    private String receiverPlace;

    private String receiverAddress;

    private String receiverCityCode;

    private int receiverComId;

    /**
     * Same allowed character set that AddNewAddressActivity applies to the detail address.
     */
    private String addressPattern = "^[a-zA-Z0-9_\u4E00-\u9FA5-\\s]+$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ec_address_edit_activity);

        showTitleWithRightText(getString(R.string.ec_edit_adress),
                R.drawable.title_btn_back_selector, getString(R.string.perform));


        receiverName = getIntent().getStringExtra("receiverName");
        receiverPhone = getIntent().getStringExtra("receiverPhone");
        receiverPlace = getIntent().getStringExtra("receiverPlace");
        receiverAddress = getIntent().getStringExtra("receiverAddress");
        receiverCityCode = getIntent().getStringExtra("receiverCityCode");
        // A missing receiverComId reads as 0, which Save treats as incomplete data.
        receiverComId = getIntent().getIntExtra("receiverComId", 0);


        receiverNameInput = (EditText) findViewById(R.id.et_input_recrvier);
        phoneInput = (EditText) findViewById(R.id.et_ec_input_phone_num);
        detailAddressInput = (EditText) findViewById(R.id.et_ec_input_detail_adress);
        // placeText is display only; onRightClick never reads it back, so receiverPlace stays as
        // received.
        placeText = (TextView) findViewById(R.id.ec_tv_place_name);

        populateFields();

    }

    private void populateFields(){
        receiverNameInput.setText(receiverName);
        phoneInput.setText(receiverPhone);
        detailAddressInput.setText(receiverAddress);
        placeText.setText(receiverPlace);
    }

    /**
     * Stores the trimmed input into the fields before checking, so a failed check leaves them
     * holding the edited text. The first failing check shows one toast and the screen stays open.
     */
    @Override
    protected void onRightClick() {
        receiverName = receiverNameInput.getText().toString().trim();
        receiverPhone = phoneInput.getText().toString().trim();
        receiverAddress = detailAddressInput.getText().toString().trim();
        Pattern pattern = Pattern.compile(addressPattern);

        if (StringUtils.isBlank(receiverName)) {
            DialogUtils.showLongToast(this, getString(R.string.ec_reciver_cannot_null));
        } else if (AppUtils.containsInvalidXmlChar(receiverName)) {
            DialogUtils.showLongToast(this, getString(R.string.ec_reciver_cannot_contain_enmoji));
        } else if (StringUtils.isBlank(this.receiverPhone)) {
            DialogUtils.showLongToast(this, getString(R.string.ec_phone_cannot_null));
        } else if (!StringUtils.isPhoneNumber(this.receiverPhone)) {
            DialogUtils.showLongToast(this, getString(R.string.ec_phone_rules));
        } else if (StringUtils.isBlank(this.receiverPlace)
                || StringUtils.isBlank(this.receiverAddress)) {
            // One message covers both a blank place, which cannot be edited here, and a blank
            // detail address.
            DialogUtils.showLongToast(this, getString(R.string.ec_input_detail_adress));
        } else if (!pattern.matcher(this.receiverAddress).matches()) {
            DialogUtils.showLongToast(this, getString(R.string.ec_detail_address_rules));
        } else if (StringUtils.isBlank(this.receiverCityCode) || this.receiverComId == 0) {
            // Reached only after the text checks pass; a blank city code or a community id of 0
            // blocks the result.
            DialogUtils.showShortToast(this, "收货城市、小区数据不完整");
        } else {
            Intent data = new Intent();
            data.putExtra("receiverName", receiverName);
            data.putExtra("receiverPhone", receiverPhone);
            data.putExtra("receiverPlace", receiverPlace);
            data.putExtra("receiverAddress", receiverAddress);
            data.putExtra("receiverCityCode", receiverCityCode);
            data.putExtra("receiverComId", receiverComId);
            setResult(RESULT_OK, data);
            finish();
        }

    }
}
