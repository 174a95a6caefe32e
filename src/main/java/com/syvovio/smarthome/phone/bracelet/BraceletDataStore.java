/*
 * Persists bracelet data for one user at a time on disk. The user file holds the profile, the list
 * of known devices and the id of the last selected device. Each device also has its own JSON file
 * holding sleep, sport and clock info. switchUser must run first: it builds the user's directory,
 * creates a smartbracelet2 subfolder for device files and loads the user file, which then selects
 * the last device and loads that device's data. selectDevice writes out the outgoing device before
 * replacing currentDevice, and saveAll flushes both kinds of file. Device lookups, adds and
 * removals all work on the in-memory deviceList.
 */
package com.syvovio.smarthome.phone.bracelet;

import android.content.Context;

import com.syvovio.smarthome.phone.bracelet.bean.SleepInfo;
import com.syvovio.smarthome.phone.bracelet.bean.SportInfo;
import com.syvovio.smarthome.phone.bracelet.bean.UserInfo;
import com.syvovio.smarthome.phone.utils.CacheDirUtils;
import com.syvovio.smarthome.phone.utils.JsonUtil;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class BraceletDataStore {
    private Context context;
    /**
     * Absolute path of the smartbracelet2 folder. New device entries build their data path from
     * it, so an entry created while it is null gets no data path.
     */
    private String dataDir;
    private String userId;
    private DeviceList deviceList;
    private UserInfo userInfo;
    /**
     * Holds the user directory for a moment inside switchUser, then the path of the userdata2
     * file. While it is null, saveUserData and loadUserData do nothing.
     */
    private String userDataFile;
    /**
     * The selected device together with its loaded data. saveDeviceData writes only this record,
     * and does nothing while it is null.
     */
    private DeviceRecord currentDevice;

    /**
     * The userinfo, nicknames and lastdevice keys are used in the user file; the other three are
     * used in each device file. Each stored value is itself a JSON string made by JsonUtil.toJson,
     * so loading parses twice.
     */
    private final String userInfoKey = "userinfo";
    private final String sleepInfoKey = "sleepinfo";
    private final String sportInfoKey = "sportinfo";
    private final String clockInfoKey = "clockinfo";
    private final String nicknamesKey = "nicknames";
    private final String lastDeviceKey = "lastdevice";

    public BraceletDataStore() {
        // Starts with an empty device list, so lookups and adds work before any user is switched
        // in.
        clearState();
    }

    /**
     * 切换用户
     *
     * @param context 上下文
     * @param userId  用户ID
     */
    public void switchUser(Context context, String userId) {
        // Switching to the same non-null user keeps the in-memory state. Any other call drops the
        // previous user's state without writing it.
        if (userId != null && userId.equals(this.userId)) {
            return;
        }
        clearState();

        this.context = context;
        this.userId = userId;
        userDataFile = getDeviceDirectory(context, userId);
        // Null when the cache path cannot be resolved or userId is null. Context and userId stay
        // set, but dataDir and the user file stay null, so nothing is loaded or saved.
        if (userDataFile == null) {
            return;
        }

        // Example layout: <user dir>/smartbracelet2/<deviceId> holds each device file, and <user
        // dir>/userdata2 holds the user file.
        File file = new File(userDataFile, "smartbracelet2");
        if (!file.exists()) {
            file.mkdir();
        }
        dataDir = file.getAbsolutePath();
        userDataFile = userDataFile + File.separator + "userdata2";
        loadUserData();
    }

    private void clearState() {
        context = null;
        userId = null;
        dataDir = null;
        userDataFile = null;
        userInfo = null;
        deviceList = new DeviceList();
        // An empty mutable list rather than null, so findOrCreateDevice can append to it.
        List<DeviceEntry> dt = new ArrayList<>();
        deviceList.setDevices(dt);
        currentDevice = null;
    }

    private void loadUserData() {
        if (userDataFile == null) {
            return;
        }

        String json = readFile(userDataFile);
        if (StringUtils.isBlank(json)) {
            return;
        }

        try {
            JSONObject data = new JSONObject(json);

            // getString throws when a key is missing, which skips the remaining steps but keeps
            // what was already loaded. For instance, a file saved with no device selected lacks
            // lastdevice, so userInfo and deviceList load but nothing is selected.
            String str = data.getString(userInfoKey);
            userInfo = JsonUtil.fromJson(str, UserInfo.class);

            str = data.getString(nicknamesKey);
            DeviceList list = JsonUtil.fromJson(str, DeviceList.class);
            // A null decode keeps the empty list instead of putting null in place.
            if (list != null) {
                deviceList = list;
            }

            str = data.getString(lastDeviceKey);
            // Runs the full selectDevice path, so this load also rewrites the user file. An id
            // missing from the list is added as a new entry.
            selectDevice(str);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 选择设备
     *
     * @param id 设备ID
     * @return 成功返回ture，否则返回false
     */
    public boolean selectDevice(String id) {
        // Saving comes before currentDevice is replaced, so the outgoing device's data goes to its
        // own path. On the first selection currentDevice is null and nothing is written.
        saveDeviceData();

        // An unknown id is appended instead of rejected. Only a blank id or a missing list gives
        // false.
        DeviceEntry entry = findOrCreateDevice(id);
        if (entry == null) {
            return false;
        }

        currentDevice = new DeviceRecord();
        currentDevice.device = entry;
        // Rewrites the user file so lastdevice records the new selection before the device data is
        // read.
        saveUserData();
        // currentDevice stays set even when this returns false.
        return loadDeviceData(currentDevice);
    }

    String getCurrentDeviceId(){
        String id = null;
        if(currentDevice != null){
            if(currentDevice.device != null){
                id = currentDevice.device.getDeviceId();
            }
        }
        return id;
    }

    private boolean loadDeviceData(DeviceRecord device) {
        try {
            String path = device.device.getDataPath();
            // Entries created while dataDir was null have no path, so loading fails for them.
            if (path == null) {
                return false;
            }
            String json = readFile(path);
            // A missing or blank file still returns true, leaving all three infos null.
            if (!StringUtils.isBlank(json)) {
                JSONObject data = new JSONObject(json);
                // All three keys are required. A missing one throws and returns false, keeping any
                // info already assigned.
                String str = data.getString(sleepInfoKey);
                device.sleepInfo = JsonUtil.fromJson(str, SleepInfo.class);

                str = data.getString(sportInfoKey);
                device.sportInfo = JsonUtil.fromJson(str, SportInfo.class);

                str = data.getString(clockInfoKey);
                device.clockInfo = JsonUtil.fromJson(str, ClockInfo.class);
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null when the file is missing or reading fails. Lines are joined without separators,
     * which leaves the single-line JSON from JSONObject.toString unchanged. Reading uses the
     * platform default charset, the same one used by getBytes when writing.
     */
    private String readFile(String filepath) {
        String json = null;
        File file = new File(filepath);
        if (!file.exists()) {
            return json;
        }

        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            isr = new InputStreamReader(new FileInputStream(file));
            br = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            json = builder.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (isr != null) {
                    isr.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return json;
    }

    /**
     * Replaces the whole file. Returns false when opening, writing or closing fails; the callers
     * shown ignore the result.
     */
    private boolean writeFile(String path, byte[] data) {
        boolean success = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            fos.write(data);
            success = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    success = false;
                }
            }
        }

        return success;
    }

    /**
     * 保存用户定义
     */
    public void saveUserData() {
        if (userDataFile == null) {
            return;
        }

        try {
            JSONObject data = new JSONObject();
            data.put(userInfoKey, JsonUtil.toJson(userInfo));
            data.put(nicknamesKey, JsonUtil.toJson(deviceList));
            // A null id makes JSONObject.put remove the key, so the file lacks lastdevice. On the
            // next load getString then throws after userInfo and deviceList are read.
            data.put(lastDeviceKey, getCurrentDeviceId());

            String json = data.toString();
            writeFile(userDataFile, json.getBytes());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 保存所有数据
     */
    public void saveAll() {
        saveUserData();
        saveDeviceData();
    }

    /**
     * 保存设备数据
     */
    private void saveDeviceData() {
        if (currentDevice == null) {
            return;
        }

        try {
            JSONObject data = new JSONObject();

            data.put(sleepInfoKey, JsonUtil.toJson(currentDevice.sleepInfo));
            data.put(sportInfoKey, JsonUtil.toJson(currentDevice.sportInfo));
            data.put(clockInfoKey, JsonUtil.toJson(currentDevice.clockInfo));

            String json = data.toString();
            // A null data path makes the FileOutputStream constructor throw inside writeFile,
            // which only prints the error.
            writeFile(currentDevice.device.getDataPath(), json.getBytes());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 取用户信息
     *
     * @return 返回用户信息
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 设置用户信息
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 返回所有设备
     *
     * @return 所有设备
     */
    public DeviceList getDeviceList() {
        return deviceList;
    }

    /**
     * 添加或更新设备
     *
     * @param id      新添加的设备ID
     * @param address 新添加的设备地址
     */
    public void updateDevice(String id, String address, String pairingKey) {
        // Creates the entry when the id is unknown. Changes stay in memory until saveUserData or
        // saveAll runs.
        DeviceEntry entry = findOrCreateDevice(id);
        if (entry == null) {
            return;
        }

        entry.setAddress(address);
        entry.setPairingKey(pairingKey);
    }

    private DeviceEntry findOrCreateDevice(String id) {
        if (deviceList == null || deviceList.getDevices() == null) {
            return null;
        }
        if (StringUtils.isBlank(id)) {
            return null;
        }

        DeviceEntry entry;
        for (Iterator<DeviceEntry> i = deviceList.getDevices().iterator(); i.hasNext(); ) {
            entry = i.next();
            if (entry.getDeviceId().equals(id)) {
                return entry;
            }
        }

        entry = new DeviceEntry();
        entry.setDeviceId(id);
        if (dataDir != null) {
            // The id is used directly as the file name. For example, id "AB12" maps to
            // <dataDir>/AB12.
            entry.setDataPath(dataDir + File.separator + entry.getDeviceId());
        }
        deviceList.getDevices().add(entry);
        return entry;
    }

    /**
     * Returns the address of the first entry whose id matches, or null when none does.
     */
    public String getAddressById(String id) {
        String address = null;
        if (deviceList == null || deviceList.getDevices() == null) {
            return address;
        }

        for (Iterator<DeviceEntry> i = deviceList.getDevices().iterator(); i.hasNext(); ) {
            DeviceEntry str = i.next();
            if (str.getDeviceId().equals(id)) {
                address = str.getAddress();
                break;
            }
        }

        return address;
    }


    /**
     * Same lookup as getAddressById, returning the pairing key of the first match.
     */
    public String getPairingKeyById(String id) {
        String pairingKey = null;
        if (deviceList == null || deviceList.getDevices() == null) {
            return pairingKey;
        }

        for (Iterator<DeviceEntry> i = deviceList.getDevices().iterator(); i.hasNext(); ) {
            DeviceEntry str = i.next();
            if (str.getDeviceId().equals(id)) {
                pairingKey = str.getPairingKey();
                break;
            }
        }

        return pairingKey;
    }

    /**
     * Calls equals on the given address, so entries with a null address are simply skipped. The
     * first match wins.
     */
    public String getIdByAddress(String address) {
        String id = null;
        if (deviceList == null || deviceList.getDevices() == null) {
            return id;
        }
        if (address == null) {
            return null;
        }

        for (Iterator<DeviceEntry> i = deviceList.getDevices().iterator(); i.hasNext(); ) {
            DeviceEntry str = i.next();
            if (address.equals(str.getAddress())) {
                id = str.getDeviceId();
                break;
            }
        }

        return id;
    }

    public void removeDevice(String id) {
        if (deviceList == null || deviceList.getDevices() == null) {
            return;
        }
        if (id == null) {
            return;
        }

        for (Iterator<DeviceEntry> i = deviceList.getDevices().iterator(); i.hasNext(); ) {
            DeviceEntry str = i.next();
            if (str.getDeviceId().equals(id)) {
                // Deletes the device file first, so its data does not outlive the entry.
                if (str.getDataPath() != null) {
                    File file = new File(str.getDataPath());
                    if (file.exists()) {
                        file.delete();
                    }
                }

                // Clearing the selection stops saveAll below from writing the deleted device file
                // again and drops lastdevice from the user file.
                if (currentDevice != null && id.equals(currentDevice.device.deviceId)) {
                    currentDevice = null;
                }

                // Removing through the list and then breaking right away avoids continuing
                // iteration over a modified list.
                deviceList.getDevices().remove(str);
                saveAll();
                break;
            }
        }
    }

    /**
     * 获取存放设备数据的目录
     *
     * @param context 上下文
     * @param userId  用户ID
     * @return 数据目录
     */
    private String getDeviceDirectory(Context context, String userId) {
        String devicePath = null;
        try {
            // Cache lookup failures are caught, so they end in the null return below.
            devicePath = CacheDirUtils.getCacheFilePath(context, "devices2");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (StringUtils.isBlank(devicePath) || userId == null) {
            return null;
        }
        File directory = new File(devicePath);
        if (!directory.exists() || !directory.isDirectory()) {
            directory.mkdirs();
        }
        // Result is <cache path for devices2>/<userId>. The path is returned even when mkdirs
        // fails.
        directory = new File(directory, userId);
        if (!directory.exists() || !directory.isDirectory()) {
            directory.mkdirs();
        }

        return directory.getAbsolutePath();
    }

    /**
     * Has no fields; it is written and read under the clockinfo key of each device file.
     */
    public static class ClockInfo {

    }

    /**
     * Serialized as a whole under the nicknames key of the user file.
     */
    public static class DeviceList {
        /**
         * 所有设备
         */
        List<DeviceEntry> devices;

        public List<DeviceEntry> getDevices() {
            return devices;
        }

        public void setDevices(List<DeviceEntry> devices) {
            this.devices = devices;
        }
    }

    /**
     * One known device. Every field, including pairing key and data path, is written into the user
     * file.
     */
    public static class DeviceEntry {
        /**
         * 设备的 ID
         */
        String deviceId;
        /**
         * 设备地址
         */
        String address;
        /**
         * 设备数据文件名
         */
        String dataPath;
        /**
         * 设备配对ID
         */
        String pairingKey;

        public String getPairingKey() {
            return pairingKey;
        }

        public void setPairingKey(String pairingKey) {
            this.pairingKey = pairingKey;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDataPath() {
            return dataPath;
        }

        public void setDataPath(String dataPath) {
            this.dataPath = dataPath;
        }
    }

    /**
     * Inner class pairing the selected entry with the data loaded from its file; all four fields
     * start null.
     */
    private class DeviceRecord {
        DeviceEntry device = null;
        SportInfo sportInfo = null;
        SleepInfo sleepInfo = null;
        ClockInfo clockInfo = null;
    }
}
