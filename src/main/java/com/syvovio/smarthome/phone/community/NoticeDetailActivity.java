/*
 * Shows one community bulletin. onCreate marks the bulletin as read in preferences and requests
 * its detail. onRequestSuccess passes the returned bulletin to showBulletin, which fills one of
 * three layouts by template and builds an endlessly scrolling image pager. Callbacks are handled
 * only when their task timestamp is in pendingRequests, so results of tasks this screen did not
 * start are ignored. When there is more than one image, mLoopHandler moves the pager on every five
 * seconds; onPause stops it and onResume starts it again.
 */
package com.syvovio.smarthome.phone.community;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.community.bean.BulletinInfo;
import com.syvovio.smarthome.phone.community.bean.BulletinInfoResponse;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.widgets.ImageViewPager;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.HashSet;
import java.util.Set;

/**
 * 园区公告详情
 * 
 */
@SuppressLint("CutPasteId")
public class NoticeDetailActivity extends TitleBarActivity implements GestureDetector.OnGestureListener {

	private Long noticeId;

	private BulletinTaskRunner noticeRequest = new BulletinTaskRunner(); // 园区公告-网络请求

	private Set<Long> pendingRequests = new HashSet<Long>();

	private ImageView[] indicators; // 页面指示标示

	private ImageViewPager viewPager;

	private TextView titleView, authorView, datetimeView, contentView, contentSecondView;

	/**
	 * Holds two copies of the page views, indexed [row][image]; the adapter switches rows on each
	 * full pass through the images, so that neighbouring pages get distinct views when there are
	 * two or more images.
	 */
	private ImageView[][] imageViews;

	/**
	 * True while the user drags the pager; the autoplay tick skips moving the page then, but it
	 * still schedules the next tick.
	 */
	private boolean viewPagerFocused = false;

