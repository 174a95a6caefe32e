/*
 * Posts the app's status notifications for connection, authentication, lift and parking-lock
 * events, each with an optional sound taken from files copied out of the bundled assets. The
 * constructor looks up the notification service and app icon, then fills the seven sound Uri
 * fields. Each check method scans the external notifications directory, and when it finds fewer
 * files than expected, the matching assets are copied there and the directory is scanned again.
 * Every show method posts nothing while the static OPEN_FLAG is false. Otherwise it builds with
 * NotificationCompat, sets a file sound only when its Uri field is non-null, and posts under the
 * single NOTIFY_ID, so each notification replaces the previous one.
 */
package com.zalrotix.smartdoor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

class NotificationUtils {
	private static final String TAG = "QKNotification";
	private Context mContext;
    /**
     * Every notify call in this class uses this id, so a new notification replaces whichever one
     * is showing.
     */
    private final int NOTIFY_ID = 0x01;
    private NotificationManager mNotificationManager = null;
    private RemoteViews mContentView;
    private int mAppIcon;
    /**
     * Set by checkExternalSoundUri from the three .m4a files; each stays null when its file is
     * missing.
     */
    private Uri mConnectingUri, mAuthorPassUri, mAuthorFailedUri; 
    /**
     * Public and static, so one switch applies to all instances; while it is false, every show
     * method returns without posting.
     */
    public static boolean OPEN_FLAG = true;
    
    /**
     * Set by checkAppPathSoundUri from the four .wav files; each stays null when its file is
     * missing.
     */
    private Uri mSendToF1Uri, mSendToHomeUri, mDsOpenUri, mDsCloseUri;
    
    /**
     * Action of the broadcast sent when the type 55, op 3 parking-lock notification is tapped; the
     * button id travels under INTENT_BUTTONID_TAG, and BUTTON_PREV_ID is that PendingIntent's
     * request code.
     */
    public static final String ACTION_BUTTON = "com.ddbnotifications.intent.action.ButtonClick";
    public static final String INTENT_BUTTONID_TAG = "ButtonId";
    public static final int BUTTON_PREV_ID = 1;

    NotificationUtils(Context context) {
    	mContext = context;
        mNotificationManager = (NotificationManager) mContext.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        mAppIcon = mContext.getApplicationInfo().icon;
        PowerManager pm = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        // Runs on construction, so the copy from assets may happen every time an instance is
        // created until all sound files exist.
        initSoundFile();
        // Second pass for the four .wav files in the same directory; its copy step also copies the
        // .m4a and .mp3 assets again.
        initSoundFile2AppPath();
    }
    
    void showWelcomeNotification(int op) {
    	// The screen is woken even when OPEN_FLAG is false.
    	screenWakeUp();
    	if (OPEN_FLAG) {
	    	NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
	        mBuilder.setSmallIcon(mAppIcon);
	        mBuilder.setTicker("欢迎使用");
	        mBuilder.setSound((Uri) null);
	        mBuilder.setContentText("欢迎使用！");
	        mBuilder.setAutoCancel(true);
	        mBuilder.setWhen(System.currentTimeMillis());
	        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
    	}
    }
    
    void showConnectingNotification() {
    	if (OPEN_FLAG) {
    		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
	        mBuilder.setSmallIcon(mAppIcon);
	        mBuilder.setTicker("请稍后，正在连接鉴权中...");
	        mBuilder.setContentText("请稍后，正在连接鉴权中...");
	        mBuilder.setAutoCancel(true);
	        // The connecting sound is used only if connect_waiting.m4a was found when the instance
	        // was built.
	        if (mConnectingUri != null) 
	        	mBuilder.setSound(mConnectingUri);
	        Notification n = mBuilder.build();
	        // Sets auto-cancel on the built Notification directly; the assignment replaces any
	        // other flag bits that build() had set.
	        n.flags = Notification.FLAG_AUTO_CANCEL;
	        mBuilder.setWhen(System.currentTimeMillis());
    		mNotificationManager.notify(NOTIFY_ID, n);
    	}
    }
    
