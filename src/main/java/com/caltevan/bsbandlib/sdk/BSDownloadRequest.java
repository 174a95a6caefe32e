/*
 * Downloads one file from a URL into saveDir/download/ on whatever thread runs it, reporting
 * through BSDownloadCallback. A reported length of zero or less stops the download with
 * onDownloadError before onDownloadStart. After onDownloadStart, each chunk read fires
 * onDownloadProgress with the fraction received. In plain mode, chunks are written to disk as they
 * arrive. In encrypted mode, the whole body is buffered in memory, decrypted with a key from
 * BSBandJniHelper, and written in one go. A successful run ends with onDownloadFinish. The
 * failures caught here all end with onDownloadError.
 */
package com.caltevan.bsbandlib.sdk;

import com.caltevan.bsbandlib.util.CryptoUtil;
import com.caltevan.bsbandlib.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class BSDownloadRequest implements Runnable {
    private static final String LOG_TAG = "FirmwareDownloadRequest";
    private URL url;
    private URLConnection connection;
    private InputStream inputStream;
    private OutputStream outputStream;
    private int contentLength = 0;
    private float progress = 0;
    private boolean encrypted = false;
    private String fileUrl;
    private String saveDir;
    private BSDownloadCallback callback;

    public BSDownloadRequest(String url, String saveDir, boolean encrypted, BSDownloadCallback callback) {
        this.encrypted = encrypted;
        this.fileUrl = url;
        // The appended suffix means saveDir always ends in "/".
        this.saveDir = saveDir + "/download/";
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            url = new URL(fileUrl);
            connection = url.openConnection();
            inputStream = connection.getInputStream();
            contentLength = connection.getContentLength();
            // getContentLength returns -1 when the server sends no length, so such responses are
            // treated as errors.
            if (contentLength <= 0) {
                callback.onDownloadError();
                inputStream.close();
                return;
            }
            callback.onDownloadStart(contentLength);
            File dir = new File(saveDir);
            // mkdir creates only the last directory level, so the directory passed to the
            // constructor must already exist.
            if (!dir.exists()) dir.mkdir();
            String fileName = fileUrl.substring(fileUrl.lastIndexOf("/"));
            if (saveDir.lastIndexOf("/") != (saveDir.length() - 1)){
                saveDir = saveDir + "/";
            }
            String filePath = saveDir + fileName;
            Logger.info(LOG_TAG, "fileName=" + filePath + " len=" + contentLength);
            File file = new File(filePath);
            int total = contentLength;
            // Any earlier file with the same name is removed so the new content never mixes with
            // old bytes.
            if (file.exists()) file.delete();
            outputStream = new FileOutputStream(file);
            // total is known to be positive here, so the buffer is between 1 and 8192 bytes.
            byte[] bytes = new byte[Math.min(total, 8192)];
            int len;
            byte[] res = null;
            if (encrypted) {
                // collect the whole encrypted payload before decrypting it
                while ((len = inputStream.read(bytes)) > 0) {
                    Logger.verbose(LOG_TAG, "len=" + len + " total=" + total);
                    progress += len;
                    // Fraction of the declared length, e.g. 4096 bytes of 8192 reports 0.5.
                    callback.onDownloadProgress(progress / contentLength);
                    // res grows by one chunk per read, copying the previous bytes each time, e.g.
                    // 8192 then 16384 bytes.
                    if (res == null) {
                        res = new byte[len];
                        System.arraycopy(bytes, 0, res, 0, len);
                    } else {
                        byte[] temp = new byte[res.length + len];
                        System.arraycopy(res, 0, temp, 0, res.length);
                        System.arraycopy(bytes, 0, temp, res.length, len);
                        res = temp;
                    }
                }
                byte[] key = BSBandJniHelper.getInstance().getConfigValue(BSBandJniHelper.BSConfigJniKey.CONFIG_JNI_KEY_AES256_KEY_DOWNLOAD);
                byte[] dest = CryptoUtil.decrypt(key, res);
                // A null from decrypt takes the error branch. The output file was already created,
                // so it stays on disk empty.
                if (dest != null) {
                    len = dest.length;
                    outputStream.write(dest, 0, len);
                } else {
                    outputStream.close();
                    inputStream.close();
                    callback.onDownloadError();
                    return;
                }
            } else {
                while ((len = inputStream.read(bytes)) > 0) {
                    Logger.verbose(LOG_TAG, "len=" + len + " total=" + total);
                    progress += len;
                    callback.onDownloadProgress(progress / contentLength);
                    outputStream.write(bytes, 0, len);
                }
            }
            outputStream.close();
            inputStream.close();
            callback.onDownloadFinish(file);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            callback.onDownloadError();
        } catch (IOException e) {
            e.printStackTrace();
            closeStreams();
            callback.onDownloadError();
        }
    }

    /**
     * Each close is attempted separately and its failure ignored, so a failing output close still
     * lets the input close.
     */
    private void closeStreams() {
        try {
            if (outputStream != null) outputStream.close();
        } catch (IOException ignored) {
        }
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException ignored) {
        }
    }

    public interface BSDownloadCallback {
        void onDownloadStart(int length);

        void onDownloadProgress(float progress);

        void onDownloadError();

        void onDownloadFinish(File file);
    }
}
