/*
 * Lets the user create a receiver address or edit an existing one, check the input, submit it and
 * hand the saved fields back to the calling screen. onCreate reads the edit flag and the existing
 * AddressBean from the intent, then builds the views and prefills them. A region picker started
 * for a result fills the region text and city code. The save button validates the inputs, copies
 * them into the shared addressData bean and sends an add or edit request tagged with an event
 * code. The request callbacks use that code to dismiss the progress dialog and, on success, return
 * the fields as intent extras and finish.
 */
package com.syvovio.smarthome.phone.ec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bean.BaseResponse;
import com.syvovio.smarthome.phone.ec.bean.AddNewAddresssVo;
import com.syvovio.smarthome.phone.ec.bean.AddressBean;
import com.syvovio.smarthome.phone.ec.bean.NewOrEditAddressBean;
import com.syvovio.smarthome.phone.ec.request.AddressSubmitRequests;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.AppUtils;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.SwitchToggleButton;

import java.util.regex.Pattern;

public class AddNewAddressActivity extends TitleBarActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private EditText receiverNameInput;

    private EditText phoneInput;

    private TextView placeText;

    private EditText detailAddressInput;

    private String initialName;

    private String initialPhone;

    private String initialAddress;

    private LinearLayout placeLayout;

    /**
     * Last region string built from a picker result; it is kept so that an unusable later pick can
     * fall back to it.
     */
    private String regionText;

    private AddressSubmitRequests addressRequest;

    /**
     * Single bean that gathers the city code, the default flag and the form fields across the
     * picker result, the switch callback and the save click; it is the request payload and the
     * source of the returned extras.
     */
    private NewOrEditAddressBean addressData = new NewOrEditAddressBean();

    /**
     * Allows only ASCII letters, digits, underscore, CJK ideographs, hyphen and whitespace in the
     * detail address, so an address with a comma or a period fails the check in onRightClick.
     */
    private String addressPattern = "^[a-zA-Z0-9_\u4E00-\u9FA5-\\s]+$";

    private SwitchToggleButton defaultSwitch;

    private boolean editMode;

    private AddressBean addressBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.ec_add_adress_activity);

        // Both extras come from the launching intent; in edit mode addressBean must be non-null,
        // because populateFields dereferences it without a check.
        editMode = getIntent().getBooleanExtra("edit",false);
        addressBean = (AddressBean)getIntent().getSerializableExtra("info");
        if(editMode) {
            showTitleWithRightText(getString(R.string.ec_edit_adress),
                    R.drawable.title_btn_back_selector, getString(R.string.its_save));
        }else {
            showTitleWithRightText(getString(R.string.ec_add_new_adress),
                    R.drawable.title_btn_back_selector, getString(R.string.its_save));
        }
        // initViews must run first, because populateFields writes into the views it looks up.
        initViews();
        populateFields();

    }

    private void populateFields(){
        if(editMode){
            receiverNameInput.setText(addressBean.getUserName());
            phoneInput.setText(addressBean.getUserPhone());
            detailAddressInput.setText(addressBean.getUserAddress());
            placeText.setText(addressBean.getCityFullName());
            addressData.setCityCode(addressBean.getCityCode());
            // The switch state is the inverse of the stored flag: isDefault 1 leaves the switch
            // unchecked and stores 1, and any other value checks it and stores 0. This matches the
            // mapping in onCheckedChanged.
            if(addressBean.getIsDefault() == 1){
                defaultSwitch.setChecked(false);
                addressData.setIsChecked(1);
            }else{
                defaultSwitch.setChecked(true);
                addressData.setIsChecked(0);
            }
        }else {
            // A new address starts with flag 1, the value that goes with an unchecked switch.
            addressData.setIsChecked(1);
        }
    }

    @Override
    protected void onRightClick() {
        // A new request object is created on every save attempt.
        addressRequest = new AddressSubmitRequests();
        Pattern pattern = Pattern.compile(addressPattern);
        String reciverName = receiverNameInput.getText().toString().trim();
        String phoneNum = phoneInput.getText().toString().trim();
        String detailAddress = detailAddressInput.getText().toString().trim();
        // The checks run in order, and only the first failing one shows its toast. For example, a
        // blank name with a bad phone number reports only the name. Nothing is sent until every
        // check passes.
        if (StringUtils.isBlank(reciverName)) {
            DialogUtils.showLongToast(this, getString(R.string.ec_reciver_cannot_null));
        } else if (AppUtils.containsInvalidXmlChar(reciverName)) {
            DialogUtils.showLongToast(this, getString(R.string.ec_reciver_cannot_contain_enmoji));
        } else if (StringUtils.isBlank(phoneNum)) {
            DialogUtils.showLongToast(this, getString(R.string.ec_phone_cannot_null));
        } else if (!StringUtils.isPhoneNumber(phoneNum)) {
            DialogUtils.showLongToast(this, getString(R.string.ec_phone_rules));
        } else if (addressData.getCityCode() == null || placeText.getText() == null
                || placeText.getText().length() == 0) {
            DialogUtils.showLongToast(this, getString(R.string.ec_input_region_address));
        } else if (StringUtils.isBlank(detailAddress)) {
            DialogUtils.showLongToast(this, getString(R.string.ec_input_detail_adress));
        } else if (!pattern.matcher(detailAddress).matches()) {
            DialogUtils.showLongToast(this, getString(R.string.ec_detail_address_rules));
        } else {
            // The progress dialog shown here is dismissed in onRequestSuccess, onRequestError or
            // onRequestFailed, matched by the same event code.
            showProgressDialog("");
            addressData.setUserName(reciverName);
            addressData.setUserPhone(phoneNum);
            addressData.setUserAddr(detailAddress);
            // The picked region text is stored as both the full city name and the city name.
            addressData.setCityFullName(placeText.getText().toString());
            addressData.setCityName(placeText.getText().toString());
            UserInfo currentUser = UserInfoDao.getCurrentUser();
            long userId;
            if (currentUser != null) {
                userId = currentUser.getUserId();
            } else {
                // With no current user, the request is sent with user id 0.
                userId = 0L;
            }
            addressData.setAppUserId(userId);
            if(editMode){
                // The id of the address being edited is copied into addressData, so
                // onRequestSuccess can return it later.
                addressData.setUserAddressId(addressBean.getAddressId());
                // The event code passed here is the one the callbacks switch on to tell an edit
                // from an add.
                addressRequest.editAddress(130028, addressData,
                        true, System.currentTimeMillis());
            }else {
                addressRequest.commitNewAddress(130018, addressData,
                        false, System.currentTimeMillis());

            }
        }
    }

    private void initViews() {

        receiverNameInput = (EditText)findViewById(R.id.et_input_recrvier);
        phoneInput = (EditText)findViewById(R.id.et_ec_input_phone_num);
        detailAddressInput = (EditText)findViewById(R.id.et_ec_input_detail_adress);
        placeLayout = (LinearLayout)findViewById(R.id.ll_add_new_palce);
        placeLayout.setOnClickListener(this);
        placeText = (TextView)findViewById(R.id.ec_tv_place_name);
        defaultSwitch = (SwitchToggleButton)findViewById(R.id.notice_on_off_set);
        defaultSwitch.setOnCheckedChangeListener(this);

        if (editMode){
            receiverNameInput.setText(initialName);
            phoneInput.setText(initialPhone);
            detailAddressInput.setText(initialAddress);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ll_add_new_palce:
                Intent i = new Intent();
                i.setClass(this, AdministrativeRegionActivity.class);
                // Request code 101 is the one onActivityResult checks, together with result code
                // 100, before it reads the picked region.
                startActivityForResult(i, 101);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == 100) {
            if (data != null) {
                // keep the previous region text in case nothing usable was selected
                String temp = regionText;
                String tempCode = addressData.getCityCode();
                regionText = "";

                // The city code is stored before the names are checked; a rejected selection gets
                // the previous code back below, with the previous text.
                if (data.getStringExtra("lastCityCode") != null
                        && data.getStringExtra("lastCityCode").length() != 0) {
                    addressData.setCityCode(data.getStringExtra("lastCityCode"));
                }
                // The province is always the first part of the text. With a valid lastCityCode the
                // city name is skipped, giving province plus area. Without one, a city name is
                // required, giving province plus city plus area.
                if (data.getStringExtra("provinceNameString") != null
                        && !StringUtils.isBlank(data.getStringExtra("provinceNameString"))) {
                    if (AppUtils.isValidRegionCode(data.getStringExtra("lastCityCode"))
                            || (data.getStringExtra("cityNameString") != null &&
                            !StringUtils.isBlank(data.getStringExtra("cityNameString")))) {
                        regionText += data.getStringExtra("provinceNameString");

                        if (!AppUtils.isValidRegionCode(data.getStringExtra("lastCityCode"))
                                && data.getStringExtra("cityNameString") != null &&
                                !StringUtils.isBlank(data.getStringExtra("cityNameString"))) {
                            regionText += data.getStringExtra("cityNameString");
                        }

                        if (data.getStringExtra("areaNameString") != null
                                && !StringUtils.isBlank(data.getStringExtra("areaNameString"))) {
                            regionText += data.getStringExtra("areaNameString");
                        }
                    } else {
                        // Shown when the province is set but there is neither a valid code nor a
                        // city name; regionText stays empty, so the restore below applies.
                        DialogUtils.showShortToast(this, "请至少选择到市级地址");
                    }

                }

                // Nothing usable was built, so the previous text and code are restored instead of
                // clearing the field.
                if(regionText.length() == 0) {
                    regionText = temp;
                    addressData.setCityCode(tempCode);
                }

                // If the first pick is unusable, temp was still null, so the field stays as it
                // was. Otherwise all spaces are removed before display.
                if (regionText != null && regionText.length() != 0) {
                    regionText = regionText.replaceAll(" ", "");
                    placeText.setText(regionText);
                }
            }
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        switch (task.getEvent()) {
            case 130018:
                dismissProgressDialog();
                AddNewAddresssVo data = (AddNewAddresssVo) task.getData();
                if (data != null) {
                    // Only code "1000" closes the screen. Any other code, or a null body, leaves
                    // the form open after the dialog is dismissed.
                    if (data.getCode().equals("1000")) {
                        DialogUtils.showLongToast(this, getString(R.string.ec_and_address_success));
                        Intent i = new Intent();
                        // The returned address joins the region text and the detail address with
                        // no separator, for example region "AB" and detail "Road 1" give "ABRoad
                        // 1".
                        i.putExtra("address", addressData.getCityFullName() + addressData.getUserAddr());
                        i.putExtra("phone", addressData.getUserPhone());
                        i.putExtra("name", addressData.getUserName());
                        i.putExtra("cityCode", addressData.getCityCode());
                        i.putExtra("id", data.getUserAddressId());
                        setResult(RESULT_OK, i);
                        finish();
                    }
                }
                break;
            case 130028:
                dismissProgressDialog();
                BaseResponse response = (BaseResponse)task.getData();
                // The toast depends on code "1000", but the result is returned and the screen
                // finishes whatever the code is.
                if (response.getCode().equals("1000")) {
                    DialogUtils.showLongToast(this, getString(R.string.ec_edit_address_success));
                }
                Intent addr = new Intent();
                addr.putExtra("address", addressData.getCityFullName() + addressData.getUserAddr());
                addr.putExtra("phone", addressData.getUserPhone());
                addr.putExtra("name", addressData.getUserName());
                addr.putExtra("cityCode", addressData.getCityCode());
                // This id was copied from the edited bean in onRightClick, since the edit response
                // body is not read for it.
                addr.putExtra("id", addressData.getUserAddressId());
                setResult(RESULT_OK, addr);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        switch (task.getEvent()) {
            case 130018:
                dismissProgressDialog();
                // While the app state reports data as not ready, the base class handles the error;
                // otherwise an add-specific toast is shown.
                if (!AppState.getInstance().isDataReady()) {
                    super.onRequestError(task);
                } else {
                    DialogUtils.showLongToast(this, getString(R.string.ec_add_address_failed));
                }
                break;
            case 130028:
                dismissProgressDialog();
                if (!AppState.getInstance().isDataReady()) {
                    super.onRequestError(task);
                } else {
                    DialogUtils.showLongToast(this, getString(R.string.ec_edit_address_failed));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        switch (task.getEvent()) {
            case 130018:
                dismissProgressDialog();
                // This has the same split as onRequestError: the base class handles the failure
                // until data is ready, then an add or edit failure toast is shown.
                if (!AppState.getInstance().isDataReady()) {
                    super.onRequestFailed(task);
                } else {
                    DialogUtils.showLongToast(this, getString(R.string.ec_add_address_failed));
                }
                break;
            case 130028:
                dismissProgressDialog();
                if (!AppState.getInstance().isDataReady()) {
                    super.onRequestFailed(task);
                } else {
                    DialogUtils.showLongToast(this, getString(R.string.ec_edit_address_failed));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if(button == defaultSwitch){
            if(isChecked == true){
                // A checked switch stores 0 and an unchecked one stores 1, the same mapping
                // populateFields uses when it sets the initial state.
                addressData.setIsChecked(0);
            }else{
                addressData.setIsChecked(1);
            }
        }
    }

    @Override
    public void onBackPressed(){
        // Back still reports RESULT_OK, but with a null intent, while a successful save sends an
        // intent that carries the address extras.
        setResult(RESULT_OK,null);
        finish();
    }

    @Override
    protected void onLeftClick() {
        // The title bar's left button takes the same path as the system back key.
        onBackPressed();
    }
}
