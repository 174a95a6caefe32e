/*
 * Builds and posts the app's status notifications for connection, authentication, lift and
 * parking-lock events, all through one shared NotificationCompat.Builder and one notification id,
 * so each new message replaces the one before it. The constructor first gets the system services
 * and builder, then looks for bundled sound files in the app's external notifications directory.
 * If any expected file is missing, it copies the sound assets there and checks again. Each show
 * method sets ticker, text and sound on the shared builder and posts the result. Settings that a
 * call does not overwrite, such as sound, style or content intent, stay on the builder for later
 * calls.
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
import android.util.Log;
import android.widget.RemoteViews;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

class QKNotification {
	/**
	 * Static, so it is shared by every instance; when false, every show method posts nothing,
	 * though the welcome method still wakes the screen first.
	 */
	public static boolean OPEN_FLAG = true;
	private static final String TAG = "QKNotification";

	/**
	 * Action of the broadcast that the parking-lock content intent sends; a receiver reads the
	 * device string stored under INTENT_BUTTONID_TAG.
	 */
	public static final String ACTION_BUTTON = "com.ddbnotifications.intent.action.ButtonClick";
	public static final String INTENT_BUTTONID_TAG = "ButtonId";

	public static final int BUTTON_PREV_ID = 1;

	/**
	 * Every notify call uses this single id, so each notification replaces the one currently shown
	 * rather than stacking.
	 */
	private final int NOTIFY_ID = 1;
	private NotificationManager mNotificationManager = null;
	private Context mContext;

	private int mAppIcon;
	private NotificationCompat.Builder mNotifyBuilder = null;
	private Notification mNotification = null;

	private RemoteViews mContentView;

	/**
	 * The sound URIs stay null until the matching file is found on disk, and each show method only
	 * sets a sound when its URI is non-null.
	 */
	private Uri mConnectingUri;
	private Uri mAuthorPassUri;
	private Uri mAuthorFailedUri;

	private Uri mSendToF1Uri;
	private Uri mSendToHomeUri;
	private Uri mDsCloseUri;
	private Uri mDsOpenUri;

	QKNotification(Context context) {
		mContext = context;
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifyBuilder = new NotificationCompat.Builder(mContext);
		mNotification = mNotifyBuilder.build();

		// The app's own launcher icon serves as the small icon for every notification this builder
		// produces.
		mAppIcon = mContext.getApplicationInfo().icon;
		mNotifyBuilder.setSmallIcon(mAppIcon);

		PowerManager pm = (PowerManager) mContext
				.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock mWakelock = pm.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP,
				"bright");

		// Order matters: both init methods reset their URIs and then fill them from the files
		// found, so they must run before any show method plays a sound.
		initSoundFile();
		initSoundFile2AppPath();
	}

	/**
	 * The screen is woken before OPEN_FLAG is checked, so it turns on even when no notification is
	 * posted.
	 */
	void showWelcomeNotification(int screenOn) {
		screenWakeUp();
		if (OPEN_FLAG) {
			mNotifyBuilder.setTicker("欢迎使用");

			// Clears any sound left on the shared builder by an earlier message, so the welcome
			// notice posts silently.
			mNotifyBuilder.setSound((Uri) null);

			mNotifyBuilder.setContentText("欢迎使用！");

			mNotifyBuilder.setAutoCancel(true);
			mNotifyBuilder.setWhen(System.currentTimeMillis());
			mNotificationManager.notify(NOTIFY_ID, mNotifyBuilder.build());
		}
	}

	void showConnectingNotification() {
		if (OPEN_FLAG) {
			mNotifyBuilder.setTicker("请稍后，正在连接鉴权中...");
			mNotifyBuilder.setContentText("请稍后，正在连接鉴权中...");
			mNotifyBuilder.setAutoCancel(true);
			if (mConnectingUri != null) {
				mNotifyBuilder.setSound(mConnectingUri);
			}

			mNotifyBuilder.setWhen(System.currentTimeMillis());
			mNotification = mNotifyBuilder.build();
			// Assigning flags replaces any flags the builder set on the built notification,
			// leaving only auto-cancel.
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;

			mNotificationManager.notify(NOTIFY_ID, mNotification);
		}
	}

	/**
	 * A cmdCode of 1 counts as success and picks the message by travel direction; any other code
	 * shows the failure text and sound.
	 */
	void showLiftAuthenticationRsponse(int cmdCode, boolean upDirection) {
		if (OPEN_FLAG) {
			if (cmdCode == 1) {
				if (upDirection) {
					mNotifyBuilder.setTicker("直接送您到家门口");
					mNotifyBuilder.setContentText("直接送您到家门口");

					if (mSendToHomeUri != null) {
						mNotifyBuilder.setSound(mSendToHomeUri);
					}

				}
				else {
					mNotifyBuilder.setTicker("直接送您到一楼");
					mNotifyBuilder.setContentText("直接送您到一楼");

					if (mSendToF1Uri != null) {
						mNotifyBuilder.setSound(mSendToF1Uri);
					}
				}
			}
			else {
				mNotifyBuilder.setTicker("鉴权失败！");
				mNotifyBuilder.setContentText("鉴权失败！");

				if (mAuthorFailedUri != null) {
					mNotifyBuilder.setSound(mAuthorFailedUri);
				}
			}

			mNotifyBuilder.setAutoCancel(true);
			mNotifyBuilder.setWhen(System.currentTimeMillis());

			mNotificationManager.notify(NOTIFY_ID, mNotifyBuilder.build());
		}
	}

	/**
	 * Same success rule as the lift response: only cmdCode 1 passes, and every other value,
	 * including 0 or negative, is treated as a failure.
	 */
	void showAuthenticationRsponse(int cmdCode) {
		if (OPEN_FLAG) {
			if (cmdCode == 1) {
				mNotifyBuilder.setTicker("鉴权成功，请通行！");
				mNotifyBuilder.setContentText("鉴权成功，请通行！");

				if (mAuthorPassUri != null) {
					mNotifyBuilder.setSound(mAuthorPassUri);
				}
			}
			else {
				mNotifyBuilder.setTicker("鉴权失败！");
				mNotifyBuilder.setContentText("鉴权失败！");

				if (mAuthorFailedUri != null) {
					mNotifyBuilder.setSound(mAuthorFailedUri);
				}
			}

			mNotifyBuilder.setAutoCancel(true);
			mNotifyBuilder.setWhen(System.currentTimeMillis());
			mNotificationManager.notify(NOTIFY_ID, mNotifyBuilder.build());
		}
	}

	/**
	 * Branches on the device type first and then on the command code. A pair that matches no
	 * branch still posts a notification, reusing the previous ticker, text and sound with a fresh
	 * timestamp.
	 */
	void showCarLockAuthenticationRsponse(int fromDevType, int cmdCode,
			String mac) {
		if (OPEN_FLAG) {
			if (fromDevType == 53) {
				if (cmdCode == 2) {

					mNotifyBuilder.setTicker("车位锁已打开！");
					mNotifyBuilder.setContentText("车位锁已打开！");
					if (mDsOpenUri != null) {
						mNotifyBuilder.setSound(mDsOpenUri);
					}

				}
				else if (cmdCode == 0) {

					mNotifyBuilder.setTicker("车位锁已上锁！");
					mNotifyBuilder.setContentText("车位锁已上锁！");
					if (mDsCloseUri != null) {
						mNotifyBuilder.setSound(mDsCloseUri);
					}
				}

			}
			else if (fromDevType == 55) {
				if (cmdCode == 3) {
					Intent intent = new Intent(ACTION_BUTTON);
					intent.putExtra(INTENT_BUTTONID_TAG, mac);
					// FLAG_UPDATE_CURRENT with the fixed request code reuses the same pending
					// intent and replaces its extras, so a tap always broadcasts the most recent
					// mac.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(
							mContext, BUTTON_PREV_ID, // 第二个参数：id，用于注销等操作
							intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					mNotifyBuilder.setContentIntent(pendingIntent);

					mNotifyBuilder.setTicker("车位锁已打开！");
					mNotifyBuilder.setContentText("车位锁已打开！");

					if (mDsOpenUri != null) {
						mNotifyBuilder.setSound(mDsOpenUri);
					}

				}
				else if (cmdCode == 2) {
					mNotifyBuilder.setTicker("车位锁上方存在障碍物！");
					mNotifyBuilder.setContentText("车位锁上方存在障碍物！");
					mNotifyBuilder.setSound((Uri) null);
				}
			}
			else if (fromDevType == 6) {
				if (cmdCode == 4) {
					mNotifyBuilder.setTicker("车位锁摆臂受阻！");
					mNotifyBuilder.setContentText("车位锁摆臂受阻！");
					mNotifyBuilder.setSound((Uri) null);
				}
				else if (cmdCode == 5) {
					mNotifyBuilder.setTicker("车位锁摆臂异常，已停用，请手动复位摆臂！");
					mNotifyBuilder.setContentText("车位锁摆臂异常，已停用，请手动复位摆臂！");

					// BigTextStyle lets the long message wrap when the notification is expanded.
					// The style stays on the shared builder for later notifications unless another
					// call replaces it.
					mNotifyBuilder.setStyle(new NotificationCompat.BigTextStyle()
							.bigText("车位锁摆臂异常，已停用，请手动复位摆臂！"));

					mNotifyBuilder.setSound((Uri) null);
				}
				else if (cmdCode == 6) {
					mNotifyBuilder.setTicker("车位锁摆臂被扳动，请手动复位摆臂！");
					mNotifyBuilder.setContentText("车位锁摆臂被扳动，请手动复位摆臂！");
					mNotifyBuilder.setSound((Uri) null);
				}
			}
			else if (fromDevType == 7) {
				if (cmdCode == 0) {
					mNotifyBuilder.setTicker("有效期已过期，请联系车位锁主人授权新的权限！");
					mNotifyBuilder.setContentText("有效期已过期，请联系车位锁主人授权新的权限！");

					mNotifyBuilder.setStyle(new NotificationCompat.BigTextStyle()
							.bigText("有效期已过期，请联系车位锁主人授权新的权限！"));

					mNotifyBuilder.setSound((Uri) null);
				}

			}

			mNotifyBuilder.setWhen(System.currentTimeMillis());
			mNotifyBuilder.setAutoCancel(true);
			mNotificationManager.notify(NOTIFY_ID, mNotifyBuilder.build());
		}
	}

	/**
	 * Example: if two of the three files exist, the count is 2, which is below 3, so the assets
	 * are copied and the check runs again to fill the URIs that are still null.
	 */
	private void initSoundFile() {
		mConnectingUri = null;
		mAuthorPassUri = null;
		mAuthorFailedUri = null;

		int nNum = checkExternalSoundUri();
		if (nNum < 3) {
			doCopySoundFile2ExternalFile();
			checkExternalSoundUri();
		}
	}

	private int checkExternalSoundUri() {
		int nNum = 0;

		String fileDirpath = mContext.getExternalFilesDir(
				Environment.DIRECTORY_NOTIFICATIONS).getPath();

		File connectWaitFile = new File(fileDirpath + "/connect_waiting.m4a");
		// isFile already returns false for a missing path, so a directory or an absent file both
		// leave the URI null and the count unchanged.
		if (connectWaitFile.isFile() && connectWaitFile.exists()) {
			mConnectingUri = Uri.fromFile(connectWaitFile);
			nNum++;
		}

		File authorPassFile = new File(fileDirpath + "/success_passing.m4a");
		if (authorPassFile.isFile() && authorPassFile.exists()) {
			mAuthorPassUri = Uri.fromFile(authorPassFile);
			nNum++;
		}

		File authorFailedFile = new File(fileDirpath + "/author_failed.m4a");
		if (authorFailedFile.isFile() && authorFailedFile.exists()) {
			mAuthorFailedUri = Uri.fromFile(authorFailedFile);
			nNum++;
		}

		return nNum;
	}

	/**
	 * Returns true once the asset list is read, even if no file matched. It returns false only on
	 * an IOException, and in that case files copied before the failure stay on disk.
	 */
	private boolean doCopySoundFile2ExternalFile() {
		boolean result = false;
		try {
			String[] sound_types = { ".m4a", ".mp3" };
			String[] listFiles = mContext.getAssets().list("7kers_notify_sound");
			String fileDirpath = mContext.getExternalFilesDir(
					Environment.DIRECTORY_NOTIFICATIONS).getPath();

			for (String filePath : listFiles) {
				boolean flag = false;
				for (String type : sound_types) {
					// The test is a substring match, so a name such as "a.mp3.bak" also counts as
					// a sound file.
					if (filePath != null && filePath.contains(type)) {
						flag = true;
						break;
					}
				}

				if (flag) {
					NotificationUtils.copySoundAsset(mContext, filePath, fileDirpath);
				}
			}

			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	private void initSoundFile2AppPath() {
		mSendToF1Uri = null;
		mSendToHomeUri = null;
		mDsCloseUri = null;
		mDsOpenUri = null;

		// Counts the four files here, for example 3 found, below 4, so the assets are copied and
		// the check runs again.
		int nNum = checkAppPathSoundUri();
		Log.i(TAG, "initSoundFile2AppPath count1: " + nNum);
		if (nNum < 4) {
			doCopySoundFile2AppPath();
			checkAppPathSoundUri();
		}
	}

	private int checkAppPathSoundUri() {
		int nNum = 0;

		String fileDirpath = mContext.getExternalFilesDir(
				Environment.DIRECTORY_NOTIFICATIONS).getPath();
		LogUtils.i(TAG, "checkAppPathSoundUri fileDirpath: " + fileDirpath);
		File sendToF1File = new File(fileDirpath + "/sendToF1.wav");
		if (sendToF1File.isFile() && sendToF1File.exists()) {
			mSendToF1Uri = Uri.fromFile(sendToF1File);
			Log.i(TAG, "checkAppPathSoundUri mSendToF1Uri: " + mSendToF1Uri.toString());
			nNum++;
		}

		File sendToHomeFile = new File(fileDirpath + "/sendToHome.wav");
		if (sendToHomeFile.isFile() && sendToHomeFile.exists()) {
			mSendToHomeUri = Uri.fromFile(sendToHomeFile);
			Log.i(TAG, "checkAppPathSoundUri mSendToHomeUri: " + mSendToHomeUri.toString());
			nNum++;
		}

		File dsOpenFile = new File(fileDirpath + "/dsopen.wav");
		if (dsOpenFile.isFile() && dsOpenFile.exists()) {
			mDsOpenUri = Uri.fromFile(dsOpenFile);
			Log.i(TAG, "checkAppPathSoundUri mDsOpenUri: " + mDsOpenUri.toString());
			nNum++;
		}

		File dsCloseFile = new File(fileDirpath + "/dsclose.wav");
		if (dsCloseFile.isFile() && dsCloseFile.exists()) {
			mDsCloseUri = Uri.fromFile(dsCloseFile);
			Log.i(TAG, "checkAppPathSoundUri mDsCloseUri: " + mDsCloseUri.toString());
			nNum++;
		}

		return nNum;
	}

	/**
	 * Works like the other copy method but also accepts ".wav", and writes into the same
	 * notifications directory, so files the first copy already placed there may be copied again.
	 */
	private boolean doCopySoundFile2AppPath() {
		boolean result = false;
		try {
			String[] sound_types = { ".m4a", ".mp3", ".wav" };
			String[] listFiles = mContext.getAssets().list("7kers_notify_sound");
			Log.i(TAG, "doCopySoundFile2AppPath listFiles: " + listFiles);
			String fileDirpath = mContext.getExternalFilesDir(
					Environment.DIRECTORY_NOTIFICATIONS).getPath();

			for (String filePath : listFiles) {
				Log.i(TAG, "doCopySoundFile2AppPath filePath: " + filePath);
				boolean flag = false;
				for (String type : sound_types) {
					if (filePath != null && filePath.contains(type)) {
						flag = true;
						break;
					}
				}

				if (flag) {
					NotificationUtils.copySoundAsset(mContext, filePath, fileDirpath);
				}
			}

			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	private void screenWakeUp() {
		PowerManager pm = (PowerManager) mContext
				.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock mWakelock = pm.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP,
				"bright");

		// With ACQUIRE_CAUSES_WAKEUP, acquiring the lock turns the screen on. Releasing it at once
		// lets the device time out normally instead of staying awake.
		mWakelock.acquire();
		mWakelock.release();
	}

	private void setNotifyText(String text) {
		// Looks up the view id by name at run time, and getIdentifier returns 0 when no resource
		// called notify_text exists in the package.
		int resId = mContext.getResources().getIdentifier("notify_text", "id",
				mContext.getPackageName());
		mContentView.setTextViewText(resId, text);
	}

	private void setNotifyTime() {
		int resTime = mContext.getResources().getIdentifier("notify_time", "id",
				mContext.getPackageName());
		mContentView.setTextViewText(resTime, getCurrentTime());
	}

	private String getCurrentTime() {
		// Formats the time as 24-hour hours and minutes in the default locale, so 2:05 pm shows as
		// "14:05".
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		String dateString = formatter.format(new Date(System.currentTimeMillis()));
		return dateString;
	}
}
