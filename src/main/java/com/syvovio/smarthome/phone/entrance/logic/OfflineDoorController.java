/*
 * Keeps a single app-wide bridge between the door REST API (DoorApi) and a Bluetooth door SDK's
 * offline store, so door passwords and devices can be used without a network. Network methods wrap
 * each call in a BaseTask run by runBridgeTask; some only forward the response through
 * BridgeResponseHandler, while fetchDoorPasswords and syncDoorDevices also convert server data and
 * push it into the SDK. SDK access has two paths: bleService exists from construction, but
 * peripheral is set only once onServiceConnected fires and is cleared on disconnect. Until then,
 * methods that need peripheral do nothing or return empty lists. User ids sent to the SDK are
 * left-padded with zeros by padUserId.
 */
package com.syvovio.smarthome.phone.entrance.logic;

import android.content.Context;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.bean.BaseResponse;
import com.syvovio.smarthome.phone.entrance.bean.ChangePasswordBean;
import com.syvovio.smarthome.phone.entrance.bean.DoorDeviceListVo;
import com.syvovio.smarthome.phone.entrance.bean.DoorPwdListVo;
import com.syvovio.smarthome.phone.entrance.bean.DoorPwdVo;
import com.syvovio.smarthome.phone.entrance.bean.MyAuthDoorVo;
import com.syvovio.smarthome.phone.entrance.bean.SharePasswordBean;
import com.syvovio.smarthome.phone.network.DoorApi;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.zalrotix.smartdoor.BLEServiceProxy;
import com.zalrotix.smartdoor.QKSmartPeripheralAdapter;
import com.zalrotix.smartdoor.interfaces.OfflineDoorCallback;
import com.zalrotix.smartdoor.interfaces.QKSmartPeripheralAdapterListener;
import com.zalrotix.smartdoor.model.OfflineDoorDeviceInfo;
import com.zalrotix.smartdoor.model.OfflineDoorPasswordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives SDK callbacks as both the adapter listener (service connect and disconnect) and the
 * offline-door callback (visitor passwords).
 */
public class OfflineDoorController extends BaseController implements OfflineDoorCallback, QKSmartPeripheralAdapterListener {

    private Context context;

    private BLEServiceProxy bleService;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected; every use below checks
     * it first.
     */
    private QKSmartPeripheralAdapter peripheral;

    private static OfflineDoorController instance;

    /**
     * Asks the SDK for its peripheral adapter with this object as listener; the adapter arrives
     * later through onServiceConnected rather than as a return value.
     */
    private OfflineDoorController(Context context) {

        this.context = context;

        bleService = BLEServiceProxy.getInstance(context);

        bleService.getQKSmartPeripheralAdapter(context, this);
    }

    /**
     * Lazily creates the singleton; the context from the first call is kept, and later calls
     * return that instance and ignore their context argument.
     */
    public static OfflineDoorController getInstance(Context context) {

        if (instance == null) {

            instance = new OfflineDoorController(context);
        }

        return instance;
    }

    /**
     * Fetches the user's door passwords and reports them to the bridge; on success it also writes
     * the ones matching the given authorized doors into the SDK's offline password list.
     */
    public void fetchDoorPasswords(int event, final ArrayList<MyAuthDoorVo> authDoorDevices, final long userId, long timestamp) {

        BaseTask task = new BaseTask(event) {

            @Override
            public void request() throws Exception {

                DoorPwdListVo response = DoorApi.getInstance().getDoorPwds(userId);
                // Data is set before handleResponse so the forwarded result carries the server
                // response, whether or not it succeeded.
                setData(response);

                BridgeResponseHandler.handleResponse(this);

                if (response.isSuccess()) {

                    //保存到离线密码列表
                    ArrayList<OfflineDoorPasswordInfo> passwordInfos = buildPasswordInfos(userId, authDoorDevices, response);
                    setUserPasswords(passwordInfos);
                }
            }

        };

        // The key joins the operation name with event and userId, so calls that differ in those
        // values get different keys.
        runBridgeTask(task, "getDoorPwds" + event + userId, timestamp);
    }

    public void setDoorPassword(int event, final long userId, final String gateCode, final String password, final long timestamp) {

        BaseTask task = new BaseTask(event) {
            @Override
            public void request() throws Exception {

                BaseResponse response = DoorApi.getInstance().setDoorPwd(userId, gateCode, password);
                setData(response);

                BridgeResponseHandler.handleResponse(this);
            }
        };

        runBridgeTask(task, "setDoorPwd" + event + gateCode, timestamp);
    }

