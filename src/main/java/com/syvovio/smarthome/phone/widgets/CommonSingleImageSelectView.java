/*
 * An ImageView that works as a single-image picker: a click opens SelectPicturePopupWindow with
 * this view's id and a single-select flag. The result comes back through the static
 * notifyPictureSelected methods, which turn a Uri into a path. That path goes to the most recently
 * constructed instance, but only when its id matches. setImage ignores a repeat of the current
 * path; otherwise addSelectedPicture decodes the file, center-crops it and scales it to fill the
 * view.
 */
package com.syvovio.smarthome.phone.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.utils.BitmapUtils2;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.ScreenUtils;

import java.lang.ref.SoftReference;

public class CommonSingleImageSelectView extends ImageView implements View.OnClickListener {

	/**
	 * Each constructor overwrites this, so only the newest instance can receive a result, and only
	 * while the soft reference has not been cleared.
	 */
	private static SoftReference<CommonSingleImageSelectView> curInstance = null;

	private boolean isImageSelected = false;

	private String imagePath;
	private Activity activity;

	public CommonSingleImageSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initImageButton(context);
	}

	public CommonSingleImageSelectView(Context context) {
		super(context);
		initImageButton(context);
	}

	@SuppressLint("NewApi")
	public CommonSingleImageSelectView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initImageButton(context);
	}

	public static void notifyPictureSelected(Context context, int pictureID,
			Uri photoURI) {
		String path = BitmapUtils2.getPathFromUri(context, photoURI);

		notifyPictureSelected(pictureID, path);
	}

	public static void notifyPictureSelected(int pictureID, String path) {
		if (null != curInstance) {
			CommonSingleImageSelectView imageSelect = curInstance.get();
			if (null != imageSelect && imageSelect.getId() == pictureID) {
				imageSelect.setImage(path);
			}
		}
	}

	public boolean isImageSelected() {
		return isImageSelected;
	}
	
	public String getSelectedImagePath(){
		return imagePath;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// The passed listener is discarded; clicks always go to this view's onClick.
		super.setOnClickListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
	}

	@SuppressWarnings("rawtypes")
	private void initImageButton(Context context) {
		// Registration runs before the edit-mode check, so even preview instances replace the
		// static reference.
		curInstance = new SoftReference(this);
		if (isInEditMode()) {
			setBackgroundResource(R.drawable.add_more_image_btn_selector);
		} else {
			setImageResource(R.drawable.add_more_image_btn_selector);
			setOnClickListener(this);
			// Asks the media scanner to scan the external storage root path, with no MIME types
			// and no callback.
			MediaScannerConnection.scanFile(getContext(),
					new String[] { Environment.getExternalStorageDirectory()
							.getAbsolutePath() }, null, null);
		}
	}

	private boolean checkImageExist(String path) {
		// Returns false whenever no path has been stored yet.
		if (null != imagePath && imagePath.equals(path))
			return true;

		return false;
	}

	public void addSelectedPicture(int pictureID, String imagePath) {

		// The path is stored before decoding, so it stays recorded even if the decode below fails.
		this.imagePath=imagePath;
		
		// Before layout, the target falls back to screen width by two thirds of it; for a 1080
		// wide screen, 1080 by 720.
		int width = getWidth() > 0 ? getWidth() : ScreenUtils.getScreenWidth();
		int height = getHeight() > 0 ? getHeight()
				: ScreenUtils.getScreenWidth() * 2 / 3;

		Bitmap srcBitmap = null;

		try {
			srcBitmap = BitmapUtils2.decodeSampledBitmap(imagePath, height,
					width, true);
		} catch (Exception e) {
			e.printStackTrace();
			DialogUtils.showLongToast(getContext(), R.string.pic_null);
			return;
		}

		if (null == srcBitmap) {
			DialogUtils.showLongToast(getContext(), R.string.pic_null);
			return;
		}

		if (null != srcBitmap || null != imagePath)
			isImageSelected = true;

		LogUtils2.debug(getClass().getSimpleName(), "Source Image Width:"
				+ srcBitmap.getWidth() + " Height:" + srcBitmap.getHeight()
				+ " Item Width:" + width + " Height:" + height);

		float ratioH = height / (srcBitmap.getHeight() * 1f);
		float ratioW = width / (srcBitmap.getWidth() * 1f);
		// The larger ratio makes the scaled source cover the whole target. For a 1080x720 target
		// and 2000x1000 source, ratioH 0.72 beats ratioW 0.54, so the crop is 1500x1000 starting
		// at left 250, top 0.
		float ratio = Math.max(ratioH, ratioW);

		int scaleWidth = (int) (width / ratio);
		int scaleHeight = (int) (height / ratio);

		int scaleLeft = (srcBitmap.getWidth() - scaleWidth) / 2;
		int scaleTop = (srcBitmap.getHeight() - scaleHeight) / 2;

		LogUtils2.debug(getClass().getSimpleName(), "Scale Params Left:"
				+ scaleLeft + " Top:" + scaleTop + " width:" + scaleWidth
				+ " height:" + scaleHeight);

		Matrix matrix = new Matrix();
		matrix.postScale(ratio, ratio);

		// Cropping the centered region and scaling it by ratio yields roughly the target size,
		// here 1080x720.
		Bitmap quarters = Bitmap.createBitmap(srcBitmap, scaleLeft, scaleTop,
				scaleWidth, scaleHeight, matrix, false);

		srcBitmap.recycle();

		LogUtils2.debug(getClass().getSimpleName(), "Scaled Image Width:"
				+ quarters.getWidth() + " Height:" + quarters.getHeight());

		setImageBitmap(quarters);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		Intent intent = new Intent(getContext(),
				SelectPicturePopupWindow.class);
		// The id lets notifyPictureSelected match the reply to this view.
		intent.putExtra("PictureID", id);
		intent.putExtra("IsSingleSelect", true);
		// Without an Activity the popup is started without a request for a result.
		if(null==activity)
			getContext().startActivity(intent);
		else
			activity.startActivityForResult(intent, 10122);
	}

	/**添加已有图标**/
	public void setImage(String imagePath) {
		// The image is applied to this view, using its own ID. Picking the same path as the
		// current selection only shows a repeat toast and leaves the image unchanged.
		if (checkImageExist(imagePath)) {
			DialogUtils.showLongToast(getContext(),R.string.toast_photo_repeat);
		} else {
			addSelectedPicture(getId(), imagePath);
		}
	}

	public void setActivity(Activity activity) {
		// Setting an Activity switches onClick to startActivityForResult with the fixed request
		// code.
		this.activity=activity;
	}
	
}
