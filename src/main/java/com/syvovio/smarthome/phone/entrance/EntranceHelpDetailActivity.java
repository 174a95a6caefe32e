/*
 * Shows a titled help page whose body is one tall image resource, decoded in horizontal strips of
 * at most 512 pixel rows and stacked as ImageViews inside a vertical layout, so the whole image is
 * never decoded as one bitmap. The start method packs the title and the resource id into the
 * Intent. onCreate then sets the title, falling back to the help string, and calls
 * loadDetailImage, which reads the id and builds the strips. The two request callbacks are empty.
 */
package com.syvovio.smarthome.phone.entrance;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.utils.ScreenUtils;

import java.io.IOException;
import java.io.InputStream;

public class EntranceHelpDetailActivity extends TitleBarActivity {

	/**
	 * The extra keys here must match the keys that onCreate and loadDetailImage read back.
	 */
	public static void start(Activity context, String title, int detailImageResId) {
		Intent intent = new Intent(context, EntranceHelpDetailActivity.class);
		intent.putExtra("HelpDetailTitle", title);
		intent.putExtra("HelpDetailImage", detailImageResId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrance_help_detail_layout);

		String title = getIntent().getStringExtra("HelpDetailTitle");
		showTitleWithLeftIcon(title != null ? title : getString(R.string.help), R.drawable.title_btn_back_selector);

		loadDetailImage();
	}

	private void loadDetailImage() {
		LinearLayout parent = (LinearLayout) findViewById(R.id.entrance_help_detail_list);
		// An id of 0 means the extra was never set; the layout is then left empty.
		int imageResId = getIntent().getIntExtra("HelpDetailImage", 0);

		if (imageResId != 0) {
			InputStream in = null;
			BitmapRegionDecoder decoder = null;
			try {
				in = getResources().openRawResource(imageResId);
				decoder = BitmapRegionDecoder.newInstance(in, false);

				BitmapFactory.Options opts = new BitmapFactory.Options();
				// RGB_565 uses two bytes per pixel and has no alpha, so each strip needs half the
				// memory that ARGB_8888 would.
				opts.inPreferredConfig = Bitmap.Config.RGB_565;

				int imageWidth = decoder.getWidth();
				int imageHeight = decoder.getHeight();
				// The scale maps the image width onto the screen width and is applied to each
				// strip's height, so strips stretched by FIT_XY keep the image's aspect ratio.
				// With a 1080 px wide image on a 720 px screen, scale is about 0.667.
				float scale = ((float) ScreenUtils.getScreenWidth()) / imageWidth;

				// 分段解码长图，避免一次性加载整张图片
				int SIZE = 512;
				for (int i = 0; i < imageHeight; i += SIZE) {
					// Clamps the last strip. For a 1300 px tall image the strips cover rows 0–512,
					// 512–1024 and 1024–1300, and the last one has 276 rows.
					int endHeight = Math.min(imageHeight, i + SIZE);

					Rect rect = new Rect(0, i, imageWidth, endHeight);
					Bitmap bitmap = decoder.decodeRegion(rect, opts);

					// For the example scale, full strips get (int)(512 × 0.667) = 341 px and the
					// 276-row strip gets 184 px. Truncation can leave the column a few pixels
					// shorter than the exact scaled height.
					int viewHeight = (int) (bitmap.getHeight() * scale);

					ImageView view = new ImageView(this);
					view.setImageBitmap(bitmap);
					view.setMinimumHeight(viewHeight);
					view.setMaxHeight(viewHeight);
					view.setScaleType(ImageView.ScaleType.FIT_XY);

					parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
				}

			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Only the decoder and stream are released here; the strip bitmaps are still shown by their
				// views.
				if (decoder != null) {
					decoder.recycle();
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
	}

	@Override
	protected void onRequestError(BaseTask task) {
	}

}
