/*
 * Checks the server for a newer app build, offers an upgrade dialog, downloads the package and
 * hands it to the system installer. A caller first registers the manager with the crash handler's
 * dispatcher, then calls checkUpgrade, which tags its request with a timestamp. onEvent routes
 * event 51 to the response handler and 52 or 53 to the failure handler, and both ignore timestamps
 * this manager did not send. Accepting the dialog enqueues a download whose id is kept in
 * downloadId, and the download callbacks drive a progress dialog and then the install. The stored
 * activity, listener and forceUpgrade flag are shared by all these steps until reset clears them.
 */
package com.syvovio.smarthome.phone.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.syvovio.downloadtool.service.DownloadListener;
import com.syvovio.downloadtool.service.DownloadManager;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.CrashHandler;
import com.syvovio.smarthome.phone.base.EventListener;
import com.syvovio.smarthome.phone.bean.AppInfo;
import com.syvovio.smarthome.phone.bean.AppInfoResponse;
import com.syvovio.smarthome.phone.bridge.ServiceBridge;
import com.syvovio.smarthome.phone.widgets.CustomDialog;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class AppUpgradeManager implements EventListener {
    private final static String TAG = AppUpgradeManager.class.getSimpleName();

    public interface UpgradeListener {
        /**
         * 是否需要升级
         */
        boolean shouldUpgrade(AppInfo appInfo);

        /**
         * 对话框消失
         */
        void onDialogDismissed(boolean forceUpgrade);
    }

    /**
     * Set only in checkUpgrade, so startDownload and the success callback depend on checkUpgrade
     * having run first.
     */
    private DownloadManager downloadManager;
    private CustomDialog progressDialog;
    private Activity activity;

    /**
     * Timestamps of the check requests sent by checkUpgrade; a response or failure whose timestamp
     * is not in this set came from another caller and is dropped.
     */
    private Set<Long> pendingRequestIds = new HashSet<>();
    private UpgradeListener listener;

    /**
     * Stays -1 while no download has been enqueued; any other value makes checkUpgrade do nothing
     * until reset sets it back.
     */
    private int downloadId = -1;   // 下载 ID 号

    private boolean forceUpgrade = false;   // 强制升级

    private ServiceBridge requestDispatcher = new ServiceBridge();

    public void register() {
        CrashHandler.getInstance().getDispatcher().addListener(this);
    }

    public void unregister() {
        CrashHandler.getInstance().getDispatcher().removeListener(this);
    }

    /**
     * Starting a second check while a download is in progress is skipped, so the activity and
     * listener of the running download are not replaced. The current time in milliseconds doubles
     * as the request tag that comes back on the BaseTask.
     */
    public void checkUpgrade(Activity activity, UpgradeListener listener) {
        if (downloadId == -1) {
            this.activity = activity;
            this.listener = listener;

            downloadManager = DownloadManager.getInstance();
            long ts = System.currentTimeMillis();
            pendingRequestIds.add(ts);
            requestDispatcher.checkUpdate(5001, ts);
        }
    }

    /**
     * Returning downloadId to -1 is what allows the next checkUpgrade call to send a request
     * again.
     */
    public void reset() {
        downloadId = -1;
        activity = null;
        listener = null;
        forceUpgrade = false;
    }

    /**
     * Shows the dialog only when the listener approves the AppInfo and the activity is still
     * alive, because the dialog needs a live window to attach to.
     */
    protected void handleUpgradeResponse(BaseTask task) {
        if (!pendingRequestIds.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }

        if (task.getEvent() == 5001 && task != null && task.getData() != null) {
            AppInfoResponse response = (AppInfoResponse) task.getData();
            AppInfo appInfo = response.getAppInfo();
            if (appInfo != null && listener != null && listener.shouldUpgrade(appInfo)) {
                if (activity != null && !activity.isFinishing()) {
                    showUpgradeDialog(appInfo);
                }
            }
        }
    }

    /**
     * Calling shouldUpgrade with null tells the listener that no upgrade information arrived. A
     * toast is shown for every failure code except 1002, and any exception from showing it is
     * swallowed so the failure path cannot crash.
     */
    protected void handleRequestFailure(BaseTask task) {
        if (!pendingRequestIds.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }

        if (listener != null && task.getEvent() == 5001) {
            if (activity != null && !activity.isFinishing()) {
                listener.shouldUpgrade(null);
                try {
                    if (task.getCodeValue() != 1002) {
                        DialogUtils.showLongToast(activity, R.string.msg_request_failed);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Compares the server's numeric version code with the installed one; for example 12 against an
     * installed 11 gives true, while equal codes give false.
     */
    public static boolean isNewerVersion(AppInfo appInfo) {
        return appInfo != null
                && appInfo.getAppVersion() > DeviceInfo.getInstance().getVersionCode();
    }

    /**
     * A null AppInfo counts as optional; only a forceFlag of exactly 1 makes the upgrade forced.
     */
    public static boolean isForceUpgrade(AppInfo appInfo) {
        return appInfo != null ? appInfo.getForceFlag() == 1 : false;
    }

    /**
     * The version check is repeated here, so a listener that approves an older or equal build
     * still gets no dialog.
     */
    private boolean showUpgradeDialog(final AppInfo appInfo) {
        boolean show = false;
        if (isNewerVersion(appInfo)) {
            show = true;
            String desc = appInfo.getChangeLog();
            String exitStr;
            // The flag is stored in the field, not only used for the label, because the dismiss
            // listener and the download failure alert read it later.
            if (appInfo.getForceFlag() == 1) {    // 强制升级
                forceUpgrade = true;
                exitStr = activity.getString(R.string.upgrade_exit);
            } else {   // 非强制升级
                forceUpgrade = false;
                exitStr = activity.getString(R.string.upgrade_cancel);
            }

            String msg = activity.getString(R.string.upgrade_content, appInfo.getAppVersionName());

            // A non-empty change log replaces the default text that names the new version.
            if (desc != null && desc.length() > 0) {
                msg = desc;
            }

            // The confirm button starts the download; the other button goes through
            // dismissListener, which reports whether the skipped upgrade was forced.
            DialogUtils.showUpdateDialog(activity, msg, null, exitStr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startDownload(appInfo);
                }
            }, dismissListener);
        }
        return show;
    }

    /**
     * Shared by the upgrade dialog and both download failure alerts, so the listener hears
     * onDialogDismissed with the current forceUpgrade value from any of them.
     */
    private DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (listener != null) {
                listener.onDialogDismissed(forceUpgrade);
            }
        }
    };

    /**
     * Returns null when the cache path lookup throws or yields a blank string; otherwise it
     * creates the directory if needed and returns its absolute path.
     */
    private String getDownloadDir() {
        String dir = null;
        String path = null;
        try {
            dir = CacheDirUtils.getCacheFilePath(activity.getBaseContext(), "ch_download");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!StringUtils.isBlank(dir)) {
            File dirFile = new File(dir);
            if (!dirFile.exists() || !dirFile.isDirectory()) {
                dirFile.mkdirs();
            }
            path = dirFile.getAbsolutePath();
        }
        return path;
    }

    private void startDownload(AppInfo appInfo) {    //get download directory
        String downloadDir = getDownloadDir();
        // With no directory the method returns quietly: no progress dialog appears and downloadId
        // stays -1.
        if (downloadDir != null) {
            // popup progress dialog with downloading message
            showProgressDialog(activity, activity.getString(R.string.upgrade_downloading), null, false);

            // The file is named after the version name, so repeated downloads of the same version
            // target the same path.
            String savePath = downloadDir + File.separator + appInfo.getAppVersionName();
            DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest();
            request.setContext(activity)
                    .setListener(downloadListener)
                    .setUrl(appInfo.getAppUrl())
                    .setNeedProgress(true)
                    .setSavePath(savePath);
            // The returned id is what the download callbacks compare their key against.
            downloadId = downloadManager.enqueue(request);
        }
    }

    private boolean installApk(Activity context, String savePath) {
        boolean success = false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(savePath);
        // Installation is attempted only for an existing, non-empty regular file; otherwise the
        // method returns false and no intent is sent.
        if (file != null && file.length() > 0 && file.exists() && file.isFile()) {
            // From API 24 a file URI may not leave the app; the installer reads the file through FileProvider.
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                    : Uri.parse("file://" + savePath);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // Lets the package installer read the content URI that FileProvider returns on newer
            // API levels.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivityForResult(intent, 58879);
            success = true;
        }
        return success;
    }

    // download callback
    private DownloadListener downloadListener = new DownloadListener() {
        // when got Downloading progress
        @Override
        public void onProgress(int key, int progress) {
            // DownloadManager is a shared singleton, so every callback filters on downloadId to
            // ignore other downloads. A progress of 42 is shown as "42%".
            if (key == downloadId) { // Update the download progress bar
                updateProgress(String.valueOf(progress) + "%");
            }
        }

        // when download successful, install the apk
        @Override
        public void onSuccess(int key) {
            LogUtils2.error(TAG, "Download success. key: " + key + " id: " + downloadId);
            if (key == downloadId) {
                dismissProgressDialog();
                // The save path is taken back from the download manager by key rather than rebuilt
                // here.
                installApk(activity, downloadManager.getSavePath(key));
            }
        }

        // when download failed, pop up a reminder dialog
        @Override
        public void onFailure(int key) {
            if (key == downloadId) {
                LogUtils2.error(TAG, "Download failed");
                dismissProgressDialog();

                // Forced and optional upgrades get different hint texts and button layouts, but
                // both alerts route their button through dismissListener.
                if (forceUpgrade) {
                    DialogUtils.showAlertDialog(activity, null,
                            activity.getString(R.string.upgrade_failed_hint_force), null,
                            activity.getString(R.string.common_dialog_btn_sure), null, dismissListener);
                } else {
                    DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.upgrade_failed_hint),
                            activity.getString(R.string.common_dialog_btn_sure), null, dismissListener, null);
                }
            }
        }
    };

    @Override
    public void onEvent(int event, Object data) {
        // Events other than 51, 52 and 53 fall through the switch and are ignored.
        switch (event) {
            case 51:
                handleUpgradeResponse((BaseTask) data);
                break;
            case 52:
            case 53:
                handleRequestFailure((BaseTask) data);
                break;
        }
    }

    public void showProgressDialog(Context context, String title, String message, boolean cancelable) {
        // Any earlier progress dialog is closed first, so at most one is referenced by
        // progressDialog.
        dismissProgressDialog();

        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setProgressEnable(true);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }

        progressDialog = builder.create();
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        progressDialog.show();
    }

    /**
     * Clearing the field after dismissal makes later updateProgress calls do nothing.
     */
    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void updateProgress(String message) {
        // Progress updates arriving before the dialog is shown or after it was dismissed are
        // skipped.
        if (progressDialog != null && progressDialog.isShowing()) {
            CustomDialog.updateProgressMessage(progressDialog, message);
        }
    }
}
