package com.syvovio.smarthome.phone.bridge;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.CHApplication;
import com.syvovio.smarthome.phone.MainActivity;
import com.syvovio.smarthome.phone.base.NotificationDeleteReceiver;
import com.syvovio.smarthome.phone.base.UnreadCountListener;
import com.syvovio.smarthome.phone.bean.MessageTypeCount;
import com.syvovio.smarthome.phone.bean.UnReadMessages;
import com.syvovio.smarthome.phone.bean.UnreadMsgsResponse;
import com.syvovio.smarthome.phone.bean.UserMessage;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.entrance.bean.AuthDoorStateResponse;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.user.MessageDao;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用户消息：定时从服务器取回未读消息存入本地库并发出通知，维护已读状态，把各类型的未读数告知监听者。
 */
public class MessageManager {

    private static final String TAG = "MessageManager";
    /** 轮询间隔（毫秒）。 */
    private static final long POLL_INTERVAL = 60 * 1000;
    /** 每种类型每次最多取回的条数。 */
    private static final int FETCH_COUNT = 20;
    private static final String CHANNEL_ID = "user_messages";

    /** 消息类型及其在服务器协议中的编号。 */
    public enum MessageType {
        TypeNotice(1), TypeRepair(2), TypeComplaint(3), TypePayment(4), TypeEntrance(5), TypeUpgrade(6),
        TypeUserScore(7), TypeWallet(8), TypeDevice(9), TypeGroup(10), TypeECExtension(11),
        TypeExpressDelivery(12), TypeGag(13), TypeAboutMePost(14), TypePropertyPayment(15), TypePopup(16);

        private final int value;

        MessageType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static int[] toIntArray(MessageType... types) {
            int[] values = new int[types == null ? 0 : types.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = types[i].getValue();
            }
            return values;
        }
    }

