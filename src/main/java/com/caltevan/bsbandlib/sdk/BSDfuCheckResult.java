/*
 * Holds the outcome of a firmware update check: whether an update is needed, whether it is forced,
 * the device type and the old and new versions, plus a file, path, description and change log.
 * Package code fills it through the setters, and the public getters expose the check state and
 * versions. copyOf makes a reduced copy that carries only the check state and version numbers.
 * toVersionFlag maps a raw flag to one of the two FLAG_VERSION constants.
 */
package com.caltevan.bsbandlib.sdk;

import java.io.File;

public class BSDfuCheckResult {
    public static final int FLAG_VERSION_NORMAL = 1000;
    public static final int FLAG_VERSION_FORCE_TO_UPDATE = 1001;
    /**
     * Starts true, so a result whose flag is never set reports that an update is needed.
     */
    private boolean needUpdate = true;//是否需要升级
    private long checkTime = 0L;
    /**
     * In milliseconds this is 10 * 60 * 1000 = 600000.
     */
    final int updateTimeout = 10 * 60 * 1000;//10 min
    private int versionFlag = FLAG_VERSION_NORMAL;//版本类型

    /**
     * -1 marks a device type or version that has not been set.
     */
    private int deviceType = -1;
    private int oldMajorVersion = -1;
    private int oldMinorVersion = -1;
    private int newMajorVersion = -1;
    private int newMinorVersion = -1;
    private String description = "";
    private String changeLog = "";

    private File file;
    private String path;

    BSDfuCheckResult() {
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public int getmVersionFlag() {
        return versionFlag;
    }

    public long getmCheckTime() {
        return checkTime;
    }

    public int getmDeviceType() {
        return deviceType;
    }

    public int getmNewMajorVersion() {
        return newMajorVersion;
    }

    public int getmNewMinorVersion() {
        return newMinorVersion;
    }

    public int getmOldMajorVersion() {
        return oldMajorVersion;
    }

    public int getmOldMinorVersion() {
        return oldMinorVersion;
    }

    File getFile() {
        return file;
    }

    String getPath() {
        return path;
    }

    String getDescription() {
        return description;
    }

    String getChangeLog() {
        return changeLog;
    }

    void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    void setVersionFlag(int versionFlag) {
        this.versionFlag = versionFlag;
    }

    void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

    void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    void setNewMajorVersion(int newMajorVersion) {
        this.newMajorVersion = newMajorVersion;
    }

    void setNewMinorVersion(int newMinorVersion) {
        this.newMinorVersion = newMinorVersion;
    }

    void setOldMajorVersion(int oldMajorVersion) {
        this.oldMajorVersion = oldMajorVersion;
    }

    void setOldMinorVersion(int oldMinorVersion) {
        this.oldMinorVersion = oldMinorVersion;
    }

    void setFile(File file) {
        this.file = file;
    }

    void setPath(String path) {
        this.path = path;
    }

    void setDescription(String description) {
        this.description = description;
    }

    void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }

    /**
     * copy a object only keep core field
     * @param source    source instance
     * @return  copy instance
     */
    static BSDfuCheckResult copyOf(BSDfuCheckResult source) {
        // A null source gives null. file, path, description and changeLog are not copied, so the
        // copy has null for file and path and empty strings for description and changeLog.
        BSDfuCheckResult result = null;
        if (source != null) {
            result = new BSDfuCheckResult();
            result.needUpdate = source.needUpdate;
            result.checkTime = source.checkTime;
            result.versionFlag = source.versionFlag;
            result.deviceType = source.deviceType;
            result.oldMajorVersion = source.oldMajorVersion;
            result.oldMinorVersion = source.oldMinorVersion;
            result.newMajorVersion = source.newMajorVersion;
            result.newMinorVersion = source.newMinorVersion;
        }
        return result;
    }

    /**
     * Only a raw value of 1 means a forced update; every other value, including 0 and negatives,
     * maps to FLAG_VERSION_NORMAL.
     */
    static int toVersionFlag(int src) {
        int flag;
        switch (src) {
            case 1:
                flag = BSDfuCheckResult.FLAG_VERSION_FORCE_TO_UPDATE;
                break;
            default:
                flag = BSDfuCheckResult.FLAG_VERSION_NORMAL;
                break;
        }
        return flag;
    }

    /**
     * Prints the same fields copyOf keeps, one per line.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        return sb.append("[mCheckTime]:" + checkTime)
                .append("\n[isNeedUpdate]:" + needUpdate)
                .append("\n[mVersionFlag]:" + versionFlag)
                .append("\n[mDeviceType]:" + deviceType)
                .append("\n[mOldMajorVersion]:" + oldMajorVersion)
                .append("\n[mOldMinorVersion]:" + oldMinorVersion)
                .append("\n[mNewMajorVersion]:" + newMajorVersion)
                .append("\n[mNewMinorVersion]:" + newMinorVersion)
                .toString();
    }
}
