/*
 * Lists help topics from a string array as menu rows. Each row opens the detail screen with the
 * image at the same index in helpImageIds.
 */
package com.syvovio.smarthome.phone.entrance;

import android.os.Bundle;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.MenuActivity;
import com.syvovio.smarthome.phone.widgets.MenuListViewItemModel;

/**
 * 使用帮助页面
 */
public class EntranceHelpListActivity extends MenuActivity {

	/**
	 * Paired by index with the entrance_help_list string array, so that array may have at most ten
	 * entries.
	 */
	private static final int[] helpImageIds = new int[] {
			R.drawable.entrance_help_detail_01, R.drawable.entrance_help_detail_02, R.drawable.entrance_help_detail_03,
			R.drawable.entrance_help_detail_04, R.drawable.entrance_help_detail_05, R.drawable.entrance_help_detail_06,
			R.drawable.entrance_help_detail_07, R.drawable.entrance_help_detail_08, R.drawable.entrance_help_detail_09,
			R.drawable.entrance_help_detail_10 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitleWithLeftIcon(getString(R.string.help), R.drawable.title_btn_back_selector);

		loadHelpItems();
	}

	private void loadHelpItems() {
		final String[] helpItems = getResources().getStringArray(R.array.entrance_help_list);
		if (helpItems != null && helpItems.length > 0) {
			for (int i = 0; i < helpItems.length; i++) {
				// Copied into a final local so the click listener captures this row's index rather
				// than the loop variable.
				final int itemIndex = i;
				addMenuItem(new MenuListViewItemModel(0, helpItems[i], null, true,
						new MenuListViewItemModel.OnSubClickListener() {
							@Override
							public void onClick() {
								EntranceHelpDetailActivity.start(EntranceHelpListActivity.this, helpItems[itemIndex],
										helpImageIds[itemIndex]);
							}
						}));
			}
		}

		// Runs even when no items were added, so the menu is then committed empty.
		commitMenu();
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
	}

	@Override
	protected void onRequestError(BaseTask task) {
	}

}
