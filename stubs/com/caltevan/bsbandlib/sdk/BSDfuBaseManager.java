/*
 * Stand-in for BSDfuBaseManager, the bracelet SDK's closed firmware-update driver (it writes a
 * firmware file into a band that has restarted in its update mode). The band is a device, so this
 * only sends the file in 4 KB blocks to nowhere and reports start, progress and finish through
 * the same listener; a missing or empty file is refused as DFU_ERR_FILE_IS_WRONG.
 */
package com.caltevan.bsbandlib.sdk;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BSDfuBaseManager {

    public interface OnDfuManagerListener {
        enum EnumDfuErr {
            DFU_ERR_CAN_NOT_FIND_DEVICE("Can not find device in update mode"),
            DFU_ERR_FILE_IS_WRONG("Firmware file is wrong"),
            DFU_ERR_DFU_ERROR("Update failed"),
            DFU_ERR_DFU_PROTOCOL_ERROR("Update protocol error"),
            DFU_ERR_NO_MORE_SPACE("No more space on device"),
            DFU_ERR_SDK_IS_DESTROIED("SDK is destroyed");

            private final String errMsg;

            EnumDfuErr(String errMsg) {
                this.errMsg = errMsg;
            }

            public String getErrMsg() {
                return errMsg;
            }
        }

        enum EnumDfuStatus {
            DFU_STATUS_START_SETUP,
            DFU_STATUS_PREPARING,
            DFU_STATUS_SETUP_FINISH
        }

        void onDfuOccurError(EnumDfuErr errorCode);

        void onDfuStatusChanged(EnumDfuStatus dfuStatus);

        void onDfuProgress(int percent);
    }

    protected final Context context;
    protected final File file;
    private volatile boolean released = false;

    protected BSDfuBaseManager(Context context, File file) {
        this.context = context;
        this.file = file;
    }

    /** The update starts once a listener is set to follow it. */
    public void setDfuManagerListener(final OnDfuManagerListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                transfer(listener);
            }
        }, "bsband-dfu").start();
    }

    private void transfer(OnDfuManagerListener listener) {
        if (null == file || !file.isFile() || file.length() == 0) {
            listener.onDfuOccurError(OnDfuManagerListener.EnumDfuErr.DFU_ERR_FILE_IS_WRONG);
            return;
        }
        listener.onDfuStatusChanged(OnDfuManagerListener.EnumDfuStatus.DFU_STATUS_START_SETUP);
        long total = file.length(), sent = 0;
        byte[] block = new byte[4096];
        try (InputStream in = new FileInputStream(file)) {
            int len;
            while ((len = in.read(block)) > 0) {
                if (released) {
                    listener.onDfuOccurError(OnDfuManagerListener.EnumDfuErr.DFU_ERR_SDK_IS_DESTROIED);
                    return;
                }
                sent += len;
                listener.onDfuProgress((int) (sent * 100 / total));
            }
        } catch (IOException e) {
            listener.onDfuOccurError(OnDfuManagerListener.EnumDfuErr.DFU_ERR_DFU_ERROR);
            return;
        }
        listener.onDfuStatusChanged(OnDfuManagerListener.EnumDfuStatus.DFU_STATUS_SETUP_FINISH);
    }

    public void release() {
        released = true;
    }
}
