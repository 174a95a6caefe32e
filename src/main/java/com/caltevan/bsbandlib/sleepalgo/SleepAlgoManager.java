/*
 * Turns a list of raw band sleep samples into one summarized sleep session. A single shared
 * manager holds the analyzer from SleepAnalyzer.getInstance(). Each call resets the analyzer,
 * picks an algorithm version from the mode code, feeds it every sample, and then walks the
 * returned state transitions in order. A GOTO_SLEEP transition starts a fresh record and drops any
 * earlier one. Later transitions add elapsed milliseconds to the light, deep or night-move totals,
 * and WAKEUP closes the session. Any failure, or a session without a get-up point, yields null.
 */
package com.caltevan.bsbandlib.sleepalgo;

import com.caltevan.bsbandlib.util.Logger;
import com.caltevan.bsbandlib.sdk.BSSleepData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SleepAlgoManager {

    private static final String TAG             = "SleepAlgoManager";

    public static final int     ALGO_MODE_2001      = 2001;
    public static final int     ALGO_MODE_2002      = 2002;
    public static final int     ALGO_MODE_2003      = 2003;

    /**
     * Created on the first getInstance call; every later call returns the same object, so the
     * analyzer and the last chosen version are shared between calls.
     */
    private static SleepAlgoManager instance = null;
    private SleepAnalyzer algo = null;

    /**
     * Pattern with unpadded month and day; it is used only to format timestamps for log output.
     */
    private SimpleDateFormat timeFormat;
    /**
     * Kept between calls: when a mode code matches no case, the version from the previous call is
     * reused.
     */
    private AlgoVersion 		algoType;

    private SleepAlgoManager() {
        timeFormat = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
        algo = SleepAnalyzer.getInstance();
    }

    public static SleepAlgoManager getInstance() {
        if (instance == null) {
            instance = new SleepAlgoManager();
        }
        return instance;
    }

    public BSSleepAlgoData getSleepAlgoData(ArrayList<BSSleepData> listOrigin, int type) {

        BSSleepAlgoData sleepData = null;
        if (listOrigin != null && !listOrigin.isEmpty()) {

            // Clears analyzer state so samples from an earlier call do not leak into this result.
            algo.resetState();

            Logger.debug(TAG, "getSleepAlgoData--->data ok--111111");
            try {
                switch (type) {
                    case ALGO_MODE_2001:
                        algoType = AlgoVersion.VCOMB_NEW_V001;
                        break;
                    case ALGO_MODE_2002:
                        algoType = AlgoVersion.VCOMB_2_AIX;
                        break;
                    // Mode 2003 selects the same version as mode 2001.
                    case ALGO_MODE_2003:
                        algoType = AlgoVersion.VCOMB_NEW_V001;
                        break;
                }

                // On the very first call with an unknown mode, algoType is still null, so name()
                // throws here; the exception is caught below and the method returns null.
                Logger.debug(TAG, "mAlgoType=" + algoType.name());
                for (BSSleepData item : listOrigin) {
                    algo.feedData(item, algoType);
                }


                ArrayList<AlgoOutPar> listOut = (ArrayList<AlgoOutPar>) algo.collectResults(algoType);
                if(listOut == null || listOut.isEmpty()) return null;

                Logger.debug(TAG, "getSleepAlgoData--->data ok--222222");
                ArrayList<BSSleepAlgoOriData> listData = null;

                int size = listOut.size();
                AlgoOutPar par = null;
                AlgoOutPar preOut = null;

                for (int i = 0; i < size; ++i) {
                    par = listOut.get(i);
                    // preOut is null only for the first transition. The duration cases below run
                    // only after a GOTO_SLEEP has created sleepData, so by then i is at least 1
                    // and preOut is set.
                    preOut = null;
                    if (i > 0) {
                        preOut = listOut.get(i - 1);
                    }

                    Logger.trace(TAG, timeFormat.format(new Date(par.getDateTimeOut())) + " ---> " + par.getSleepState());
                    switch (par.getSleepState()) {

                        //begin gotosleep
                        case GOTO_SLEEP: {
                            sleepData = new BSSleepAlgoData();
                            listData = new ArrayList<BSSleepAlgoOriData>();

                            sleepData.gotoSleepPoint = par.getDateTimeOut();
                            listData.add(new BSSleepAlgoOriData(par.getDateTimeOut(), BSSleepAlgoOriData.SleepStatus.BSSleepStateGotoSleep));
                        }
                        break;

                        //each state deal with condition by  sleep state,
                        case LOW_SLEEP: {
                            if(null == sleepData) break;

                            // The gap since the previous transition is credited to light sleep.
                            // For example, a previous point at 23:00:00 and this one at 23:30:00
                            // add 1,800,000 ms.
                            long step = par.getDateTimeOut() - preOut.getDateTimeOut();
                            sleepData.lightSleepTime += step;
                            listData.add(new BSSleepAlgoOriData(par.getDateTimeOut(), BSSleepAlgoOriData.SleepStatus.BSSleepStateLightSleep));
                        }
                        break;

                        case DEEP_SLEEP: {
                            if(null == sleepData) break;

                            long step = par.getDateTimeOut() - preOut.getDateTimeOut();
                            sleepData.deepSleepTime += step;
                            listData.add(new BSSleepAlgoOriData(par.getDateTimeOut(), BSSleepAlgoOriData.SleepStatus.BSSleepStateDeepSleep));
                        }
                        break;

                        case NIGHT_MOVE: {
                            if(null == sleepData) break;

                            long step = par.getDateTimeOut() - preOut.getDateTimeOut();
                            sleepData.wakeupTime += step;
                            listData.add(new BSSleepAlgoOriData(par.getDateTimeOut(), BSSleepAlgoOriData.SleepStatus.BSSleepStateWakeup));
                        }
                        break;

                        //get up
                        case WAKEUP: {
                            // A WAKEUP seen before any GOTO_SLEEP is ignored.
                            if(null == sleepData) break;

                            //record get up time
                            sleepData.getUpPoint = par.getDateTimeOut();

                            //deal with last sleep state
                            if (preOut.getSleepState() == SleepState.LOW_SLEEP) {

                                long step = par.getDateTimeOut() - preOut.getDateTimeOut();
                                sleepData.lightSleepTime += step;

                            } else if (preOut.getSleepState() == SleepState.DEEP_SLEEP) {

                                long step = par.getDateTimeOut() - preOut.getDateTimeOut();
                                sleepData.deepSleepTime += step;

                            } else if (preOut.getSleepState() == SleepState.NIGHT_MOVE ) {

                                long step = par.getDateTimeOut() - preOut.getDateTimeOut();
                                sleepData.wakeupTime += step;
                            }

                            listData.add(new BSSleepAlgoOriData(par.getDateTimeOut(), BSSleepAlgoOriData.SleepStatus.BSSleepStateGetUp));
                        }
                        break;
                    }
                }

                if(null != sleepData && sleepData.getUpPoint > 0) { //必须有起床时间才返回

                    // Totals are logged in whole minutes by integer division, for example
                    // 5,400,000 ms becomes 90.
                    Logger.info(TAG, String.format("入睡：%s\n起床：%s\n浅睡：%d\n深睡：%d\n起夜：%d\n",
                                    timeFormat.format(new Date(sleepData.gotoSleepPoint)),
                                    timeFormat.format(new Date(sleepData.getUpPoint)),
                                    sleepData.lightSleepTime/1000/60,
                                    sleepData.deepSleepTime/1000/60,
                                    sleepData.wakeupTime/1000/60));

                    // Attaches the per-transition timeline built since the last GOTO_SLEEP.
                    sleepData.sleepDataList = listData;
                    return sleepData;
                }
                
            } catch (Exception e) {
                // Any exception from the analyzer or the cast falls through to the null return
                // below.
                e.printStackTrace();
            }
            Logger.debug(TAG, "getSleepAlgoData--->data error--111111");

        }

        return null;
    }
}
