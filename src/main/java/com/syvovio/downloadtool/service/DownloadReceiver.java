/*
 * Receives the service's progress and result broadcasts and hands each one to the DownloadManager.
 * For a known task id it stores the progress percent or the success flag on the matching TaskInfo
 * and posts that TaskInfo to the manager's main-thread handler. Broadcasts for ids that are not
 * being tracked are dropped.
 */
package com.syvovio.downloadtool.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

/**
 * download result/progress receiver
 */
public class DownloadReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    DownloadManager downloadMgr = DownloadManager.getInstance();
    if (downloadMgr != null) {
      // Holding the manager's lock keeps the lookup and field update consistent with enqueue and
      // with the result handler's removal.
      synchronized (downloadMgr) {
        if (intent != null) {
          String action = intent.getAction();
          if (action.equals(DownloadService.DOWNLOAD_ACTION_PROGRESS)) {
            int taskId = intent.getIntExtra(DownloadService.DOWNLOAD_EXTRA_TASK_ID, -1);
            // -1 is the default when the extra is missing, so such broadcasts are skipped.
            if (downloadMgr != null && taskId != -1) {
              DownloadManager.TaskInfo taskInfo = downloadMgr.findTask(taskId);
              if (taskInfo != null && downloadMgr.getHandler() != null) {
                taskInfo.progress = intent.getIntExtra(DownloadService.DOWNLOAD_EXTRA_PROGRESS, 0);
                Message msg = downloadMgr.getHandler().obtainMessage(DownloadManager.DOWNLOADMANAGER_MESSAGE_PROGRESS, taskInfo);
                downloadMgr.getHandler().sendMessage(msg);
              }
            }
          } else if (action.equals(DownloadService.DOWNLOAD_ACTION_RESULT)) {
            int taskId = intent.getIntExtra(DownloadService.DOWNLOAD_EXTRA_TASK_ID, -1);
            if (taskId != -1) {
              DownloadManager.TaskInfo taskInfo = downloadMgr.findTask(taskId);
              if (taskInfo != null) {
                // A missing result extra counts as a failure.
                taskInfo.success = intent.getBooleanExtra(DownloadService.DOWNLOAD_EXTRA_RESULT, false);
                Message msg = downloadMgr.getHandler().obtainMessage(DownloadManager.DOWNLOADMANAGER_MESSAGE_RESULT, taskInfo);
                downloadMgr.getHandler().sendMessage(msg);
              }
            }
          }
        }
      }

    }
  }
}
