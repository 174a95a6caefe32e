/*
 * Process-wide registry that starts downloads in DownloadService and routes their progress and
 * results back to callers. enqueue derives a task id from the URL's hashCode, records a TaskInfo
 * holding a soft reference to the listener, and starts the service. DownloadReceiver later finds
 * the TaskInfo by id, fills in progress or success and posts it to a main-thread Handler, which
 * calls the listener. The task is dropped once its result arrives or when a progress message finds
 * the listener reclaimed. enqueue, the receiver and the result handler touch the task list while
 * holding this instance's lock.
 */
package com.syvovio.downloadtool.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * download tasks manager.
 * 1) support multiple downloading tasks.
 * 2) single instance class
 *
 *
 * Usage:
 *
 * int taskId = mDownloadManager.enqueue (new DownloadManager.DownloadRequest()
 *   .setContext(this)
 *   .setUrl(DOWNLOAD_URL)
 *   .setSavePath(PATH)
 *   .setNeedProgress(true)
 *   .setListener(mDownloadListener));
 *
 * or
 * int taskId = mDownloadManager.enqueue(this, DOWNLOAD_URL, PATH, show_progress, mDownloadListener);
 *
 * DOWNLOAD_URL should be unique, the task id is derived from it.
 */

public class DownloadManager {
  /**
   * Created lazily by getInstance.
   */
  private static DownloadManager instance = null;

  // 当前正在执行下载的任务
  private List<TaskInfo> tasks;

  /**
   * Bound to the main looper, so every listener callback runs on the UI thread.
   */
  private Handler handler = null;

  /**
   * Progress messages carry a TaskInfo with its progress field set; result messages carry one with
   * success set.
   */
  static final int DOWNLOADMANAGER_MESSAGE_PROGRESS = 1;
  static final int DOWNLOADMANAGER_MESSAGE_RESULT = 2;

  /**
   * 默认构造函数
   */
  private DownloadManager() {
    setupHandler();
    tasks = new ArrayList<TaskInfo>();
  }

  /**
   * 获取单例
   *
   * @return
   */
  synchronized public static DownloadManager getInstance() {
    if (instance == null) {
      instance = new DownloadManager();
    }
    return instance;
  }

  int hashUrl(String url)
  {
    // The same URL always gives the same id, so a second enqueue for a URL still in the list is
    // reported as a duplicate.
    return url.hashCode();
  }

  /**
   * Linear scan over the tasks still awaiting a result.
   */
  public boolean hasTask(int taskId)
  {
    for (TaskInfo ti : tasks)
    {
      if (ti.taskId == taskId)
      {
        return true;
      }
    }
    return false;
  }
  TaskInfo findTask(int taskId)
  {
    for (TaskInfo ti : tasks)
    {
      if (ti.taskId == taskId)
      {
        return ti;
      }
    }
    return null;
  }

  /**
   * 添加下载任务
   *
   * @param context      context
   * @param url          download address
   * @param savePath     save path of data
   * @param needProgress if need progress
   * @return If download task is added, then return download task id, 0 if it is already queued, otherwise, -1 is returned.
   */
  synchronized public int enqueue(Context context, String url, String savePath, boolean needProgress, DownloadListener mDownloadListener) {
    int taskId = -1;
    if (context == null || mDownloadListener ==null) {
      return taskId;
    }

    try {
      taskId = hashUrl(url);
      if (hasTask(taskId))
      {
        return 0;  //already in the queue
      }
      // 创建任务

      Intent intent = new Intent();
      intent.putExtra(DownloadService.DOWNLOAD_EXTRA_URL, url);
      intent.putExtra(DownloadService.DOWNLOAD_EXTRA_SAVE_PATH, savePath);
      intent.putExtra(DownloadService.DOWNLOAD_EXTRA_NEED_PROGRESS, needProgress);
      intent.putExtra(DownloadService.DOWNLOAD_EXTRA_TASK_ID, taskId);
      intent.setClass(context, DownloadService.class);

      TaskInfo task = new TaskInfo();
      task.taskId = taskId;
      task.url = url;
      task.savePath = savePath;
      // A soft reference lets the listener be reclaimed under memory pressure; the progress
      // handler then drops the task instead of calling it.
      task.listener = new SoftReference<DownloadListener>(mDownloadListener);
      // 保存任务
      tasks.add(task);

      // 执行任务
      context.startService(intent);
    } catch (Exception e) {
      e.printStackTrace();
      return -1;
    }

    return taskId;
  }

