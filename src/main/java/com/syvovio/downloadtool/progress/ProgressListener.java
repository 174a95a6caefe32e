package com.syvovio.downloadtool.progress;

public interface ProgressListener {

  /**
  * return true if it should continue.
  * otherwise, return false if it should cancel it.
  */
  boolean onProgress(int bytesDownloaded, int bytesTotal);
}
