/*
 * An ImageView that loads a URL through the shared Universal Image Loader, shows loading and
 * failure drawables, and can report the loaded bitmap, open a PhotoViewer on click, replace a
 * gif's first frame with an animated GifDrawable from the disk cache, or draw the image rounded or
 * as an oval with a colored ring. Each load method builds a DisplayImageOptions, stores the URL in
 * originalUrl and calls imageLoaderDisPlay, which forces FIT_XY until onLoadComplete restores the
 * saved scale type. A one-shot global layout listener and onLoadComplete share loadSuccess and
 * layoutComplete, so the completion listener fires only after both the load and the first layout
 * have happened, in either order. If nothing has loaded by that first layout, the display is
 * started again. Click listeners are set when the load method is called, not when the image
 * arrives.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.utils.BitmapUtils;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;

/**
 * State is kept per view and is changed both by load calls and by loader callbacks; resetParams
 * returns most of it to the unloaded state.
 */
public class SmartImageView extends ImageView {

	/**
	 * Both resource ids are read only when a load method builds its options, and both start as the
	 * same loading drawable, so set them through setDefultDownLoadAndFailureImage before loading.
	 */
	private int downLoadingImageId = R.drawable.program_loading;
	private int downLoadingImagefailureId = R.drawable.program_loading;
	/**
	 * Options from the latest load call; a RELOAD message is ignored while this is null.
	 */
	private DisplayImageOptions options;
	/**
	 * Set only when a non-null bitmap arrives; it stops the layout-time retry and allows the
	 * layout callback to report the result.
	 */
	private boolean loadSuccess;
	/**
	 * URL from the latest load call; the gif check and the disk cache lookup use this value, not
	 * the URI reported by the loader.
	 */
	private String originalUrl;
	private boolean isSmall;
	private onLoadCompleteListener onLoadCompleteListener;
	/**
	 * Becomes true on the first global layout or in loadCompressImage, and resetParams does not
	 * clear it.
	 */
	private boolean layoutComplete;

	/**
	 * Callers receive the view, the URL and the decoded bitmap; bitmaps with zero width or height
	 * are never passed on.
	 */
	public interface onLoadCompleteListener {
		void onLoadComplete(View view, String imageUrl, Bitmap loadedImage);
	}

	/**
	 * Scale type the caller set, saved before FIT_XY is forced and restored on success; it is
	 * captured only while null, so later loads reuse the first saved value.
	 */
	private ScaleType customerScaleType;
	private static final int RELOAD = 100087; // 重新加载的消息
	private final MyHandler myHandler = new MyHandler(this);