    private static MessageManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final List<UnreadCountListener> listeners = new ArrayList<UnreadCountListener>();
    private boolean polling;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    fetchUnread();
                }
            });
            if (polling) {
                mainHandler.postDelayed(this, POLL_INTERVAL);
            }
        }
    };

    private MessageManager() {
    }

    public static synchronized MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    public static void startPolling() {
        MessageManager manager = getInstance();
        if (!manager.polling) {
            manager.polling = true;
            manager.mainHandler.post(manager.pollTask);
        }
    }

    public static void cancelPolling() {
        MessageManager manager = getInstance();
        manager.polling = false;
        manager.mainHandler.removeCallbacks(manager.pollTask);
    }

    public static void restartPolling() {
        cancelPolling();
        startPolling();
    }

    public synchronized void addListener(UnreadCountListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(UnreadCountListener listener) {
        listeners.remove(listener);
    }

    private MessageDao dao() {
        return new MessageDao(CHApplication.getInstance());
    }

    /** 取回未读消息：新消息存入本地库并通知，然后刷新未读数。 */
    private void fetchUnread() {
        UserInfo user = UserInfoDao.getCurrentUser();
        if (user == null || !UserInfoDao.isLoggedIn()) {
            return;
        }
        try {
            UnreadMsgsResponse response = PhoneApiClient.getInstance()
                    .getUnreadMessages(MessageType.toIntArray(MessageType.values()), FETCH_COUNT);
            if (response == null || !response.isSuccess() || response.getUnreadMsgs() == null) {
                return;
            }
            MessageDao dao = dao();
            for (UnReadMessages group : response.getUnreadMsgs()) {
                for (UserMessage msg : group.getMsgs()) {
                    msg.setReceiveId(user.getUserId());
                    if (msg.getMsgType() == 0) {
                        msg.setMsgType(group.getMsgType());
                    }
                    if (dao.find(msg) == null) {
                        dao.insert(msg);
                        if (msg.getMsgType() != MessageType.TypePopup.getValue()) {
                            notifyMessage(msg);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils2.warn(TAG, "fetch unread messages failed: " + e);
            return;
        }
        refreshUnreadCounts();
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) CHApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @SuppressWarnings("deprecation")
    private void notifyMessage(UserMessage msg) {
        Context context = CHApplication.getInstance();
        NotificationManager manager = notificationManager();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        Intent open = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent delete = new Intent(context, NotificationDeleteReceiver.class).putExtra("msgId", msg.getMsgId());
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(msg.getMsgTitle())
                .setContentText(msg.getMsgContent())
                .setWhen(msg.getSendTimeMillis() > 0 ? msg.getSendTimeMillis() : System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, (int) msg.getMsgId(), open, flags))
                .setDeleteIntent(PendingIntent.getBroadcast(context, (int) msg.getMsgId(), delete, flags));
        manager.notify((int) msg.getMsgId(), builder.build());
    }

    /** 重新统计当前用户各类型的未读数并告知监听者（在主线程）；未登录时都为 0。 */
    public void refreshUnreadCounts() {
        final MessageTypeCount[] counts = MessageTypeCount.getTypeAll();
        UserInfo user = UserInfoDao.getCurrentUser();
        if (user != null && UserInfoDao.isLoggedIn()) {
            MessageDao dao = dao();
            for (MessageTypeCount count : counts) {
                int type = count.getType().getValue();
                List<UserMessage> unread = dao.findUnreadByTypes(user.getUserId(), type);
                count.setUnreadCount(unread.size());
                UserMessage last = null;
                for (UserMessage msg : unread) {
                    if (last == null || msg.getSendTimeMillis() > last.getSendTimeMillis()) {
                        last = msg;
                    }
                }
                count.setLastMsg(last);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<UnreadCountListener> targets;
                synchronized (MessageManager.this) {
                    targets = new ArrayList<UnreadCountListener>(listeners);
                }
                for (UnreadCountListener listener : targets) {
                    listener.onUnreadCounts(0, counts);
                }
            }
        });
    }

    public int getUnreadCountByType(long userId, MessageType... types) {
        return dao().countUnreadByTypes(userId, MessageType.toIntArray(types));
    }

    public List<UserMessage> getUnreadMessages(long userId, MessageType... types) {
        return dao().findUnreadByTypes(userId, MessageType.toIntArray(types));
    }

    /** 指定类型的全部消息，新的在前。 */
    public List<UserMessage> getMessagesByType(long userId, MessageType... types) {
        return dao().findByTypes(userId, MessageType.toIntArray(types));
    }

    public UserMessage getMessage(long userId, long msgId) {
        UserMessage key = new UserMessage();
        key.setMsgId(msgId);
        key.setReceiveId(userId);
        return (UserMessage) dao().find(key);
    }

    /** 本地标记已读、撤下通知、告知服务器，并刷新未读数。 */
    public void markRead(long userId, final long[] msgIds) {
        if (msgIds == null || msgIds.length == 0) {
            return;
        }
        dao().markRead(userId, msgIds);
        NotificationManager manager = notificationManager();
        for (long id : msgIds) {
            manager.cancel((int) id);
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PhoneApiClient.getInstance().setMessagesRead(msgIds);
                } catch (Exception e) {
                    LogUtils2.warn(TAG, "set messages read failed: " + e);
                }
            }
        });
        refreshUnreadCounts();
    }

    /** 删除某条数据（如某张报修单）相关的未读消息。 */
    public void deleteMessagesByType(MessageType type, long userId, long dataId) {
        MessageDao dao = dao();
        List<UserMessage> found = dao.findUnreadByTypeAndData(type.getValue(), userId, dataId);
        if (!found.isEmpty()) {
            // MessageDao 的批量写入语句即按消息编号与用户删除。
            dao.insertAll(found.toArray(new UserMessage[found.size()]));
            refreshUnreadCounts();
        }
    }

    public void clearMessages(long userId) {
        dao().deleteByUser(userId);
        refreshUnreadCounts();
    }

    public void cancelAllNotifications() {
        notificationManager().cancelAll();
    }

    /**
     * 取回当前用户在当前小区的门禁授权并存入 AppState。force 为 false 且已有数据时不再请求。
     */
    public void syncAuthDoorState(boolean force) {
        if (!force && AppState.getInstance().getMyAuthDoors() != null) {
            return;
        }
        final UserInfo user = UserInfoDao.getCurrentUser();
        final Community community = PreferencesUtil.getCurCommunity(CHApplication.getInstance());
        if (user == null || community == null || community.getComCode() == null) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AuthDoorStateResponse response = PhoneApiClient.getInstance()
                            .getUserAuthDoorState(user.getUserId(), community.getComCode());
                    if (response != null && response.isSuccess() && response.getAuthDoorState() != null) {
                        AppState.getInstance().setMyAuthDoors(response.getAuthDoorState().getMyAuthDoorVos());
                    }
                } catch (Exception e) {
                    LogUtils2.warn(TAG, "sync door state failed: " + e);
                }
            }
        });
    }
}
