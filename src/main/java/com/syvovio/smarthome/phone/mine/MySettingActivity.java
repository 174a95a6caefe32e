/*
 * Builds the settings screen as a menu of five items: message tips, BLE configuration, startup
 * options, update check and cache clearing. An update check sends event 30010 tagged with a
 * timestamp that is recorded in pendingRequestTimestamps; the three request callbacks drop any
 * reply whose timestamp is not in that set. A newer version opens a dialog whose confirm button
 * downloads the APK into a cache subdirectory. The download is tracked by pendingDownloadId, and a
 * successful download is handed to the package installer with request code 58879. forceUpgrade,
 * set when the dialog is built, decides whether cancelling, a failed download or the installer's
 * return ends the app.
 */
package com.syvovio.smarthome.phone.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import com.syvovio.downloadtool.service.DownloadListener;
import com.syvovio.downloadtool.service.DownloadManager;
import com.syvovio.smarthome.phone.CHApplication;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.UserLoginActivity;
import com.syvovio.smarthome.phone.base.MenuActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.bean.AppInfo;
import com.syvovio.smarthome.phone.bean.AppInfoResponse;
import com.syvovio.smarthome.phone.bridge.ServiceBridge;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.CacheDirUtils;
import com.syvovio.smarthome.phone.utils.DeviceInfo;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.FileUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.MenuListViewItemModel;
import com.syvovio.smarthome.phone.widgets.MenuListViewItemModel.OnSubClickListener;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * 设置
 */
public class MySettingActivity extends MenuActivity {
	
