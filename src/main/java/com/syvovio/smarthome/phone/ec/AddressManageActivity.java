/*
 * Shows the user's saved delivery addresses in a list and lets them pick, add, edit, delete or
 * mark one as default, handing the chosen address back to the calling screen through the activity
 * result. onResume loads the list through addressRequestManager when shouldReload is set, and the
 * outcomes of loading, deleting and setting the default arrive in onRequestSuccess, onRequestError
 * and onRequestFailed, keyed by event code. Every request records its send time in
 * pendingTimestamps, and a callback is handled only if its task timestamp is in that set. Adding
 * and editing run in AddNewAddressActivity, whose result decides whether the next onResume reloads
 * or, after a fresh add, whether this screen closes at once. The adapter binds rows from the
 * shared addresses list, and its click handlers write selectedAddress and selectedIndex for the
 * success handler to read.
 */
package com.syvovio.smarthome.phone.ec;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bean.BaseResponse;
import com.syvovio.smarthome.phone.ec.bean.AddressBean;
import com.syvovio.smarthome.phone.ec.bean.NewOrEditAddressBean;
import com.syvovio.smarthome.phone.ec.request.AddressListRequests;
import com.syvovio.smarthome.phone.ec.request.AddressSubmitRequests;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 收获地址管理.
 */

