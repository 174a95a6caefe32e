/*
 * Edits the receiver address used for reward delivery. onCreate pre-fills the three fields from
 * the address cached by CacheManager. The confirm button checks the name, phone and address in
 * order and shows a toast for the first failing check. When all checks pass, it caches the new
 * address and returns the three values as extras with RESULT_OK. Back also returns RESULT_OK but
 * with no intent, so a caller tells a cancel from a confirm by whether the data is null.
 */
package com.syvovio.smarthome.phone.scoremall;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.scoremall.bean.ReceiverAddressBean;
import com.syvovio.smarthome.phone.user.CacheManager;
import com.syvovio.smarthome.phone.utils.AppUtils;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.util.regex.Pattern;

public class SmUpdateAddressActivity extends TitleBarActivity
{
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private String addressPattern = "^[a-zA-Z0-9_\u4e00-\u9fa5\\-]+$";
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_update_address_activity);
        
        showTitleWithRightText("收货地址确认", R.drawable.title_btn_back_selector, "确定");
        
        this.nameEdit = (EditText)findViewById(R.id.et_recrvier_name);
        this.phoneEdit = (EditText)findViewById(R.id.et_phone_number);
        this.addressEdit = (EditText)findViewById(R.id.et_address);
        
        // With no cached address the fields start empty.
        ReceiverAddressBean address = CacheManager.getInstance().getReceiverAddress();
        if (address != null)
        {
            nameEdit.setText(address.getName());
            phoneEdit.setText(address.getPhone());
            addressEdit.setText(address.getAddress());
        }
    }
    
    @Override
    protected void onRightClick()
    {
        Pattern pattern = Pattern.compile(addressPattern);
        // Trimming makes whitespace-only input count as blank, and the saved values carry no
        // leading or trailing spaces.
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        
        // The checks run in a fixed order and only the first failing one shows a toast. Nothing is
        // saved or returned until every check passes.
        if (StringUtils.isBlank(name))
        {
            DialogUtils.showLongToast(SmUpdateAddressActivity.this, getString(R.string.ec_reciver_cannot_null));
        }
        else if (AppUtils.containsInvalidXmlChar(name))
        {
            DialogUtils.showLongToast(SmUpdateAddressActivity.this,
                getString(R.string.ec_reciver_cannot_contain_enmoji));
        }
        else if (StringUtils.isBlank(phone))
        {
            DialogUtils.showLongToast(SmUpdateAddressActivity.this, getString(R.string.ec_phone_cannot_null));
        }
        else if (!StringUtils.isPhoneNumber(phone))
        {
            DialogUtils.showLongToast(SmUpdateAddressActivity.this, getString(R.string.ec_phone_rules));
        }
        else if (StringUtils.isBlank(address))
        {
            DialogUtils.showLongToast(SmUpdateAddressActivity.this, getString(R.string.ec_input_detail_adress));
        }
        else if (!pattern.matcher(address).matches())
        {
            DialogUtils.showLongToast(SmUpdateAddressActivity.this, getString(R.string.ec_detail_address_rules));
        }
        else
        {
            ReceiverAddressBean ne_address = new ReceiverAddressBean();
            ne_address.setName(name);
            ne_address.setPhone(phone);
            ne_address.setAddress(address);
            // The address is cached before returning, so the next opening of this screen pre-fills
            // these values.
            CacheManager.getInstance().saveReceiverAddress(ne_address);
            
            Intent intent = new Intent();
            // These extra keys are the contract with the caller that reads the result.
            intent.putExtra("KEY_RECEIVER_NAME", name);
            intent.putExtra("KEY_PHONE_NUMBER", phone);
            intent.putExtra("KEY_ADDRESS", address);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    
    @Override
    protected void onLeftClick()
    {
        onBackPressed();
    }
    
    @Override
    public void onBackPressed()
    {
        // RESULT_OK with null data signals a cancel, so callers must check the intent for null
        // rather than the result code.
        setResult(RESULT_OK, null);
        finish();
    }
    
    /**
     * These callbacks have empty bodies, since this activity sends no requests.
     */
    @Override
    protected void onRequestSuccess(BaseTask task)
    {
    }
    
    @Override
    protected void onRequestError(BaseTask task)
    {
    }
    
    @Override
    protected void onRequestFailed(BaseTask task)
    {
    }
    
}
