/*
 * Downloads one URL into a local file. The constructor builds a BaseFetcher from the config and a
 * continue check that forwards byte counts to the config's listener. download then opens the
 * remote stream, copies it through StreamUtils.copy with that check, and closes both streams
 * whether or not the copy fails.
 */
package com.syvovio.downloadtool;

import android.util.Log;

import com.syvovio.downloadtool.fetcher.BaseFetcher;
import com.syvovio.downloadtool.fetcher.Fetcher;
import com.syvovio.downloadtool.progress.ProgressListener;
import com.syvovio.downloadtool.util.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadTask {
    private static final String tag = DownloadTask.class.getSimpleName();

    private DownloadConfig config;
    private Fetcher fetcher;
    private StreamUtils.ContinueCheck checker;

    private AtomicBoolean cancelled = new AtomicBoolean(false);

    public DownloadTask(final DownloadConfig config) {
        this.config = config;
        this.fetcher = createFetcher(config);
        // Called by StreamUtils.copy before the first read and after each written chunk; returning
        // false asks the copy to stop.
        this.checker = new StreamUtils.ContinueCheck() {
            @Override
            public boolean shouldContinue(int bytesDownloaded, int bytesTotal) {
                return config.getCallback() == null
                        || reportProgress(config.getCallback(), bytesDownloaded, bytesTotal);
            }
        };
    }

    public boolean download(String remoteUrl, String localPath) throws IOException {
        boolean success = false;

        InputStream is = fetcher.open2(remoteUrl, null);

        try {
            // FileOutputStream creates or truncates the target file before any byte is copied; the
            // 32 KB buffer matches copy's default chunk size.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(localPath), 32 * 1024);
            try {
                // False means the copy was stopped by the check; an I/O error propagates instead,
                // after both streams are closed.
                success = StreamUtils.copy(is, bos, checker);
            } finally {
                StreamUtils.closeQuietly(bos);
            }
        } finally {
            StreamUtils.closeQuietly(is);
        }

        return success;
    }

    /**
     * Asks to stop when cancelled or when the thread was interrupted, before the listener is
     * consulted at all.
     */
    private boolean reportProgress(ProgressListener callback, int progress, int total) {
        if (cancelled.get()) return false;
        if (checkInterrupted()) return false;
        return callback.onProgress(progress, total);
    }

    private boolean checkInterrupted() {
        // Thread.interrupted clears the interrupt flag, so a single interrupt is reported once.
        if (Thread.interrupted()) {
            Log.w(tag, "Task is interrupted");
            return true;
        }

        return false;
    }

    private static Fetcher createFetcher(DownloadConfig config) {
        return new BaseFetcher(config.getContext(), config.getConnectTimeout(), config.getReadTimeout());
    }

}
