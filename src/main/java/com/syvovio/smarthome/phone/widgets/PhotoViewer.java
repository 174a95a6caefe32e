package com.syvovio.smarthome.phone.widgets;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.photoview.PhotoView;
import com.syvovio.smarthome.phone.photoview.PhotoViewAttacher;

/**
 * Full-screen popup that pages through the pictures at urls, starting at position. Each picture
 * can be dragged and zoomed; a tap or the back key closes the popup. The title shows "n/total".
 */
public class PhotoViewer {

	private final String[] urls;
	private final PopupWindow popup;
	private final View anchor;

	public PhotoViewer(View anchor, int position, String[] urls) {
		this.anchor = anchor;
		this.urls = urls;
		View root = LayoutInflater.from(anchor.getContext()).inflate(R.layout.activity_photo_viewer, null);
		final TextView title = (TextView) root.findViewById(R.id.tv_title);
		ViewPager pager = (ViewPager) root.findViewById(R.id.vp);
		pager.setAdapter(new Adapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				title.setText((page + 1) + "/" + PhotoViewer.this.urls.length);
			}
		});
		int start = Math.max(0, Math.min(position, urls.length - 1));
		pager.setCurrentItem(start);
		title.setText((start + 1) + "/" + urls.length);
		popup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popup.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0xff000000));
	}

	public void show() {
		popup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
	}

	private class Adapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photo = new PhotoView(container.getContext());
			photo.loadImage(urls[position]);
			photo.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					popup.dismiss();
				}
			});
			container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photo;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