    public void changeDoorPassword(int event, final long userId, final String gateCode, final String password, final long timestamp) {

        BaseTask task = new BaseTask(event) {
            @Override
            public void request() throws Exception {

                // The gate code is copied onto the response so the receiver of the result can tell
                // which gate's password changed.
                ChangePasswordBean response = DoorApi.getInstance().changeDoorPwd(userId, gateCode, password);
                response.setComCode(gateCode);

                setData(response);

                BridgeResponseHandler.handleResponse(this);
            }
        };

        runBridgeTask(task, "changeDoorPwd" + event + gateCode, timestamp);
    }

    public void fetchDoorDevices(int event, final long userId, long timestamp) {

        BaseTask task = new BaseTask(event) {

            @Override
            public void request() throws Exception {

                DoorDeviceListVo response = DoorApi.getInstance().getDoorDevices(userId);
                setData(response);

                BridgeResponseHandler.handleResponse(this);
            }
        };

        runBridgeTask(task, "getDoorDevices" + event, timestamp);
    }


    /**
     * Unlike fetchDoorDevices, the response is never set on the task or passed to
     * BridgeResponseHandler; a successful result is only converted and stored in the SDK as
     * offline devices.
     */
    public void syncDoorDevices(int event, final long userId, long timestamp) {

        BaseTask task = new BaseTask(event) {

            @Override
            public void request() throws Exception {

                DoorDeviceListVo response = DoorApi.getInstance().getDoorDevices(userId);

                if (response.isSuccess()) {
                    //保存到离线设备设备
                    ArrayList<OfflineDoorDeviceInfo> deviceInfos = new ArrayList<>();//把服务器返回的数据转换成SDK需要的数据
                    // Each door entry can hold several devices, so one SDK record is built per
                    // device and tagged with its door's comCode.
                    if (response.getDoorDevices() != null) {
                        for (int i = 0; i < response.getDoorDevices().size(); i++) {
                            for (int j = 0; j < response.getDoorDevices().get(i).getComDevices().size(); j++) {
                                OfflineDoorDeviceInfo e = new OfflineDoorDeviceInfo();
                                e.setUserId(response.getUserId() + "");
                                e.setGateCode(response.getDoorDevices().get(i).getComCode());
                                // A blank device name falls back to the device UUID, so a record
                                // always has some display name when a UUID is present.
                                if (!StringUtils.isBlank(response.getDoorDevices().get(i).getComDevices().get(j).getDevName())) {
                                    e.setDeviceName(response.getDoorDevices().get(i).getComDevices().get(j).getDevName());
                                } else {
                                    e.setDeviceName(response.getDoorDevices().get(i).getComDevices().get(j).getDevUuid());
                                }
                                e.setActiveTime(response.getDoorDevices().get(i).getComDevices().get(j).getActiveTime());
                                e.setDeviceUUID(response.getDoorDevices().get(i).getComDevices().get(j).getDevUuid());
                                // An unparsable or null major value leaves 0; for example "12"
                                // gives 12 and "abc" gives 0.
                                int major = 0;
                                try {
                                    major = Integer.valueOf(response.getDoorDevices().get(i).getComDevices().get(j).getDevMajor());
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                e.setMajor(major);
                                deviceInfos.add(e);
                            }
                        }
                    }
                    // Saving also pads user ids and marks each device active; see
                    // saveOfflineDevices.
                    saveOfflineDevices(deviceInfos);
                }


            }
        };

        // The key here uses the timestamp instead of the event.
        runBridgeTask(task, "getDoorDevices2" + timestamp, timestamp);
    }

    public void changeDeviceName(int event, final long userId, final String comCode, final String devUuid, final String devName, final String nickName, long timestamp) {

        BaseTask task = new BaseTask(event) {
            @Override
            public void request() throws Exception {

                BaseResponse response = DoorApi.getInstance().changeDeviceName(userId, comCode, devUuid, devName, nickName);
                setData(response);

                BridgeResponseHandler.handleResponse(this);
            }
        };

        runBridgeTask(task, "changeDeviceName" + event + comCode + devUuid + devName + nickName, timestamp);
    }


    /**
     * 访客密码
     */
    @Override
    public void onVisitorPasswordGet(String row1, String row2) {

        // row1 is stored as the gate visitor password and row2 as the cell visitor password.
        final SharePasswordBean dataBean = new SharePasswordBean();
        dataBean.setGateVisitorPassword(row1);
        dataBean.setCellVisitorPassword(row2);

        // Logs only whether each password is null, masking any real value.
        LogUtils2.info("GW", "SDK生成分享密码 gateVisitorPassword = " + (row1 == null ? "null" : "******"));
        LogUtils2.info("GW", "SDK生成分享密码 cellVisitorPassword = " + (row2 == null ? "null" : "******"));

        // Wraps the SDK-generated passwords in a task with the fixed event 12040 so they reach the
        // bridge the same way as network results.
        BaseTask task = new BaseTask(12040) {

            @Override
            protected void request() throws Exception {

                setData(dataBean);
                BridgeResponseHandler.handleResponse(this);
            }
        };
        runBridgeTask(task, "onVisitorPasswordGet");
    }

    /**
     * 服务已经连接
     */
    @Override
    public void onServiceConnected(QKSmartPeripheralAdapter peripheral) {

        // Registering here is what lets onVisitorPasswordGet receive visitor passwords from this
        // adapter.
        this.peripheral = peripheral;

        this.peripheral.registerOfflineDoorCallback(this);
    }

    /**
     * 服务已断开
     */
    @Override
    public void onServiceDisconnected() {

        // Clearing the adapter makes every later peripheral-based call a no-op until the service
        // connects again.
        if (peripheral != null) {

            peripheral = null;
        }
    }


    /**
     * 请求访客密码
     */
    public void requestVisitorPassword(int requestType, String gateCode, int buildingCode, int communityCode) {

        // Does nothing while the service is disconnected; the passwords do not come back from this
        // call but through the registered onVisitorPasswordGet callback.
        if (peripheral != null) {

            LogUtils2.debug("OfflineEntranceController", "requestType=" + requestType +
                    " gateBeaconUUID=" + gateCode +
                    " buildingNo=" + buildingCode +
                    " unitNo=" + communityCode);

            peripheral.getVisitorPassword(requestType, gateCode, buildingCode, communityCode);
        }
    }

    /**
     * 获取业主密码列表
     */
    public List<OfflineDoorPasswordInfo> getOwnerPasswords() {

        // Returns a new empty list when no adapter is connected, so callers never receive null
        // from this branch.
        return peripheral != null ? peripheral.getOwnerPasswordInfo() : new ArrayList<OfflineDoorPasswordInfo>();
    }

    /**
     * 获取设备列表
     */
    public List<OfflineDoorDeviceInfo> getOfflineDevices() {

        // Starts empty so a missing adapter yields an empty result instead of null.
        List<OfflineDoorDeviceInfo> deviceInfos = new ArrayList<>();
        if (peripheral != null){

            deviceInfos = peripheral.getOfflineDeviceInfo();

            LogUtils2.info("GW", "getOfflineDeviceInfoList.size = " + (deviceInfos == null ? "null" : deviceInfos.size()));
            for (int i = 0; deviceInfos != null && i < deviceInfos.size(); i++) {
                LogUtils2.info("GW", "getActiveTime=" + deviceInfos.get(i).getActiveTime());
                LogUtils2.info("GW", "getDeviceName=" + deviceInfos.get(i).getDeviceName());
                LogUtils2.info("GW", "getDeviceUUID=" + deviceInfos.get(i).getDeviceUUID());
                LogUtils2.info("GW", "getGateCode=" + deviceInfos.get(i).getGateCode());
                LogUtils2.info("GW", "getMajor=" + deviceInfos.get(i).getMajor());
                LogUtils2.info("GW", "getUserId=" + deviceInfos.get(i).getUserId());

            }
        }

        // Each result is a fresh copy of the SDK record, so callers can modify it without touching
        // the SDK's objects.
        List<OfflineDoorDeviceInfo> list = new ArrayList<>();

        if (deviceInfos != null){

            for (OfflineDoorDeviceInfo deviceInfo : deviceInfos) {

                OfflineDoorDeviceInfo device = new OfflineDoorDeviceInfo();
                device.setUserId(deviceInfo.getUserId());
                device.setGateCode(deviceInfo.getGateCode());
                device.setMajor(deviceInfo.getMajor());
                device.setDeviceName(deviceInfo.getDeviceName());
                device.setDeviceUUID(deviceInfo.getDeviceUUID());
                device.setActiveTime(deviceInfo.getActiveTime());

                // 只返回有效的
                if (deviceInfo.isActive()) {

                    list.add(device);
                }
            }
        }

        return list;
    }

    /**
     * 更新名称
     */
    public void updateDeviceName(String uuid, String name, String gateCode) {

        if (peripheral != null) {

            //更新设备名称
            peripheral.updateDeviceName(uuid, name, gateCode);
        }
    }

    /**
     * Writes devices to the SDK through bleService, which works before the adapter connects, and
     * returns false only if that write throws. Each input is copied, its user id padded, and the
     * copy marked active so getOfflineDevices will later return it.
     */
    public boolean saveOfflineDevices(ArrayList<OfflineDoorDeviceInfo> deviceInfos) {

        ArrayList<OfflineDoorDeviceInfo> toSdkList = new ArrayList<>();
        // A null input saves an empty list instead of failing.
        if (deviceInfos != null) {
            for (OfflineDoorDeviceInfo e : deviceInfos) {
                OfflineDoorDeviceInfo temp = new OfflineDoorDeviceInfo();
                temp.setUserId(e.getUserId());
                temp.setMajor(e.getMajor());
                temp.setGateCode(e.getGateCode());
                temp.setDeviceUUID(e.getDeviceUUID());
                temp.setDeviceName(e.getDeviceName());
                temp.setActiveTime(e.getActiveTime());
                temp.setUserId(padUserId(temp.getUserId()));
                temp.setDeviceUUID(temp.getDeviceUUID());
                temp.setActiveState(true);
                toSdkList.add(temp);
            }
        }
        boolean result;
        try {

            LogUtils2.info("GW", "toSdkList.size = " + toSdkList.size());
            for (int i = 0; i < toSdkList.size(); i++) {
                LogUtils2.info("GW", "save ActiveTime=" + toSdkList.get(i).getActiveTime());
                LogUtils2.info("GW", "save DeviceName=" + toSdkList.get(i).getDeviceName());
                LogUtils2.info("GW", "save DeviceUUID=" + toSdkList.get(i).getDeviceUUID());
                LogUtils2.info("GW", "save GateCode=" + toSdkList.get(i).getGateCode());
                LogUtils2.info("GW", "save Major=" + toSdkList.get(i).getMajor());
                LogUtils2.info("GW", "save UserId=" + toSdkList.get(i).getUserId());

            }

            // The logging loop above sits inside the try, so an exception while logging also
            // yields false.
            bleService.saveOfflineDeviceInfo(context, toSdkList);

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * 设置用户密码
     */
    public void setUserPasswords(ArrayList<OfflineDoorPasswordInfo> passwordInfoList) {

        if (passwordInfoList != null) {

            for (OfflineDoorPasswordInfo e : passwordInfoList) {

                e.setUserId(padUserId(e.getUserId()));
            }
        }

        if (bleService != null){
            bleService.setUserPasswordInfo(context, passwordInfoList);
        }
    }

    /**
     * 更新密码(离线使用)
     */
    public void updateOwnerPassword(long userId, String currentPassword, String password, boolean isSuperUser) {

        if (peripheral != null) {

            // The numeric id is turned into a string first so it can be padded to the SDK's id
            // form.
            peripheral.updateOwnerPassword(padUserId("" + userId), currentPassword, password, isSuperUser);
        }
    }

    /**
     * 删除密码
     */
    public void clearUserPasswords() {
        if(bleService != null){
            bleService.clearUserPasswordInfo(context);
        }
    }


    /**
     * Left-pads a user id with zeros to 20 characters; for example "123" becomes 17 zeros followed
     * by "123", and a 6-character id gets 14 zeros. Ids of 20 or more characters, and null, are
     * returned unchanged.
     */
    private String padUserId(String userId) {
        if (userId != null) {
            if (userId.length() == 6) {
                userId = "00000000000000" + userId;
            } else {
                while (userId.length() < 20) {
                    userId = "0" + userId;
                }
            }
        }
        return userId;
    }

    /**
     * Builds at most one offline password record per server password: a record is made only if
     * some authorized door with the same comCode is not temporary and has user type 2 or 3. If
     * either input is null, or nothing matches, the result is empty.
     */
    private ArrayList<OfflineDoorPasswordInfo> buildPasswordInfos(long userId, ArrayList<MyAuthDoorVo> myAuthDoorList, DoorPwdListVo response) {

        ArrayList<OfflineDoorPasswordInfo> result = new ArrayList<>();
        if (myAuthDoorList != null && response != null) {

            for (DoorPwdVo doorPwdVo : response.getDoorPwds()) {

                for (MyAuthDoorVo vo : myAuthDoorList){

                    if (!vo.isTemp() && (vo.getUserTypeId() == 2 || vo.getUserTypeId() == 3)){
                        // For example, with server passwords for doors A and B and an authorized
                        // list holding A (type 2, not temporary) and B (temporary), only A's
                        // password is kept.
                        if (doorPwdVo.getComCode().equals(vo.getComCode())) {

                            OfflineDoorPasswordInfo info = new OfflineDoorPasswordInfo();
                            info.setGateCode(doorPwdVo.getComCode());
                            info.setPassword(doorPwdVo.getPwd());
                            // The id is stored unpadded; setUserPasswords pads it before the SDK
                            // sees it.
                            info.setUserId("" + userId);

                            result.add(info);
                            // Stops at the first matching door so a password is never added twice
                            // when several authorized entries share its comCode.
                            break;
                        }
                    }
                }


            }
        }

        return result;
    }
}
