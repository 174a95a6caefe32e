/*
 * Stores and loads UTF-8 text in the app's private files directory through the Context given at
 * construction: writeFile replaces a file's whole contents, and readFile returns them as one
 * string.
 */
package com.syvovio.smarthome.phone.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 读写应用私有目录（files/）中的文本文件，UTF-8。
 */
public class InternalFileHelper {

    private final Context context;

    public InternalFileHelper(Context context) {
        this.context = context;
    }

    public void writeFile(String content, String fileName) throws IOException {
        // MODE_PRIVATE truncates an existing file, so each write replaces the old contents rather
        // than appending.
        FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    public String readFile(String fileName) throws IOException {
        FileInputStream in = context.openFileInput(fileName);
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            // The bytes are gathered first and decoded once at the end, so a multi-byte character
            // split across two 4096-byte chunks still decodes correctly.
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
