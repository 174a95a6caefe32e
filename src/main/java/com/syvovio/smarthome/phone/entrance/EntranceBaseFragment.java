/*
 * Builds a screen of three collapsible groups, each a header row, an arrow and an EntranceListView
 * fed by its own item list. onCreateView inflates the layout, wires the views through initViews,
 * then calls loadData. Subclasses plug in through three empty hooks: initHeadItems runs before the
 * lists are bound, loadData fills the item lists, and removeExpiredItems prunes them. Clicking a
 * header toggles its list's visibility and turns its arrow. A returned result carrying
 * isNeedRefresh reloads the data.
 */
package com.syvovio.smarthome.phone.entrance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseFragment;
import com.syvovio.smarthome.phone.utils.RotationAnimator;
import com.nineoldandroids.animation.AnimatorSet;

import java.util.ArrayList;

public abstract class EntranceBaseFragment extends BaseFragment{
	protected EntranceListView listViewOne;
	protected EntranceListView listViewTwo;
	protected EntranceListView listViewThree;
	
	protected LinearLayout groupHolderThree;
	
	/**
	 * These three lists are handed to the list views once in initViews, so subclasses must clear
	 * and refill them in place; assigning a new list would detach it from its view.
	 */
	protected ArrayList<EntranceItem> itemsOne = new ArrayList<EntranceItem>();
	protected ArrayList<EntranceItem> itemsTwo= new ArrayList<EntranceItem>();
	protected ArrayList<EntranceItem> itemsThree= new ArrayList<EntranceItem>();
	
	private View rootView;
	
	private RelativeLayout groupOne;
	private RelativeLayout groupTwo;
	private RelativeLayout groupThree;

	private ImageView openArrowOne;
	private ImageView openArrowTwo;
	private ImageView openArrowThree;
	
	private LinearLayout listOuterOne;
	private LinearLayout listOuterTwo;
	private LinearLayout listOuterThree;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_entrance_layout, container, false);
		initViews();
		loadData();
		return rootView;
	}
	
	protected void loadData() {
		
	}
	
	protected void removeExpiredItems() {
		
	}
	
	/**
	 * Header click handlers read the list's current visibility rather than a stored flag, so
	 * expanded state always follows what is on screen.
	 */
	@SuppressLint("InflateParams")
	private void initViews() {
		groupOne = (RelativeLayout)rootView.findViewById(R.id.group_one);
		groupTwo = (RelativeLayout)rootView.findViewById(R.id.group_two);
		groupThree = (RelativeLayout)rootView.findViewById(R.id.group_three);
		
		openArrowOne = (ImageView)rootView.findViewById(R.id.group_open_one);
		openArrowTwo = (ImageView)rootView.findViewById(R.id.group_open_two);
		openArrowThree = (ImageView)rootView.findViewById(R.id.group_open_three);
		
		listViewOne = (EntranceListView)rootView.findViewById(R.id.listview_one);
		listViewTwo = (EntranceListView)rootView.findViewById(R.id.listview_two);
		listViewThree = (EntranceListView)rootView.findViewById(R.id.listview_three);
		groupHolderThree = (LinearLayout)rootView.findViewById(R.id.group_holder_three);
		
		// Runs after the list views are found but before setData, so a subclass can add head items
		// to the lists here.
		initHeadItems();
		
		listOuterOne = (LinearLayout)rootView.findViewById(R.id.listview_one_outer);
		listOuterTwo = (LinearLayout)rootView.findViewById(R.id.listview_two_outer);
		listOuterThree = (LinearLayout)rootView.findViewById(R.id.listview_three_outer);
		
		// Lists two and three are hidden and then, with list one, expanded again below, so once
		// the view is built every list is visible and every arrow has been given the 180.0f
		// rotation.
		listOuterTwo.setVisibility(View.GONE);
		listOuterThree.setVisibility(View.GONE);
		
		// Binds each view to its backing list; later refreshes change the list contents and call
		// commit on the view.
		listViewOne.setData(itemsOne);
		listViewTwo.setData(itemsTwo);
		listViewThree.setData(itemsThree);
		
		groupOne.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listOuterOne.getVisibility() == View.VISIBLE) {
					collapseGroup(listOuterOne, openArrowOne);
				} else {
					expandGroup(listOuterOne, openArrowOne);
				}
			}
		});
		groupTwo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listOuterTwo.getVisibility() == View.VISIBLE) {
					collapseGroup(listOuterTwo, openArrowTwo);
				} else {
					expandGroup(listOuterTwo, openArrowTwo);
				}
			}
		});
		groupThree.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listOuterThree.getVisibility() == View.VISIBLE) {
					collapseGroup(listOuterThree, openArrowThree);
				} else {
					expandGroup(listOuterThree, openArrowThree);
				}
			}
		});
		
		expandGroup(listOuterOne, openArrowOne);
		expandGroup(listOuterTwo, openArrowTwo);
		expandGroup(listOuterThree, openArrowThree);
	}
	
	protected void initHeadItems() {
		
	}
	
	/**
	 * Visibility is set before the animator starts, so the list appears at once while the arrow
	 * turns; collapseGroup mirrors this with 0.0f and GONE.
	 */
	protected void expandGroup(View list, View arrow) {
		AnimatorSet set = RotationAnimator.createRotationAnimator(arrow, 180.0f, 100);
		list.setVisibility(View.VISIBLE);
		set.start();
	}
	
	protected void collapseGroup(View list, View arrow) {
		AnimatorSet set = RotationAnimator.createRotationAnimator(arrow, 0.0f, 100);
		list.setVisibility(View.GONE);
		set.start();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when a result intent exists and its isNeedRefresh extra is true; a null
		// intent or a missing extra leaves the lists as they are.
		if (data != null && data.getBooleanExtra("isNeedRefresh", false)) {
			loadData();
		}
	}
}
