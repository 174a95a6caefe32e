/*
 * Lists the user's collected wares from CacheManager in a grid and lets them delete some. Each
 * onResume, loadWares refills the shared wares list, and WareCollectAdapter draws it with the name
 * from getAddress, the price from getModel and a postage label from getToken. The title's right
 * button toggles editMode. In edit mode, taps add or remove getType values in selectedIds, and the
 * delete button maps those values to getName strings for CacheManager.replaceWareIds, then
 * reloads. After a successful delete, leaving by back or the left title button returns RESULT_OK.
 */
package com.syvovio.smarthome.phone.ec;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.MainActivity;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.ActivityStack;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.model.DeviceInfo;
import com.syvovio.smarthome.phone.user.CacheManager;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 商品收藏页面
 */
public class WareCollectActivity extends TitleBarActivity {

	/**
	 * Kept as one instance that is cleared and refilled, because the adapter reads this list
	 * directly rather than holding a copy.
	 */
	private List<DeviceInfo> wares;
	private WareCollectAdapter adapter;
	private GridView gridView;
	/**
	 * Set by onRightClick and reset by onBackPressed and by deleting the last ware. It decides
	 * whether a tap opens details or toggles selection, and whether tick icons show.
	 */
	private boolean editMode = false;
	
	/**
	 * Holds getType values, not grid positions, so two wares with the same type are ticked and
	 * deleted together.
	 */
	private List<Integer> selectedIds = new LinkedList<Integer>();
	
	private RelativeLayout emptyView;
	private TextView emptyText;
	
	private Button deleteButton;
	
	/**
	 * Becomes true only after replaceWareIds reports success, and is never reset while this page
	 * is open.
	 */
	private Boolean dataChanged = false;
	
	/**
	 * Caches one cell's child views in the view's tag, so recycled cells skip findViewById.
	 */
	private class WareCollectViewHolder {
		private SmartImageView image;
		private ImageView select;
		private TextView name;
		private TextView price;
		private TextView postage;
	}
	
	private class WareCollectAdapter extends BaseAdapter {
		
		@Override
		public Object getItem(int position) {			
			return getWare(position);
		}

		@Override
		public int getCount() {
			return wares.size();
		}
		
		public DeviceInfo getWare(int position) {
			return wares.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift after wares are removed.
			return position;
		}

		@Override  
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			
			WareCollectViewHolder holder = null;
			
			if (convertView == null) {
				
				holder = new WareCollectViewHolder();
				
				convertView = LayoutInflater.from(WareCollectActivity.this).inflate(R.layout.ec_ware_collect_item, null);
				
				holder.image = (SmartImageView) convertView.findViewById(R.id.ec_hot_recommend_img);
				holder.select = (ImageView) convertView.findViewById(R.id.select);
				holder.name = (TextView) convertView.findViewById(R.id.ec_hot_recommend_name);
				holder.price = (TextView) convertView.findViewById(R.id.ec_hot_recommend_price);
				holder.postage = (TextView) convertView.findViewById(R.id.ec_hot_recommend_post);
				
				convertView.setTag(holder);				
				
			} else {
				
				holder = (WareCollectViewHolder) convertView.getTag();
				
			}

			final DeviceInfo device = getWare(position);
			
