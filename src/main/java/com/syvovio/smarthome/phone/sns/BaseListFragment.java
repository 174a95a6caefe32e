/*
 * Builds a fragment from subclass-supplied content, finds the first PullRefreshListView nested
 * anywhere in it, and keeps the host activity's tab scroll view told whether that list is scrolled
 * away from its top. onCreateView needs the host to be a BaseScrollTabActivity. It falls back to
 * the base fragment's view when the subclass returns no content or the content holds no such list.
 * Both the fling listener and setUserVisibleHint push the same flag, so the outer scroller lets
 * the inner list scroll whenever the list is not at its top.
 */
package com.syvovio.smarthome.phone.sns;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseFragment;
import com.syvovio.smarthome.phone.base.BaseScrollTabActivity;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;
import com.syvovio.smarthome.phone.widgets.ScrollViewWithTabInside;

/**
 * 列表 Fragment 基类
 * 
 * 
 */
public abstract class BaseListFragment extends BaseFragment {

	private ViewGroup contentView;
	private PullRefreshListView listView;
	protected View footView;
	protected View emptyView;
	protected View errorView;
	private ScrollViewWithTabInside scrollTab;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast throws ClassCastException if the host activity is not a BaseScrollTabActivity.
		scrollTab = ((BaseScrollTabActivity) getActivity()).getTabScrollView();
		// The footer is inflated before createContentView runs, so subclasses can already use
		// footView, emptyView and errorView while building their content.
		footView = getActivity().getLayoutInflater().inflate(
				R.layout.list_empty_foot_view, null);
		emptyView = footView.findViewById(R.id.empty_info_layout);
		errorView = footView.findViewById(R.id.error_info_layout);

		contentView = createContentView(inflater);
		if (contentView == null) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		listView = findListView(contentView);
		if (listView == null) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		// After every fling the flag is recomputed: inner scrolling is needed exactly when the
		// list is not at its top.
		listView.setOnFlingListener(new PullRefreshListView.OnFlyingListener() {
			@Override
			public void onFling() {
				scrollTab.setInsideNeedScroll(!listView.isScrollToTop());
			}
		});
		// Subclasses get this hook only when a list was found.
		onListViewReady(listView);
		return contentView;
	}

	protected void onListViewReady(PullRefreshListView listView) {

	}

	/**
	 * Pre-order depth-first search: child 0's whole subtree is searched before child 1, and a
	 * matching list is returned without descending into it.
	 */
	private PullRefreshListView findListView(ViewGroup contentView) {
		int childCount = contentView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			if (contentView.getChildAt(i) instanceof PullRefreshListView) {
				return (PullRefreshListView) contentView.getChildAt(i);
			}
			if (contentView.getChildAt(i) instanceof ViewGroup) {
				PullRefreshListView found = findListView((ViewGroup) contentView.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// listView is still null before onCreateView, or when no list was found, so visibility
		// changes then do nothing.
		if (isVisibleToUser && listView != null && scrollTab != null) {
			scrollTab.setInsideNeedScroll(!listView.isScrollToTop());
		}
	}

	/**
	 * Returning null makes onCreateView fall back to the base fragment's view.
	 */
	public abstract ViewGroup createContentView(LayoutInflater inflater);
}
