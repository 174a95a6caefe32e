/*
 * Android service that downloads a file on a background thread for each start intent and reports
 * progress and the final result as broadcasts. handleIntent reads the cancel flag from each intent
 * and either starts a download or cancels one by task id. Running tasks are kept in a synchronized
 * map from task id to tracker, which also stops a second download from starting under the same id.
 * The tracker turns byte counts into percent broadcasts, and its return value tells the downloader
 * whether to keep going.
 */
package com.syvovio.downloadtool.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.syvovio.downloadtool.DownloadConfig;
import com.syvovio.downloadtool.DownloadTask;
import com.syvovio.downloadtool.progress.ProgressListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The download service
 *
 * Usage:
 *
 * Intent intent = new Intent();
 * intent.putExtra("url", remote url);
 * intent.putExtra("savepath", local path);
 * intent.putExtra("needprogress", need progress or not);
 * intent.putExtra("taskid", task id);
 * intent.setClass(context, DownloadService.class);
 * context.startService(intent);
 *
 * @see DownloadManager
 */

public class DownloadService extends Service {

  // service tag
  private static final String TAG = DownloadService.class.getSimpleName();

  public static final String DOWNLOAD_EXTRA_URL = "url";
  public static final String DOWNLOAD_EXTRA_SAVE_PATH = "savepath";
  public static final String DOWNLOAD_EXTRA_NEED_PROGRESS = "needprogress";
  public static final String DOWNLOAD_EXTRA_TASK_ID = "taskid";
  public static final String DOWNLOAD_EXTRA_CANCEL = "cancel";

  public static final String DOWNLOAD_EXTRA_PROGRESS = "progress";
  public static final String DOWNLOAD_EXTRA_RESULT = "result";

  public static final String DOWNLOAD_ACTION_PROGRESS = "com.ch.downloadtool.progress";
  public static final String DOWNLOAD_ACTION_RESULT = "com.ch.downloadtool.result";

  /**
   * Holds an entry for each running task; the value is null when progress was not requested.
   */
  private Map<Integer,ProgressTracker> tasks;

  public DownloadService(){
    this.tasks = Collections.synchronizedMap(new HashMap<Integer,ProgressTracker>());
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flag, int startId) {
    if (intent == null) {
      Log.i(TAG, "onStartCommand intent is null");
      return super.onStartCommand(intent, flag, startId);
    }

    handleIntent(intent);

    return super.onStartCommand(intent,flag,startId);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * Synchronized so that start and cancel intents are handled one at a time.
   */
  private synchronized void handleIntent(Intent intent) {
    boolean cancel = intent.getBooleanExtra(DOWNLOAD_EXTRA_CANCEL, false);
    if (cancel)
    {
      cancelDownload(intent);
    }
    else
    {
      startDownload(intent);
    }
  }

  private void startDownload(final Intent intent)
  {
    final String url = intent.getStringExtra(DOWNLOAD_EXTRA_URL);
    final String savePath = intent.getStringExtra(DOWNLOAD_EXTRA_SAVE_PATH);
    final int taskId = intent.getIntExtra(DOWNLOAD_EXTRA_TASK_ID, -1);
    boolean needProgress = intent.getBooleanExtra(DOWNLOAD_EXTRA_NEED_PROGRESS, false);
    // A missing id or one already running is dropped silently, with no result broadcast.
    if (taskId == -1 || tasks.containsKey(taskId))
    {
      return;
    }
    ProgressTracker tracker = null;
    if (needProgress) {
        tracker = new ProgressTracker(taskId);
    }

    // The id stays out of the map in this case, so it can be used again right away.
    if (url == null || savePath == null) {
      sendResult(taskId, false);
      return;
    }

    // Stored before the thread starts so that a cancel intent can find it. containsKey also
    // reserves the id when the tracker is null.
    tasks.put(taskId,tracker);

    // The tracker may be null here when needProgress was false.
    final DownloadConfig config = DownloadConfig.create(this)
            .setCallback(tracker);
    final DownloadTask task = new DownloadTask(config);
    Thread downLoadThd = new Thread(new Runnable() {

      @Override
      public void run() {
        boolean ret = false;
        try {
          ret = task.download(url, savePath);

          // notify download result
          sendResult(taskId, ret);
        } catch (Exception e) {
          e.printStackTrace();
          sendResult(taskId, false);
        }
        finally
        {
          // Runs after success, failure or an exception, which frees the task id for reuse.
          tasks.remove(taskId);
        }
      }
    });

    downLoadThd.start();
  }
  private void cancelDownload(final  Intent intent)
  {
    int taskId = intent.getIntExtra(DOWNLOAD_EXTRA_TASK_ID, -1);
    if (taskId != -1)
    {
      // Tasks started without progress map to null, so a cancel for them does nothing.
      ProgressTracker callback = tasks.get(Integer.valueOf(taskId));
      if (callback != null)
      {
        callback.cancel();
      }
    }
  }

  // send progress of data download
  private void sendProgress(int taskId, int progress) {
    Intent intent = new Intent(DOWNLOAD_ACTION_PROGRESS);
    intent.putExtra(DOWNLOAD_EXTRA_TASK_ID, taskId);
    intent.putExtra(DOWNLOAD_EXTRA_PROGRESS, progress);
    sendBroadcast(intent);
  }

  // send finish state of data download
  private void sendResult(int taskId, boolean result) {
    Intent intent = new Intent(DOWNLOAD_ACTION_RESULT);
    intent.putExtra(DOWNLOAD_EXTRA_TASK_ID, taskId);
    intent.putExtra(DOWNLOAD_EXTRA_RESULT, result);
    sendBroadcast(intent);
  }

  // internal download progress callback
  private class ProgressTracker implements ProgressListener {

    private int lastPercent = 0;
    private int taskId= -1;

    /**
     * Volatile so that the download thread sees a flag set by cancel() on the thread that handles
     * intents.
     */
    private volatile boolean cancelled = false;

    ProgressTracker(int taskId)
    {
      this.taskId = taskId;
    }

    @Override
    public boolean onProgress(int progress, int total) {
      boolean result = true;
      if (total > 0) {
        // Widened to long so progress * 100 cannot overflow int; for example, 1,500,000 of
        // 2,000,000 gives 75.
        int percent = (int)((long)progress * 100L / (long)total);
        // A broadcast goes out only when the whole percent rises, not on every callback.
        if (percent > this.lastPercent) {
          this.lastPercent = percent;
          sendProgress(this.taskId,this.lastPercent);
        }

        // Returning false asks the downloader to stop. When total is 0 or negative the method
        // returns true, so a cancel has no effect there.
        result = !cancelled;
      }

      return result;
    }

    public synchronized void cancel()
    {
      cancelled = true;
    }
  }
}
