/*
 * Keeps the phone's view of parking locks in step with the server and with a Bluetooth lock
 * service, as a process-wide singleton. Bind and unbind requests go into a persisted queue and are
 * uploaded one at a time, head first; server lock lists are merged with the still-pending
 * operations into per-community groups, and the same merged list is pushed to the Bluetooth
 * service as authorization data. Per-lock names, auto flags, cached devices and waiting commands
 * live in a map keyed by lock code, and that map is saved with the server response and the queue
 * under three preference keys. Task outcomes arrive through onEvent, Bluetooth SDK outcomes
 * through the callback methods, and both end up on the UI thread via the weak listener or the
 * position callback.
 */
package com.syvovio.smarthome.phone.parking;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;

import com.syvovio.smarthome.phone.CHApplication;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.base.CrashHandler;
import com.syvovio.smarthome.phone.base.EventDispatcher;
import com.syvovio.smarthome.phone.base.EventListener;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.parking.bean.CommunityLockInfo;
import com.syvovio.smarthome.phone.parking.bean.LockNameInfo;
import com.syvovio.smarthome.phone.parking.bean.ParkingLockInfo;
import com.syvovio.smarthome.phone.parking.bean.ParkingLockInfoResponse;
import com.syvovio.smarthome.phone.parking.bean.ParkingLockOperation;
import com.syvovio.smarthome.phone.parking.bean.ParkingLockOperation.OptType;
import com.syvovio.smarthome.phone.parking.bean.SharedParkingLockInfo;
import com.syvovio.smarthome.phone.utils.JsonUtil;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.zalrotix.smartdoor.BLEServiceProxy;
import com.zalrotix.smartdoor.CarLockDevice;
import com.zalrotix.smartdoor.QKSmartPeripheralAdapter;
import com.zalrotix.smartdoor.interfaces.CarLockDeviceCallback;
import com.zalrotix.smartdoor.interfaces.QKSmartPeripheralAdapterListener;
import com.zalrotix.smartdoor.model.CarLockData;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

public class ParkingController extends BaseController implements EventListener, CarLockDeviceCallback, QKSmartPeripheralAdapterListener {

    /**
     * Receives position updates taken from Bluetooth broadcasts in handleBleBroadcast.
     */
    public interface PositionCallback {
        void onPositionChanged(String lockCode, int positionStatus);
    }

    private static final String TAG = "ParkingControler";

    /**
     * Created lazily by getInstance; the handler is created beside it on the thread that first
     * asks for the instance, and every notifyLockStatus callback is posted to that thread.
     */
    private static ParkingController instance = null;
    private static Handler handler = null;

    /**
     * event is one of the codes used by the SDK callbacks below (1000, 1001, 1002, 1005, 1006) and
     * status is the SDK status value passed through unchanged.
     */
    public interface LockStatusListener {
        void onLockStatusChanged(int event, String lockCode, int status);
    }

    private PositionCallback positionCallback;

    /**
     * Last lock list from the server, or the persisted copy of it; null means none is known, and
     * then syncLockNames clears every saved name.
     */
    private ParkingLockInfoResponse lockInfoResponse;
    /**
     * Filled only from Bluetooth status broadcasts and kept apart from the community groups built
     * in rebuildLockLists.
     */
    private ArrayList<ParkingLockInfo> parkingLocks = new ArrayList<ParkingLockInfo>();


    /**
     * Held weakly so that a registered screen is not kept alive by the singleton; a collected
     * listener just stops getting events.
     */
    private WeakReference<LockStatusListener> listener = null;

    private EventDispatcher eventBus = CrashHandler.getInstance().getDispatcher();
    /**
     * Counts the quick retries still left for the head operation; it is reset to 2 after a success
     * and after the long pause in onOperationFailure.
     */
    private CountDownLatch uploadLatch = new CountDownLatch(2);

    /**
     * Pending bind and unbind uploads in the order they were made; only the head is uploaded, and
     * it is removed only by onOperationSuccess.
     */
    private LinkedBlockingQueue<ParkingLockOperation> operationQueue = new LinkedBlockingQueue<ParkingLockOperation>();
    private ArrayList<CommunityLockInfo> communityLocks = new ArrayList<CommunityLockInfo>();
    /**
     * Keyed by lock code; entries are created on demand by getLockName, so any code looked up here
     * gets an entry that is saved with the next saveLockData until syncLockNames prunes it.
     */
    private HashMap<String, LockNameInfo> lockNames = new HashMap<String, LockNameInfo>();

    private CountDownTimer timer;

    private QKSmartPeripheralAdapter adapter;
    /**
     * Set on login so that the next server lock list prunes saved names even while operations are
     * still queued.
     */
    private boolean forceRefresh = false;

    /**
     * Unless onServiceConnected has already run, adapter is still null here, so the rebuild inside
     * loadLockData skips pushing authorization data to the Bluetooth service.
     */
    private ParkingController(Context context) {
        eventBus.addListener(this);

        BLEServiceProxy.getInstance(context).getQKSmartPeripheralAdapter(context, this);
        loadLockData();
    }

    public ArrayList<ParkingLockInfo> getParkingLocks() {
        return parkingLocks;
    }

