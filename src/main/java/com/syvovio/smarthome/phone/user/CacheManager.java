package com.syvovio.smarthome.phone.user;

import com.syvovio.smarthome.phone.dao.ConfigDao;
import com.syvovio.smarthome.phone.dao.OfflinePasswordDeviceDao;
import com.syvovio.smarthome.phone.dao.OfflinePasswordShareDao;
import com.syvovio.smarthome.phone.dao.SleepDao;
import com.syvovio.smarthome.phone.dao.SportsDao;
import com.syvovio.smarthome.phone.dao.WareCollectDao;
import com.syvovio.smarthome.phone.model.ConfigItem;
import com.syvovio.smarthome.phone.model.ContactInfo;
import com.syvovio.smarthome.phone.model.DeviceInfo;
import com.syvovio.smarthome.phone.model.ItemInfo;
import com.syvovio.smarthome.phone.model.MessageInfo;
import com.syvovio.smarthome.phone.model.TimedRecord;
import com.syvovio.smarthome.phone.bracelet.bean.UploadSleeping;
import com.syvovio.smarthome.phone.bracelet.bean.UploadSports;
import com.syvovio.smarthome.phone.ec.bean.CityOpenBean;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.scoremall.bean.ReceiverAddressBean;
import com.syvovio.smarthome.phone.utils.JsonUtil;

import java.util.List;

/**
 * Front over the DAOs. Each DAO sequence is locked on the helper, the same object BaseDao locks
 * on, so one open-work-close run cannot interleave with another.
 */
public final class CacheManager {
    private static CacheManager instance;
    private HomeDbHelper dbHelper;
    private WareCollectDao wareCollectDao;
    private ConfigDao configDao;
    private OfflinePasswordDeviceDao offlinePasswordDeviceDao;
    private OfflinePasswordShareDao offlinePasswordShareDao;
    private SportsDao sportsDao;
    private SleepDao sleepDao;

    private CacheManager() {
        // Null if HomeDbHelper.getInstance has not run before this; every synchronized block would
        // then throw a NullPointerException.
        this.dbHelper = HomeDbHelper.peekInstance();
        this.wareCollectDao = WareCollectDao.getInstance();
        this.configDao = ConfigDao.getInstance();
        this.offlinePasswordDeviceDao = OfflinePasswordDeviceDao.getInstance();
        this.offlinePasswordShareDao = OfflinePasswordShareDao.getInstance();
        this.sportsDao = SportsDao.getInstance();
        this.sleepDao = SleepDao.getInstance();
    }

    public static CacheManager getInstance() {
        // Not synchronized; the helper and DAOs are captured once, on first call.
        if (null == instance) {
            instance = new CacheManager();
        }
        return instance;
    }

    public long insertDevice(DeviceInfo wareInfo) {
        // Stores the DeviceInfo through wareCollectDao and returns the DAO's insert result.
        synchronized (dbHelper) {
            wareCollectDao.open();
            long i = wareCollectDao.insert(wareInfo);
            wareCollectDao.close();
            return i;
        }
    }

    public List<DeviceInfo> getBeans() {
        synchronized (dbHelper) {
            List<DeviceInfo> beans = null;
            wareCollectDao.open();
            beans = wareCollectDao.queryAll();
            wareCollectDao.close();
            return beans;
        }
    }

    public int countDevices() {
        synchronized (dbHelper) {
            int result = 0;
            wareCollectDao.open();
            result = wareCollectDao.count2();
            wareCollectDao.close();
            return result;
        }
    }

    public boolean hasWareId(String id) {
        synchronized (dbHelper) {
            boolean tag = false;
            wareCollectDao.open();
            tag = wareCollectDao.existsByWareId(id);
            wareCollectDao.close();
            return tag;
        }
    }

    /**
     * Deletes each listed ware id and inserts nothing. All deletes share one transaction; the
     * method returns true whenever it does not throw, and a null list commits an empty
     * transaction.
     */
    public boolean replaceWareIds(List<String> list) {
        synchronized (dbHelper) {
            try {
                wareCollectDao.open();
                wareCollectDao.beginTransaction();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        wareCollectDao.deleteByWareId(list.get(i));
                    }
                }

                wareCollectDao.setTransactionSuccessful();
            } finally {
                wareCollectDao.endTransaction();
                wareCollectDao.close();
            }
            return true;
        }
    }
