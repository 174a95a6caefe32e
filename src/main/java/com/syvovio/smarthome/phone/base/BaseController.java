/*
 * Runs BaseTask work on a five-thread pool shared by every controller and keeps the same request
 * from running twice at once. While a task with a given key is in flight, further submissions with
 * that key are refused. The key is freed when the task invokes the listener set here, and a null
 * key skips this check. Each task gets a timestamp before submission, and sendBridgeMessage posts
 * plain messages to the CrashHandler singleton.
 */
package com.syvovio.smarthome.phone.base;

import android.os.Message;

import com.syvovio.smarthome.phone.utils.LogUtils2;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseController {

    private static final String TAG = "BaseController";
    /**
     * Static, so purge shuts the pool down for all instances, and any later submit throws
     * RejectedExecutionException.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(5); // handle bridge task
    /**
     * Kept per instance, so two controllers can run the same key at the same time. It is guarded
     * by its own monitor because the release callback runs on a pool thread.
     */
    private Set<String> mRequestingSet = new HashSet<String>();
    private CrashHandler mHandler = CrashHandler.getInstance();

    public static synchronized void purge() {
        if (executor != null && !executor.isTerminated()) {
            executor.shutdown();
        }
    }

    public void clearRequestingSet() {
        synchronized (mRequestingSet) {
            mRequestingSet.clear();
        }
    }

    /**
     * Uses the caller's timestamp and returns false for a duplicate key. Submission happens after
     * the lock is released.
     */
    public boolean runBridgeTask(final BaseTask task, final String key, long timestamp) {
        synchronized (mRequestingSet) {
            if (key != null) {
                if (mRequestingSet.contains(key)) {
                    LogUtils2.warn(TAG, "Task: key<" + key + "> is running");
                    return false;
                }
                mRequestingSet.add(key);
                task.setTaskListener(new Callback() {
                    @Override
                    public void execute() {
                        synchronized (mRequestingSet) {
                            mRequestingSet.remove(key);
                        }
                    }
                });
            }
            task.setTimestamp(timestamp);
        }
        executor.submit(task);
        return true;
    }

    /**
     * Stamps the task with the current time and returns that time, or -1 when the key is already
     * running.
     */
    public long runBridgeTask(final BaseTask task, final String key) {
        long timestamp;
        synchronized (mRequestingSet) {
            if (key != null) {
                if (mRequestingSet.contains(key)) {
                    LogUtils2.warn(TAG, "Task: key<" + key + "> is running");
                    return -1;
                }
                mRequestingSet.add(key);
                task.setTaskListener(new Callback() {
                    @Override
                    public void execute() {
                        synchronized (mRequestingSet) {
                            mRequestingSet.remove(key);
                        }
                    }
                });
            }
            timestamp = System.currentTimeMillis();
            task.setTimestamp(timestamp);
        }
        executor.submit(task);
        return timestamp;
    }

    protected void sendBridgeMessage(int what) {
        Message msg = mHandler.obtainMessage(what);
        mHandler.sendMessage(msg);
    }
}