	private DownloadManager downloadService;
	/**
	 * -1 means nothing has been enqueued; downloadListener ignores every callback whose key
	 * differs from this id.
	 */
	private int pendingDownloadId = -1;
	/**
	 * Written only in showUpgradeDialog and read by the download-failure path and the 58879 case
	 * in onActivityResult.
	 */
	private boolean forceUpgrade = false;
//	判断自己是否在申请的标识符
	private Set<Long> pendingRequestTimestamps = new HashSet<Long>();
	private ServiceBridge requestSender = new ServiceBridge();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		showTitleWithLeftIcon(getString(R.string.title_activity_my_setting), R.drawable.title_btn_back_selector);
		downloadService = DownloadManager.getInstance();
		initMenu();
	}
	
	/**
	 * Each addMenuItem returns the builder, so the items are chained in display order and
	 * commitMenu runs last.
	 */
	private void initMenu(){
		addMenuItem(new MenuListViewItemModel(R.drawable.message_tips, getString(R.string.message_tips), null, true, new OnSubClickListener() {
			
			@Override
			public void onClick() {
				// Logged-in users go to the tips screen with source 0 and request code 2; others
				// go to login with request code 1; both codes are handled in onActivityResult.
				if(UserInfoDao.isLoggedIn()){
					Intent intent = new Intent(MySettingActivity.this, MessageTipsSetActivity.class);
					intent.putExtra("KEY_WHERE_FROM", 0);
					startActivityForResult(intent, 2);
				} else {
					Intent intent = new Intent(MySettingActivity.this, UserLoginActivity.class);
					intent.putExtra("MainToLogin",true);
					startActivityForResult(intent, 1);
				}
			}
		})).addMenuItem(new MenuListViewItemModel(R.drawable.my_setting_ble_icon, getString(R.string.setting_ble_config), null, true, new OnSubClickListener() {
			
			@Override
			public void onClick() {
				Intent intent = new Intent(MySettingActivity.this, MySettingBleConfig.class);
				startActivityForResult(intent, 2);
			}
		})).addMenuItem(new MenuListViewItemModel(R.drawable.my_setting_ble_on_off, "启动选项", null, true, new OnSubClickListener() {
			
			@Override
			public void onClick() {
				// Opens the same screen as the tips item, but with source 1 and without waiting
				// for a result.
				Intent intent = new Intent(MySettingActivity.this, MessageTipsSetActivity.class);
				intent.putExtra("KEY_WHERE_FROM", 1);
				startActivity(intent);
			}
		})).addMenuItem(new MenuListViewItemModel(R.drawable.check_update, getString(R.string.check_update) + "(V" + DeviceInfo.getInstance().getVersionName() + ")", null, false, new OnSubClickListener() {
			
			@Override
			public void onClick() {
				showProgressDialog(getString(R.string.checking_update), null);
				// The timestamp is stored before sending so the reply can pass the filter in the
				// callbacks; entries are never removed, so a reply to an earlier click also
				// passes.
				long timestamp = System.currentTimeMillis();
				pendingRequestTimestamps.add(timestamp);
				requestSender.checkUpdate(30010, timestamp);
			}
		})).addMenuItem(new MenuListViewItemModel(R.drawable.clean_cache, getString(R.string.clean_cache), null, false, new OnSubClickListener() {
			
			@Override
			public void onClick() {
				Dialog dialog = DialogUtils.showConfirmDialog(MySettingActivity.this, null,getResources().getString(R.string.clean_cache_toast), getResources().getString(R.string.clean_cache_confirm),
						getResources().getString(R.string.clean_cache_cancle), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Runs only from the confirm button; the cancel button just
								// dismisses.
								FileUtils.clearAppData(getApplicationContext());
								dialog.dismiss();
							}
						}, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				dialog.show();
			}
		})).commitMenu();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 1 and 2 forward RESULT_OK to this screen's caller; 58879 is the return from the
		// installer, after which a forced upgrade exits the app whatever the result code.
		switch (requestCode) {
		case 1:
		case 2:
			if(resultCode == RESULT_OK){
				setResult(RESULT_OK,new Intent());
			}
			break;
		case 58879:
			LogUtils2.debug("Min MySettingActivity", "onActivityResult: install");
			if (forceUpgrade) {
				CHApplication.getInstance().exitApp();
			}
			break;
		default:
			break;
		}
	}

    /**
     * Serves as the cancel action of a forced-upgrade dialog and as the button action when a
     * forced download fails.
     */
    private OnClickListener forceExitListener = new OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			CHApplication.getInstance().exitApp();
		}
	};
	private OnClickListener cancelListener = new OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	@Override
	protected void onRequestSuccess(BaseTask task) {
		// Replies to requests this screen did not send are dropped before the base class sees
		// them.
		if(!pendingRequestTimestamps.contains(task.getTimestamp())){
			LogUtils2.info("Min MySettingActivity", "It is not this time launching request,Ignore!");
			return;
		}
		super.onRequestSuccess(task);

		switch (task.getEvent()) {
			case 30010:
				// Case 30010 then falls through into default, which only breaks.
				if(task.getData() != null){
					AppInfo appInfo=((AppInfoResponse) task.getData()).getAppInfo();
					
					dismissProgressDialog();
					showUpgradeDialog(appInfo);
				}
			default:
				break;
		}
	}
	@Override
	protected void onRequestFailed(BaseTask task) {
		if(!pendingRequestTimestamps.contains(task.getTimestamp())){
			LogUtils2.info("Min MySettingActivity", "It is not this time launching request,Ignore!");
			return;
		}
		switch (task.getEvent()) {
			case 30010:
				// 检测更新错误码为1002时,说明当前无更新版本
				dismissProgressDialog();
				// Any other code shows the server's failure message in a long toast.
				if (task.getCodeValue() == 1002) {
					DialogUtils.showShortToast(
							MySettingActivity.this,
							getResources().getString(
									R.string.this_is_latest_version)
							+ DeviceInfo.getInstance()
									.getVersionName());
				} else {
					DialogUtils.showLongToast(MySettingActivity.this,
							task.getFailedMsg());
				}
				break;
			default:
				break;
		}
	}
	@Override
	protected void onRequestError(BaseTask task) {
		if(!pendingRequestTimestamps.contains(task.getTimestamp())){
			LogUtils2.info("Min MySettingActivity", "It is not this time launching request,Ignore!");
			return;
		}
		switch (task.getEvent()) {
		// Only the update request's errors reach the base class handler; other events are dropped.
		case 30010:
			super.onRequestError(task);
			break;
		default:
			break;
		}
	}
	
	protected void showUpgradeDialog(final AppInfo appInfo) {
		if(appInfo !=null) {
			// Integer version codes are compared: a server code of 12 against an installed 11
			// opens the dialog, while an equal or lower code shows the "latest version" toast.
			if (appInfo.getAppVersion() > DeviceInfo.getInstance()
					.getVersionCode()) {
				String content = appInfo.getChangeLog();
				String title = null;
				String cancel;
				OnClickListener cancelListener;
				// A flag of exactly 1 makes the cancel button exit the app; any other value gives
				// a plain dismiss.
				if (appInfo.getForceFlag() == 1) {
					forceUpgrade = true;
					cancelListener = forceExitListener;
					cancel = getString(R.string.upgrade_exit);
				} else {
					forceUpgrade = false;
					cancelListener = this.cancelListener;
					cancel = getString(R.string.upgrade_cancel);
				}
				// An empty or missing change log is replaced by a template filled with the version
				// name.
				if (content == null || content.length() <= 0) {
					content = getString(R.string.upgrade_content,
							appInfo.getAppVersionName());
				}
				DialogUtils.showUpdateDialog(this, content, title, cancel, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startDownload(appInfo);
					}
				}, cancelListener);
			} else {
				DialogUtils.showShortToast(MySettingActivity.this,
						getString(R.string.this_is_latest_version) + DeviceInfo.getInstance().getVersionName());
			}
		}
	}

	/**
	 * Returns the absolute path of the "ch_download" cache subdirectory, creating it when absent,
	 * or null when the lookup throws or yields a blank path.
	 */
	private String getDownloadDir() {
		String saveDir = null;
		try {
			saveDir = CacheDirUtils
					.getCacheFilePath(getBaseContext(), "ch_download");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!StringUtils.isBlank(saveDir)) {
			File dir = new File(saveDir);
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdirs();
			}
			saveDir = dir.getAbsolutePath();
		} else {
			saveDir = null;
		}
		return saveDir;
	}

	private void startDownload(AppInfo appInfo) {
		String saveDir = getDownloadDir();
		// The file name is the version name sent by the server; resolveSavePath yields null for
		// names that resolve outside the directory.
		String savePath = saveDir == null ? null : resolveSavePath(saveDir, appInfo.getAppVersionName());
		// With no usable path nothing happens: no progress dialog is shown and no message is
		// given.
		if (savePath != null) {
			showProgressDialog(getString(R.string.upgrade_downloading),null);
			DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest();
			request.setContext(this).setListener(downloadListener).setUrl(appInfo.getAppUrl()).setNeedProgress(true).setSavePath(savePath);
			// The id returned by enqueue is what the listener callbacks are matched against.
			pendingDownloadId = downloadService.enqueue(request);
		}
	}

	private String resolveSavePath(String saveDir, String fileName) {
		String savePath = saveDir + File.separator + fileName;
		try {
			String basePath = new File(saveDir).getCanonicalPath();
			String targetPath = new File(savePath).getCanonicalPath();
			// Comparing against the base plus a separator rejects siblings such as "ch_download2".
			// For a name like "1.2.0" the path stays inside and is accepted. "../x" resolves to
			// the parent directory and is rejected. An empty name resolves to the base directory
			// itself and is rejected as well.
			if (targetPath.startsWith(basePath + File.separator)) {
				return savePath;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private DownloadListener downloadListener = new DownloadListener() {
		@Override
		public void onSuccess(int key) {
			LogUtils2.error("Min MySettingActivity", "Download success. key: " + key + " id: " + pendingDownloadId);
			// Callbacks for any other download, including earlier ones, are ignored.
			if (key == pendingDownloadId) {
				dismissProgressDialog();
				installApk(MySettingActivity.this,
						downloadService.getSavePath(key));
			}
		}
		
		@Override
		public void onFailure(int key) {
			if (key == pendingDownloadId) {
				LogUtils2.error("Min MySettingActivity", "Download failed");
				dismissProgressDialog();
				// A forced upgrade's failure dialog uses forceExitListener, so its only button
				// exits the app; otherwise the button just dismisses.
				if (forceUpgrade) {
				DialogUtils.showAlertDialog(MySettingActivity.this, null,
						getString(R.string.upgrade_failed_hint_force), null,
							getString(R.string.common_dialog_btn_sure), null, forceExitListener);
				} else {
					DialogUtils.showAlertDialog(MySettingActivity.this, null,
							getString(R.string.upgrade_failed_hint), 
							getString(R.string.common_dialog_btn_sure), null, cancelListener, null);
				}
			}
		}
		
		@Override
		public void onProgress(int key, int progress) {
			if (key == pendingDownloadId) {
				// The percentage replaces the progress dialog text, for example 42 becomes "42%".
				updateProgressMessage(progress + "%");
			}
		}
	};

    
	private boolean installApk(Activity activity, String apkPath) {
		boolean success = false;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File apkFile = new File(apkPath);
		// The installer is started only for an existing, non-empty regular file; otherwise the
		// method returns false and nothing is launched.
		if (apkFile != null && apkFile.length() > 0 && apkFile.exists() && apkFile.isFile()) {
			success = true;
			// From API 24 a file URI may not leave the app; the installer reads the file through FileProvider.
			intent.setDataAndType(
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
							? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkFile)
							: Uri.parse("file://" + apkPath),
					"application/vnd.android.package-archive");
			// The read grant lets the installer open the content URI produced on API 24 and above.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// Request code 58879 is what onActivityResult checks to apply the forced-upgrade exit.
			activity.startActivityForResult(intent, 58879);
		}
		return success;
	}
}
