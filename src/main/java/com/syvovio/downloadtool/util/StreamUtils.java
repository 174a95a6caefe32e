/*
 * Copies an input stream to an output stream in fixed-size chunks. After each chunk it asks an
 * optional ContinueCheck whether to go on, and can stop early. It also closes streams while
 * ignoring errors.
 */
package com.syvovio.downloadtool.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {

    public static boolean copy(InputStream is, OutputStream os, StreamUtils.ContinueCheck continueCheck) throws IOException {
        // The default buffer is 32 KiB.
        return copy(is, os, continueCheck, 32 * 1024);
    }

    public static boolean copy(InputStream is, OutputStream os, StreamUtils.ContinueCheck continueCheck, int bufferSize) throws IOException {
        int bytesDownloaded = 0;
        // The total is taken from available() once, before the copy; on a ProgressInputStream that
        // is the declared length not yet read.
        int bytesTotal = is.available();
        byte[] bytes = new byte[bufferSize];
        // The first check runs with zero bytes written, so a copy can be stopped before any data
        // moves.
        if (shouldContinueCopy(continueCheck, bytesDownloaded, bytesTotal)) {
            return false;
        } else {
            while (true) {
                int count = is.read(bytes, 0, bufferSize);
                if (count == -1) {
                    // Returns true only when the input reaches its end.
                    return true;
                }

                os.write(bytes, 0, count);
                bytesDownloaded += count;
                if (shouldContinueCopy(continueCheck, bytesDownloaded, bytesTotal)) {
                    return false;
                }
            }
        }
    }

    // true when copying should stop: the check asked to stop and less than 75% of a known total is done
    public static boolean shouldContinueCopy(StreamUtils.ContinueCheck checker, int bytesDownloaded, int bytesTotal) {
        // For example, with a total of 1000 and 800 bytes copied, the percent is 80, which is not
        // below 75, so the copy continues even if the check says stop. A total of 0 or less never
        // stops it.
        return checker != null && !checker.shouldContinue(bytesDownloaded, bytesTotal)
                && bytesTotal > 0 && 100L * bytesDownloaded / bytesTotal < 75;
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            // Any exception from close is swallowed, and a null argument raises an exception that
            // the same catch also swallows.
            closeable.close();
        } catch (Exception e) {
        }

    }

    public interface ContinueCheck {
        boolean shouldContinue(int bytesDownloaded, int bytesTotal);
    }
}
