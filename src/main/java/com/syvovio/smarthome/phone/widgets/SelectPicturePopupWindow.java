/*
 * Shows a popup that lets the user take a photo, pick an existing image, or cancel, and reports
 * the chosen image back to one of three image-select views. onCreate reads the caller's extras. A
 * button click starts the camera or a picker for a result. onActivityResult turns that result into
 * a Uri or a list of images, passes it to the static notifyPictureSelected of GridImageSelectView,
 * CommonImageSelectView or CommonSingleImageSelectView based on fromGrid and isSingle, and then
 * finishes. saveImageUri links the camera launch to its result and is saved across recreation.
 */
package com.syvovio.smarthome.phone.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.ActivityStack;
import com.syvovio.smarthome.phone.sns.SnsMultiSelectImageActivity;
import com.syvovio.smarthome.phone.sns.bean.ImageInfoBean;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SelectPicturePopupWindow extends Activity implements
		OnClickListener {

	/**
	 * Keys of the intent extras read in onCreate. Absent keys default to 0 or false.
	 */
	public static final String PICTURE_ID = "PictureID";
	public static final String SINGLE_SELECT = "IsSingleSelect";

	/** 是否在九宫格中添加图片 */
	public static final String FROM_GRID = "fromgird";

	/** 是否传递了第几张和总共选择多少张图片 */
	public static final String NEED_MULTI = "need_multi";
	/** 本次选择是第几张 */
	public static final String PIC_NUM = "pic_num";
	/** 总共选择多少张 */
	public static final String ALL_PIC_NUM = "all_pic_num";

	/**
	 * Request codes that onActivityResult uses to tell a camera result from a pick result.
	 */
	private static final int REQUEST_CODE_TAKE_PHOTO = 1000;
	private static final int REQUEST_CODE_PICK_PHOTO = 2000;

	/**
	 * Base id for the reported picture. A multi-select list numbers its images from here, e.g.
	 * base 5 with three images gives ids 5, 6 and 7.
	 */
	private int pictureID = 0;
	/**
	 * File the camera is told to write into. It is set on each take-photo click and read in
	 * onActivityResult.
	 */
	private Uri saveImageUri;
	private boolean isSingle = false;
	private boolean fromGrid;

	/** 九宫格中是否需要可以选择第几张，总共几张图片 */
	private boolean needMulti;
	private int picNum;
	private int allPicNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.popup_dialog_select_picture);
		pictureID = getIntent().getIntExtra(PICTURE_ID, 0);
		isSingle = getIntent().getBooleanExtra(SINGLE_SELECT, false);
		fromGrid = getIntent().getBooleanExtra(FROM_GRID, false);
		needMulti = getIntent().getBooleanExtra(NEED_MULTI, false);
		// These values are only forwarded to the multi-select screen, so outside that mode they
		// stay 0 and unused.
		if (needMulti) {
			picNum = getIntent().getIntExtra(PIC_NUM, 0);
			allPicNum = getIntent().getIntExtra(ALL_PIC_NUM, 0);
		}

		findViewById(R.id.select_picture_popup).setOnClickListener(this);
		findViewById(R.id.select_picture_btn_take_photo).setOnClickListener(
				this);
		findViewById(R.id.select_picture_btn_pick_photo).setOnClickListener(
				this);
		findViewById(R.id.select_picture_btn_cancel).setOnClickListener(this);

		// A recreated instance has lost saveImageUri. It therefore delivers the saved camera path
		// straight away, with result code 10121, and closes. The "path" extra may be null when no
		// camera shot was pending or the shot left the file empty.
		if (savedInstanceState != null) {
			String savePath = savedInstanceState.getString("ImageFilePath");
			// getPhotoSavedFile creates the file empty before launching the camera, so zero length
			// means no photo was written.
			if (savePath != null && new File(savePath).length() == 0)
				savePath = null;
			if (savePath != null) {
				if (fromGrid)
					GridImageSelectView.notifyPictureSelected(pictureID,
							savePath);
				else if (!isSingle)
					CommonImageSelectView.notifyPictureSelected(pictureID,
							savePath);
				else
					CommonSingleImageSelectView.notifyPictureSelected(
							pictureID, savePath);
			}

			Intent intent = new Intent();
			intent.putExtra("path", savePath);
			setResult(10121, intent);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks this as the current activity only while it is in the foreground. onPause clears it
		// and pairs the analytics page start with its end.
		ActivityStack.getInstance().setCurrentActivity(this);
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityStack.getInstance().setCurrentActivity(null);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		if (saveImageUri != null) {
			// Only the path is stored. onCreate reads it back under the same key after recreation.
			state.putString("ImageFilePath", saveImageUri.getPath());
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int reqcode, int rescode, Intent data) {
		// 1001 is the multi-select screen's reply carrying checked_list. Any other code, such as a
		// cancel, is ignored and the popup stays open.
		boolean supported = rescode == Activity.RESULT_OK || rescode == 1001;
		if (supported) {
			Uri uri = null;
			ArrayList<ImageInfoBean> imageInfoBeanlList = null;
			if (REQUEST_CODE_PICK_PHOTO == reqcode) {
				if (rescode == 1001) {
					imageInfoBeanlList = (ArrayList<ImageInfoBean>) data
							.getSerializableExtra("checked_list");
					for (int i = 0; i < imageInfoBeanlList.size(); i++) {
						// Gives each selected image a consecutive id starting at pictureID.
						imageInfoBeanlList.get(i).setPicID(pictureID + i);
					}

				} else if (data != null)
					uri = data.getData();
				else {
					LogUtils2.warn(getClass().getSimpleName(),
							"Select Photo returned Null!");
					return;
				}
			} else if (REQUEST_CODE_TAKE_PHOTO == reqcode) {
				// The camera wrote into the EXTRA_OUTPUT file, so that file is the result. Without
				// an output file, a non-null data leaves uri null, and the check below then returns.
				if (data == null || saveImageUri != null) {
					if (saveImageUri != null)
						uri = saveImageUri;
					else
						LogUtils2.warn(getClass().getSimpleName(),
								"Take Photo Error, Null Uri!");
				}
			}
			// Neither a Uri nor a list came back, so nothing is reported and the popup stays open.
			if (uri == null && (imageInfoBeanlList == null)) {
				LogUtils2.warn(getClass().getSimpleName(),
						"Select Picture returned Empty:" + data);
				return;
			}

			// A grid in multi mode with a non-empty list gets the whole list. Every other case
			// reports the single Uri. The popup closes only after a report.
			if (fromGrid) {
				if (needMulti && imageInfoBeanlList != null
						&& imageInfoBeanlList.size() != 0)
					GridImageSelectView.notifyPictureSelected(getBaseContext(),
							imageInfoBeanlList);
				else
					GridImageSelectView.notifyPictureSelected(getBaseContext(),
							pictureID, uri);
			} else if (!isSingle)
				CommonImageSelectView.notifyPictureSelected(getBaseContext(),
						pictureID, uri);
			else
				CommonSingleImageSelectView.notifyPictureSelected(
						getBaseContext(), pictureID, uri);

			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Falls through, so tapping outside the menu acts like cancel.
		case R.id.select_picture_popup:
			// 当点击非菜单点击区域时，关闭菜单
		case R.id.select_picture_btn_cancel:
			finish();
			break;

		case R.id.select_picture_btn_take_photo:
			try {
				saveImageUri = getPhotoSavedUri();
				Intent take = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				take.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				// Without a file, the camera starts with no EXTRA_OUTPUT. Its result then yields
				// no Uri and is dropped.
				if (saveImageUri != null)
					take.putExtra(MediaStore.EXTRA_OUTPUT, saveImageUri);
				startActivityForResult(take, REQUEST_CODE_TAKE_PHOTO);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.select_picture_btn_pick_photo:
			// The multi-select screen gets which picture this is and how many are allowed, and
			// answers with code 1001.
			if (fromGrid && needMulti) {
				Intent intent = new Intent(this,
						SnsMultiSelectImageActivity.class);
				intent.putExtra("pic_num", picNum);
				intent.putExtra("all_pic_num", allPicNum);
				startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
			} else
				try {
					// If no app handles ACTION_GET_CONTENT, the exception is swallowed and the
					// popup just stays open.
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent,
							REQUEST_CODE_PICK_PHOTO);
				} catch (ActivityNotFoundException ex) {
				}
			break;

		default:
			break;
		}
	}

	private Uri getPhotoSavedUri() {
		File file = getPhotoSavedFile();
		return file != null ? Uri.fromFile(file) : null;
	}

	@SuppressLint("SimpleDateFormat")
	private File getPhotoSavedFile() {
		File file = null;
		if (isSDCARDMounted()) {
			SimpleDateFormat timeStampFormat = new SimpleDateFormat(
					"yyyyMMdd_HHmmss", Locale.getDefault());
			// The name is IMG_ plus the yyyyMMdd_HHmmss time plus .jpg, under DCIM/Camera. Two
			// shots in the same second share a name.
			String filename = timeStampFormat.format(new Date());
			filename = "IMG_" + filename + ".jpg";
			file = new File(Environment.getExternalStorageDirectory(),
					"/DCIM/Camera/" + filename);

			try {
				File outDir = file.getAbsoluteFile();
				if (!outDir.exists() && !outDir.mkdirs())
					LogUtils2.warn(getClass().getSimpleName(),
							"Create Photo Output Dir Failed:" + outDir);
				// An older file with the same name is replaced, so the new one starts empty and
				// the zero-length check in onCreate stays meaningful.
				if (file.exists())
					file.delete();
				file.createNewFile();
			} catch (IOException e) {
				LogUtils2.warn(getClass().getSimpleName(),
						"Create Photo Output File Failed:"
								+ e.getLocalizedMessage());
			}
		}
		// Returns null only when external storage is not mounted. A failed create still returns
		// the File.
		return file;
	}

	private boolean isSDCARDMounted() {
		// External storage counts only when fully mounted with read and write access.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}
