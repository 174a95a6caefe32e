/*
 * Captures the device's logcat output into a dated text file under the app's private files
 * directory. getInstance creates one shared helper, which makes the DDBLOG directory and records
 * the process id. start creates a LogWriteThread and starts it; stop clears the thread's running
 * flag and drops the reference. The thread runs the logcat command, prefixes each non-empty line
 * with a timestamp and writes it to the open file. When reading ends or fails, it destroys the
 * process and closes the reader and the file.
 */
package com.zalrotix.smartdoor;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

class LogcatHelper {
	private static final String TAG = "LogcatHelper";
    private LogWriteThread mLogWirteThread = null;
    private String LOG_PATH_DIR = "";
    private int mPid;
    /**
     * Created on the first getInstance call with that call's Context; later calls return the same
     * object and ignore their Context argument.
     */
    private static LogcatHelper mLogcatHelper = null;
    public static LogcatHelper getInstance(Context context) {
        if (mLogcatHelper == null) {
            mLogcatHelper = new LogcatHelper(context);
        }
        return mLogcatHelper;
    }

    private LogcatHelper(Context context) {
        init(context);
        mPid = android.os.Process.myPid();
    }

    private void init(Context context) {
        // If this directory cannot be created, opening the log file in LogWriteThread throws and
        // is logged there, leaving mOut null, so lines are still read but never written.
        LOG_PATH_DIR = context.getFilesDir().getAbsolutePath() + "/DDBLOG";

        File file = new File(LOG_PATH_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public void start() {
        if (mLogWirteThread == null) {
            mLogWirteThread = new LogWriteThread(LOG_PATH_DIR, String.valueOf(mPid));
        }
        mLogWirteThread.start();
    }

    /**
     * Only a flag is set here: readLine blocks, so the thread exits after the next logcat line
     * arrives or the stream ends, and the process and files are released in its finally block.
     */
    public void stop() {
        if (mLogWirteThread != null) {
            mLogWirteThread.stopLogs();
            mLogWirteThread = null;
        }
    }

    private static class LogWriteThread extends Thread {

        /**
         * Used only in the startup log message.
         */
        private String mPid;
        private BufferedReader mReader = null;
        /**
         * Volatile so that the write made by stopLogs on the caller's thread is seen by the loop
         * in run.
         */
        private volatile boolean mRunning = true;
        private Process mLogCatProcess;
        private String mCmd = "";
        private FileOutputStream mOut = null;

        LogWriteThread(String dir, String pid) {
            mPid = pid;
            mCmd = "logcat |grep \"(\"ps |grep \"com.android.bluetooth\"|cut -c 10-14\")\"";
            try {
                LogUtils.i(TAG, "path dir : "+dir+" pid : "+mPid+" mCmd:"+mCmd);
                // The file name carries only the day and the stream does not append, so a second
                // start on the same day reopens the same file and truncates what was written
                // before.
                mOut = new FileOutputStream(new File(dir,"/" + getDateForName()+"_log.txt"));
            } catch (Exception e) {
                LogUtils.e(TAG, "Error occur while create log output stream", e);
            }
        }

        @Override
        public void run() {
            try {
                mLogCatProcess = Runtime.getRuntime().exec("logcat");
                mReader = new BufferedReader(new InputStreamReader(mLogCatProcess.getInputStream()), 1024);
                String line;
                while (mRunning && (line = mReader.readLine()) != null) {
                    // Checked again after readLine returns, because stop may have been called
                    // while the read was blocked; that line is then dropped instead of written.
                    if (!mRunning) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    // Each stored line is the timestamp, one space, the raw logcat line and a
                    // newline.
                    String str = getDateForLog()+" "+line+"\n";
                    if (mOut != null) {
                        mOut.write(str.getBytes());
                    }
                }
            } catch(Exception e) {
                LogUtils.e(TAG, "Eroor occur while try to write log to file", e);
            } finally {
                if (mLogCatProcess != null) {
                    mLogCatProcess.destroy();
                    mLogCatProcess = null;
                }
                if (mReader != null) {
                    try {
                        mReader.close();
                        mReader = null;
                      } catch (IOException e) {
                          LogUtils.e(TAG, "Error occur while close file stream");
                      }
                }
                if (mOut != null) {
                    try {
                        mOut.close();
                        mOut = null;
                      } catch (IOException e) {
                          LogUtils.e(TAG, "Error occur while close file stream");
                      }
                }
            }
        }

        public void stopLogs() {
            mRunning = false;
        }

        private String getDateForName() {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate = new Date(System.currentTimeMillis());
            String date = formatter.format(curDate);
            return date;
        }

        private String getDateForLog() {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String date = formatter.format(curDate);
            return date;
        }
    }
}