    void showLiftAuthenticationRsponse(int op, boolean response) {
    	if (OPEN_FLAG) {
	        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
	        mBuilder.setSmallIcon(mAppIcon);
	        // Only op 1 looks at response: true gives the home text and mSendToHomeUri, false
	        // gives the first-floor text and mSendToF1Uri. Any other op, for example op 2 with
	        // response true, takes the failure branch.
	        if (op==1) {
		        if (response) {
		        	mBuilder.setTicker("直接送您到家门口");
			        mBuilder.setContentText("直接送您到家门口");
			        if (mSendToHomeUri!=null)
                        mBuilder.setSound(mSendToHomeUri);
		        } else {
		        	mBuilder.setTicker("直接送您到一楼");
			        mBuilder.setContentText("直接送您到一楼");
			        if (mSendToF1Uri!=null)
                        mBuilder.setSound(mSendToF1Uri);
		  	   }
	        } else {
	        	mBuilder.setTicker("鉴权失败！");
		        mBuilder.setContentText("鉴权失败！");
		        if (mAuthorFailedUri!=null)
		        	mBuilder.setSound(mAuthorFailedUri);
	        }
	        mBuilder.setAutoCancel(true);
	        mBuilder.setWhen(System.currentTimeMillis());
	        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
    	}
    }
    
    void showAuthenticationRsponse(int op) {
    	if (OPEN_FLAG) {
	    	NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
	        mBuilder.setSmallIcon(mAppIcon);
	        // Only op 1 counts as success; op 0, op 2 or any other value posts the failure text
	        // with the author_failed sound.
	        if(op==1){
	        	mBuilder.setTicker("鉴权成功，请通行！");
		        mBuilder.setContentText("鉴权成功，请通行！");
		        if (mAuthorPassUri!=null)
		        	mBuilder.setSound(mAuthorPassUri);
	        } else {
	        	mBuilder.setTicker("鉴权失败！");
		        mBuilder.setContentText("鉴权失败！");
		        if (mAuthorFailedUri!=null)
		        	mBuilder.setSound(mAuthorFailedUri);
	        }
	        mBuilder.setAutoCancel(true);
	        mBuilder.setWhen(System.currentTimeMillis());
	        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
    	}
    }

