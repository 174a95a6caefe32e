/*
 * Stores and reads text files under the external storage root. Each method joins that root's path
 * with a caller-supplied suffix by plain string concatenation, so the suffix needs a leading
 * separator. createSDCardDir prepares a directory and an empty file, write replaces a file's
 * contents, and read returns them. Each method first checks that storage is mounted and reports
 * failure through its return value instead of throwing.
 */
package com.zalrotix.smartdoor.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileSaveData {
	private static final String TAG = "FileSaveData";

	public static boolean createSDCardDir(String pathDir, String pathFileName) {
		boolean result = false;

		String sdStatus = Environment.getExternalStorageState();

		/*
		 * check sdcard is ok
		 */
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {

			Log.i(TAG, "createSDCardDir error");
			result = false;

		} else {

			// get sd card root location
			File sdDir = null;
			sdDir = Environment.getExternalStorageDirectory();

			// pathDir and pathFileName are each appended to the root separately, so the file lands
			// inside the new directory only if pathFileName repeats pathDir as its prefix, e.g.
			// "/door" and "/door/log.txt".
			String strDir = sdDir.getPath() + pathDir;

			// check the dir exist
			File pathFile = new File(strDir);
			if (!pathFile.exists()) {
				pathFile.mkdirs();
				Log.i(TAG, "createSDCardDir: " + strDir);
			}

			File savefile = new File(sdDir.getPath() + pathFileName);
			// An existing file is left untouched, so calling this again does not clear saved
			// content.
			if (!savefile.exists()) {
				try {
					savefile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					Log.i(TAG, "createSDCardDir error");
					return result;
				}

			}

			result = true;
		}

		return result;
	}

	/*
	 *description: write content to file
	 *parameters: content, filePath
	 *returns: true success false failed
	 */
	public static boolean write(String content, String filePath) {
		boolean result = false;
		FileOutputStream out = null;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File sdCardDir = Environment.getExternalStorageDirectory();
				File targetFile = new File(sdCardDir.getCanonicalPath()
						+ filePath);
				// Opening without append mode truncates any existing file, so each call replaces
				// the whole content; the text is encoded with the platform default charset.
				out = new FileOutputStream(targetFile);
				out.write(content.getBytes());
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					Log.d("Ble-FileSaveData", "Error occur while close output stream");
				}
			}
		}

		return result;
	}

	/*
	 * description: read content from file
	 * parameters: filePath
	 * returns: null(failed) others(ok)
	 */
	public static String read(String filePath) {
		String content = null; // the return value
		FileInputStream fileInputStream = null; // save the return file inputStream
		BufferedReader bufferedReader = null;

		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File sdCardDir = Environment.getExternalStorageDirectory();
				fileInputStream = new FileInputStream(
						sdCardDir.getCanonicalPath() + filePath);
				bufferedReader = new BufferedReader(new InputStreamReader(
						fileInputStream));
				String readStr = "";
				StringBuilder sb = new StringBuilder();
				// readLine strips line terminators, so multi-line text comes back joined with no
				// separators, e.g. "a\nb" reads as "ab".
				while ((readStr = bufferedReader.readLine()) != null) {
					sb.append(readStr);
				}
				bufferedReader.close();
				content = sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (IOException i) {
				Log.e("Ble-FileSaveData", " IOException while close input stream");
			}
		}

		// Null means storage was not mounted or reading threw; an empty file yields "" instead.
		return content;
	}

}
