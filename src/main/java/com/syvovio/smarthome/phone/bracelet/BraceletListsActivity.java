/*
 * Lists the user's saved bracelets, sorted into those found nearby and those not found, so the
 * user can pick one to bind. On creation it reads the bound bracelet's MAC from the
 * SmartBraceletProxy singleton and uses that bracelet's stored name as the title. It copies the
 * proxy's saved device list, leaving out the bound bracelet, and starts a scan. Scan results
 * arrive through onEvent, which moves the saved entries into the nearby and offline lists that the
 * two adapters already hold. Tapping a nearby entry opens the bind-progress screen; the add button
 * opens the bind screen; onDestroy stops the scan.
 */
package com.syvovio.smarthome.phone.bracelet;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.bracelet.bean.ScanDevices;
import com.syvovio.smarthome.phone.bracelet.bean.SmartBraceletDevice;
import com.syvovio.smarthome.phone.bracelet.bean.SmartBraceletResult;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.widgets.BraceletListView;

import java.util.ArrayList;

public class BraceletListsActivity extends TitleBarActivity implements View.OnClickListener{

    private BraceletListView nearListView, offlineListView;
    private BraceletNearListAdapter nearAdapter;
    private BraceletOfflineListAdapter offlineAdapter;
    /**
     * Starts empty, so the title bar shows an empty title when no bracelet is bound.
     */
    private String title = "";
    private Button addButton;
    private String currentDeviceId;
    /**
     * These three lists are created once and never replaced, because the adapters keep references
     * to the first two; onEvent only adds to them.
     */
    private ArrayList<SmartBraceletDevice> nearDevices = new ArrayList<SmartBraceletDevice>();
    private ArrayList<BraceletDataStore.DeviceEntry> offlineDevices = new ArrayList<BraceletDataStore.DeviceEntry>();
    /**
     * Saved devices from the proxy minus the bound one; the scan result is matched against this
     * list.
     */
    private ArrayList<BraceletDataStore.DeviceEntry> scannedItems = new ArrayList<BraceletDataStore.DeviceEntry>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bracelet_list_activity);
        // initData must come before showTitleWithLeftIcon, because it is what sets title.
        initData();
        showTitleWithLeftIcon(title, R.drawable.title_btn_back_selector);
        initViews();
    }

    @Override
    protected void onRequestError(BaseTask task) {
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
    }

    private void initData(){
        currentDeviceId = SmartBraceletProxy.getInstance().getBoundMac();
        if (currentDeviceId != null){
            // The stored value under the MAC is used as the display name; a bracelet with none is
            // titled by its MAC.
            title = SmartBraceletProxy.getInstance().loadStoredValue(currentDeviceId);
            if (title == null){
                title = currentDeviceId;
            }
        }
        scannedItems.addAll(SmartBraceletProxy.getInstance().getDeviceList());
        // Drops the bound bracelet so it can be listed neither as nearby nor as offline.
        if (scannedItems.size() > 0 && currentDeviceId != null){
            for (int i=0; i<scannedItems.size(); i++){
                if (scannedItems.get(i).getDeviceId().equals(currentDeviceId)){
                    scannedItems.remove(i);
                }
            }
        }

        // On success the progress dialog stays up until the next onEvent call dismisses it.
        if (SmartBraceletProxy.getInstance().startScan()) {
            showProgressDialog(null, "正在扫描...");
        } else {
            DialogUtils.showLongToast(this, "扫描设备失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends any scan still running once the screen goes away.
        SmartBraceletProxy.getInstance().stopScan();
    }

    private void initViews(){
        addButton = (Button)findViewById(R.id.add_bracelet);
        addButton.setOnClickListener(this);
        nearListView = (BraceletListView)findViewById(R.id.near_bracelet_listview);
        nearAdapter = new BraceletNearListAdapter(this, nearDevices);
        // The adapter gets the same list object that onEvent later fills, so notifyDataSetChanged
        // is enough to show new entries.
        nearAdapter.setDevices(nearDevices);
        nearListView.setAdapter(nearAdapter);
        nearListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While Bluetooth is off, a tap only shows a tip and nothing else happens.
                if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_OFF) {
                    DialogUtils.showShortToast(BraceletListsActivity.this, getResources().getString(R.string.bluetooth_off_tips));
                    return;
                }
                String deviceMac;
                if (nearDevices.size() > 0){
                    deviceMac = ((SmartBraceletDevice)nearAdapter.getItem(position)).getId();
                    // Tapping the bracelet that is already bound just closes the list without
                    // binding again.
                    if (deviceMac != null && deviceMac.equals(SmartBraceletProxy.getInstance().getBoundMac())){
                        finish();
                        return;
                    }
                    Intent intent = new Intent(BraceletListsActivity.this, BraceletBindProgressBarActivity.class);
                    // The bind-progress screen gets the MAC plus the nickname and original name
                    // stored for it in the proxy.
                    intent.putExtra("fromWhere", 2);
                    intent.putExtra("deviceId", deviceMac);
                    intent.putExtra("nickName", SmartBraceletProxy.getInstance().loadStoredValue(deviceMac));
                    intent.putExtra("origName", SmartBraceletProxy.getInstance().loadStoredText(deviceMac));
                    startActivity(intent);
                    Intent intentBack = new Intent();
                    // The caller gets RESULT_OK with an empty intent; the bind itself goes on in
                    // the started activity.
                    setResult(Activity.RESULT_OK, intentBack);
                    finish();
                }
            }
        });
        offlineListView = (BraceletListView)findViewById(R.id.offline_bracelet_listview);
        offlineAdapter = new BraceletOfflineListAdapter(this, offlineDevices);
        offlineAdapter.setDevices(offlineDevices);
        offlineListView.setAdapter(offlineAdapter);
    }

    public void onClick(View v){
        switch(v.getId()){
            case R.id.add_bracelet:
                startActivity(new Intent(this, BraceletBindActivity.class));
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onEvent(int event, final Object params) {
        super.onEvent(event, params);
        // Every event dismisses the scan progress dialog, including events this switch ignores.
        dismissProgressDialog();
        SmartBraceletResult result = null;
        // result stays null when params is missing or is not a SmartBraceletResult.
        if (params != null && params instanceof SmartBraceletResult) {
            result = (SmartBraceletResult) params;
        }
        switch (event) {
            case 101001: // scan result
                if (result != null && result.isSuccess2()){
                    ScanDevices scanDevices = (ScanDevices)result.data;
                    if (scanDevices != null && scanDevices.getSmartBands() != null && scanDevices.getSmartBands().size() > 0){
                        if (scannedItems.size() > 0) {
                            ArrayList<String> nearScannedItems = new ArrayList<String>();
                            // Keeps scan entries whose id matches a saved entry. For example, with
                            // saved A, B, C and scanned B, D: nearDevices gets B's scan entry and
                            // nearScannedItems holds B. D is not listed because it is not saved.
                            for (int i=0; i<scanDevices.getSmartBands().size(); i++){
                                for (int j=0; j<scannedItems.size(); j++){
                                    if (scanDevices.getSmartBands().get(i).getId().equals(scannedItems.get(j).getDeviceId())){
                                        nearDevices.add(scanDevices.getSmartBands().get(i));
                                        nearScannedItems.add(scannedItems.get(j).getDeviceId());
                                    }
                                }
                            }
                            if (scannedItems.size() > 0){
                                // Saved entries not seen in the scan become offline; in the
                                // example above, A and C.
                                for (int i=0; i<scannedItems.size(); i++){
                                    if (!nearScannedItems.contains(scannedItems.get(i).getDeviceId())){
                                        offlineDevices.add(scannedItems.get(i));
                                    }
                                }
                            }
                        } else {
                            DialogUtils.showShortToast(this, "没有数据");
                        }
                    } else {
                        DialogUtils.showShortToast(this, getString(R.string.not_search_bracelet_tips));
                        // When the scan finds no bracelets, every saved entry is listed as
                        // offline.
                        offlineDevices.addAll(scannedItems);
                    }
                    // Both adapters are refreshed whenever the scan succeeded, whatever the branch
                    // above.
                    nearAdapter.notifyDataSetChanged();
                    offlineAdapter.notifyDataSetChanged();
                } else {
                    DialogUtils.showShortToast(this, result.message);
                }
                break;
            case 101002:
                // For this event a success closes the screen; otherwise the result's message is
                // shown.
                if (result != null && result.isSuccess2()){
                    finish();
                } else {
                    DialogUtils.showShortToast(this, result.message);
                }
                break;
            default:
                break;
        }
    }
}