	/** 自动播放广播Handler **/
	private Handler mLoopHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Message 1 is the autoplay tick: it moves one page forward unless the user is
			// dragging and always posts the next tick 5000 ms later, so the chain keeps running
			// until stopPlay removes the pending tick.
			switch (msg.what) {
			case 1:
				int index = viewPager.getCurrentItem();
				Log.d("mmm", "dispatchMessage--mViewPagerFocus: " + viewPagerFocused);
				if (!viewPagerFocused) {
					viewPager.setCurrentItem(index + 1);
				}
				mLoopHandler.sendEmptyMessageDelayed(1, 5000);
				break;
			}
			super.dispatchMessage(msg);
		}
	};

	/**
	 * 停止自动播放
	 * */
	private void stopPlay() {
		mLoopHandler.removeMessages(1);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.notice_detail_layout);
		showTitleWithLeftIcon(getString(R.string.title_activity_my_message_info), R.drawable.title_btn_back_selector);

		// getLongExtra returns -1 when the extra is absent; the result is boxed into the Long
		// field and unboxed again for the comparison below.
		noticeId = getIntent().getLongExtra("noticeId", -1);

		if (noticeId == -1) {
			DialogUtils.showShortToast(this, getString(R.string.notice_getnotice_failed_text));
		} else {

			Set<String> localNotices = PreferencesUtil.getNoticeItems(this);
			if (localNotices == null) {
				localNotices = new HashSet<String>();
			}
			// The read marker is the notice id followed directly by the current community id; for
			// example, notice 42 in community 7 gives 427.
			localNotices.add(Long.toString(noticeId) + PreferencesUtil.getCurCommunity(this).getComId());
			PreferencesUtil.saveNoticeItems(this, localNotices);

			showProgressDialog(null, getString(R.string.notice_getnotice_progress_text));
			// The request time serves as its identifier, and it is recorded before the call so
			// that this task's callbacks pass the pendingRequests check.
			long time = System.currentTimeMillis();
			pendingRequests.add(time);
			noticeRequest.loadBulletinDetail(noticeId, time);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume restarts autoplay once showBulletin has set up more than one page.
		stopPlay();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// indicators stays null until showBulletin runs, so nothing plays before that; calling
		// stopPlay first prevents a second tick chain when a tick is already queued.
		if (indicators != null && indicators.length > 1) {
			stopPlay();
			mLoopHandler.sendEmptyMessageDelayed(1, 5000);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// 显示园区公告内容
	@SuppressLint("CutPasteId")
	private void showBulletin(BulletinInfo bulletin) {

		ViewGroup indicatorViews = (ViewGroup) findViewById(R.id.viewGroup_top);
		boolean isHaveImage = false;

		// A null image array and an empty one both mean no images, and the pager then shows one
		// default picture.
		if (bulletin.getImages() == null)

			isHaveImage = false; // 当图片路径为null时
		else {
			switch (bulletin.getImages().length) {
			case 0:
				isHaveImage = false; // 当图片路径数组长度为0时

				break;

			default:
				isHaveImage = true; // 存在图片时，执行动态显示功能
				break;
			}
		}

		// The template picks one of three pager and indicator areas. Template 1 keeps the top
		// area, template 2 shows the middle area plus a second text block and hides the top, and
		// template 3 shows the bottom area and hides the top. Templates 1 and 3 read contents[0],
		// and template 2 also reads contents[1]. Any other value sets no text and keeps the top
		// indicator group found above.
		switch (bulletin.getTemplate()) {

		case 1: // 当公告仅有一段文字时,显示上方布局
		{
			indicatorViews = (ViewGroup) findViewById(R.id.viewGroup_top);
			viewPager = (ImageViewPager) findViewById(R.id.imageviewpager_top); // 滚动条布局ID
			titleView = (TextView) findViewById(R.id.message_title);
			titleView.setText(bulletin.getTitle());
			authorView = (TextView) findViewById(R.id.message_author);
			authorView.setText(bulletin.getAuthor());
			datetimeView = (TextView) findViewById(R.id.message_datetime);
			datetimeView.setText(bulletin.getTime());
			contentView = (TextView) findViewById(R.id.message_content_first);
			contentView.setText(bulletin.getContents()[0]);
		}
			break;

		case 2: // 当公告有两段文字时,显示中间布局
		{
			indicatorViews = (ViewGroup) findViewById(R.id.viewGroup_middle);
			viewPager = (ImageViewPager) findViewById(R.id.imageviewpager_middle); // 滚动条布局ID
			titleView = (TextView) findViewById(R.id.message_title);
			titleView.setText(bulletin.getTitle());
			authorView = (TextView) findViewById(R.id.message_author);
			authorView.setText(bulletin.getAuthor());
			datetimeView = (TextView) findViewById(R.id.message_datetime);
			datetimeView.setText(bulletin.getTime());
			contentView = (TextView) findViewById(R.id.message_content_first);
			contentSecondView = (TextView) findViewById(R.id.message_content_second);
			contentView.setText(bulletin.getContents()[0]);
			contentSecondView.setText(bulletin.getContents()[1]);

			RelativeLayout viewpager_middle = (RelativeLayout) findViewById(R.id.viewpager_middle);
			RelativeLayout viewpager_top = (RelativeLayout) findViewById(R.id.viewpager_top);
			viewpager_middle.setVisibility(View.VISIBLE);
			viewpager_top.setVisibility(View.GONE);
			contentSecondView.setVisibility(View.VISIBLE);

		}
			break;

		case 3: // 显示下面布局
		{
			indicatorViews = (ViewGroup) findViewById(R.id.viewGroup_btoom);
			viewPager = (ImageViewPager) findViewById(R.id.imageviewpager_bottom); // 滚动条布局ID
			titleView = (TextView) findViewById(R.id.message_title);
			titleView.setText(bulletin.getTitle());
			authorView = (TextView) findViewById(R.id.message_author);
			authorView.setText(bulletin.getAuthor());
			datetimeView = (TextView) findViewById(R.id.message_datetime);
			datetimeView.setText(bulletin.getTime());
			contentView = (TextView) findViewById(R.id.message_content_first);
			contentView.setText(bulletin.getContents()[0]);

			RelativeLayout viewpager_bottom = (RelativeLayout) findViewById(R.id.viewpager_bottom);
			RelativeLayout viewpager_top = (RelativeLayout) findViewById(R.id.viewpager_top);
			viewpager_bottom.setVisibility(View.VISIBLE);
			viewpager_top.setVisibility(View.GONE);
		}
			break;
		default:
			break;
		}

		// 没有图片时显示一张默认图片
		int size = isHaveImage ? bulletin.getImages().length : 1;

		indicators = new ImageView[size];
		// A single page needs no indicator dots, so the group is hidden, but one dot is still
		// created so that selectIndicator has an entry.
		if (size <= 1) {
			indicatorViews.setVisibility(View.GONE);
		}
		for (int i = 0; i < indicators.length; i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = 10;
			imageView.setLayoutParams(params);
			indicators[i] = imageView;

			if (i == 0) {
				indicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				indicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}

			indicatorViews.addView(imageView);
		}

		// 添加轮播图
		imageViews = new ImageView[2][];
		imageViews[0] = new ImageView[size];
		imageViews[1] = new ImageView[size];

		Log.d("mmm", "mImageViews.length: " + imageViews.length);
		for (int i = 0; i < imageViews.length; i++) {
			for (int j = 0; j < imageViews[i].length; j++) {
				SmartImageView smartImageView = new SmartImageView(this);
				smartImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));

				if (isHaveImage) {
					String imagePath = bulletin.getImages()[j];
					String[] imageUrls = bulletin.getImages();

					smartImageView.loadImage(imagePath, imageUrls); // 动态显示图片部分
					smartImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					imageViews[i][j] = smartImageView;
				} else {
					ImageView childView = new ImageView(this);
					childView.setImageResource(R.drawable.default_notice);
					imageViews[i][j] = childView;

				}
				Log.i("TwoActivity_WY", i + "," + j + "\t");
			}
		}

		viewPager.removeAllViews();
		viewPager.setAdapter(new ImagePagerAdapter(size));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				if (arg0 == ViewPager.SCROLL_STATE_IDLE) { // @用户在抬起或者没有滑动的时候-无焦点
					viewPagerFocused = false;
				} else if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {// @用户正在滑动-有焦点
					viewPagerFocused = true;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// The pager position keeps growing, so it is reduced modulo size; for example,
				// with 3 images position 7 lights dot 1.
				selectIndicator(position % size);
			}
		});
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returning true consumes every touch when there is only one page, so that page
				// cannot be swiped.
				return (size == 0 || size == 1);
			}
		});

		if (size == 0 || size == 1) {
			viewPager.setCanScoll(false);
		} else {
			viewPager.setCanScoll(true);
		}

		// Starting at position size instead of 0 leaves room to swipe backwards; with 3 images the
		// pager opens at 3, which is image 0 of row 1.
		viewPager.setCurrentItem(size);
		if (size > 1) {
			mLoopHandler.sendEmptyMessageDelayed(1, 5000);
		}
	}

	/**
	 * None of the gesture callbacks below does anything, and those that return a boolean return
	 * false, so they report no gesture as consumed.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Marks exactly one dot as focused; current must lie within the indicators array, which the
	 * modulo in onPageSelected ensures.
	 */
	private void selectIndicator(int current) {
		for (int i = 0; i < indicators.length; i++) {

			if (i == current) {
				indicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				indicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}

	}

	public class ImagePagerAdapter extends PagerAdapter {

		private int count;

		/*
		 * count = 0 没数据 count = 1 一条数据 count > 1 多条数据
		 */
		public ImagePagerAdapter(int count) {
			super();
			this.count = count;
		}

		/**
		 * Reports an effectively endless page count so the user can keep swiping; positions are
		 * mapped back onto the real pages by position % count.
		 */
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Removes the same view that instantiateItem chose for this position, using the same
			// row and index formula.
			if (count == 1) {
				((ViewPager) container).removeView(NoticeDetailActivity.this.imageViews[(position / count) % 2][0]);
			} else {
				((ViewPager) container).removeView(NoticeDetailActivity.this.imageViews[(position / count) % 2][position
						% count]);
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView view;
			if (count == 1) {
				// The row is (position / count) % 2. For example, with count 2, positions 1, 2 and
				// 3 map to row 0 index 1, row 1 index 0 and row 1 index 1, which are three
				// distinct views. With count 1 the row just alternates, so positions two apart
				// share one view.
				view = NoticeDetailActivity.this.imageViews[(position / count) % 2][0];
			} else {
				view = NoticeDetailActivity.this.imageViews[(position / count) % 2][position % count];
			}

			// A view may still be attached for another position (with one image, positions two
			// apart use the same view), so it is detached before it is added here.
			ViewParent vp = view.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}

			if (count == 1) {
				((ViewPager) container).addView(view);
			} else {
				((ViewPager) container).addView(view, 0);
			}
			return view;
		}
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		// Handles only tasks started by this screen, and only event 14004 is acted on; the
		// progress dialog is dismissed even when the response holds no bulletin.
		if (pendingRequests.contains(task.getTimestamp())) {
			super.onRequestSuccess(task);
			switch (task.getEvent()) {
			case 14004: {
				BulletinInfo info = ((BulletinInfoResponse) task.getData()).getBulletin();
				if (info != null) {
					showBulletin(info);
				}
				dismissProgressDialog();
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		// Failures and errors from this screen reach the base handling only for event 14004, and
		// all others are dropped; onRequestError below follows the same rule.
		if (pendingRequests.contains(task.getTimestamp())) {
			switch (task.getEvent()) {
			case 14004: {
				super.onRequestFailed(task);
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	protected void onRequestError(BaseTask task) {
		if (pendingRequests.contains(task.getTimestamp())) {
			switch (task.getEvent()) {
			case 14004: {
				super.onRequestError(task);
				break;
			}
			default:
				break;
			}
		}
	}
}