//-------------------------------------------data config table begin-------------------------------------

    public void saveCityOpen(CityOpenBean cityOpenBean) {
        // Stored as JSON in the config row with index 1 for the current user.
        String desc = JsonUtil.toJson(cityOpenBean);
        ConfigItem config = new ConfigItem();
        config.setIndex(1);

        UserInfo userInfo = UserInfoDao.getCurrentUser();
        // With no user, or a user id of 0, the row is keyed by id 0, one slot shared by all such
        // cases.
        long id = 0L;
        if (userInfo != null && userInfo.getUserId() != 0L) {
            id = userInfo.getUserId();
            // The user id goes into the config's time field; with no user that field is left at
            // its default.
            config.setTime(id);
        }
        config.setDescription(desc);
        config.setLabel("");
        synchronized (dbHelper) {
            configDao.open();
            // Looked up by index, user id and an empty label; an existing row only gets its
            // description replaced.
            ConfigItem cached = configDao.queryConfig(1, id, "");
            if (cached == null) {
                configDao.insert(config);
            } else {
                cached.setDescription(config.getDescription());
                configDao.update(cached);
            }
            configDao.close();
        }
    }

    /**
     * Reads the row saveCityOpen writes: index 1, the same user id rule, empty label. Returns null
     * when none is stored.
     */
    public CityOpenBean getCityOpen() {
        CityOpenBean result = null;
        UserInfo userInfo = UserInfoDao.getCurrentUser();
        long id = 0L;
        if (userInfo != null && userInfo.getUserId() != 0L) {
            id = userInfo.getUserId();
        }
        synchronized (dbHelper) {
            configDao.open();
            ConfigItem cached = configDao.queryConfig(1, id, "");
            // The DAO is closed before parsing, but the JSON is still parsed while the lock is
            // held.
            configDao.close();
            if (cached != null) {
                result = JsonUtil.fromJson(cached.getDescription(), CityOpenBean.class);
            }
        }
        return result;
    }

    /**
     * Same as saveCityOpen, using index 2.
     */
    public void saveReceiverAddress(ReceiverAddressBean receiverAddressBean) {
        String desc = JsonUtil.toJson(receiverAddressBean);
        ConfigItem config = new ConfigItem();
        config.setIndex(2);
        config.setDescription(desc);
        config.setLabel("");
        UserInfo userInfo = UserInfoDao.getCurrentUser();
        long id = 0L;
        if (userInfo != null && userInfo.getUserId() != 0L) {
            id = userInfo.getUserId();
            config.setTime(id);
        }
        synchronized (dbHelper) {
            configDao.open();
            ConfigItem cached = configDao.queryConfig(2, id, "");
            if (cached == null) {
                configDao.insert(config);
            } else {
                cached.setDescription(config.getDescription());
                configDao.update(cached);
            }
            configDao.close();
        }
    }

    /**
     * Reads the index 2 row saveReceiverAddress writes; null when none is stored.
     */
    public ReceiverAddressBean getReceiverAddress() {
        ReceiverAddressBean result = null;
        UserInfo userInfo = UserInfoDao.getCurrentUser();
        long id = 0L;
        if (userInfo != null && userInfo.getUserId() != 0L) {
            id = userInfo.getUserId();
        }
        synchronized (dbHelper) {
            configDao.open();
            ConfigItem cached = configDao.queryConfig(2, id, "");
            configDao.close();
            if (cached != null) {
                result = JsonUtil.fromJson(cached.getDescription(), ReceiverAddressBean.class);
            }
        }
        return result;
    }

    /**
     * General form of the two savers above, with caller-chosen index and label. Index 1 or 2 with
     * label "" hits the same rows as city-open and receiver address and would overwrite them.
     */
    public void saveConfig(int index, String label, Object data) {
        String desc = JsonUtil.toJson(data);
        ConfigItem config = new ConfigItem();
        config.setIndex(index);
        config.setDescription(desc);
        UserInfo userInfo = UserInfoDao.getCurrentUser();
        long id = 0L;
        if (userInfo != null && userInfo.getUserId() != 0L) {
            id = userInfo.getUserId();
            config.setTime(id);
        }
        // A null label is stored as "", matching getConfig, so both resolve to the same row.
        if (label == null) {
            label = "";
        }
        config.setLabel(label);
        synchronized (dbHelper) {
            configDao.open();
            ConfigItem cached = configDao.queryConfig(index, id, label);
            if (cached == null) {
                configDao.insert(config);
            } else {
                cached.setDescription(config.getDescription());
                configDao.update(cached);
            }
            configDao.close();
        }
    }

    /**
     * Reads what saveConfig stored under the same index, label and current user id, parsed into
     * clazz; null when absent.
     */
    public <T> T getConfig(int index, String label, Class<T> clazz) {
        T result = null;
        UserInfo userInfo = UserInfoDao.getCurrentUser();
        long id = 0L;
        if (userInfo != null && userInfo.getUserId() != 0L) {
            id = userInfo.getUserId();
        }
        if (label == null) {
            label = "";
        }
        synchronized (dbHelper) {
            configDao.open();
            ConfigItem cached = configDao.queryConfig(index, id, label);
            configDao.close();
            if (cached != null) {
                result = JsonUtil.fromJson(cached.getDescription(), clazz);
            }
        }
        return result;
    }

    /**
     * 添加离线密码授权记录
     *
     * @param messageInfo 授权记录
     */
    public long addOfflinePasswordShare(MessageInfo messageInfo) {
        long result = -1;
        synchronized (dbHelper) {
            offlinePasswordShareDao.open();
            result = offlinePasswordShareDao.insert(messageInfo);
            offlinePasswordShareDao.close();
        }
        return result;
    }

    /**
     * 删除离线密码授权记录
     */
    public boolean deleteOfflinePasswordShare(int id) {
        boolean result = false;
        synchronized (dbHelper) {
            offlinePasswordShareDao.open();
            result = offlinePasswordShareDao.deleteById(id);
            offlinePasswordShareDao.close();
        }
        return result;
    }

    /**
     * 获取离线密码授权记录
     */
    public List<MessageInfo> getOfflinePasswordShares() {
        List<MessageInfo> result = null;
        synchronized (dbHelper) {
            offlinePasswordShareDao.open();
            result = offlinePasswordShareDao.queryAll();
            offlinePasswordShareDao.close();
        }
        return result;
    }

    /**
     * 添加离线密码设备
     *
     * @param deviceInfo 设备信息
     */
    public long addOfflinePasswordDevice(ContactInfo deviceInfo) {
        long result = -1;
        synchronized (dbHelper) {
            offlinePasswordDeviceDao.open();
            result = offlinePasswordDeviceDao.insert(deviceInfo);
            offlinePasswordDeviceDao.close();
        }
        return result;
    }

    /**
     * 删除离线密码设备 by id
     */
    public boolean deleteOfflinePasswordDevice(int id) {
        boolean result = false;
        synchronized (dbHelper) {
            offlinePasswordDeviceDao.open();
            result = offlinePasswordDeviceDao.deleteById(id);
            offlinePasswordDeviceDao.close();
        }
        return result;
    }

    /**
     * 删除离线密码设备 by comcode
     */
    public boolean deleteOfflinePasswordDevicesByComCode(String comCode) {
        boolean result = false;
        synchronized (dbHelper) {
            offlinePasswordDeviceDao.open();
            result = offlinePasswordDeviceDao.deleteByComCode(comCode);
            offlinePasswordDeviceDao.close();
        }
        return result;
    }

    /**
     * 获取离线密码设备
     */
    public List<ContactInfo> getOfflinePasswordDevices() {
        List<ContactInfo> result = null;
        synchronized (dbHelper) {
            offlinePasswordDeviceDao.open();
            result = offlinePasswordDeviceDao.queryAll();
            offlinePasswordDeviceDao.close();
        }
        return result;
    }

    //-------------------------------------------data config table end-------------------------------------
    //---------------------------------------------bracelet save data of step distance heat begin--------------------------------------


    public void saveSportsRecords(List<ItemInfo> list) {
        // One transaction for the whole list; a null list commits nothing. If an insert throws,
        // the transaction ends without being marked successful and the DAO is still closed.
        synchronized (dbHelper) {
            try {
                sportsDao.open();
                sportsDao.beginTransaction();
                if (list != null) {
                    for (ItemInfo item : list) {
                        sportsDao.insert(item);
                    }
                }
                sportsDao.setTransactionSuccessful();
            } finally {
                sportsDao.endTransaction();
                sportsDao.close();
            }
        }
    }

    /**
     * Filtered by the userId and mac passed in; the current user is not looked up here.
     */
    public List<ItemInfo> getSportsRecords(long userId, String mac) {
        synchronized (dbHelper) {
            List<ItemInfo> list = null;
            sportsDao.open();
            list = sportsDao.querySportsRecords(userId, mac);
            sportsDao.close();
            return list;
        }
    }

    public List<UploadSports> getSportsData(long userId, String mac) {
        synchronized (dbHelper) {
            List<UploadSports> list = null;
            sportsDao.open();
            list = sportsDao.querySportsData(userId, mac);
            sportsDao.close();
            return list;
        }
    }
    //---------------------------------------------bracelet save data of step distance heat end--------------------------------------


    //---------------------------------------------bracelet save data of sleep begin--------------------------------------
    public void saveSleepRecord(TimedRecord record) {
        // A single insert with no transaction.
        synchronized (dbHelper) {
            sleepDao.open();
            sleepDao.insert(record);
            sleepDao.close();
        }
    }

    public List<TimedRecord> getSleepRecords(long userId, String mac) {
        synchronized (dbHelper) {
            List<TimedRecord> list = null;
            sleepDao.open();
            list = sleepDao.querySleepRecords(userId, mac);
            sleepDao.close();
            return list;
        }
    }

    public List<UploadSleeping> getSleepData(long userId, String mac) {
        synchronized (dbHelper) {
            List<UploadSleeping> list = null;
            sleepDao.open();
            list = sleepDao.querySleepData(userId, mac);
            sleepDao.close();
            return list;
        }
    }
    //---------------------------------------------bracelet save data of sleep end--------------------------------------
}
