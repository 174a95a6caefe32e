/*
 * Tracks the beacons heard recently, smooths their signal strength, and decides from major, minor
 * and adjusted RSSI thresholds whether a beacon is close enough, returning a prefix plus its
 * major. Scan results enter through updateBeaconInfo or updateBeaconInfoChangeRssi, which merge
 * them into mBleBeaconsInOut and stamp upTime. removeDeadDevice drops entries whose isRecent is
 * false, and checkInBeaconArea reports whether any remain. Separately, upateBeaconRssiForAverage
 * feeds per-mac accumulators that checkBeaconIsRight_V4 reads back as an average while smoothing
 * is on, and setBeaconSmoothValue switches smoothing and resets them.
 */
package com.zalrotix.smartdoor;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.zalrotix.smartdoor.model.RssiAccumulatorInfo;
import com.zalrotix.smartdoor.util.QkLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class BleBeaconUtil
{
    private static final String TAG = "BleBeaconUtil";
    /**
     * Beacons heard recently; the first BleBeacon passed in for a match is stored itself, and
     * later readings only change its rssi and upTime.
     */
    private List<BleBeacon> mBleBeaconsInOut = null;
    /**
     * Whether smoothing is on; it gates both feeding the accumulators and the averaging step in
     * checkBeaconIsRight_V4, and only setBeaconSmoothValue changes it.
     */
    private boolean isSpecialOpen = true;
    /**
     * One accumulator per mac, built with the sample count in force when that mac is first fed,
     * which is why a size change clears the map.
     */
    private HashMap<String, RssiAccumulatorInfo> mBeaconRssiBuffer = new HashMap<String, RssiAccumulatorInfo>();
    private int mRssiAccumulatorSize = 5; // 信号平滑的采样个数
    /**
     * Starts with no beacons; the sample count here depends only on Build.MODEL.
     */
    BleBeaconUtil(Context ctx)
    {
        mBleBeaconsInOut = new ArrayList<BleBeacon>();
        checkPhoneTypeName();
    }

    /**
     * 设置信号平滑值
     * @param value
     */
    void setBeaconSmoothValue(int value){
        LogUtils.i(TAG, "beacon smooth value: "+value);
        mRssiAccumulatorSize = value;

        // Values below 2 turn smoothing off but keep a size of 2, so 1 gives size 2 with
        // isSpecialOpen false, while 8 gives size 8 with smoothing on.
        if(mRssiAccumulatorSize<2){
            mRssiAccumulatorSize = 2;
            isSpecialOpen = false;
            LogUtils.i(TAG, "beacon smooth is close *** ");
        }else{
            isSpecialOpen = true;
        }
        // Existing accumulators keep the capacity they were built with, so they are dropped and
        // rebuilt lazily with the new size.
        mBeaconRssiBuffer.clear();
    }

    /**
     * 是否在信标范围内
     * @return
     */
    boolean checkInBeaconArea()
    {
        // Stale entries still count until removeDeadDevice runs.
        if(mBleBeaconsInOut.size() > 0)
        {
        	return true;
        }
        return false;
    }

    /**
     * 更新信标信息
     * @param device
     */
    void updateBeaconInfo(BleBeacon device)
    {
        updateNewBeaconInfo(device);
    }

    /**
     * 更新信标信息，返回有一定补偿算法后的rssi值
     * @param device
     */
    void updateBeaconInfoChangeRssi(BleBeacon device){
        // Merges a reading like updateNewBeaconInfo, then copies the stored rssi back into device
        // so the caller sees the merged value.
        BleBeacon bleBeacon = null;

        //mac过滤
        int size = mBleBeaconsInOut.size();
        for (int i=0; i<size; ++i)
        {
            if (mBleBeaconsInOut.get(i).isEqual (device))
            {
                bleBeacon = mBleBeaconsInOut.get(i);
                break;
            }
        }

        // A new beacon is stored as this very object, its first reading weakened by 5, so -58 is
        // kept as -63.
        if (bleBeacon == null)
        {
            // 新设备
            mBleBeaconsInOut.add(device);

            // 将信号值降低-5dbm
            device.rssi -= 5;
            bleBeacon = device;
        }
        else
        {
            // A weaker reading is taken at once, a stronger one only halfway: stored -70 with -75
            // gives -75, with -61 gives -65 because int division truncates toward zero.
            if (device.rssi < bleBeacon.rssi)
            {
                bleBeacon.rssi = device.rssi;
            }
            else
            {
                // 更新设备
                bleBeacon.rssi = (bleBeacon.rssi + device.rssi)/2;
            }
        }

        // 更新时间
        bleBeacon.upTime = SystemClock.elapsedRealtime();
        device.rssi = bleBeacon.rssi;

    }

    /**
     * 根据时间判断设备是否存活
     */
    void removeDeadDevice()
    {
        // Removing through the iterator keeps the loop valid while entries are dropped.
        for (Iterator<BleBeacon> iterator = mBleBeaconsInOut.iterator(); iterator.hasNext();)
        {
            BleBeacon beaconItem = iterator.next();

            if (!beaconItem.isRecent())
            {
                iterator.remove();
            }
        }
    }

    /**
     * 清除所有beacon数据
     */
    void removeAllDevice()
    {
        mBleBeaconsInOut.clear();
    }


    /**
     * 更新之前扫描出来的设备信息
     * @param device
     */
    private void updateNewBeaconInfo(BleBeacon device)
    {
        // Same merge as updateBeaconInfoChangeRssi, but a matched device keeps the rssi it came
        // with.
        BleBeacon bleBeacon = null;

        //mac过滤
        int size = mBleBeaconsInOut.size();
        for (int i=0; i<size; ++i)
        {
            if (mBleBeaconsInOut.get(i).isEqual (device))
            {
                bleBeacon = mBleBeaconsInOut.get(i);
                break;
            }
        }

        if (bleBeacon == null)
        {
            // 新设备
            mBleBeaconsInOut.add(device);

            // 将信号值降低-5dbm
            device.rssi -= 5;

            bleBeacon = device;
        }
        else
        {
            if (device.rssi < bleBeacon.rssi)
            {
                bleBeacon.rssi = device.rssi;
            }
            else
            {
                // 更新设备
                bleBeacon.rssi = (bleBeacon.rssi + device.rssi)/2;
            }
        }

        // 更新时间
        bleBeacon.upTime = SystemClock.elapsedRealtime();
    }

    /**
     * check signal at current rssi value is higher than the threshold value
     * @param curRssi
     * @param threshold
     * @return
     */
    private boolean checkRssiThreshold(int curRssi, int threshold)
    {
        boolean result = false;
        int actualRssi = curRssi;
        // On one phone model readings are raised by 8 first: rssi -65 against -60 becomes -57 and
        // passes there, but fails elsewhere.
        if(Build.MODEL.equals("GT-N7102"))
        {
            actualRssi = actualRssi + 8;
        }

        if(actualRssi > threshold)
        {
            result = true;
        }

        return result;
    }

    /**
     * get user defined level-corresponding rssi value.
     * @param level
     * @return
     */
    private int getUserLevelCorrespondingRssi(int level)
    {
        int levelCorResult = 0;
        // Each level step is 3 dB in the same direction, so 2 gives 6 and -3 gives -9; 0 and
        // anything outside -4..4 give 0.
        switch(level)
        {
            case 1:
                levelCorResult = 3;
                break;
            case 2:
                levelCorResult = 6;
                break;
            case 3:
                levelCorResult = 9;
                break;
            case 4:
                levelCorResult = 12;
                break;
            case -1:
                levelCorResult = -3;
                break;
            case -2:
                levelCorResult = -6;
                break;
            case -3:
                levelCorResult = -9;
                break;
            case -4:
                levelCorResult = -12;
                break;
            default:
                break;
        }

        return levelCorResult;
    }

    /**
     * check signal at current rssi value is higher than the threshold value with the system adjust data and user defined
     * level-correspondng rssi value.
     * @param curRssi
     * @param threshold
     * @param sysAdjustValue the system adjust data.
     * @param userDefinedLevel the user defined level, it will be turned into a level-corresponding rssi value.
     * @return
     */
    private boolean checkRssiThreshold(int curRssi, int threshold, int sysAdjustValue, int userDefinedLevel)
    {
        boolean result = false;
        // On the listed model the level is ignored and a positive sysAdjustValue, or else 8, is
        // added; elsewhere a nonzero level offset wins over sysAdjustValue. Off that model, rssi
        // -70 against -65 with level 2 gives -64 and passes; level 0 with adjust 3 gives -67 and
        // fails.
        int userDefiendLevelRssi = getUserLevelCorrespondingRssi(userDefinedLevel);
        int actualRssi = curRssi;

        if(Build.MODEL.equals("GT-N7102"))
        {
            if(sysAdjustValue>0)
            {
                actualRssi += sysAdjustValue;
            }
            else
            {
                actualRssi += 8;
            }
        }
        else
        {
            if(userDefiendLevelRssi==0)
            {
                actualRssi += sysAdjustValue;
            }
            else
            {
                actualRssi += userDefiendLevelRssi;
            }
        }

        if(actualRssi > threshold)
        {
            result = true;
        }

        return result;
    }

    /**
     * 根据信号值的规则判断是否信号在范围内
     * @param device
     * @return
     */
    String checkBeaconIsRight_V1(BleBeacon device)
    {
        String btName = null;

    	// Major 3001..3999 uses -minor as threshold, or -60 when minor is 0; major 3005, minor 55,
    	// rssi -50 beats -55 and yields CDBW-3005.
    	if (device.major >= 3001 && device.major <= 3999)
    	{
			int firstTmp = (device.minor == 0? -60:-device.minor);
			
            // 进门信号判断
			if (checkRssiThreshold(device.rssi, firstTmp))
	        {
	            btName = "CDBW-" + device.major;
	        }
    	}
    	else if (device.major >= 1001 && device.major < 1999)
    	{
    		// Major 1001..1998 falls back to -65; any other major returns null.
    		int firstTmp = ((device.minor == 0)? -65:-device.minor);
            if (checkRssiThreshold(device.rssi, firstTmp))
            {
                btName = "CDBC-" + device.major;
            }
    	}

        return btName;
    }

    /**
     * 根据信号值的规则判断是否信号在范围内
     * @param device
     * @param sysAdjustData
     * @param userDefinedLevel
     * @return
     */
    String checkBeaconIsRight_V4(BleBeacon device, int sysAdjustData, int userDefinedLevel)
    {
        int firstTmp = -60;
        int wBeaconTmp = -60;
        int cBeaconTmp = -65;

        String btName = null;

        // With smoothing on, the raw reading must first pass the -minor or -60 threshold whatever
        // the major, and device.rssi is then overwritten with the average.
        if(isSpecialOpen)
        {
            if (device.minor == 0)
            {
                wBeaconTmp = -60;
            }else{
                wBeaconTmp = -device.minor;
            }

            firstTmp = wBeaconTmp;

            LogUtils.i(TAG, "checkBeaconIsRight_V4 firstTmp: "+firstTmp);

            if(!checkRssiThreshold(device.rssi, firstTmp, sysAdjustData, userDefinedLevel)){
                return null;
            }

            LogUtils.i(TAG, "checkBeaconIsRight_V4 "+device.major);

            //取平均值
            int rssiAverage = getBeaconRssiForAverage(device.mac);

            // -100 or lower rejects, including the -300 returned for a mac never fed to
            // upateBeaconRssiForAverage.
            if(rssiAverage>-100){
                device.rssi = rssiAverage;
                LogUtils.i(TAG, "check beacon rssi: "+rssiAverage);
            }else{
                return null;
            }
        }

        // The averaged value, or the raw one with smoothing off, is checked again; minor 0 gives
        // -60 since firstTmp is -60 on both paths.
        if (device.major >= 3000 && device.major <= 3999)
        {
            wBeaconTmp = (device.minor == 0? firstTmp:-device.minor);

            // 进门信号判断
            if (checkRssiThreshold(device.rssi, wBeaconTmp, sysAdjustData, userDefinedLevel))
            {
                LogUtils.i(TAG, "checkBeaconIsRight_V4 CDBW"+device.major);
                btName = "CDBW" + device.major;
            }
        }
        else if(device.major >= 1000 && device.major <= 1999)
        {
            // This range and the two below fall back to -65 when minor is 0.
            cBeaconTmp = ((device.minor == 0)? cBeaconTmp:-device.minor);

            if (checkRssiThreshold(device.rssi, cBeaconTmp, sysAdjustData, userDefinedLevel))
            {
                LogUtils.i(TAG, "checkBeaconIsRight_V4 CDBC"+device.major);
                btName = "CDBC" + device.major;
            }

        }else if(device.major >= 5000 && device.major <= 6999){
            wBeaconTmp = ((device.minor == 0)? cBeaconTmp : -device.minor);

            if (checkRssiThreshold(device.rssi, wBeaconTmp, sysAdjustData, userDefinedLevel))
            {
                LogUtils.i(TAG, "checkBeaconIsRight_V4 CDBW"+device.major);
                btName = "CDBW" + device.major;
            }

        }else if(device.major >= 7000 && device.major <= 7999){
            wBeaconTmp = ((device.minor == 0)? cBeaconTmp : -device.minor);

            if (checkRssiThreshold(device.rssi, wBeaconTmp, sysAdjustData, userDefinedLevel))
            {
                LogUtils.i(TAG, "checkBeaconIsRight_V4 CDBL"+device.major);
                btName = "CDBL" + device.major;
            }

        }

        return btName;
    }
    /**
     * 一键开门时获取BLE名称
     * @param device
     * @return
     */
    String getBTNameForOnekey(BleBeacon device){
        // Same major ranges and prefixes as checkBeaconIsRight_V4 but with no signal check; null
        // outside them.
        String btName = null;
        if (device.major >= 3000 && device.major <= 3999){
            btName = "CDBW" + device.major;
            LogUtils.d(TAG, "One key open door CDBW" + device.major);
        }
        else if(device.major >= 1000 && device.major <= 1999)
        {
            btName = "CDBC" + device.major;
            LogUtils.d(TAG, "One key open door CDBC" + device.major);
        }else if(device.major >= 5000 && device.major <= 6999){
            LogUtils.i(TAG, "One key open door CDBW" + device.major);
            btName = "CDBW" + device.major;

        }else if(device.major >= 7000 && device.major <= 7999){
            LogUtils.i(TAG, "One key open door CDBL" + device.major);
            btName = "CDBL" + device.major;
        }

        return btName;
    }
    
    /**
     * check isn't special phone, and reset rssi count value
     */
    private void checkPhoneTypeName()
    {
        // Model substrings choose 10 samples instead of 5; setBeaconSmoothValue later overrides
        // either.
        if(Build.MODEL.contains("H60-") || Build.MODEL.contains("MT7-") || Build.MODEL.contains("SM-N900"))
        {
            QkLog.logI("is special phone");
            //special-phone, set 10
            mRssiAccumulatorSize = 10;
        }
        else
        {
            QkLog.logI("not special phone");
            //not special-phone, set 5
            mRssiAccumulatorSize = 5;
        }
    }

    void upateBeaconRssiForAverage(BleBeacon bleBeacon){
        // Readings are buffered per mac only while smoothing is on; a new accumulator takes the
        // current mRssiAccumulatorSize.
        if(isSpecialOpen){
            RssiAccumulatorInfo infoItem = mBeaconRssiBuffer.get(bleBeacon.mac);

            if(infoItem==null){
                infoItem = new RssiAccumulatorInfo(mRssiAccumulatorSize);
                infoItem.put(bleBeacon.rssi);
                mBeaconRssiBuffer.put(bleBeacon.mac, infoItem);
            }else{
                infoItem.put(bleBeacon.rssi);
            }
        }
    }

    private int getBeaconRssiForAverage(String mac)
    {
        // -300 means no samples were buffered for this mac.
        int result = -300;
        RssiAccumulatorInfo infoItem = mBeaconRssiBuffer.get(mac);
        if(infoItem!=null){
            result = infoItem.getAverage();
        }
        return result;
    }

}