	/**
	 * Each constructor registers the layout listener and initializes the process-wide ImageLoader
	 * with its default configuration if nothing has configured it yet.
	 */
	public SmartImageView(Context context) {
		super(context);
		init();
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(context));
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(context));
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(context));
	}

	/**
	 * Clears load state so a reused view can start over; layoutComplete, the placeholder ids, any
	 * click listener and any display already running are left as they are.
	 */
	public void resetParams() {
		options = null;
		loadSuccess = false;
		originalUrl = null;
		isSmall = false;
		onLoadCompleteListener = null;
		customerScaleType = null;
	}

	/**
	 * The listener removes itself on its first call, so its body runs for only one layout pass per
	 * view.
	 */
	private void init() {
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						getViewTreeObserver().removeGlobalOnLayoutListener(this);
						// Reading the old flag first keeps a view already marked by
						// loadCompressImage from reporting twice, because onLoadComplete has
						// already reported in that case.
						boolean alreadyDelivered = layoutComplete;
						layoutComplete = true;
						if (!alreadyDelivered && onLoadCompleteListener != null && loadSuccess) {
							// The loaded result is already in the view, so the bitmap comes from
							// the current drawable; a GifDrawable gives its current frame, and any
							// other drawable type reports nothing.
							Drawable dable = getDrawable();
							Bitmap bitmap = null;
							if (dable instanceof BitmapDrawable) {
								bitmap = ((BitmapDrawable) dable).getBitmap();
							} else if (dable instanceof GifDrawable) {
								bitmap = ((GifDrawable) dable).getCurrentFrame();
							}
							if (bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
								onLoadCompleteListener.onLoadComplete(SmartImageView.this, originalUrl, bitmap);
							}
						}
						// If no load has succeeded by the first layout, the same URL and options
						// are displayed again.
						if (!loadSuccess && originalUrl != null) {
							imageLoaderDisPlay();
						}
					}
				});
	}

	/**
	 * Picks the URL, forces FIT_XY so the placeholder fills the view, and passes the request to
	 * the loader, whose success path goes to onLoadComplete; failure and cancellation are ignored,
	 * so the failure drawable stays under FIT_XY.
	 */
	private void imageLoaderDisPlay() {
		String displayUrl = originalUrl;
		if (isSmall) {
			displayUrl = getSmallUrl(originalUrl);
			if (displayUrl == null) {
				return;
			}
		}
		if (customerScaleType == null) {
			customerScaleType = getScaleType();
		}
		setScaleType(ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(displayUrl, this, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				onLoadComplete(imageUri, view, loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});

	}

	/**
	 * 加载完成后通用回调
	 *
	 * @param imageUri    当前图片的url
	 * @param view        当前控件
	 * @param loadedImage 加载后的Bitmap
	 */
	private void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
		// A null bitmap changes nothing, so FIT_XY and the layout-time retry stay in effect.
		if (loadedImage != null) {
			loadSuccess = true;
			if (customerScaleType != null) {
				setScaleType(customerScaleType);
			}
			// Before the first layout, reporting is left to the layout callback in init, so each
			// load reports only after both events have occurred.
			if ((onLoadCompleteListener != null && layoutComplete)
					&& loadedImage.getWidth() != 0 && loadedImage.getHeight() != 0) {
				onLoadCompleteListener.onLoadComplete(view, imageUri, loadedImage);
			}
			// For a gif URL, the static first frame from the loader is replaced by an animated
			// GifDrawable read from the file the loader cached on disk; if there is no cached
			// file, the static bitmap stays.
			String extension = StringUtils.getFileExtension(originalUrl);
			// 处理gif图
			if (extension.equals("gif")) {
				try {
					// 从硬盘缓存中读取gif数据
					if (ImageLoader.getInstance().getDiskCache().get(originalUrl) != null) {
						String gifFile = ImageLoader.getInstance().getDiskCache().get(originalUrl).getPath();
						GifDrawable gifDrawable = new GifDrawable(gifFile);
						setImageDrawable(gifDrawable);
					}
				} catch (Exception e) {
					// A failure while building the GifDrawable is only printed, and the static
					// bitmap is kept.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 自定义Handler，这样做目的主要是避免Handler内存泄漏
	 */
	private static class MyHandler extends Handler {
		/**
		 * The weak reference lets the view be garbage-collected while a message is queued; a
		 * message that arrives after that is dropped.
		 */
		private final WeakReference<SmartImageView> outer;

		public MyHandler(SmartImageView outer) {
			this.outer = new WeakReference<SmartImageView>(outer);
		}

		@Override
		public void handleMessage(Message msg) {
			final SmartImageView out = outer.get();
			// Only RELOAD messages are handled, and only while the view still holds options; the
			// URL comes from the displayUrl bundle entry, and the result goes through the same
			// onLoadComplete path.
			if (out != null && msg.what == RELOAD && out.options != null) {
				String displayUrl = msg.getData().getString("displayUrl");
				ImageLoader.getInstance().displayImage(displayUrl, out, out.options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								out.onLoadComplete(imageUri, view, loadedImage);
							}
						});
			}
		}
	}

	/**
	 * 添加点击监听器
	 *
	 * @param origalUrl 加载成功后注册点击的 url
	 */
	private void addListener(final String origalUrl) {
		// Treats the URL as a one-image gallery, so a click opens PhotoViewer at position 0.
		addListener(origalUrl, new String[]{origalUrl});
	}

	/**
	 * 添加点击监听器
	 *
	 * @param origalUrl 加载成功后注册点击的 url
	 */
	private void addListener(final String origalUrl, final String[] imgUrls) {
		// A blank URL or an empty array sets no listener, and any earlier click listener stays in
		// place.
		if (!StringUtils.isBlank(origalUrl) && imgUrls != null && imgUrls.length != 0) {

			setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// 确定点击的位置，以便显示当前浏览到的大图
					int position = 0;
					// The clicked image's index is found by string equality; if the URL is not in
					// the array, the viewer opens at 0.
					for (int i = 0; i < imgUrls.length; i++) {
						if (origalUrl != null
								&& origalUrl.equals(imgUrls[i])) {
							position = i;
							break;
						}
					}

					new PhotoViewer(SmartImageView.this, position, imgUrls).show();
				}
			});
		}
	}

	/**
	 * 添加点击监听器
	 *
	 * @param origalUrl 加载成功后注册点击的 url
	 */
	private void addListener(final String origalUrl, final String[] imgUrls, final String[] bigUrls) {
		// Both arrays must be non-empty and equal in length so that index i in imgUrls lines up
		// with index i in bigUrls; otherwise no listener is set.
		if (!StringUtils.isBlank(origalUrl) && imgUrls != null && imgUrls.length != 0
				&& bigUrls != null && bigUrls.length != 0 && bigUrls.length == imgUrls.length) {

			setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// 确定点击的位置，以便显示当前浏览到的大图
					int position = 0;
					for (int i = 0; i < imgUrls.length; i++) {
						if (origalUrl != null
								&& origalUrl.equals(imgUrls[i])) {
							position = i;
							break;
						}
					}

					// The position is looked up in imgUrls but the viewer shows bigUrls, so the
					// thumbnail array is used only to find the index of the clicked image.
					new PhotoViewer(SmartImageView.this, position, bigUrls).show();
				}
			});
		}
	}

	/**
	 * 设置默认的下载图片和下载失败的图片
	 */
	public SmartImageView setDefultDownLoadAndFailureImage(int downLoadImageId, int downLoadFailureImageId) {
		// Affects only options built by later load calls; it returns this so it can be chained
		// before a load.
		this.downLoadingImageId = downLoadImageId;
		this.downLoadingImagefailureId = downLoadFailureImageId;

		return this;
	}

	/**
	 * 设置圆角的bitmap
	 */
	public void setRoundedBitmap(Bitmap bitmap, int round) {
		// Rounds the bitmap synchronously and shows it directly, bypassing the loader, originalUrl
		// and the completion listener.
		bitmap = BitmapUtils.toRoundCornerBitmap(bitmap, round);
		setImageBitmap(bitmap);
	}

	/**
	 * @param originalUrl
	 * @return 获取较小尺寸图片的url
	 */
	public String getSmallUrl(String originalUrl) {
		// Blank and gif URLs come back unchanged. Otherwise the measured size is appended, so
		// a.jpg on a 120 by 80 view becomes a.jpg_120x80.png; before the view is measured the
		// method returns null.
		if (StringUtils.isBlank(originalUrl) || StringUtils.getFileExtension(originalUrl).equals("gif")) {
			return originalUrl;
		}
		if (getMeasuredHeight() == 0 || getMeasuredWidth() == 0) {
			originalUrl = null;
		} else {
			originalUrl = originalUrl
					+ "_"
					+ getMeasuredWidth()
					+ "x"
					+ getMeasuredHeight()
					+ ".png";
		}
		return originalUrl;
	}

	/**
	 * 这种情况下不会添加点击监听器,如果需要添加监听器,请调用带参数的方法
	 *
	 * @param originalUrl 原始url
	 */
	@Deprecated
	public void loadSmallImage(String originalUrl) {
		// Forwards unchanged to loadImage(String).
		loadImage(originalUrl);
	}

	/**
	 * @param origalUrl         原始url
	 * @param isAddClickListner 是否加入点击监听
	 */
	@Deprecated
	public void loadSmallImage(String origalUrl, boolean isAddClickListner) {
		loadImage(origalUrl, isAddClickListner);
	}

	/**
	 * 加载一组小图
	 *
	 * @param origalUrl
	 * @param imgUrls
	 */
	@Deprecated
	public void loadSmallImage(String origalUrl, ArrayList<String> imgUrls) {
		loadImage(origalUrl, imgUrls);
	}

	/**
	 * 加载图片
	 *
	 * @param origalUrl         原始url
	 * @param isAddClickListner 是否加入点击监听
	 */
	public void loadImage(String origalUrl, boolean isAddClickListner) {
		// The click listener is set before loading starts, so it is active even if the load fails.
		if (isAddClickListner) {
			addListener(origalUrl);
		}
		loadImage(origalUrl);
	}

	/**
	 * 加载图片，点击时显示另一张图片
	 *
	 * @param origalUrl 原始url
	 * @param clickUrl  点击后显示的url
	 */
	public void loadImage(String origalUrl, String clickUrl) {
		// A click shows clickUrl alone, while the view itself displays origalUrl.
		addListener(clickUrl);
		loadImage(origalUrl);
	}

	/**
	 * 设置加载完成监听
	 */
	public void setOnLoadCompleteListener(onLoadCompleteListener listener) {
		onLoadCompleteListener = listener;
	}

	/**
	 * 加载一组图片中的一张
	 *
	 * @param origalUrl
	 * @param imgUrls
	 */
	public void loadImage(String origalUrl, String[] imgUrls) {
		addListener(origalUrl, imgUrls);
		loadImage(origalUrl);
	}

	/**
	 * 加载一组图片中的一张
	 *
	 * @param origalUrl
	 * @param imgUrls
	 */
	public void loadImage(String origalUrl, ArrayList<String> imgUrls) {
		// Copies the list into an array for addListener; a null list throws NullPointerException
		// here.
		String[] urls = new String[imgUrls.size()];
		for (int i = 0; i < imgUrls.size(); i++) {
			urls[i] = imgUrls.get(i);
		}
		addListener(origalUrl, urls);
		loadImage(origalUrl);
	}

	/**
	 * 加载一组小图，点击时浏览对应的大图
	 *
	 * @param origalUrl
	 * @param imgUrls
	 * @param bigImgUrls
	 */
	public void loadImage(String origalUrl, ArrayList<String> imgUrls, ArrayList<String> bigImgUrls) {
		// bigUrls is sized from imgUrls so the equal-length check in addListener passes; with 3
		// thumbnails and 2 large URLs, bigUrls[2] stays null, and extra large URLs are dropped.
		String[] urls = new String[imgUrls.size()];
		String[] bigUrls = new String[imgUrls.size()];
		for (int i = 0; i < imgUrls.size(); i++) {
			urls[i] = imgUrls.get(i);
			if (i < bigImgUrls.size()) {
				bigUrls[i] = bigImgUrls.get(i);
			}
		}
		addListener(origalUrl, urls, bigUrls);
		loadImage(origalUrl);
	}

	/**
	 * 不缩放加载图片，点击时浏览对应的大图
	 *
	 * @param originalUrl
	 * @param imgUrls
	 * @param bigImgUrls
	 */
	public void loadImage(String originalUrl, ArrayList<String> imgUrls, ArrayList<String> bigImgUrls, boolean isOriginalSize) {
		String[] urls = new String[imgUrls.size()];
		String[] bigUrls = new String[imgUrls.size()];
		for (int i = 0; i < imgUrls.size(); i++) {
			urls[i] = imgUrls.get(i);
			if (i < bigImgUrls.size()) {
				bigUrls[i] = bigImgUrls.get(i);
			}
		}
		addListener(originalUrl, urls, bigUrls);
		// ImageScaleType.NONE keeps the decoded size, and ARGB_8888 keeps alpha and full color,
		// unlike the RGB_565 used by the other load methods.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(downLoadingImageId).showImageForEmptyUri(downLoadingImagefailureId)
				.showImageOnFail(downLoadingImagefailureId).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.NONE).build();
		this.originalUrl = originalUrl;
		imageLoaderDisPlay();
	}

	/**
	 * 直接加载
	 *
	 * @param originalUrl
	 */
	public void loadImage(String originalUrl) {
		// RGB_565 uses half the memory per pixel of ARGB_8888 but has no alpha; results are cached
		// in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(downLoadingImageId).showImageForEmptyUri(downLoadingImagefailureId)
				.showImageOnFail(downLoadingImagefailureId).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		this.originalUrl = originalUrl;
		imageLoaderDisPlay();
	}

	/**
	 * 压缩加载图片
	 */
	public void loadCompressImage(String originalUrl) {
		// Marking layout as done in advance lets onLoadComplete report right away, and stops the
		// layout callback from reporting a second time.
		this.layoutComplete = true;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(this.downLoadingImageId).showImageForEmptyUri(this.downLoadingImagefailureId)
				.showImageOnFail(this.downLoadingImagefailureId).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		this.originalUrl = originalUrl;
		imageLoaderDisPlay();
	}

	/**
	 * {@link #loadImage(String, float)}
	 */
	public void loadImageWithoutCache(String imgUrl, float round) {
		// Same rounded load as loadImage(String, float), but caching is left at the builder's
		// defaults.
		loadImage(imgUrl, round, false);
	}

	/**
	 * 加载圆角图片
	 */
	public void loadImage(String originalUrl, float round) {
		loadImage(originalUrl, round, true);
	}

	/**
	 * 圆角加载
	 */
	public void loadImage(String originalUrl, float round, boolean isCache) {
		// The placeholders are rounded here with the same radius, so they match images shaped by
		// RoundedBitmapDisplayer; the float radius is truncated, so 8.7 becomes 8.
		Bitmap down = BitmapUtils.toRoundCornerBitmap(BitmapUtils.drawableToBitmap(this
				.getResources().getDrawable(this.downLoadingImageId)), (int) round);
		Bitmap failure = BitmapUtils.toRoundCornerBitmap(BitmapUtils.drawableToBitmap(
				this.getResources().getDrawable(this.downLoadingImagefailureId)),
				(int) round);
		if (isCache) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(new BitmapDrawable(this.getResources(), down))
					.showImageForEmptyUri(new BitmapDrawable(this.getResources(),
							failure))
					.showImageOnFail(new BitmapDrawable(this.getResources(), failure))
					.displayer(new RoundedBitmapDisplayer((int) round))
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		} else {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(new BitmapDrawable(this.getResources(), down))
					.showImageForEmptyUri(new BitmapDrawable(this.getResources(),
							failure))
					.showImageOnFail(new BitmapDrawable(this.getResources(), failure))
					.displayer(new RoundedBitmapDisplayer((int) round))
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		this.originalUrl = originalUrl;
		imageLoaderDisPlay();
	}

	/**
	 * 圆形加载
	 */
	public void loadCircleImage(String originalUrl) {
		// The placeholders are cut round in advance, and the displayer gets the screen width as
		// its corner radius, so its rounded rectangle becomes as round as the view allows, which
		// is a circle when the view is square.
		Bitmap down = BitmapUtils.toRoundBitmap(BitmapUtils.drawableToBitmap(this
				.getResources().getDrawable(this.downLoadingImageId)));
		Bitmap failure = BitmapUtils.toRoundBitmap(BitmapUtils.drawableToBitmap(
				this.getResources().getDrawable(this.downLoadingImagefailureId)));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(new BitmapDrawable(this.getResources(), down))
				.showImageForEmptyUri(new BitmapDrawable(this.getResources(),
						failure))
				.showImageOnFail(new BitmapDrawable(this.getResources(), failure))
				.displayer(new RoundedBitmapDisplayer(ScreenUtils.getScreenWidth()))
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.originalUrl = originalUrl;
		imageLoaderDisPlay();
	}

    /**
	 * 圆形加载
	 *
     * @param circleStrokeWidth 绘制圆的笔刷宽度
     * @param circleStrokeColor 绘制圆的笔刷颜色
	 */
	public void loadCircleImage(String originalUrl, int circleStrokeWidth, int circleStrokeColor) {
		Bitmap down = BitmapUtils.toRoundBitmap(BitmapUtils.drawableToBitmap(this
				.getResources().getDrawable(this.downLoadingImageId)));
		Bitmap failure = BitmapUtils.toRoundBitmap(BitmapUtils.drawableToBitmap(
				this.getResources().getDrawable(this.downLoadingImagefailureId)));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(new BitmapDrawable(this.getResources(), down))
				.showImageForEmptyUri(new BitmapDrawable(this.getResources(),
						failure))
				.showImageOnFail(new BitmapDrawable(this.getResources(), failure))
				.displayer(new CircalRoundedBitmapDisplayer(ScreenUtils.getScreenWidth(), circleStrokeWidth, circleStrokeColor))
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.originalUrl = originalUrl;
		imageLoaderDisPlay();
	}

	/**************************************************************************************
	 * 变形圆形加载
	 **************************************************************************************/
	public class CircalRoundedBitmapDisplayer implements BitmapDisplayer {
		protected final int cornerRadius;
		protected final int margin;
		protected final int circleColor;

		public CircalRoundedBitmapDisplayer(int cornerRadius) {
			this(cornerRadius, 0, 0);
		}

		public CircalRoundedBitmapDisplayer(int cornerRadius, int margin, int circleColor) {
			this.cornerRadius = cornerRadius;
			this.margin = margin;
			this.circleColor = circleColor;
		}

		@Override
		public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
			// Any target other than ImageViewAware is rejected with IllegalArgumentException.
			if (!(imageAware instanceof ImageViewAware)) {
				throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
			}

			imageAware.setImageDrawable(new CircalRoundedDrawable(bitmap, cornerRadius, margin, circleColor));
		}

		/**
		 * Draws the bitmap through a shader inside a rounded rectangle inset by margin, then draws
		 * two stroked circles centred on the owning view.
		 */
		public class CircalRoundedDrawable extends Drawable {
			protected final float cornerRadius;
			protected final int margin;
			protected int circleColor = 0;
			protected final RectF mRect = new RectF();
			protected final RectF mBitmapRect;
			protected final BitmapShader bitmapShader;
			protected final Paint paint;

			public CircalRoundedDrawable(Bitmap bitmap, int cornerRadius, int margin, int circleColor) {
				this.cornerRadius = cornerRadius;
				this.margin = margin;
				this.circleColor = circleColor;
				// The margin also serves as ring thickness; the field initializer further down
				// runs before this constructor body, so this value is the one that stays.
				mBorderThickness = margin;
				bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				// The source rectangle leaves out a margin-wide border of the bitmap, and
				// onBoundsChange stretches what remains onto the inset bounds.
				mBitmapRect = new RectF(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);

				paint = new Paint();
				paint.setAntiAlias(true);
				paint.setShader(bitmapShader);
			}

			@Override
			protected void onBoundsChange(Rect bounds) {
				super.onBoundsChange(bounds);
				// The inset rectangle and the shader matrix are rebuilt on every bounds change;
				// FILL scales each axis separately, so a 100x100 bitmap in 200x100 bounds with
				// margin 0 is stretched to twice its width.
				mRect.set(margin, margin, bounds.width() - margin, bounds.height() - margin);

				// Resize the original bitmap to fit the new bound
				Matrix shaderMatrix = new Matrix();
				shaderMatrix.setRectToRect(mBitmapRect, mRect, Matrix.ScaleToFit.FILL);
				bitmapShader.setLocalMatrix(shaderMatrix);
			}

			@Override
			public void draw(Canvas canvas) {
				// Corner radii larger than half the rectangle produce an oval.
				canvas.drawRoundRect(mRect, cornerRadius, cornerRadius, paint);

				// getDrawable, getWidth and getHeight resolve to the enclosing SmartImageView, not
				// to this drawable; the rings are skipped until that view has a drawable and a
				// non-zero size.
				if ((null != getDrawable()) && (getWidth() != 0) && (getHeight() != 0)) {
					if (0 == defaultWidth) {
						defaultWidth = getWidth();
					}
					if (0 == defaultHeight) {
						defaultHeight = getHeight();
					}
					//绘制圆环
					// The size is captured on the first draw with a non-zero view and never
					// updated. For a 200x160 view with thickness 4, min = 80 - 8 = 72. The rings
					// get radii 74 and 4 + 72 + 2 = 78. A stroke of 4 at radius 78 covers 76 to
					// 80, so the colored ring ends on the short edge.
					int min = (defaultWidth < defaultHeight ? defaultWidth : defaultHeight) / 2 - mBorderThickness * 2;
					//目的是在边界绘制
					drawCircleBorder(canvas, mBorderThickness / 2 + min, 0);
					// This ring uses circleColor, while the one above uses color 0, which is fully
					// transparent.
					drawCircleBorder(canvas, mBorderThickness + min + mBorderThickness / 2, circleColor);
				}
			}

			@Override
			public int getOpacity() {
				// Reported as translucent because the area outside the rounded shape stays
				// transparent.
				return PixelFormat.TRANSLUCENT;
			}

			@Override
			public void setAlpha(int alpha) {
				// Alpha and the color filter apply only to the bitmap paint; the rings are drawn
				// with their own Paint.
				paint.setAlpha(alpha);
			}

			@Override
			public void setColorFilter(ColorFilter cf) {
				paint.setColorFilter(cf);
			}

			/**
			 * Read by draw and drawCircleBorder; zero in the two size fields below means the view
			 * size has not been captured yet.
			 */
			protected int mBorderThickness = 0;
			protected int defaultWidth = 0;
			protected int defaultHeight = 0;


			/**
			 * 画圆
			 *
			 * @param canvas
			 * @param radius
			 * @param color
			 */
			public void drawCircleBorder(Canvas canvas, int radius, int color) {
				// A new Paint is made on every call; the stroke of width mBorderThickness is
				// centred on the radius, and the circle is centred on the captured view size
				// rather than on the drawable bounds.
				Paint paint = new Paint();
				/* 去锯齿 */
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				paint.setDither(true);
				paint.setColor(color);
				/* 设置paint的　style　为STROKE：空心 */
				paint.setStyle(Paint.Style.STROKE);
				/* 设置paint的外框宽度 */
				paint.setStrokeWidth(mBorderThickness);
				canvas.drawCircle(defaultWidth / 2, defaultHeight / 2, radius, paint);
			}
		}
	}


}
