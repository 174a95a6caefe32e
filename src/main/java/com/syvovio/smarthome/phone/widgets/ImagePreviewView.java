/*
 * Shows a set of image paths in a full-screen swipeable popup where the user can check or uncheck
 * each image before returning to the multi-select screen. The constructor builds the popup, shows
 * it right away and wires every control. checkList is the same list object as the activity's
 * selectedImages, so toggling a page changes the activity's state directly. Every exit path (back
 * key, back arrow, tapping an image, done) calls filteCheckedPic, which keeps only the checked
 * entries and asks the activity to refresh.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.photoview.PhotoView;
import com.syvovio.smarthome.phone.photoview.PhotoViewAttacher;
import com.syvovio.smarthome.phone.sns.SnsMultiSelectImageActivity;
import com.syvovio.smarthome.phone.sns.bean.ImageInfoBean;
import com.syvovio.smarthome.phone.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewView {

	private String[] urls;
	private ViewPager vp;
	private PopupWindow pw;
	private Context ctx;
	private int page = 0;
	private View rootView;
	private ImageView tvBack;
	private TextView tvTitle,tvComplit,tvChoose;
	public ArrayList<ImageInfoBean> checkList;
	private SnsMultiSelectImageActivity ipv;

	public ImagePreviewView(SnsMultiSelectImageActivity ipv,View v, int page, String[] urls){
		this.urls = urls;
		this.ctx = v.getContext();
		this.ipv = ipv;
		// Page position i is used directly as an index into this list, so it must be in the same
		// order as urls and hold at least urls.length entries.
		this.checkList = ipv.selectedImages;
		this.page = page;
		rootView = LayoutInflater.from(ctx).inflate(R.layout.preview_image_layout, null);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
		vp = (ViewPager) rootView.findViewById(R.id.vp);
		tvBack = (ImageView) rootView.findViewById(R.id.title_left_back);
		tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
		tvComplit = (TextView) rootView.findViewById(R.id.tv_complit);
		tvChoose = (TextView) rootView.findViewById(R.id.tv_choose);
		// The label starts from the number of previewed images, e.g. 3 urls with maxPicNum 9 gives
		// "完成(3/9)"; toggling later recounts only checked entries.
		tvComplit.setText("完成(" + urls.length + "/" + this.ipv.maxPicNum + ")" );
		vp.setPageMargin(30);
		vp.setAdapter(new Adapter());
		vp.setCurrentItem(this.page);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		pw = new PopupWindow(rootView, -1, -2);
		pw.setOutsideTouchable(false);
		pw.setFocusable(true);
		pw.setAnimationStyle(R.style.popup_anim_style);
		pw.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        // back_btn 按键事件
        rootView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                	if (keyCode == KeyEvent.KEYCODE_BACK) {
                    	pw.dismiss();
                    	filteCheckedPic();
                    }
                }
                // Only back writes the checked state back. Returning false leaves the event
                // for other handlers.
                return false;
            }
        });
		tvBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pw.dismiss();
				filteCheckedPic();
			}
		});
		
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// The title is 1-based, e.g. item 0 of 4 shows "1/4", and the check icon is
				// redrawn to match the current page's state on every scroll.
				tvTitle.setText(vp.getCurrentItem() + 1 + "/" + urls.length);
				if (checkList.get(vp.getCurrentItem()).isChecked()) {
					Drawable top = ctx.getResources().getDrawable(R.drawable.btn_choice_pre);
					top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
					tvChoose.setCompoundDrawables(top, null, null, null);
				}else{
					Drawable top = ctx.getResources().getDrawable(R.drawable.btn_choice);
					top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
					tvChoose.setCompoundDrawables(top, null, null, null);
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});

		tvChoose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int count=0;
				if (checkList != null){
					if (checkList.get(vp.getCurrentItem()).isChecked()) {
						// This branch only runs when the item is checked, so the toggle always
						// unchecks it; the else branch always checks it.
						checkList.get(vp.getCurrentItem()).setChecked(!checkList.get(vp.getCurrentItem()).isChecked());
						Drawable top = ctx.getResources().getDrawable(R.drawable.btn_choice);
						top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
						tvChoose.setCompoundDrawables(top, null, null, null);
					}else{
						checkList.get(vp.getCurrentItem()).setChecked(checkList.get(vp.getCurrentItem()).isChecked()?false:true);
						Drawable top = ctx.getResources().getDrawable(R.drawable.btn_choice_pre);
						top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
						tvChoose.setCompoundDrawables(top, null, null, null);
					}
					// The counter is rebuilt from scratch on each tap rather than adjusted by one,
					// so it stays correct whatever the starting state was.
					for (int i=0;i<checkList.size();i++){
						if (checkList.get(i).isChecked()){
							count++;
						}
					}
					tvComplit.setText("完成(" + count + "/" + ipv.maxPicNum + ")" );
				}
			}
		});
		tvComplit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				filteCheckedPic();
				// After filtering, selectedImages holds only checked entries; if none remain, the
				// popup closes and the user stays on the picker.
				if (ipv.selectedImages.size() == 0){
					DialogUtils.showLongToast(ctx, "还没有选中的图片哦~！");
					pw.dismiss();
				}else{
					// checkList is the same object as selectedImages, so the result carries the
					// filtered list.
					ipv.setResult(1001,new Intent().putExtra("checked_list", checkList));
					ipv.finish();
				}
			}
		});
	}
	
	public void show(){
		// The constructor already shows the popup, so this only refreshes its current state.
		pw.update();
	}
	
	private class Adapter extends PagerAdapter{

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new PhotoView is created for each page instantiated, and destroyItem removes it
			// again, so only the pages the pager keeps alive stay in the container.
			PhotoView pv = new PhotoView(ctx);
			pv.loadImage(urls[position]);
			pv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				
				@Override
				public void onViewTap(View view, float x, float y) {
					pw.dismiss();
					filteCheckedPic();
				}
			});
			container.addView(pv);
			return pv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
	}
	
	/**
	 * Rebuilds selectedImages from its own checked entries. Unchecked entries are matched by path
	 * in allImages and unchecked there as well.
	 */
	public void filteCheckedPic(){
		// A separate list is needed because selectedImages is cleared below; reading from it after
		// clear would lose everything.
		List<ImageInfoBean> tempList = new ArrayList<ImageInfoBean>();
		for (int i = 0; i< checkList.size(); i++){
			if (checkList.get(i).isChecked()){
				tempList.add(checkList.get(i));
			}else{
				// Every allImages entry with an equal path is unchecked, not just the first match.
				for (int j=0; j<ipv.allImages.size(); j++){
					if (ipv.allImages.get(j).getPath().equals(checkList.get(i).getPath())){
						ipv.allImages.get(j).setChecked(false);
					}
				}
			}
		}
		ipv.selectedImages.clear();
		ipv.selectedImages.addAll(tempList);
		// Runs last so the activity redraws with both lists already updated.
		ipv.refresh();
	}

}
