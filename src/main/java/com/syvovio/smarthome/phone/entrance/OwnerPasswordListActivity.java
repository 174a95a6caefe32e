/*
 * Shows the signed-in owner's door passwords for the doors passed in by the launching screen. It
 * lets the owner open screens to add a password, change one or activate devices. Each time the
 * screen resumes it requests the password list (event 12033); that success triggers a device
 * request (event 12037). The devices are flattened and saved through OfflineDoorController.
 * Passwords and devices are then read back from the controller's store and joined by gate code
 * into passwordList, which backs the list adapter. Results are accepted only if their timestamp is
 * one this activity recorded when sending.
 */
package com.syvovio.smarthome.phone.entrance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.entrance.bean.AuthDoorStateVo;
import com.syvovio.smarthome.phone.entrance.bean.ChangePasswordBean;
import com.syvovio.smarthome.phone.entrance.bean.DoorDeviceListVo;
import com.syvovio.smarthome.phone.entrance.bean.DoorPwdListVo;
import com.syvovio.smarthome.phone.entrance.bean.MyAuthDoorVo;
import com.syvovio.smarthome.phone.entrance.bean.OfflineEntranceBean;
import com.syvovio.smarthome.phone.entrance.bean.offlineEntranceDeviceBean;
import com.syvovio.smarthome.phone.entrance.bean.offlineEntrancePwdBean;
import com.syvovio.smarthome.phone.entrance.logic.OfflineDoorController;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.zalrotix.smartdoor.model.OfflineDoorDeviceInfo;
import com.zalrotix.smartdoor.model.OfflineDoorPasswordInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OwnerPasswordListActivity extends TitleBarActivity {

    /**
     * Read from the launching intent. Its door list is sent with the password request, supplies
     * door names when rows are built, and is forwarded to the add screen.
     */
    private AuthDoorStateVo myEntranceData;
    private LinearLayout tipsView;
    private ListView listView;
    private View emptyView;
    private TextView emptyText;
    private PasswordListAdapter adapter;
    private DoorPwdListVo doorPwdListVo;
    private ArrayList<MyAuthDoorVo> myAuthDoorVos;
    /**
     * Rebuilt from scratch on every 12037 result, so devices from an earlier response never carry
     * over.
     */
    private ArrayList<OfflineDoorDeviceInfo> offlineDoorDevices;
    /**
     * One list object backs the adapter and is also handed to entranceBean by loadPasswordList, so
     * clearing or refilling it changes both.
     */
    private List<offlineEntrancePwdBean> passwordList = new ArrayList<offlineEntrancePwdBean>();
    private OfflineDoorController offlineDoorLogic = OfflineDoorController.getInstance(this);
    /**
     * Holds the send time of every request this activity issued; callbacks whose task timestamp is
     * not in here are logged and dropped. Entries are added on each resume and each device request
     * and are never removed.
     */
    private Set<Long> requestTimestamps = new HashSet<Long>();
    /**
     * Filled with passwordList once passwords load and passed to the add screen, so that screen
     * sees the current rows.
     */
    private OfflineEntranceBean entranceBean = new OfflineEntranceBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.owner_password_list_activity);

        showTitleWithRightText("我的密码", R.drawable.title_btn_back_selector, "添加");

        emptyView = findViewById(R.id.empty_data);
        emptyText = (TextView) emptyView.findViewById(R.id.empty);
        emptyText.setText("您还未添加密码，请点击\"添加\"设置密码！");
        emptyText.setVisibility(View.VISIBLE);


        listView = (ListView) findViewById(R.id.lv);
        listView.setVisibility(View.GONE);

        tipsView=(LinearLayout)findViewById(R.id.tips);

        // myAuthDoorVos stays null when this extra is absent, and loadPasswordList then builds no
        // rows.
        myEntranceData = (AuthDoorStateVo) getIntent().getSerializableExtra("KEY_MY_ENTRANCE_DATA");

        if (myEntranceData != null) {
            myAuthDoorVos = myEntranceData.getMyAuthDoorVos();
        }

        adapter = new PasswordListAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //显示等待框，请求密码列表
        showProgressDialog("", false);
        // With no current user the id -1 is sent rather than aborting the request.
        UserInfo user = UserInfoDao.getCurrentUser();
        long userId = user != null ? user.getUserId() : -1;
        long timestamp = System.currentTimeMillis();
        // Recorded before sending, so the result passes the timestamp filter in the callbacks.
        requestTimestamps.add(timestamp);
        offlineDoorLogic.fetchDoorPasswords(12033, myEntranceData.getMyAuthDoorVos(), userId, timestamp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRightClick() {
        Intent intent = new Intent(OwnerPasswordListActivity.this, AddPasswordActivity.class);
        intent.putExtra("KEY_MY_ENTRANCE_DATA", myEntranceData);
        intent.putExtra("KEY_ENTRANCE_BEAN", entranceBean);
        // When the add screen closes this activity resumes, and onResume refetches the whole list.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        //修改密码成功，把设备激活状态全置为未激活
        if (task != null && task.getEvent() == 12036) {
            ChangePasswordBean passwordBean = (ChangePasswordBean) task.getData();
            // Every row whose comCode matches is cleared, not just the first one.
            for (int i = 0; i < passwordList.size(); i++) {
                if (passwordBean.getComCode().equals(passwordList.get(i).getComCode())) {
                    passwordList.get(i).getDeviceList().clear();
                }
            }
        }

        // Tasks that carry a timestamp this activity never recorded stop here, including a 12036
        // task whose devices were already cleared above.
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info("OwnerPasswordListActivity", "It is not this time launching request,Ignore!");
            return;
        }

        switch (task.getEvent()) {
            //业主请求密码列表成功
            case 12033:
                // Old rows are dropped and the adapter told at once, so stale passwords are not
                // shown while the device request is pending.
                passwordList.clear();
                adapter.notifyDataSetChanged();
                doorPwdListVo = (DoorPwdListVo) task.getData();
                UserInfo ui = UserInfoDao.getCurrentUser();
                long userId = ui != null ? ui.getUserId() : -1;

                long timestamp = System.currentTimeMillis();
                // The new timestamp must be in the set before sending, or the 12037 result would
                // be ignored.
                requestTimestamps.add(timestamp);
                //请求所有门禁设备
                offlineDoorLogic.fetchDoorDevices(12037, userId, timestamp);
                break;

            //获取所有门禁设备成功
            case 12037:
                DoorDeviceListVo deviceList = (DoorDeviceListVo) task.getData();

                offlineDoorDevices = new ArrayList<OfflineDoorDeviceInfo>();
                if (deviceList.getDoorDevices() != null) {
                    for (int i = 0; i < deviceList.getDoorDevices().size(); i++) {
                        // Flattens doors times devices: two doors with three and one device give
                        // four OfflineDoorDeviceInfo entries, each tagged with its door's comCode
                        // as gate code.
                        for (int j = 0; j < deviceList.getDoorDevices().get(i).getComDevices().size(); j++) {
                            OfflineDoorDeviceInfo deviceInfo = new OfflineDoorDeviceInfo();
                            // The user id is stored as a string via concatenation with "".
                            deviceInfo.setUserId(deviceList.getUserId() + "");
                            deviceInfo.setGateCode(deviceList.getDoorDevices().get(i).getComCode());
                            //设备名称为空时使用UUID
                            if (!StringUtils.isBlank(deviceList.getDoorDevices().get(i).getComDevices().get(j).getDevName())) {
                                deviceInfo.setDeviceName(deviceList.getDoorDevices().get(i).getComDevices().get(j).getDevName());
                            } else {
                                deviceInfo.setDeviceName(deviceList.getDoorDevices().get(i).getComDevices().get(j).getDevUuid());
                            }

                            deviceInfo.setActiveTime(deviceList.getDoorDevices().get(i).getComDevices().get(j).getActiveTime());
                            deviceInfo.setDeviceUUID(deviceList.getDoorDevices().get(i).getComDevices().get(j).getDevUuid());
                            // Major defaults to 0; a devMajor of "5" gives 5, while "x" or a null
                            // value throws, is printed and leaves 0.
                            int major = 0;
                            try {
                                major = Integer.valueOf(deviceList.getDoorDevices().get(i).getComDevices().get(j).getDevMajor());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            deviceInfo.setMajor(major);

                            offlineDoorDevices.add(deviceInfo);

                        }
                    }
                }

                // When the save fails, the list falls back to the locally stored data.
                if (OfflineDoorController.getInstance(this).saveOfflineDevices(offlineDoorDevices)) {
                    // On a successful save, loadPasswordList reads the just-saved devices back
                    // from the store together with the stored passwords.
                    loadPasswordList();
                } else {
                    reloadPasswordList();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Rebuilds passwordList from the controller's stored passwords and devices, not from the
     * network response. Each password becomes a row only if its gate code matches one of
     * myAuthDoorVos. The row's devices are every stored device with the same gate code. It always
     * ends by hiding the progress dialog and switching between the list and the empty view.
     */
    private void loadPasswordList() {
        passwordList.clear();
        try {
            List<OfflineDoorPasswordInfo> passwordInfos = OfflineDoorController.getInstance(this).getOwnerPasswords();
            List<OfflineDoorDeviceInfo> deviceInfos = OfflineDoorController.getInstance(this).getOfflineDevices();
            if (passwordInfos != null) {
                for (OfflineDoorPasswordInfo passwordInfo : passwordInfos) {
                    // Without authorized doors every stored password is skipped and the empty view
                    // is shown.
                    if (myAuthDoorVos != null) {
                        for (MyAuthDoorVo doorVo : myAuthDoorVos) {
                            //找到密码对应的门禁编码
                            if (passwordInfo.getGateCode().equals(doorVo.getComCode())) {
                                offlineEntrancePwdBean passwordBean = new offlineEntrancePwdBean();
                                passwordBean.setComCode(passwordInfo.getGateCode());
                                passwordBean.setComName(doorVo.getComName());
                                passwordBean.setPwd(passwordInfo.getPassword());

                                // For example, a password for gate A with stored devices on gates
                                // A, A and B gets a two-entry device list.
                                List<offlineEntranceDeviceBean> deviceList = new ArrayList<offlineEntranceDeviceBean>();
                                //设备跟密码对应起来
                                if (deviceInfos != null) {
                                    for (OfflineDoorDeviceInfo deviceInfo : deviceInfos) {
                                        if (passwordInfo.getGateCode().equals(deviceInfo.getGateCode())) {
                                            offlineEntranceDeviceBean deviceBean = new offlineEntranceDeviceBean();
                                            deviceBean.setActiveTime(deviceInfo.getActiveTime());
                                            deviceBean.setDevMajor(deviceInfo.getMajor());
                                            deviceBean.setDevName(deviceInfo.getDeviceName());
                                            deviceBean.setDevUuid(deviceInfo.getDeviceUUID());
                                            deviceList.add(deviceBean);
                                        }
                                    }
                                }

                                passwordBean.setDeviceList(deviceList);

                                passwordList.add(passwordBean);
                                break;
                            }
                        }
                    }
                }
                // Only runs when the store returned a password list; otherwise entranceBean keeps
                // whatever list it held before.
                entranceBean.setOfflineEntrancePwdList(passwordList);
            }

        } catch (Exception e) {
            // Any exception, such as a null gate code in the comparisons, ends the build early;
            // rows already added stay and are still shown by the finally block.
            e.printStackTrace();

        } finally {
            // Runs on success and on exception alike, so the dialog opened in onResume is always
            // dismissed here.
            dismissProgressDialog();
            if (passwordList.isEmpty()) {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                // The tips bar is shown only alongside a non-empty list.
                tipsView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                tipsView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();

            }
        }
    }

    /**
     * Delegates directly to loadPasswordList, so every fallback path rebuilds from the same stored
     * data.
     */
    private void reloadPasswordList() {
        loadPasswordList();
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        // Uses the same timestamp filter as onRequestSuccess, so failures of requests sent
        // elsewhere are ignored.
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info("OwnerPasswordListActivity", "It is not this time launching request,Ignore!");
            return;
        }
        switch (task.getEvent()) {
            //请求失败，重新加载密码列表
            case 12033:
                // A failed password or device request still shows whatever passwords and devices
                // were stored earlier.
                reloadPasswordList();
                break;

            case 12037:
                reloadPasswordList();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        // Handled exactly like onRequestFailed: known requests fall back to the stored list.
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info("OwnerPasswordListActivity", "It is not this time launching request,Ignore!");
            return;
        }
        switch (task.getEvent()) {
            //请求异常，重新加载密码列表
            case 12033:
                reloadPasswordList();
                break;

            case 12037:
                reloadPasswordList();
                break;
            default:
                break;
        }
    }

    /**
     * Reads passwordList directly, so callers must call notifyDataSetChanged after changing it.
     */
    private class PasswordListAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getPasswordBean(position);
        }

        @Override
        public int getCount() {
            // Returns 0 for a null list; otherwise one row per password bean.
            return passwordList == null ? 0 : passwordList.size();
        }

        public offlineEntrancePwdBean getPasswordBean(int position) {
            return passwordList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches a ViewHolder only for new views; recycled views reuse the holder
            // stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(OwnerPasswordListActivity.this).inflate(R.layout.entrance_password_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(passwordList.get(position).getComName());
            holder.pwdView.setText(passwordList.get(position).getPwd());

            // Listeners are set on every bind, so a recycled view's clicks use the position it
            // currently shows.
            holder.activateView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OwnerPasswordListActivity.this, ActivateDeviceActivity.class);
                    // The whole row bean, including its device list, is passed to the activation
                    // screen as a Serializable extra.
                    intent.putExtra("KEY_DEVICE_DATA", (Serializable) passwordList.get(position));
                    startActivity(intent);
                }
            });

            holder.pwdView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OwnerPasswordListActivity.this, OwnerSetPasswordActivity.class);
                    intent.putExtra("KEY_COM_CODE", passwordList.get(position).getComCode());
                    intent.putExtra("old_password", passwordList.get(position).getPwd());
                    // Sent together with the gate code and the current password to the
                    // set-password screen.
                    intent.putExtra("KEY_TYPE", 2);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Holds the three text views found once per inflated row, so rebinding does not call
         * findViewById again.
         */
        private class ViewHolder {
            TextView nameView;
            TextView pwdView;
            TextView activateView;

            public ViewHolder(View root) {
                nameView = (TextView) root.findViewById(R.id.tv_place_name);
                pwdView = (TextView) root.findViewById(R.id.tv_password);
                activateView = (TextView) root.findViewById(R.id.tv_activation);
            }
        }


    }
}
