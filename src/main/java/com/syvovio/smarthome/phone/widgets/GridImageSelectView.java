package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.sns.bean.ImageInfoBean;
import com.syvovio.smarthome.phone.utils.BitmapUtils2;
import com.syvovio.smarthome.phone.utils.DialogUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格选择图片：四列显示已选图片，末尾是添加按钮，达到上限时隐藏。
 * Tapping the add cell opens SelectPicturePopupWindow (several pictures at once when multi
 * select is on); tapping a picture replaces it; a long press switches to edit mode, where a tap
 * removes a picture. The popup hands the pictures back through the static notifyPictureSelected
 * methods, which reach the most recently created grid.
 */
public class GridImageSelectView extends EcGridView implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	/** The picture id that appends instead of replacing. */
	private static final int APPEND_ID = 1000;

	private static SoftReference<GridImageSelectView> curInstance = null;

	private final ArrayList<String> imageList = new ArrayList<String>();
	private final ImageAdapter adapter = new ImageAdapter();
	private int maxSize = 9;
	private boolean multiSelect;
	private boolean editMode;
	private int addIconRes = R.drawable.add_more_image_btn_selector;

	public GridImageSelectView(Context context) {
		super(context);
		init();
	}

	public GridImageSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		curInstance = new SoftReference<GridImageSelectView>(this);
		setNumColumns(4);
		setAdapter(adapter);
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
	}

	public static void notifyPictureSelected(Context context, int pictureID, Uri imageUri) {
		notifyPictureSelected(pictureID, BitmapUtils2.getPathFromUri(context, imageUri));
	}

	/**
	 * The pictures chosen together in the multi-select screen, each with its own picture id.
	 */
	public static void notifyPictureSelected(Context context, List<ImageInfoBean> images) {
		for (ImageInfoBean image : images) {
			notifyPictureSelected(image.getPicID(), image.getPath());
		}
	}

	/**
	 * A picture id below the number of pictures replaces that picture; any other appends. A path
	 * already shown is refused with a toast.
	 */
	public static void notifyPictureSelected(int pictureID, String path) {
		GridImageSelectView instance = curInstance == null ? null : curInstance.get();
		if (instance == null || path == null) {
			return;
		}
		if (path.startsWith("file://")) {
			path = path.substring("file://".length());
		}
		if (instance.imageList.contains(path)) {
			DialogUtils.showLongToast(instance.getContext(), R.string.toast_photo_repeat);
		} else if (pictureID >= 0 && pictureID < instance.imageList.size()) {
			instance.imageList.set(pictureID, path);
		} else if (instance.imageList.size() < instance.maxSize) {
			instance.imageList.add(path);
		}
		instance.adapter.notifyDataSetChanged();
	}

	/**
	 * @param maxSize     the most pictures the grid takes
	 * @param multiSelect whether the add cell lets several pictures be picked at once
	 */
	public void setMaxSize(int maxSize, boolean multiSelect) {
		this.maxSize = maxSize;
		this.multiSelect = multiSelect;
		adapter.notifyDataSetChanged();
	}

	public void setAddIconRes(int addIconRes) {
		this.addIconRes = addIconRes;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Shows these pictures in place of the current ones; null entries are skipped.
	 */
	public void setImageLists(List<String> paths) {
		imageList.clear();
		if (paths != null) {
			for (String path : paths) {
				if (path != null && !imageList.contains(path)) {
					imageList.add(path);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * The chosen pictures' file paths, in grid order.
	 */
	public ArrayList<String> getSelectedImageListPaths() {
		return new ArrayList<String>(imageList);
	}

	/**
	 * One entry per grid slot up to the maximum: the chosen paths, then null for each empty slot.
	 */
	public ArrayList<String> getSelectedImageListPathsIncludeNull() {
		ArrayList<String> slots = new ArrayList<String>(imageList);
		while (slots.size() < maxSize) {
			slots.add(null);
		}
		return slots;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		boolean addCell = position >= imageList.size();
		if (editMode) {
			if (addCell) {
				editMode = false;
			} else {
				imageList.remove(position);
				editMode = !imageList.isEmpty();
			}
			adapter.notifyDataSetChanged();
			return;
		}
		Intent intent = new Intent(getContext(), SelectPicturePopupWindow.class);
		intent.putExtra(SelectPicturePopupWindow.FROM_GRID, true);
		intent.putExtra(SelectPicturePopupWindow.PICTURE_ID, addCell ? APPEND_ID + imageList.size() : position);
		if (addCell && multiSelect) {
			intent.putExtra(SelectPicturePopupWindow.NEED_MULTI, true);
			intent.putExtra(SelectPicturePopupWindow.PIC_NUM, maxSize - imageList.size());
			intent.putExtra(SelectPicturePopupWindow.ALL_PIC_NUM, maxSize);
		}
		if (!(getContext() instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		getContext().startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= imageList.size()) {
			return false;
		}
		editMode = !editMode;
		adapter.notifyDataSetChanged();
		return true;
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageList.size() < maxSize ? imageList.size() + 1 : imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return position < imageList.size() ? imageList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.image_select_item, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.selected_image);
			View deleteIcon = convertView.findViewById(R.id.delete_icon);
			if (position < imageList.size()) {
				image.setBackgroundDrawable(null);
				ImageLoader.getInstance().displayImage("file://" + imageList.get(position), image);
				deleteIcon.setVisibility(editMode ? VISIBLE : GONE);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(image);
				image.setImageDrawable(null);
				image.setBackgroundResource(addIconRes);
				deleteIcon.setVisibility(GONE);
			}
			return convertView;
		}
	}
}