public class AddressManageActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * In isDefault, VALUE_ZERO marks the default address and VALUE_ONE marks every other one; the
     * adapter and the default-setting success handler both rely on this. VALUE_ZERO is also sent
     * as isChecked when a default is set.
     */
    public static final Integer VALUE_ZERO = Integer.valueOf(0);
    public static final Integer VALUE_ONE = Integer.valueOf(1);
    /**
     * Passed as the first argument of the list request.
     */
    public static final Integer VALUE_NULL = null;
    /**
     * Backing list of the adapter, created in initViews and refilled in place with clear then
     * addAll so the adapter keeps the same reference.
     */
    private List<AddressBean> addresses;
    private ListView listView;
    private RelativeLayout addAddressLayout;
    private TextView addAddressText;
    private AddressAdapter adapter;
    private RelativeLayout emptyLayout;
    private AddressListRequests addressRequestManager;
    private AddressSubmitRequests addressEditManager;
    private RelativeLayout errorLayout;
    /**
     * Starts true so the first onResume loads the list; onActivityResult sets it false when the
     * add or edit screen returns OK without data, which skips the reload.
     */
    private boolean shouldReload = true;
    /**
     * Row chosen in the delete dialog, removed from addresses when the delete succeeds.
     */
    private AddressBean selectedAddress;
    /**
     * Position of the row whose default icon was tapped; the success handler makes it the only
     * default.
     */
    private int selectedIndex;
    /**
     * Id of the address the caller had selected, compared against the loaded list when leaving; it
     * is null when the caller sent no such extra.
     */
    private String lastAddressId = "";
    /**
     * Send times of requests issued here. Entries are added but never removed, so a response
     * stamped with any earlier recorded time is still accepted.
     */
    private Set<Long> pendingTimestamps = new HashSet<Long>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ec_address_mangae_activity);
        showTitleWithLeftIcon(getString(R.string.ec_address_manager), R.drawable.title_btn_back_selector);
        // getStringExtra yields null when the extra is absent, and returnSelectedAddress checks
        // for that.
        lastAddressId = getIntent().getStringExtra("lastAddressId");
        // Must run before onResume, because loadAddresses uses the addressRequestManager created
        // in initViews.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return from the add or edit screen, onActivityResult runs before onResume, so the
        // flag it sets decides whether this resume reloads.
        if (shouldReload) {
            loadAddresses();
        }
    }

    @Override
    protected void onPause() {
        // Dismisses the progress dialog so it does not outlive the visible screen, then clears the
        // list manager's requesting set before the base pause.
        dismissProgressDialog();
        addressRequestManager.clearRequestingSet();
        super.onPause();
    }

    /**
     * Shows a progress dialog and asks for the full address list under event 130010; the time is
     * recorded before sending so the result callbacks accept the response.
     */
    private void loadAddresses() {
        showProgressDialog("");
        long time = System.currentTimeMillis();
        pendingTimestamps.add(time);
        addressRequestManager.requestAddressInfoList(VALUE_NULL, 130010, time);
    }

    @Override
    protected void onLeftClick() {
        returnSelectedAddress();
        super.onLeftClick();
    }

    @Override
    public void onBackPressed() {
        returnSelectedAddress();
        super.onBackPressed();
    }

    /**
     * Reports back the address the caller had chosen, refreshed from the current list. It acts
     * only when lastAddressId is non-empty and the list holds entries; otherwise no result is set
     * here. If no entry matches the id, the caller gets isDeleted=true; if one matches, its
     * address, phone, name, id and city code are returned and the activity finishes.
     */
    private void returnSelectedAddress() {
        Intent intent = new Intent();
        if (lastAddressId != null && !lastAddressId.isEmpty()
                && addresses != null && addresses.size() != 0) {
            AddressBean temp = null;
            for (AddressBean address : addresses) {
                if (address.getAddressId().equals(lastAddressId)) {
                    temp = address;
                    break;
                }
            }
            // The previously chosen id is no longer in the list, for example after it was deleted
            // here; the method returns without calling finish, leaving that to the caller's super
            // call.
            if (temp == null) {
                intent.putExtra("isDeleted", true);
                setResult(RESULT_OK, intent);
                return;
            }
            // City full name and street address are joined with no separator, the same format the
            // rows display and the row click returns.
            final String address = temp.getCityFullName() + temp.getUserAddress();
            final String phone = temp.getUserPhone();
            final String name = temp.getUserName();
            final String id = temp.getAddressId();
            final String cityCode = temp.getCityCode();
            intent.putExtra("address", address);
            intent.putExtra("phone", phone);
            intent.putExtra("name", name);
            intent.putExtra("id", id);
            intent.putExtra("cityCode", cityCode);
            setResult(RESULT_OK, intent);
            this.finish();
        }
    }

    /**
     * Init listview, adapter, layout...
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.lv);
        addAddressLayout = (RelativeLayout) findViewById(R.id.add_new_address);
        addAddressLayout.setOnClickListener(this);
        addAddressText = (TextView) findViewById(R.id.tv_add);
        addAddressText.setOnClickListener(this);
        // List and adapter exist before any load, so getCount returns 0 until the first successful
        // response.
        addresses = new ArrayList<AddressBean>();
        adapter = new AddressAdapter();
        emptyLayout = (RelativeLayout) findViewById(R.id.empty);
        listView.setAdapter(adapter);
        // One manager handles listing and deleting; the other submits edits and is used here only
        // to set the default.
        addressRequestManager = new AddressListRequests();
        addressEditManager = new AddressSubmitRequests();
        errorLayout = (RelativeLayout) findViewById(R.id.error_network);
    }

    @Override
    public void onClick(View v) {
        // The add row and its text both open the add screen under request code 98765.
        switch (v.getId()) {
            case R.id.add_new_address:
            case R.id.tv_add:
                Intent addAddressPageIntent = new Intent(this, AddNewAddressActivity.class);
                startActivityForResult(addAddressPageIntent, 98765);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 98765 returns from adding. RESULT_OK with null data means nothing was
        // added, so the list is not reloaded; other result codes leave shouldReload as it was.
        if (requestCode == 98765) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    // no add,no change
                    shouldReload = false;
                } else {
                    shouldReload = true;
                    final String id = data.getStringExtra("id");
                    final String name = data.getStringExtra("name");
                    final String phone = data.getStringExtra("phone");
                    final String address = data.getStringExtra("address");
                    final String cityCode = data.getStringExtra("cityCode");
                    // A non-empty name means a new address was saved; its extras are passed
                    // straight to this screen's caller and the screen closes, so the new address
                    // becomes the selection.
                    if (name != null && !name.isEmpty()) {
                        // added successfully
                        Intent intent = new Intent();
                        intent.putExtra("id", id);
                        intent.putExtra("address", address);
                        intent.putExtra("phone", phone);
                        intent.putExtra("name", name);
                        intent.putExtra("cityCode", cityCode);
                        setResult(RESULT_OK, intent);
                        this.finish();
                    }
                }
            }
        } else if (requestCode == 98766) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    // no add,no change
                    shouldReload = false;
                } else {
                    shouldReload = true;
                }
            }
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        // Responses whose timestamp was never recorded by this activity are logged and dropped.
        if (!pendingTimestamps.contains(task.getTimestamp())) {
            Log.i("AddressManageActivity", "It is not this time launching request,Ignore!");
            return;
        } else {
            switch (task.getEvent()) {
                // Successful list load: re-shows the add button, hides the error view, replaces
                // the list contents, then shows either the list or the empty view depending on the
                // size.
                case 130010:
                    addAddressLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    addresses.clear();
                    addresses.addAll((List<AddressBean>) task.getData());
                    if (addresses.size() == 0) {
                        listView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    dismissProgressDialog();
                    break;
                // Delete result: only a response code of "1000", compared ignoring case, removes
                // selectedAddress locally; the progress dialog is dismissed either way, and an
                // emptied list switches to the empty view.
                case 130032:
                    if (task.getData() != null && ((BaseResponse) task.getData()).getCode().equalsIgnoreCase("1000")) {
                        addresses.remove(selectedAddress);
                        adapter.notifyDataSetChanged();
                        DialogUtils.showLongToast(this, "删除成功");
                        if (addresses.size() == 0) {
                            listView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }

                    }
                    dismissProgressDialog();
                    break;
                // Default result on "1000": every row is set to VALUE_ONE, then the row at
                // selectedIndex to VALUE_ZERO. Example: three rows and the icon at index 2 was
                // tapped; afterwards rows 0 and 1 hold 1, row 2 holds 0, and only row 2 shows the
                // selected icon and the default label.
                case 130034:
                    if (task.getData() != null && ((BaseResponse) task.getData()).getCode().equalsIgnoreCase("1000")) {
                        for (int i = 0; i < addresses.size(); i++) {
                            addresses.get(i).setIsDefault(VALUE_ONE);
                        }
                        addresses.get(selectedIndex).setIsDefault(VALUE_ZERO);
                        adapter.notifyDataSetChanged();
                    }
                    dismissProgressDialog();
                    break;
                default:
                    dismissProgressDialog();
                    break;
            }
        }

    }

    @Override
    protected void onRequestError(BaseTask task) {
        if (!pendingTimestamps.contains(task.getTimestamp())) {
            Log.i("AddressManageActivity", "It is not this time launching request,Ignore!");
            return;
        } else {
            switch (task.getEvent()) {
                case 130010:
                    super.onRequestError(task);
                    listView.setVisibility(View.GONE);
                    addAddressLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    break;
                case 130032:
                case 130034:
                    if (mActivityShowing) {
                        super.onRequestError(task);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        if (!pendingTimestamps.contains(task.getTimestamp())) {
            Log.i("AddressManageActivity", "It is not this time launching request,Ignore!");
            return;
        } else {
            switch (task.getEvent()) {
                case 130010:
                    super.onRequestFailed(task);
                    listView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    addAddressLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    break;
                case 130032:
                case 130034:
                    if (mActivityShowing) {
                        super.onRequestFailed(task);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Reads the activity's addresses list directly; the item id is simply the position.
     */
    private class AddressAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getAddress(position);
        }

        public int getCount() {
            return addresses.size();
        }

        public AddressBean getAddress(int position) {
            return addresses.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        public View getView(final int position, View convertView, ViewGroup parent) {
            AddressViewHolder holder = null;
            if (convertView == null) {
                holder = new AddressViewHolder();
                convertView = LayoutInflater.from(AddressManageActivity.this).inflate(
                        R.layout.ec_address_list_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.phoneView = (TextView) convertView.findViewById(R.id.phone);
                holder.addressView = (TextView) convertView.findViewById(R.id.address);
                holder.deleteButton = (LinearLayout) convertView.findViewById(R.id.delete);
                holder.editButton = (LinearLayout) convertView.findViewById(R.id.repair);
                holder.defaultIcon = (ImageView) convertView.findViewById(R.id.iv_default_address);
                holder.defaultLabel = (TextView) convertView.findViewById(R.id.tv_default_address);
                holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.click);
                convertView.setTag(holder);
            } else {
                holder = (AddressViewHolder) convertView.getTag();
            }
            final AddressBean address = getAddress(position);
            holder.nameView.setText(address.getUserName());
            holder.phoneView.setText(address.getUserPhone());
            holder.addressView.setText(address.getCityFullName() + address.getUserAddress());
            // Tapping the row body returns this address with the same extras as
            // returnSelectedAddress and finishes.
            holder.selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("address", address.getCityFullName() + address.getUserAddress());
                    intent.putExtra("phone", address.getUserPhone());
                    intent.putExtra("name", address.getUserName());
                    intent.putExtra("id", address.getAddressId());
                    intent.putExtra("cityCode", address.getCityCode());
                    setResult(RESULT_OK, intent);
                    AddressManageActivity.this.finish();
                }
            });
            // Opens the add screen in edit mode with this address as "info", under request code
            // 98766.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddressManageActivity.this, AddNewAddressActivity.class);
                    intent.putExtra("info", address);
                    intent.putExtra("edit", true);
                    startActivityForResult(intent, 98766);
                }
            });
            // Deletion asks for confirmation first; on confirm the address is read from addresses
            // at the captured position and its id is sent as a one-element list under event
            // 130032.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showAppDialog(AddressManageActivity.this, null, getString(R.string.ec_delete_address),
                            getString(R.string.cancel), getString(R.string.perform), null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    selectedAddress = addresses.get(position);
                                    List<String> list = new ArrayList<String>();
                                    list.add(selectedAddress.getAddressId());
                                    showProgressDialog("");
                                    long time = System.currentTimeMillis();
                                    pendingTimestamps.add(time);
                                    addressRequestManager.requestDeleteAddressList(list, 130032, time);
                                }
                            });
                }
            });
            holder.defaultIcon.setOnClickListener(null);
            // An isDefault of 0 shows the selected icon and the default label; any other value
            // shows the unselected icon and hides the label.
            if (address.getIsDefault().intValue() == 0) {
                holder.defaultIcon.setImageResource(R.drawable.ec_btn_select);
                holder.defaultLabel.setVisibility(View.VISIBLE);
            } else {
                holder.defaultIcon.setImageResource(R.drawable.ec_btn_select_nor);
                holder.defaultLabel.setVisibility(View.GONE);
            }
            // Only a row that is not already default sends a request; tapping the current default
            // does nothing. The request copies the address fields into a NewOrEditAddressBean with
            // isChecked VALUE_ZERO and the current user's id, or 0 when there is no current user.
            holder.defaultIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (address.getIsDefault().intValue() != 0) {
                        showProgressDialog("");
                        NewOrEditAddressBean info = new NewOrEditAddressBean();
                        UserInfo user = UserInfoDao.getCurrentUser();
                        info.setAppUserId(user != null ? user.getUserId() : 0L);
                        info.setCityCode(address.getCityCode());
                        info.setCityFullName(address.getCityFullName());
                        info.setCityName(address.getCityName());
                        info.setIsChecked(VALUE_ZERO);
                        info.setUserAddr(address.getUserAddress());
                        info.setUserName(address.getUserName());
                        info.setUserPhone(address.getUserPhone());
                        info.setUserAddressId(address.getAddressId());
                        long time = System.currentTimeMillis();
                        pendingTimestamps.add(time);
                        addressEditManager.editAddress(
                                130034,
                                info, true, time);
                        // Stored once the request has been issued; the 130034 success handler
                        // reads this position.
                        selectedIndex = position;
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds the row's views so findViewById runs only when a row is first inflated.
         */
        private class AddressViewHolder {

            private TextView nameView;
            private TextView phoneView;
            private TextView addressView;
            private LinearLayout deleteButton;
            private LinearLayout editButton;
            private LinearLayout selectLayout;
            private ImageView defaultIcon;
            private TextView defaultLabel;

        }
    }
}