  /**
   * 添加下载任务，如果调用者需要对下载任务进行跟踪，则建议使用此接口
   *
   * @param request
   * @return If download task is added, then return download task id, 0 if it is already queued, otherwise, -1 is returned.
   */
  public int enqueue(DownloadRequest request) {
    // Same contract as the five-argument form; a null context or listener in the request gives -1.
    return enqueue(request.getContext(),
            request.getUrl(),
            request.getSavePath(),
            request.isNeedProgress(),
            request.getListener());
  }

  Handler getHandler() {
    return handler;
  }

  // 初始化消息队列
  private void setupHandler() {
    handler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message message) {
        switch (message.what) {
        case DOWNLOADMANAGER_MESSAGE_PROGRESS:
          try {
            TaskInfo ti = (TaskInfo) message.obj;
            // Reads the progress field at handling time, which may be newer than the value it held
            // when the message was posted.
            DownloadListener listener = ti.listener.get();
            if (listener != null)
            {
              listener.onProgress(ti.taskId, ti.progress);
            }
            else
            {
              // The caller is gone, so the task is forgotten, and later broadcasts for this id are
              // ignored by the receiver.
              tasks.remove(ti);
            }

          } catch (Exception e) {
            e.printStackTrace();
          }
          break;

        case DOWNLOADMANAGER_MESSAGE_RESULT:
          TaskInfo ti = (TaskInfo) message.obj;
          try {
            DownloadListener listener = ti.listener.get();
            if (listener != null) {
              if (ti.success) {
                listener.onSuccess(ti.taskId);
              } else {
                listener.onFailure(ti.taskId);
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          finally {
            // The task is removed after every result, even when the listener threw or was
            // reclaimed, which frees the URL for a new enqueue.
            synchronized (DownloadManager.this) {
              if (ti != null) {
                tasks.remove(ti);
              }
            }
          }
          break;

        default:
          super.handleMessage(message);
        }
      }
    };
  }

  /**
   * Returns null for ids no longer tracked, which includes every task whose result has already
   * been delivered.
   */
  public String getSavePath(int taskId)
  {
    String path = null;
    TaskInfo ti = findTask(taskId);
    if (ti != null)
    {
      path = ti.savePath;
    }
    return path;
  }

  /**
   * the holder of download information
   */
  public static class DownloadRequest {
    private Context context = null;
    private String url = null;
    private String savePath = null;
    private boolean needProgress = false;
    private DownloadListener listener = null;

    Context getContext() {
      return context;
    }

    public DownloadRequest setContext(Context mContext) {
      this.context = mContext;
      return this;
    }

    String getUrl() {
      return url;
    }

    public DownloadRequest setUrl(String mUrl) {
      this.url = mUrl;
      return this;
    }

    String getSavePath() {
      return savePath;
    }

    public DownloadRequest setSavePath(String mSavePath) {
      this.savePath = mSavePath;
      return this;
    }

    boolean isNeedProgress() {
      return needProgress;
    }

    public DownloadRequest setNeedProgress(boolean mNeedProgress) {
      needProgress = mNeedProgress;
      return this;
    }

    DownloadListener getListener() {
      return listener;
    }

    public DownloadRequest setListener(DownloadListener mListener) {
      listener = mListener;
      return this;
    }
  }

  /**
   * download task information
   */
  class TaskInfo {
    public int taskId = -1;
    public String url = "";
    public String savePath = "";
    public int progress = 0;
    public boolean success = false;
    public SoftReference<DownloadListener> listener = null;
  }
}
