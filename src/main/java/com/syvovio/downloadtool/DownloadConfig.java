/*
 * Holds per-download settings for DownloadTask: the Context a fetcher needs, connect and read
 * timeouts in milliseconds, and a progress listener. Instances come from create and are then tuned
 * with the chainable setCallback.
 */
package com.syvovio.downloadtool;

import android.content.Context;

import com.syvovio.downloadtool.progress.ProgressListener;

public class DownloadConfig {
  /**
   * Fallback listener that always asks to go on, so a config never lacks a callback.
   */
  private static final ProgressListener defaultCallback = new ProgressListener() {
    @Override
    public boolean onProgress(int bytesDownloaded, int bytesTotal) {
      return true;
    }
  };

  private Context context = null;

  private int connectTimeout = 15 * 1000;
  private int readTimeout = 10 * 1000;
  private String cachePath = null;
  private ProgressListener callback = defaultCallback;

  public static DownloadConfig create(Context context) {
    DownloadConfig config = new DownloadConfig();
    config.context = context;
    return config;
  }

  public ProgressListener getCallback() {
    return callback;
  }

  /**
   * A null argument is ignored and the current listener kept, so getCallback never returns null.
   */
  public DownloadConfig setCallback(ProgressListener progressListener) {
    if (progressListener != null) {
      this.callback = progressListener;
    }

    return this;
  }

  public Context getContext() {
    return context;
  }

  public int getConnectTimeout() {
    return connectTimeout;
  }

  public int getReadTimeout() {
    return readTimeout;
  }
}
