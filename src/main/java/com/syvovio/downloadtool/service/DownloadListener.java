/*
 * Callbacks a download's owner receives on the main thread, keyed by task id.
 */
package com.syvovio.downloadtool.service;

public interface DownloadListener {

  public abstract void onSuccess(int taskId);

  public abstract void onProgress(int taskId, int percent);

  public abstract void onFailure(int taskId);

}