    /**
     * Checks and sets instance with no synchronization, so the first call is expected on one
     * thread; the context is used only when the instance is created.
     */
    public static ParkingController getInstance(Context context) {

        if (null == instance) {
            instance = new ParkingController(context);
            handler = new Handler();
        }

        return instance;
    }

    public void setPositionCallback(PositionCallback positionCallback) {
        this.positionCallback = positionCallback;
    }

    /**
     * Drops the in-memory state and rebuilds it from the preference store; nothing is saved first,
     * so the lists return to their last saved state rather than staying empty.
     */
    public void reset() {
        lockInfoResponse = null;
        communityLocks.clear();
        lockNames.clear();
        operationQueue.clear();
        loadLockData();
    }

    public void setListener(LockStatusListener listener) {
        this.listener = new WeakReference<LockStatusListener>(listener);
    }

    /**
     * Posts to the handler made in getInstance so the listener runs on that thread; the reference
     * is read at run time, so a listener replaced in between gets the event.
     */
    private void notifyLockStatus(final int type, final String lockCode, final int status) {

        LogUtils2.debug(TAG, "Type:" + type + " Status:" + status + " LockCode:" + lockCode);

        if (this.listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LockStatusListener listener = ParkingController.this.listener.get();
                    if (listener != null) {
                        listener.onLockStatusChanged(type, lockCode, status);
                    }
                }
            });
        }
    }


    /************************************************************************************
     * 平台锁管理
     ***********************************************************************************/

    private void bindLock(final String lockCode, final String comCode, final long userId, final String optTime) {

        // Event code 50001 marks a bind upload; isUploadEvent uses it to send the result back into
        // the queue logic.
        BaseTask task = new BaseTask(50001) {
            @Override
            public void request() throws Exception {
                setData(PhoneApiClient.getInstance().bindPlock(lockCode, comCode, userId, optTime));
                BridgeResponseHandler.handleResponse(this);
            }
        };

        runBridgeTask(task, "pLockBindLock");
    }

    private void unbindLock(final String lockCode, final long userId, final String optTime, final boolean disableToken) {

        // Event code 50002 marks an unbind upload and takes the same result path as a bind.
        BaseTask task = new BaseTask(50002) {
            @Override
            public void request() throws Exception {
                setData(PhoneApiClient.getInstance().unbindPlock(lockCode, userId, optTime, disableToken));
                BridgeResponseHandler.handleResponse(this);
            }
        };

        runBridgeTask(task, "pLockUnbindLock");
    }

    /**
     * The results of this task and of the other share tasks (50003, 50004, 50006) match neither
     * isUploadEvent nor isQueryEvent, so this class's result handlers ignore them.
     */
    public void shareLock(final long userId, final long otherId, final String comCode, final String lockCode) {

        BaseTask task = new BaseTask(50003) {
            @Override
            public void request() throws Exception {
                setData(PhoneApiClient.getInstance().sharePlock(comCode, otherId, userId, lockCode));
                BridgeResponseHandler.handleResponse(this);
            }
        };

        runBridgeTask(task, "pLockShareLock");
    }


    public void cancelShare(final long shareId, final long otherId, final long userId) {

        BaseTask task = new BaseTask(50004) {
            @Override
            public void request() throws Exception {
                setData(PhoneApiClient.getInstance().cancelSharePlock(userId, otherId, shareId));
                BridgeResponseHandler.handleResponse(this);
            }
        };

        runBridgeTask(task, "pLockCancelShare");
    }

    /**
     * Code 50005 is the only query event; its success replaces lockInfoResponse and rebuilds the
     * lists in onLockInfoResult.
     */
    public void fetchLockInfo(final long userId) {

        BaseTask task = new BaseTask(50005) {
            @Override
            public void request() throws Exception {
                setData(PhoneApiClient.getInstance().getPlockInfo(userId));
                BridgeResponseHandler.handleResponse(this);
            }
        };

        runBridgeTask(task, "getPlockInfo");
    }

    public void fetchShareInfo(final long userId, final long shareId) {
        BaseTask task = new BaseTask(50006) {
            @Override
            public void request() throws Exception {
                setData(PhoneApiClient.getInstance().getPlockShareDetail(userId, shareId));
                BridgeResponseHandler.handleResponse(this);
            }
        };

        runBridgeTask(task, "pLockGetShareInfo");
    }

    public ArrayList<CommunityLockInfo> getCommunityLocks() {
        return communityLocks;
    }

    /**
     * Searches the grouped lists, which include pending local binds and shared locks, and returns
     * the first lock whose code matches; a null code or no match gives null.
     */
    public ParkingLockInfo findParkingLock(String lockCode) {
        if (null == lockCode) {
            return null;
        }

        synchronized (communityLocks) {
            for (CommunityLockInfo comInfo : communityLocks) {
                for (ParkingLockInfo lockInfo : comInfo.getParkingLockList()) {
                    if (lockCode.equals(lockInfo.getPlockCode())) {
                        return lockInfo;
                    }
                }

            }
        }

        return null;
    }
    /********************************************************************************************
     * Car Lock SDK Management
     * ******************************************************************************************/

    private void removeLockName(String lockCode) {
        if (lockNames.containsKey(lockCode)) {
            lockNames.remove(lockCode);
        }
    }

    /**
     * Keeps a name entry only if its code appears in the server's owned or shared list. For
     * example, names for A, B and C with a response that owns A and shares C leave A and C. A null
     * response clears every name.
     */
    private void syncLockNames() {
        if (lockInfoResponse != null) {

            ArrayList<ParkingLockInfo> plocks = lockInfoResponse.getPlocks();
            ArrayList<SharedParkingLockInfo> sharedPlocks = lockInfoResponse.getSharedPlocks();

            Iterator<Map.Entry<String, LockNameInfo>> iter = lockNames.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, LockNameInfo> entry = iter.next();
                String lockCode = entry.getKey();

                boolean exist = false;
                if (plocks != null) {
                    for (int i = 0; i < plocks.size(); i++) {
                        String ownLockCode = plocks.get(i).getPlockCode();

                        if (lockCode.equals(ownLockCode)) {
                            exist = true;
                            break;
                        }
                    }
                }

                if (!exist && sharedPlocks != null) {
                    for (int i = 0; i < sharedPlocks.size(); i++) {
                        String shareLockCode = sharedPlocks.get(i).getPlockCode();
                        if (lockCode.equals(shareLockCode)) {
                            exist = true;
                            break;
                        }
                    }
                }

                if (!exist) {
                    iter.remove();
                    LogUtils2.debug(TAG, "Removed Lock Name With Code:" + lockCode);
                }
            }

        } else {
            lockNames.clear();
            LogUtils2.debug(TAG, "Lock Name List Cleared");
        }
    }

    /**
     * On login the stored data are reloaded first, because rebuildLockLists does nothing without a
     * logged-in user. On logout the queue is kicked, but with no logged-in user
     * processNextOperation uploads nothing.
     */
    public void onLoginChanged(boolean isLogged) {
        if (isLogged) {
            forceRefresh = true;
            loadLockData();

            UserInfo userInfo = UserInfoDao.getCurrentUser();
            if (userInfo != null && userInfo.isLogged()) {
                fetchLockInfo(userInfo.getUserId());
            }
        } else {
            processQueueNow();
        }
    }

    /**
     * A null operation only restarts queue processing. Otherwise the operation is queued and
     * applied to the local lists and names at once, so the UI shows it before the server confirms
     * it.
     */
    public void enqueueOperation(ParkingLockOperation operation) {
        if (null == operation) {
            processQueueNow();
            return;
        }

        try {
            operationQueue.put(operation);

            // An unbind forgets the lock's name; a bind starts the lock with a fresh entry, no
            // name and auto mode off.
            if (OptType.TypeUnbind == operation.getOptType()) {
                removeLockName(operation.getLockCode());
            } else if (OptType.TypeBind == operation.getOptType()) {
                LockNameInfo nameInfo = getLockName(operation.getLockCode());
                nameInfo.setLockName(null);
                nameInfo.setAuto(false);
            }

            rebuildLockLists();
            saveLockData();
            processQueueNow();
        } catch (InterruptedException e) {
            LogUtils2.error(TAG, "Failed to Add Operation:" + e.getLocalizedMessage());
        }
    }

    /**
     * Hands the Bluetooth service an empty authorization list; rebuildLockLists does this when no
     * user is logged in.
     */
    private void clearLockUserToken() {
        CHApplication app = CHApplication.getInstance();
        LogUtils2.error("parking", "====parking clearLockUserToken===========");

        BLEServiceProxy.getInstance(app).setCarLockAuthData(app, new ArrayList<CarLockData>());
    }

    /**
     * The operation's own lock stops the same head from being uploaded twice while a request is in
     * flight; a failed tryLock just logs and returns. The lock is released in onOperationSuccess
     * or onOperationFailure.
     */
    private void uploadOperation(ParkingLockOperation operation) {
        if (null == operation || !operation.getLock().tryLock()) {
            LogUtils2.warn(TAG, "Operation Processing:" + operation.toString());
            return;
        }

        LogUtils2.debug(TAG, "Operation Uploaded:" + operation.toString());

        // Any type other than bind is uploaded as an unbind, with isForce passed on as the
        // token-disabling flag.
        if (OptType.TypeBind == operation.getOptType()) {
            bindLock(operation.getLockCode(), operation.getComCode(), operation.getUserId(), operation.getOptTimeStr());
        } else {
            unbindLock(operation.getLockCode(), operation.getUserId(), operation.getOptTimeStr(), operation.isForce());
        }
    }

    /**
     * Stores the server response, the whole queue and every name entry as JSON; it runs after each
     * change to any of them, so a restart resumes pending uploads.
     */
    private void saveLockData() {
        PreferencesUtil.setValue(CHApplication.getInstance(), "LockInfoList", JsonUtil.toJson(lockInfoResponse), true);
        PreferencesUtil.setValue(CHApplication.getInstance(), "LockOperation", JsonUtil.toJson(operationQueue.toArray()), true);
        PreferencesUtil.setValue(CHApplication.getInstance(), "LockNameList", JsonUtil.toJson(lockNames.values()), true);
    }

    /**
     * Missing keys read back as empty strings and leave the matching state as it is. Saved names
     * are merged into the map instead of replacing it.
     */
    private void loadLockData() {
        String lockInfoValue = PreferencesUtil.getStringValue(CHApplication.getInstance(), "LockInfoList", "", true);
        String operationValue = PreferencesUtil.getStringValue(CHApplication.getInstance(), "LockOperation", "", true);
        String nameListValue = PreferencesUtil.getStringValue(CHApplication.getInstance(), "LockNameList", "", true);

        LogUtils2.debug(TAG, "LockData:" + lockInfoValue);
        LogUtils2.debug(TAG, "Opteration:" + operationValue);
        LogUtils2.debug(TAG, "LockName:" + nameListValue);

        if (lockInfoValue != null && lockInfoValue.length() > 0) {
            lockInfoResponse = JsonUtil.fromJson(lockInfoValue, ParkingLockInfoResponse.class);
        }

        if (operationValue != null && lockInfoValue.length() > 0) {
            List<ParkingLockOperation> tempList = JsonUtil.getListFromJSON(operationValue, ParkingLockOperation[].class);
            operationQueue.clear();
            operationQueue.addAll(tempList);
        }

        if (nameListValue != null && nameListValue.length() > 0) {
            List<LockNameInfo> tempList = JsonUtil.getListFromJSON(nameListValue, LockNameInfo[].class);
            for (LockNameInfo nameInfo : tempList) {
                lockNames.put(nameInfo.getLockCode(), nameInfo);
            }
        }

        // Rebuilding before processing means the BLE authorization and the community groups
        // already include the restored pending operations when uploads start.
        rebuildLockLists();
        processQueueNow();
    }

    /**
     * Returns null for a null or empty code; otherwise it always returns an entry, creating and
     * storing a new one on a miss, so callers may change the result and then save.
     */
    public LockNameInfo getLockName(String lockCode) {
        if (null == lockCode || lockCode.isEmpty()) {
            return null;
        }


        LockNameInfo nameInfo = null;

        if (lockNames.containsKey(lockCode)) {
            nameInfo = lockNames.get(lockCode);
        } else {
            nameInfo = new LockNameInfo(lockCode);
            lockNames.put(lockCode, nameInfo);
        }

        return nameInfo;
    }

    /**
     * Merges server data with pending operations in queue order, pushes the merged list to the
     * Bluetooth service when connected, and then regroups by community. Without a logged-in user
     * it clears the service's authorization data and leaves communityLocks unchanged.
     */
    private void rebuildLockLists() {

        UserInfo userInfo = UserInfoDao.getCurrentUser();
        if (null == userInfo || !userInfo.isLogged()) {
            LogUtils2.warn(TAG, "Merger Failed: No Logoned User");
            clearLockUserToken();
            return;
        }

        ArrayList<ParkingLockInfo> plocks = new ArrayList<ParkingLockInfo>();
        ArrayList<SharedParkingLockInfo> splocks = new ArrayList<SharedParkingLockInfo>();

        if (null != lockInfoResponse) {

            if (lockInfoResponse.getPlocks() != null) {
                plocks.addAll(lockInfoResponse.getPlocks());
            }

            if (lockInfoResponse.getSharedPlocks() != null) {
                splocks.addAll(lockInfoResponse.getSharedPlocks());
            }
        } else {
            LogUtils2.warn(TAG, "No Online LockInfo.");
        }

        // A bind adds its lock only if the server list lacks it; an unbind removes the first
        // matching owned lock. For example, server locks [A, B] with queued bind C and unbind A
        // merge to [B, C].
        for (ParkingLockOperation operation : operationQueue) {
            if (OptType.TypeBind == operation.getOptType()) {
                boolean found = false;
                for (ParkingLockInfo lockInfo : plocks) {
                    if (operation.getLockCode().equals(lockInfo.getPlockCode())) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    plocks.add(operation.createParkingLockInfo());
                    LogUtils2.info(TAG, "Merger Local Lock:" + operation.getLockCode() + " In:" + operation.getComCode());
                }
            } else if (OptType.TypeUnbind == operation.getOptType()) {
                for (ParkingLockInfo lockInfo : plocks) {
                    if (operation.getLockCode().equals(lockInfo.getPlockCode())) {
                        // Removing inside the for-each is followed at once by break, so the
                        // iterator is never advanced after the change.
                        plocks.remove(lockInfo);
                        LogUtils2.info(TAG, "Remove Local Lock:" + operation.getLockCode() + " In:" + operation.getComCode());
                        break;
                    }
                }
            } else {
                LogUtils2.error(TAG, "Local Lock Operation Type Error:" + operation.getOptType());
            }
        }

        // Owned locks are authorized with a code built from the current user's id, and shared
        // locks with one built from the sharing user's id plus their valid time; the auto flag
        // comes from the saved name entry.
        if (adapter != null) {
            ArrayList<CarLockData> ownList = new ArrayList<CarLockData>();
            for (ParkingLockInfo lockInfo : plocks) {
                LockNameInfo nameInfo = getLockName(lockInfo.getPlockCode());

                CarLockData lockData = new CarLockData();
                lockData.setDeviceName(lockInfo.getPlockCode());
                lockData.setUserID(generateLockAuth(userInfo.getUserId()));
                lockData.setOwn(true);

                if (nameInfo != null) {
                    lockData.setAutoFlag(nameInfo.isAuto());
                }

                ownList.add(lockData);
            }

            for (SharedParkingLockInfo lockInfo : splocks) {
                LockNameInfo nameInfo = getLockName(lockInfo.getPlockCode());

                CarLockData lockData = new CarLockData();
                lockData.setDeviceName(lockInfo.getPlockCode());
                lockData.setUserID(generateLockAuth(lockInfo.getShareUserId()));
                lockData.setOwn(false);
                lockData.setValidTime(lockInfo.getValidTime());

                if (nameInfo != null) {
                    lockData.setAutoFlag(nameInfo.isAuto());
                }

                ownList.add(lockData);
            }

            CHApplication app = CHApplication.getInstance();

            BLEServiceProxy.getInstance(app).setCarLockAuthData(app, ownList);
            LogUtils2.error("parking", "====parking setCarLockAuthData===========");
        }


        // Groups keep the order in which community codes first appear, and shared locks join the
        // same groups after the owned ones. For example, owned A(c1), B(c2), C(c1) and shared
        // S(c2) give [c1: A, C] and [c2: B, S].
        ArrayList<CommunityLockInfo> tempComList = new ArrayList<CommunityLockInfo>();
        for (ParkingLockInfo lockInfo : plocks) {
            boolean found = false;

            for (CommunityLockInfo comInfo : tempComList) {
                if (lockInfo.getComCode().equals(comInfo.getComCode())) {
                    comInfo.getParkingLockList().add(lockInfo);
                    found = true;
                }
            }

            if (!found) {
                CommunityLockInfo comInfo = new CommunityLockInfo();
                comInfo.setComCode(lockInfo.getComCode());
                comInfo.setComName(lockInfo.getComName());
                comInfo.getParkingLockList().add(lockInfo);

                tempComList.add(comInfo);
            }
        }

        for (SharedParkingLockInfo lockInfo : splocks) {
            boolean found = false;

            for (CommunityLockInfo comInfo : tempComList) {
                if (lockInfo.getComCode().equals(comInfo.getComCode())) {
                    comInfo.getParkingLockList().add(lockInfo);
                    found = true;
                }
            }

            if (!found) {
                CommunityLockInfo comInfo = new CommunityLockInfo();
                comInfo.setComCode(lockInfo.getComCode());
                comInfo.setComName(lockInfo.getComName());
                comInfo.getParkingLockList().add(lockInfo);

                tempComList.add(comInfo);
            }
        }

        // The finished list replaces the field in one assignment, so readers see either the old
        // groups or the complete new ones.
        synchronized (communityLocks) {
            communityLocks = tempComList;
        }
    }


    /**
     * When the queue is empty, or no user is logged in, it asks the server for a fresh lock list
     * instead, provided a current user is logged in. Otherwise it uploads the head without
     * removing it.
     */
    private synchronized void processNextOperation() {
        if (operationQueue.isEmpty() || !UserInfoDao.isLoggedIn()) {
            UserInfo userInfo = UserInfoDao.getCurrentUser();
            if (userInfo != null && userInfo.isLogged()) {
                fetchLockInfo(userInfo.getUserId());
            }
            return;
        }

        ParkingLockOperation operation = operationQueue.peek();

        uploadOperation(operation);
    }

    /**
     * Any pending timer is cancelled first, so at most one delayed run waits at a time and a later
     * call replaces an earlier delay. A delay of zero or less runs at once on the calling thread.
     */
    private synchronized void scheduleProcess(long millisOfDelay) {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (millisOfDelay <= 0) {
            processNextOperation();
        } else {
            // The tick interval equals the whole delay, so only onFinish matters; clearing timer
            // there lets the next call start fresh.
            timer = new CountDownTimer(millisOfDelay, millisOfDelay) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    timer = null;
                    processNextOperation();
                }
            };

            timer.start();
        }
    }

    private void processQueueNow() {
        scheduleProcess(0);
    }

    /**
     * Removes the head that was just uploaded, releases its lock, saves the shorter queue,
     * restores both quick retries and moves on to the next operation.
     */
    private void onOperationSuccess() {
        ParkingLockOperation operation = operationQueue.poll();

        if (operation != null && operation.getLock() != null) {
            operation.getLock().unlock();
        }

        saveLockData();
        LogUtils2.debug(TAG, "Operation Uploaded:" + operation);
        uploadLatch = new CountDownLatch(2);

        processQueueNow();
    }

    /**
     * Keeps the head queued and releases its lock so it can be retried. With the latch starting at
     * 2, the first two failures retry after 30,000 ms each and drop the count to 1 and then 0; the
     * third finds 0, resets the latch to 2 and waits 1,800,000 ms (30 minutes).
     */
    private void onOperationFailure() {
        ParkingLockOperation operation = operationQueue.peek();
        if (operation != null) {
            operation.getLock().unlock();
        }

        LogUtils2.warn(TAG, "Operation Upload Failed:" + operation);

        if (uploadLatch.getCount() > 0) {
            uploadLatch.countDown();

            scheduleProcess(30000);

            LogUtils2.warn(TAG, "Operation Upload Delayed.");
        } else {
            uploadLatch = new CountDownLatch(2);

            scheduleProcess(1800000);

            LogUtils2.warn(TAG, "Operation Upload Paused.");
        }
    }

    /**
     * A query result replaces the server list, prunes names only when forced or when no operations
     * are pending, then rebuilds, saves and passes the task on under event 50010. Pruning while
     * binds are pending could drop the name entries of locks the server does not list yet.
     */
    private void onLockInfoResult(BaseTask task) {
        if (isUploadEvent(task)) {
            onOperationSuccess();
        } else if (isQueryEvent(task)) {
            lockInfoResponse = (ParkingLockInfoResponse) task.getData();

            if (forceRefresh || operationQueue.isEmpty()) {
                forceRefresh = false;
                syncLockNames();
            }

            rebuildLockLists();
            saveLockData();

            task.setEvent(50010);
            BridgeResponseHandler.handleResponse(task);
        }
    }

    /**
     * A failed upload may show a notification that names the head lock's code; isBackIgnoreCode
     * then drops the operation as if it had succeeded, and any other failure takes the retry path.
     */
    private void onOperationFailed(BaseTask task) {
        if (isUploadEvent(task)) {
            LogUtils2.warn(TAG, "Operation Upload Failed, Code:" + task.getCode() + " Message:" + task.getFailedMsg());
            if (task.isNotifyCode()) {
                Context context = CHApplication.getInstance();

                ParkingLockOperation operation = operationQueue.peek();
                String message = "";
                if (operation != null) {
                    message = context.getString(R.string.lock_msg_sync_failed_code, operation.getLockCode());
                }

                // Using the fixed ID 100021 means a later sync failure replaces the earlier
                // notification instead of adding a new one.
                showNotification(context, 100021,
                        context.getString(R.string.lock_msg_sync_failed_ticker),
                        task.getFailedMsg() + message);
            }

            if (task.isBackIgnoreCode()) {
                onOperationSuccess();
            } else {
                onOperationFailure();
            }
        } else if (isQueryEvent(task)) {
            task.setEvent(50010);
            task.sendFailMessage();
        }
    }

    /**
     * Errors on an upload take the same timed retry path as ordinary failures; query errors are
     * passed on under event 50010.
     */
    private void onOperationError(BaseTask task) {
        if (isUploadEvent(task)) {
            onOperationFailure();
        } else if (isQueryEvent(task)) {
            task.setEvent(50010);
            task.sendErrorMessage();
        }
    }

    private boolean isUploadEvent(BaseTask task) {
        return task != null && (task.getEvent() == 50001 || task.getEvent() == 50002);
    }

    private boolean isQueryEvent(BaseTask task) {
        return task != null && (task.getEvent() == 50005);
    }


    /**
     * Codes 51, 52 and 53 carry a finished BaseTask to the success, failure and error handlers;
     * code 1 only restarts queue processing. Other codes are ignored.
     */
    @Override
    public void onEvent(int event, Object data) {
        switch (event) {
            case 51: {
                onLockInfoResult((BaseTask) data);
                break;
            }
            case 52: {
                onOperationFailed((BaseTask) data);
                break;
            }
            case 53: {
                onOperationError((BaseTask) data);
                break;
            }
            case 1: {
                processQueueNow();
                break;
            }
        }
    }

    /**
     * Does nothing for a null or empty code, since getLockName returns null for those.
     */
    public void setLockName(String lockCode, String lockName) {
        LockNameInfo nameInfo = getLockName(lockCode);
        if (nameInfo != null) {
            nameInfo.setLockName(lockName);

            saveLockData();
        }
    }

	
    /*-- Lock SDK ----------------------------------------------------------------------------------------*/

    public boolean bindCarLock(final String carLockDeviceName, final String userID) {
        if (adapter != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    adapter.startBindCarLockDevice(carLockDeviceName, userID);
                }
            }).start();

            return true;
        }

        return false;
    }

    public boolean unbindCarLock(final String carLockDeviceName, final String userID) {
        if (adapter != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    adapter.startUnbindCarLockDevice(carLockDeviceName, userID);
                }
            }).start();

            return true;
        }

        return false;
    }

    /**
     * The flag is saved even when no adapter is connected, and rebuildLockLists later copies it
     * into the lock's authorization data; true is returned only when the SDK call is started.
     */
    public boolean setAutoLock(final String carLockDeviceName, final boolean isAutoLock) {
        LockNameInfo nameInfo = getLockName(carLockDeviceName);
        if (nameInfo != null) {
            nameInfo.setAuto(isAutoLock);

            saveLockData();
        }


        if (adapter != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    adapter.setCarLockDeviceWorkMode(carLockDeviceName, isAutoLock);
                }
            }).start();

            return true;
        }

        return false;
    }

    public boolean lockCarDown(String lockCode) {
        return sendLockCommand(lockCode, "commond_down_lock");
    }

    public boolean lockCarUp(String lockCode) {
        return sendLockCommand(lockCode, "commond_up_lock");
    }

    /**
     * With a cached device the command is sent straight away. Otherwise the command is parked on
     * the name entry and the device is requested, and handleDeviceStatus sends it when the device
     * arrives. False means there was neither a device nor an adapter.
     */
    private boolean sendLockCommand(final String carLockDeviceName, final String command) {

        LockNameInfo nameInfo = getLockName(carLockDeviceName);
        if (nameInfo != null) {

            CarLockDevice device = nameInfo.getLockDevice();
            if (device != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        device.manualControlLock(command);
                    }
                }).start();

                return true;
            }

            if (adapter != null) {
                nameInfo.setWaitAction(command);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.getCarLockDevice(carLockDeviceName);
                    }
                }).start();

                return true;
            }
        }

        return false;
    }


    /**
     * On NOT_CONNECTED the cached device is dropped and a waiting command is reported as failed
     * under event 1005; on SUCCESS the device is cached and a waiting command is sent. The waiting
     * command is cleared before it is reported or sent, so it runs at most once.
     */
    private void handleDeviceStatus(final String lockCode, final CarLockDevice device, int status) {

        LogUtils2.debug(TAG, "Get Device Status:" + status + " Device:" + lockCode);

        LockNameInfo nameInfo = getLockName(lockCode);
        if (nameInfo != null) {

            if (QKSmartPeripheralAdapter.STATE_CARLOCK_NOT_CONNECTED == status) {
                nameInfo.setLockDevice(null);

                String command = nameInfo.getWaitAction();
                if (command != null && !command.isEmpty()) {
                    nameInfo.setWaitAction(null);
                    notifyLockStatus(1005, lockCode, status);
                }
            } else if (QKSmartPeripheralAdapter.STATE_CARLOCK_SUCCESS == status && device != null) {
                nameInfo.setLockDevice(device);
                String command = nameInfo.getWaitAction();

                if (command != null && !command.isEmpty()) {
                    nameInfo.setWaitAction(null);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            device.manualControlLock(command);
                        }
                    }).start();
                }
            } else {
                LogUtils2.error(TAG, "Ble SDK return Error Status:" + status + " Device:" + lockCode);
            }
        }
    }

    /**
     * Missing extras read as position -2, radar 2 and battery 0. A battery value of 4 reports
     * position -1 to the callback instead of the real position. The lock is matched by code
     * ignoring case and is added when not found.
     */
    public void handleBleBroadcast(String event, Intent intent) {
        if ("extra_carlock_status_type".equals(event)) {
            int position_info = intent.getIntExtra("extra_carlock_position_info", -2);
            int radar_info = intent.getIntExtra("extra_carlock_radar_info", 2);
            int battery_info = intent.getIntExtra("extra_carlock_battery_power", 0);
            String device_name = intent.getStringExtra("extra_carlock_device_name");


            LogUtils2.debug(TAG, "BLE Device:" + device_name + " Radar:" + radar_info + " Battery:" + battery_info + " Position:" + position_info);

            if (positionCallback != null) {
                if (battery_info == 4) {
                    positionCallback.onPositionChanged(device_name, -1);
                } else {
                    positionCallback.onPositionChanged(device_name, position_info);
                }
            }

            boolean exist = false;
            for (int i = 0; i < parkingLocks.size(); i++) {
                if (parkingLocks.get(i).getPlockCode().equalsIgnoreCase(device_name)) {
                    parkingLocks.get(i).setStatus(position_info);
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                ParkingLockInfo NewLockInfo = new ParkingLockInfo();
                NewLockInfo.setPlockCode(device_name);
                NewLockInfo.setStatus(position_info);
                parkingLocks.add(NewLockInfo);
            }

            // Values 4 and 5 both notify under the same ID 100020, so one notification is kept per
            // app; 4 uses the low-power texts and 5 the empty-power texts.
            if (battery_info == 4 || battery_info == 5) {
                Context context = CHApplication.getInstance();

                String ticker = context.getString(R.string.lock_device_notice_ticker_low_power);
                String msg = context.getString(R.string.lock_device_notice_message_low_power, device_name);

                if (battery_info == 5) {
                    ticker = context.getString(R.string.lock_device_notice_ticker_empty_power);
                    msg = context.getString(R.string.lock_device_notice_message_empty_power, device_name);
                }

                showNotification(context, 100020, ticker, msg);
            }
        }
    }

    /**
     * The application name is the title; the message appears both as the expanded big text and as
     * the collapsed content text, and the notification dismisses itself when tapped.
     */
    private void showNotification(Context context, int ID, String ticker, String msg) {

        String title = context.getString(R.string.app_name);

        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.BigTextStyle bigTestStyle = new NotificationCompat.BigTextStyle();
        bigTestStyle.setBigContentTitle(title).bigText(msg);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).
                setWhen(System.currentTimeMillis()).
                setAutoCancel(true).
                setStyle(bigTestStyle);

        {
            builder.setSmallIcon(R.drawable.ic_launcher_logo);

            builder.setTicker(ticker);
            builder.setContentTitle(title);
            builder.setContentText(msg);
        }

        builder.setDefaults(1);

        manager.notify(ID, builder.build());
    }

    /*------------------------------------Hander Event of UI-------------------------------------------*/

    @Override
    public void onDeviceBindCallback(String macAddress, CarLockDevice carLockDevice, int status) {
        notifyLockStatus(1001, macAddress, status);
    }

    @Override
    public void onDeviceUnBindCallback(String macAddress, int status) {
        notifyLockStatus(1002, macAddress, status);
    }

    @Override
    public void onManualControlLockCallback(String macAddress, int status) {
        notifyLockStatus(1005, macAddress, status);
    }

    /**
     * Any status other than DEVICE_IS_ONLINE marks the lock as disconnected; the listener gets the
     * raw status under event 1000.
     */
    @Override
    public void onDeviceBgStatusChanged(String macAddress, int status) {
        LockNameInfo nameInfo = getLockName(macAddress);
        if (nameInfo != null) {
            if (QKSmartPeripheralAdapter.STATE_CARLOCK_DEVICE_IS_ONLINE == status) {
                nameInfo.setConnected(true);
            } else {
                nameInfo.setConnected(false);
            }
        }

        notifyLockStatus(1000, macAddress, status);
    }

    @Override
    public void onDeviceGetCallback(String macAddress, CarLockDevice carLockDevice, int status) {
        handleDeviceStatus(macAddress, carLockDevice, status);
    }

    @Override
    public void onDeviceOperateTimeout(String macAddress, int status) {
        notifyLockStatus(1006, macAddress, status);
    }

    /**
     * From this point on, SDK callbacks reach this instance, and later rebuilds push authorization
     * data.
     */
    @Override
    public void onServiceConnected(QKSmartPeripheralAdapter adapter) {
        this.adapter = adapter;
        this.adapter.registerCarLockReceiver(this);
    }

    /**
     * After this the SDK methods return false and rebuildLockLists skips the Bluetooth push until
     * the service connects again.
     */
    @Override
    public void onServiceDisconnected() {
        if (this.adapter != null) {
            this.adapter = null;
        }
    }


    /*------------------------------------Static Methods-----------------------------------------------------*/

    public static boolean isConnectedStatus(int status) {
        return QKSmartPeripheralAdapter.STATE_CARLOCK_SUCCESS == status;
    }

    /**
     * A PASSWORD_ERROR on a bind (event 1001) is shown as a lock owned by someone else; for every
     * other event it is a password error. Any status not listed gets the unknown-failure text.
     */
    public static String getErrorMessage(int status, int event) {
        if (QKSmartPeripheralAdapter.STATE_PHONE_BT_NOT_ENABLE == status) {
            return CHApplication.getInstance().getResources().getString(R.string.bluetooth_off_tips);
        } else if (QKSmartPeripheralAdapter.STATE_CARLOCK_CONNECT_FAILED == status) {
            return CHApplication.getInstance().getResources().getString(R.string.lock_msg_plock_connect_failed);
        } else if (QKSmartPeripheralAdapter.STATE_CARLOCK_PASSWORD_ERROR == status) {
            if (1001 == event) {
                return CHApplication.getInstance().getResources().getString(R.string.lock_msg_plock_device_not_own);
            } else if (1005 == event) {
                return CHApplication.getInstance().getResources().getString(R.string.lock_msg_plock_password_error);
            } else {
                return CHApplication.getInstance().getResources().getString(R.string.lock_msg_plock_password_error);
            }
        } else if (QKSmartPeripheralAdapter.STATE_CARLOCK_UNBIND_DEVICE_IS_NOT_BIND_YET == status) {
            return CHApplication.getInstance().getResources().getString(R.string.lock_msg_plock_not_bind_yet);
        } else if (QKSmartPeripheralAdapter.STATE_CARLOCK_NOT_CONNECTED == status) {
            return CHApplication.getInstance().getResources().getString(R.string.lock_msg_plock_not_connected);
        } else if (QKSmartPeripheralAdapter.STATE_CARLOCK_FAILED == status) {
            return CHApplication.getInstance().getResources().getString(R.string.lock_msg_plock_failed);
        } else if (QKSmartPeripheralAdapter.STATE_CARLOCK_DEVICE_NOT_FIND == status) {
            return CHApplication.getInstance().getResources().getString(R.string.lock_msg_plock_device_not_found);
        } else if (QKSmartPeripheralAdapter.STATE_CARLOCK_UNBIND_DEVICE_IS_NOT_OWN == status) {
            return CHApplication.getInstance().getResources().getString(R.string.lock_msg_plock_device_not_own);
        } else if (QKSmartPeripheralAdapter.STATE_CARLOCK_DEVICE_IS_ONLINE == status) {
            return CHApplication.getInstance().getResources().getString(R.string.lock_msg_plock_device_is_online);
        } else if (QKSmartPeripheralAdapter.STATE_CARLOCK_DEVICE_IS_OFFLINE == status) {
            return CHApplication.getInstance().getResources().getString(R.string.lock_msg_plock_device_is_offline);
        } else if (QKSmartPeripheralAdapter.STATE_CARLOCK_FAILED_RADAR_HAS_CAR == status) {
            return CHApplication.getInstance().getResources().getString(R.string.lock_msg_plock_lock_faild_radar);
        }


        return CHApplication.getInstance().getResources().getString(R.string.lock_msg_plock_failed_unknow);
    }

    /**
     * Pads the id to 14 digits, hashes "|" + digits + "|" with md5, keeps hex characters 8 to 23
     * and appends the last four digits. For example, id 12345 becomes "00000000012345", and the
     * result is 16 hash characters followed by "2345", 20 in all. A hash shorter than 24
     * characters is only logged and then makes substring throw.
     */
    public static String generateLockAuth(long userId) {
        String userIdStr = (new DecimalFormat("00000000000000")).format(userId);

        String tempStr = StringUtils.md5("|" + userIdStr + "|");
        if (32 != tempStr.length()) {
            LogUtils2.error(TAG, "Error When Generate Lock Auth:" + tempStr.length());
        }
        tempStr = tempStr.substring(8, 8 + 16) + userIdStr.substring(userIdStr.length() - 4);

        return tempStr;
    }
}