    /**
     * type and op are matched as exact pairs. Any pair not listed still posts a notification with
     * only the icon, time and the final setAutoCancel(true) applied.
     */
    void showCarLockAuthenticationRsponse(int type, int op, String buttonId) {
        if (OPEN_FLAG) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
            mBuilder.setSmallIcon(mAppIcon);
            if (type == 53) {
                if (op == 2) {
                    mBuilder.setTicker("车位锁已打开！");
                    mBuilder.setContentText("车位锁已打开！");
                    if (mDsOpenUri != null)
                        mBuilder.setSound(mDsOpenUri);
                } else if (op == 0) {
                    mBuilder.setTicker("车位锁已上锁！");
                    mBuilder.setContentText("车位锁已上锁！");
                    if (mDsCloseUri != null)
                        mBuilder.setSound(mDsCloseUri);
                }
            } else if (type == 55) {
                if (op == 3) {
                    Intent prebtn_intent = new Intent(ACTION_BUTTON);
                    prebtn_intent.putExtra(INTENT_BUTTONID_TAG, buttonId);
                    // With a fixed request code and FLAG_UPDATE_CURRENT, a later call reuses the
                    // same PendingIntent and replaces its extra, so a tap delivers the buttonId
                    // from the most recent call.
                    PendingIntent intent_prev = PendingIntent.getBroadcast(mContext, BUTTON_PREV_ID, prebtn_intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(intent_prev);
                    mBuilder.setTicker("车位锁已打开！");
                    mBuilder.setContentText("车位锁已打开！");
                    if (mDsOpenUri != null)
                        mBuilder.setSound(mDsOpenUri);
                } else if (op == 2) {
                    mBuilder.setTicker("车位锁上方存在障碍物！");
                    mBuilder.setContentText("车位锁上方存在障碍物！");
                    // The obstruction and arm-fault cases explicitly set no sound file.
                    mBuilder.setSound((Uri) null);
                }
            } else if (type == 6) {
                if (op == 4) {
                    mBuilder.setTicker("车位锁摆臂受阻！");
                    mBuilder.setContentText("车位锁摆臂受阻！");
                    mBuilder.setSound((Uri) null);
                } else if (op == 5) {
                    mBuilder.setTicker("车位锁摆臂异常，已停用，请手动复位摆臂！");
                    mBuilder.setContentText("车位锁摆臂异常，已停用，请手动复位摆臂！");
                    // BigTextStyle lets the long message expand beyond the single collapsed line.
                    mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText("车位锁摆臂异常，已停用，请手动复位摆臂！"));
                    mBuilder.setSound((Uri) null);
                } else if (op == 6) {
                    mBuilder.setTicker("车位锁摆臂被扳动，请手动复位摆臂！");
                    mBuilder.setContentText("车位锁摆臂被扳动，请手动复位摆臂！");
                    mBuilder.setSound((Uri) null);
                }
            } else if (type == 7) {
                if (op == 0) {
                    mBuilder.setTicker("有效期已过期，请联系车位锁主人授权新的权限！");
                    mBuilder.setContentText("有效期已过期，请联系车位锁主人授权新的权限！");
                    mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText("有效期已过期，请联系车位锁主人授权新的权限！"));
                    mBuilder.setSound((Uri) null);
                }
            }
            // Reached for every type and op pair, including unmatched ones.
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setAutoCancel(true);
            mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
        }
    }
    
    private void initSoundFile() {
    	// Reset first, so any file the scan does not find leaves its field null.
    	mConnectingUri = mAuthorPassUri = mAuthorFailedUri = null;
    	int count = checkExternalSoundUri();
        // For example, if only two of the three .m4a files exist, count is 2, so every .m4a or
        // .mp3 asset is copied and the directory is scanned again.
        if(count<3) {
        	doCopySoundFile2ExternalFile();
            count = checkExternalSoundUri();
        }

    }
    
    private int checkExternalSoundUri() {
    	int count = 0;
    	// A file counts only if isFile is true, so a directory with the same name is skipped and
    	// its Uri stays null.
    	String fileDirpath = mContext.getExternalFilesDir(Environment.DIRECTORY_NOTIFICATIONS).getPath();
    	File lConnecting_waiting = new File(fileDirpath+"/connect_waiting.m4a");
        File lSuccess_passing = new File(fileDirpath+"/success_passing.m4a");
        File lAuthor_failed = new File(fileDirpath+"/author_failed.m4a");
        if (lConnecting_waiting.isFile() && lConnecting_waiting.exists()) {
        	mConnectingUri = Uri.fromFile(lConnecting_waiting);
        	count ++;
       }
        if (lSuccess_passing.isFile() && lSuccess_passing.exists()) {
        	mAuthorPassUri = Uri.fromFile(lSuccess_passing);
        	count ++;
        }
        if (lAuthor_failed.isFile() && lAuthor_failed.exists()) {
        	mAuthorFailedUri = Uri.fromFile(lAuthor_failed);
        	count ++;
        }
    	return count;
    }
    
    private boolean doCopySoundFile2ExternalFile() {
    	boolean ret = false;
        try {
            String[] listFiles = mContext.getAssets().list("7kers_notify_sound");
            String fileDirpath = mContext.getExternalFilesDir(Environment.DIRECTORY_NOTIFICATIONS).getPath();
            for(String filePath : listFiles) {
            	// The check is a substring match, so any name containing .m4a or .mp3 anywhere is
            	// copied.
            	if (filePath.contains(".m4a") || filePath.contains(".mp3")) {
            		copySoundAsset(mContext, filePath, fileDirpath);
            	}
            }
            // Reached only when the listing and every copy succeed; an IOException from any one
            // file ends the loop, so later assets are not copied and false is returned.
            ret = true;
        } catch (IOException e) {
        	e.printStackTrace();
        }
        return ret;
    }

    /**
     * Copies the sound asset fileName into dirPath, overwriting a file already there; both
     * streams are closed whether or not the copy succeeds.
     */
    static void copySoundAsset(Context context, String fileName, String dirPath) throws IOException {
        InputStream myInput = context.getAssets().open("7kers_notify_sound/" + fileName);
        try {
            OutputStream myOutput = new FileOutputStream(new File(dirPath + "/" + fileName));
            try {
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, which ends the loop; each pass writes only the
                // bytes actually read.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
            } finally {
                myOutput.close();
            }
        } finally {
            myInput.close();
        }
    }

	private void initSoundFile2AppPath() {
		mSendToF1Uri = mSendToHomeUri = mDsCloseUri = mDsOpenUri = null;
		int count1 = checkAppPathSoundUri();
		LogUtils.i(TAG, "initSoundFile2AppPath count1: "+count1);
		// For example, with three of the four .wav files present, count1 is 3, so the assets are
		// copied and the directory is scanned again.
		if(count1<4) {
			doCopySoundFile2AppPath();
			count1 = checkAppPathSoundUri();
		}

	}

	private int checkAppPathSoundUri() {
		int count = 0;
		String fileDirpath = mContext.getExternalFilesDir(Environment.DIRECTORY_NOTIFICATIONS).getPath();
		LogUtils.i(TAG, "checkAppPathSoundUri fileDirpath: "+fileDirpath);
		File lSentToF1 = new File(fileDirpath+"/sendToF1.wav");
		File lSendToHome = new File(fileDirpath+"/sendToHome.wav");
		File lDsOpen = new File(fileDirpath+"/dsopen.wav");
		File lDsClose = new File(fileDirpath+"/dsclose.wav");
		if (lSentToF1.isFile() && lSentToF1.exists()) {
			mSendToF1Uri = Uri.fromFile(lSentToF1);
			LogUtils.i(TAG, "checkAppPathSoundUri mSendToF1Uri: "+mSendToF1Uri.toString());
			count ++;
		}
		if (lSendToHome.isFile() && lSendToHome.exists()) {
			mSendToHomeUri = Uri.fromFile(lSendToHome);
			LogUtils.i(TAG, "checkAppPathSoundUri mSendToHomeUri: "+mSendToHomeUri.toString());
			count ++;
		}
		if (lDsOpen.isFile() && lDsOpen.exists()) {
			mDsOpenUri = Uri.fromFile(lDsOpen);
			LogUtils.i(TAG, "checkAppPathSoundUri mDsOpenUri: "+mDsOpenUri.toString());
			count ++;
		}
		if (lDsClose.isFile() && lDsClose.exists()) {
			mDsCloseUri = Uri.fromFile(lDsClose);
			LogUtils.i(TAG, "checkAppPathSoundUri mDsCloseUri: "+mDsCloseUri.toString());
			count ++;
		}
		return count;
	}

	private boolean doCopySoundFile2AppPath() {
		boolean ret = false;
		try {
			String[] listFiles = mContext.getAssets().list("7kers_notify_sound");
			LogUtils.i(TAG, "doCopySoundFile2AppPath listFiles: "+listFiles.length);
			String fileDirpath = mContext.getExternalFilesDir(Environment.DIRECTORY_NOTIFICATIONS).getPath();
			for(String filePath : listFiles) {
				LogUtils.i(TAG, "doCopySoundFile2AppPath filePath: "+filePath);
				// The same filter as doCopySoundFile2ExternalFile, with .wav added.
				if (filePath.contains(".m4a") || filePath.contains(".mp3") || filePath.contains(".wav")) {
					copySoundAsset(mContext, filePath, fileDirpath);
				}
			}
			ret = true;
		} catch (IOException e) {
			// On failure, a toast reports whether the external storage root can be read and
			// written, the error is logged, and false is returned.
			File sdcardDir = Environment.getExternalStorageDirectory();
			String msg = "IOException for sd card, "+sdcardDir.canRead()+"-----"+sdcardDir.canWrite();
			Utils.showToast(mContext, msg);
			LogUtils.e(TAG, "IOException while doCopySoundFile2AppPath", e);
		}
		return ret;
	}
    
    /**
     * Acquired only to wake the screen, then released at once; the lock object is not kept.
     */
    private void screenWakeUp(){
    	PowerManager pm = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        wakeLock.acquire();
        wakeLock.release();
    }
    
    private void setNotifyText(String doorName) {
    	// The view id is looked up by name at run time; getIdentifier returns 0 when the package
    	// has no such id.
    	int idText = mContext.getResources().getIdentifier("notify_text", "id", mContext.getPackageName());
        mContentView.setTextViewText(idText,doorName);
    }
    
    private void setNotifyTime() {
    	int idTime = mContext.getResources().getIdentifier("notify_time", "id", mContext.getPackageName());
        mContentView.setTextViewText(idTime,getCurrentTime());
    }
    
    private String getCurrentTime()
    {
        // Gives the 24-hour hour and minute, for example 14:05.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date curDate = new Date(System.currentTimeMillis());
        String date = formatter.format(curDate);
        return date;
    }

}
