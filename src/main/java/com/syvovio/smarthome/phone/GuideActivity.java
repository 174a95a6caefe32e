/*
 * Shows a four-page swipeable introduction, and its last page's start button opens the city picker
 * in first-selection mode and closes this screen. initViews inflates four copies of one guide
 * layout into a list, which the inner adapter hands to the ViewPager. The adapter picks each
 * page's picture and start-button visibility by position when the pager asks for that page. The
 * resume and pause hooks register the activity as current and report page start and end to
 * MobclickAgent in matching pairs.
 */
package com.syvovio.smarthome.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.syvovio.smarthome.phone.base.ActivityStack;
import com.syvovio.smarthome.phone.community.CitySelectActivity;
import com.syvovio.smarthome.phone.widgets.SmartImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private GuidePagerAdapter adapter;
	private ArrayList<View> pageViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Marks this screen as current while it is in the foreground; onPause clears it again, so
		// the two calls must stay paired.
		ActivityStack.getInstance().setCurrentActivity(this);
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		ActivityStack.getInstance().setCurrentActivity(null);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		pageViews = new ArrayList<View>();
		// Page count; the adapter's switch has pictures only for positions 0 to 3, and any other
		// position falls to its default branch.
		int count = 4;
		for (int i = 0; i < count; ++i) {
			// Each page is a separate inflation of the same layout, so each holds its own image
			// and button views; with no parent given, the pager attaches them later in
			// instantiateItem.
			View view = inflater.inflate(R.layout.guide, null);
			pageViews.add(view);
		}

		adapter = new GuidePagerAdapter(pageViews);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	public class GuidePagerAdapter extends PagerAdapter {

		private List<View> views;

		public GuidePagerAdapter(List<View> views) {
			this.views = views;
		}

		/**
		 * Detaches the view at this position but keeps it in the list, so instantiateItem can add
		 * the same instance back when the user swipes near it again.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(views.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {
			if (views != null) {
				return views.size();
			}
			return 0;
		}

		/**
		 * Attaches the page view and sets it up by position: positions 0 to 2 show guide_01 to
		 * guide_03 with the start button hidden, and position 3 shows guide_04 with the button
		 * visible. The view itself is returned as the page key, which isViewFromObject matches by
		 * identity.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(views.get(arg1), 0);

			
			SmartImageView img = (SmartImageView) views.get(arg1).findViewById(R.id.guide_image_view);
			
			ImageView  startbtn=(ImageView) views.get(arg1).findViewById(R.id.start_btn);
			
			switch(arg1){
			case 0:
				startbtn.setVisibility(View.GONE);
				img.setBackgroundResource(R.drawable.guide_01);
				break;
			case 1:
				startbtn.setVisibility(View.GONE);
				img.setBackgroundResource(R.drawable.guide_02);
				break;
			case 2:
				startbtn.setVisibility(View.GONE);
				img.setBackgroundResource(R.drawable.guide_03);
				break;
			case 3:
				startbtn.setVisibility(View.VISIBLE);
				img.setBackgroundResource(R.drawable.guide_04);
				// This runs each time page 3 is instantiated; a new listener replaces the earlier
				// one, so repeated swipes do not stack handlers.
				startbtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						openCitySelect();
					}
				});
				break;
			default:
				startbtn.setVisibility(View.GONE);
				img.setImageResource(R.drawable.guide_01);
			}
			return views.get(arg1); 
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}

	private void openCitySelect() {
		Intent it = new Intent(this, CitySelectActivity.class);
		// Tells the city picker that this is the first selection, made straight after the guide.
		it.putExtra("FIRST_SEL", true);

		startActivity(it);
		// Finishing takes the guide off the back stack, so Back from the city picker does not
		// return here.
		finish();
	}
}