			// The anonymous listener needs a final reference, and holder is not final because it
			// is assigned in both branches.
			final WareCollectViewHolder finalHolder = holder;
			holder.image.loadImage(device.getIcon());
			// The listener is set again on every bind so it captures this position's device rather
			// than the one a recycled view last showed.
			holder.image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (!editMode) {
						
						finalHolder.image.setColorFilter(null);
						
						Intent intent = new Intent(WareCollectActivity.this, WareInfoActivity.class);
						intent.putExtra("KEY_WARE_INFO_ID", device.getName());
						startActivity(intent);
						
					} else {
						
						// in edit mode a click toggles the selection
						if (selectedIds.contains(device.getType())) {
							// Integer.valueOf selects List.remove(Object). Passing an int would
							// call remove(int) and treat the type as an index.
							selectedIds.remove(Integer.valueOf(device.getType()));
							finalHolder.image.setColorFilter(null);
							finalHolder.select.setImageResource(R.drawable.btn_ware_choice);
						} else {
							selectedIds.add(Integer.valueOf(device.getType()));
							finalHolder.select.setImageResource(R.drawable.btn_ware_choice_pre);
						}
						
					}
					
				}
			});
			
			// A recycled view may show another ware's tick, so the icon is reset from selectedIds
			// on every bind.
			if (selectedIds.contains(device.getType())) {
				holder.select.setImageResource(R.drawable.btn_ware_choice_pre);
			} else {
				holder.select.setImageResource(R.drawable.btn_ware_choice);
				holder.image.setColorFilter(null);
			}
			
			holder.name.setText(device.getAddress());
			// The model string is shown after a yuan sign, so "99" displays as ¥99.
			holder.price.setText("\u00A5" + device.getModel());
			
			if (editMode) {
				holder.select.setVisibility(View.VISIBLE);
			} else {
				holder.select.setVisibility(View.GONE);
			}
			
			// Calling equals on the literal means a null token hides the label instead of
			// throwing.
			if ("0".equals(device.getToken())) {
				holder.postage.setVisibility(View.VISIBLE);
			} else {
				holder.postage.setVisibility(View.GONE);
			}
			
			return convertView;
			
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before this instance is added to ActivityStack, so only an instance registered
		// earlier under this class name can be matched.
		ActivityStack.getInstance().finishActivity(WareCollectActivity.class.getName());
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().addFinishingActivity(this);
		setContentView(R.layout.ec_ware_collect_activity);
		showTitleWithRightText(getString(R.string.my_ec_collect), R.drawable.title_btn_back_selector, getResources().getString(R.string.ec_edit));
		initViews();
		// A transparent selector removes the grid's default press highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

	}

	@Override
	protected void onResume() {
		// Reloading here refreshes the list each time the page returns, for example from
		// WareInfoActivity.
		loadWares();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		ActivityStack.getInstance().removeFinishingActivity(this);
		super.onDestroy();
	}
	
	@Override
	protected void onLeftClick() {
		
		// Callers get RESULT_OK only if a delete succeeded, and otherwise the default result.
		if (dataChanged) {
			
			setResult(RESULT_OK);
			
		}
		
		super.onLeftClick();
		
	}
	
	@Override
	protected void onRightClick() {
		
		// The notifyDataSetChanged at the end rebinds every cell, which shows or hides the tick
		// icons for the new mode.
		editMode = !editMode;
		
		if (editMode) {
			deleteButton.setVisibility(View.VISIBLE);
			rightButton.setText(getResources().getString(R.string.cancel));
		} else {
			// Clears tick marks when some are set.
			if (selectedIds.size() != 0) {
				selectedIds.clear();
				adapter.notifyDataSetChanged();
			}
			deleteButton.setVisibility(View.GONE);
			rightButton.setText(getResources().getString(R.string.ec_edit));
		}
		adapter.notifyDataSetChanged();
		
	}
	
	@Override
	public void onBackPressed() {
		
		// While editing, back only leaves edit mode and drops the selection, and the page stays
		// open.
		if (editMode) {
			editMode = false;
			deleteButton.setVisibility(View.GONE);
			rightButton.setText(R.string.ec_edit);
			selectedIds.clear();
			adapter.notifyDataSetChanged();
		} else {
			
			if (dataChanged) {
				
				setResult(RESULT_OK);
				
			}
			
			super.onBackPressed();
			
		}
		
	}

	@Override
	protected void onRequestError(BaseTask task) {
		
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		
	}
	
	private void loadWares() {
		
		// The dialog is dismissed in both branches below.
		showProgressDialog("");
		
		if (wares == null) {
			wares = new ArrayList<DeviceInfo>();
		}
		wares.clear();
		wares.addAll(CacheManager.getInstance().getBeans());
		
		// With no wares, both title-bar edit and delete controls are hidden. The grid's empty view
		// appears because the adapter count is zero.
		if (wares.size() == 0) {
			deleteButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			dismissProgressDialog();
		} else {
			// The adapter is created on the first non-empty load. If every load so far was empty,
			// it stays null.
			if (adapter == null) {
				adapter = new WareCollectAdapter();
				gridView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			dismissProgressDialog();
		}
		
	}
	
	private void initViews() {
		
		deleteButton = (Button)findViewById(R.id.delete);
		
		gridView = (GridView) findViewById(R.id.gridview);
		emptyView = (RelativeLayout) findViewById(R.id.empty);
		// The grid shows emptyView in its place whenever the adapter is missing or empty.
		gridView.setEmptyView(emptyView);
		emptyText = (TextView) emptyView.findViewById(R.id.content);
		emptyText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WareCollectActivity.this, MainActivity.class);
				intent.putExtra("toEcMainView",2);
				// The result code and extra are passed as they stand, and this page finishes after
				// starting MainActivity.
				setResult(55555,intent);
				startActivity(intent);
				finish();
			}
		});
		
		deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A toast is shown when nothing is ticked, and no dialog opens.
				if (selectedIds.size() == 0) {
					DialogUtils.showLongToast(WareCollectActivity.this, getResources().getString(R.string.ec_ware_collect_no_data_delete));
				} else {
					DialogUtils.showAppDialog(WareCollectActivity.this, 
							null, 
							"确定删除商品?", 
							getString(R.string.cancel), 
							getString(R.string.perform), 
							null, 
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Every ware whose type is ticked adds its name. With wares
									// named a and b and only a's type ticked, tempList is ["a"].
									List<String> tempList = new ArrayList<String>();
									for (int i = 0; i < wares.size(); i++) {
										Integer index = wares.get(i).getType();
										if (selectedIds.contains(index)) {
											tempList.add(wares.get(i).getName());
										}
									}

									// dataChanged records whether any delete succeeded and
									// decides whether leaving the page returns RESULT_OK.
									Boolean deleted = CacheManager.getInstance().replaceWareIds(tempList);
									if (deleted) {
										dataChanged = true;
										DialogUtils.showLongToast(WareCollectActivity.this
												, getResources().getString(R.string.ec_ware_shoppig_cart_delete_success));
										// For each name, the inner loop stops at the first ware
										// with that name, so each entry adds one ware to
										// removeList.
										List<DeviceInfo> removeList = new ArrayList<DeviceInfo>();
										for (String s : tempList) {
											for (DeviceInfo deviceInfo : wares) {
												if (s.equals(deviceInfo.getName())) {
													removeList.add(deviceInfo);
													break;
												}
											}
										}
										wares.removeAll(removeList);
										// Deleting the last ware leaves edit mode and hides both
										// buttons, since nothing remains to edit.
										if (wares.size() == 0) {
											editMode = false;
											deleteButton.setVisibility(View.GONE);
											rightButton.setVisibility(View.GONE);
										}
										tempList.clear();
									} else {
										DialogUtils.showLongToast(WareCollectActivity.this
												, getResources().getString(R.string.ec_ware_shoppig_cart_delete_faild));
									}
									// The selection is cleared whether the delete succeeded or
									// failed. Then the list is rebuilt from CacheManager, which
									// replaces the local removals above.
									selectedIds.clear();
									loadWares();
								}
							});
				}
			}
		});
		
	}

}
