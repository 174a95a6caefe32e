/*
 * Lets the user pick local JPEG and PNG images from the device's media store, up to a limit, and
 * returns them to the caller. loadImages scans MediaStore on a worker thread and fills allImages.
 * On the first scan only, it also groups the same beans by bucket name into dirImagesMap and
 * dirNames, and the handler then attaches the grid adapter on the main thread. Tapping a grid cell
 * toggles the bean's checked flag and its place in selectedImages, which drive the complete button
 * text, the preview and the result. Picking a folder from ImageDirPopup calls accept, which clears
 * the selection and either shows that folder's beans or rescans everything.
 */
package com.syvovio.smarthome.phone.sns;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.sns.bean.ImageInfoBean;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.widgets.ImagePreviewView;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SnsMultiSelectImageActivity extends BaseActivity implements
        View.OnClickListener, TextCallback {
    private ImageView backButton;
    private TextView completeButton;
    private TextView previewButton;
    /**
     * Selection limit, read from the pic_num extra with a default of 4; the grid refuses new picks
     * once selectedImages reaches it.
     */
    public int maxPicNum = 4;
    /**
     * Read from the all_pic_num extra and used only in the text of the limit-reached toast, not in
     * any check.
     */
    public int allPicNum = 4;
    /**
     * Backs the grid adapter. After the first scan this same list object is also the map value
     * under allImagesLabel, so clearing or refilling it changes that folder entry too.
     */
    public List<ImageInfoBean> allImages = new ArrayList<ImageInfoBean>();
    /**
     * Beans the user has ticked, in tap order. They are the same objects held in allImages, so
     * each bean here has its checked flag set.
     */
    public ArrayList<ImageInfoBean> selectedImages = new ArrayList<ImageInfoBean>();
    private GridView gridView;
    private ImageGridAdapter gridAdapter = new ImageGridAdapter();
    /**
     * True until the first scan finishes; only that scan builds dirImagesMap and dirNames, and
     * later rescans refill allImages alone.
     */
    private boolean firstLoad = true;
    private TextView imageTypeView;
    /**
     * Folder labels for the popup in first-seen order, with allImagesLabel first; stays null until
     * the first scan reads a row.
     */
    private List<String> dirNames;
    /**
     * Maps a bucket display name to its beans; the allImagesLabel key points at allImages itself.
     */
    private HashMap<String, List<ImageInfoBean>> dirImagesMap;
    private View emptyView;
    private final String allImagesLabel = "全部图片";

    /**
     * Created with the activity on the main thread, so handleMessage runs there. The scan thread
     * uses it to attach the adapter and show the empty view; the message content is ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            gridView.setAdapter(gridAdapter);
            updateCompleteText();
            if(allImages.size() == 0){
                gridView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                ((TextView)emptyView.findViewById(R.id.empty)).setText("暂无图片！");
            }
        }

    };

    /**
     * Columns requested from MediaStore; the scan reads only DATA and BUCKET_DISPLAY_NAME from
     * them.
     */
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_multi_select_image);

        this.maxPicNum = getIntent().getIntExtra("pic_num", 4);
        this.allPicNum = getIntent().getIntExtra("all_pic_num", 4);
        gridView = (GridView) findViewById(R.id.gv);
        previewButton = (TextView) findViewById(R.id.tv_preview);
        completeButton = (TextView) findViewById(R.id.tv_complit);
        backButton = (ImageView) findViewById(R.id.title_left_back);
        imageTypeView = (TextView) findViewById(R.id.tv_image_type);
        emptyView = findViewById(R.id.no_data);

        previewButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        imageTypeView.setOnClickListener(this);
        // Views are bound before the scan starts because the handler touches gridView, emptyView
        // and completeButton when the scan finishes.
        loadImages();
    }


    private void loadImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Asks only for rows whose MIME type is one of the three listed, newest
                // modification first, so the grid shows recent images at the top. This runs off
                // the main thread because the query and the cursor walk can be slow on a large
                // library.
                Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_PROJECTION,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png", "image/jpg"}, MediaStore.Images.Media.DATE_MODIFIED+" desc");
                ImageInfoBean imageInfoBean;
                String dirName = null;
                // Each row yields one bean, shared by allImages and, on the first scan, by its
                // folder's list, so a checked flag set through one list shows in the other.
                while (cursor.moveToNext()) {
                    String filePath = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));// 路径
                    dirName = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    imageInfoBean = new ImageInfoBean();
                    imageInfoBean.setPath("file://" + filePath);
                    allImages.add(imageInfoBean);
                    if (firstLoad) {
                        // Both collections are created on the first row, so an empty media store
                        // leaves dirNames and dirImagesMap null.
                        if (dirImagesMap == null) {
                            dirImagesMap = new HashMap<String, List<ImageInfoBean>>();
                            dirImagesMap.put(allImagesLabel, allImages);
                        }
                        if (dirNames == null) {
                            dirNames = new ArrayList<String>();
                            dirNames.add(allImagesLabel);
                        }
                        // A bucket name seen for the first time opens a new list and is appended
                        // to dirNames; later rows from that bucket go into the existing list.
                        if (!dirImagesMap.containsKey(dirName)) {
                            dirNames.add(dirName);
                            List<ImageInfoBean> infoBeans = new ArrayList<>();
                            infoBeans.add(imageInfoBean);
                            dirImagesMap.put(dirName, infoBeans);
                        } else {
                            List<ImageInfoBean> imageInfoBeans = dirImagesMap.get(dirName);
                            imageInfoBeans.add(imageInfoBean);
                        }
                    }
                }

                cursor.close();
                // Set false after the loop so that rescans started from accept skip the grouping
                // and add no duplicate beans to the folder lists.
                firstLoad = false;
                // Hands off to the main-thread handler; only the arrival of the message matters,
                // not its what value.
                handler.sendEmptyMessage(1);
            }
        }).start();

    }

    /**
     * Shows the selected count over maxPicNum; for example, two picks with the default limit give
     * 完成(2/4).
     */
    private void updateCompleteText() {
        completeButton.setText("完成" + "(" + selectedImages.size() + "/"
                + maxPicNum + ")");
    }

    /**
     * Redraws the grid cells and the counter from the current bean flags and selectedImages.
     */
    public void refresh() {
        gridAdapter.notifyDataSetChanged();
        updateCompleteText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_back:// 返回
                onBackPressed();
                break;
            case R.id.tv_image_type:// 本地图库
                // Builds and shows a new popup on each tap from the current dirNames; the popup
                // reports the chosen folder back through accept.
                new ImageDirPopup(dirNames, this, imageTypeView).refresh();
                break;
            case R.id.tv_preview:// 预览
                if (selectedImages.size() == 0) {
                    DialogUtils.showLongToast(this, "请至少选择一张预览图片!");
                } else {
                    // Collects the selected paths in tap order and opens the previewer at index 0.
                    String[] urls = new String[selectedImages.size()];
                    for (int i = 0; i < selectedImages.size(); i++) {
                        urls[i] = selectedImages.get(i).getPath();
                    }
                    new ImagePreviewView(this, v, 0, urls).show();
                }
                break;
            case R.id.tv_complit:// 完成
                if (selectedImages.size() == 0) {
                    DialogUtils.showLongToast(this, "请至少选择一张图片！");
                } else {
                    // Returns result code 1001, with the selected beans under the checked_list
                    // extra, and closes the screen.
                    setResult(1001,
                            new Intent().putExtra("checked_list", selectedImages));
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void accept(String dirName) {
        imageTypeView.setText(dirName);
        selectedImages.clear();
        updateCompleteText();
        List<ImageInfoBean> imageInfoBeans = dirImagesMap.get(dirName);
        // Walks every folder list, including the one under allImagesLabel, which is allImages
        // itself.
        for (int i = 0; i < dirNames.size(); i++) {
            for (int j = 0; j < dirImagesMap.get(dirNames.get(i)).size(); j++) {
                dirImagesMap.get(dirNames.get(i)).get(j).setChecked(false);
            }
        }
        // For the all-images label, the grid is detached and allImages is rescanned on the worker
        // thread, and the handler reattaches the adapter when the scan is done. Because firstLoad
        // is now false, the rescan leaves the folder lists as they are.
        if(dirName.equals(allImagesLabel)){
            gridView.setAdapter(null);
            allImages.clear();
            loadImages();
        }else{
            // allImages is replaced by the folder's beans. The map's allImagesLabel entry is this
            // same list, so it also holds that folder's beans until the all-images label is picked
            // again.
            allImages.clear();
            allImages.addAll(imageInfoBeans);
            gridAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Presents allImages, with each position mapping straight to an index in it, so any change to
     * allImages must be followed by notifyDataSetChanged or setAdapter.
     */
    class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allImages.size();
        }

        @Override
        public Object getItem(int position) {
            return allImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("NewApi")
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ImageItemHolder holder;
            if (null == convertView) {
                convertView = LayoutInflater.from(SnsMultiSelectImageActivity.this).inflate(R.layout.multi_select_pic_item, null);
                holder = new ImageItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ImageItemHolder) convertView.getTag();
            }
            // Each cell's look comes from the bean's checked flag: an unchecked bean shows
            // btn_choice with no tint, and a checked one shows btn_choice_pre with a translucent
            // black overlay.
            holder.thumbView.loadImage(allImages.get(position).getPath());
            if (!allImages.get(position).isChecked()) {
                holder.checkView.setBackgroundResource(R.drawable.btn_choice);
                holder.thumbView.setColorFilter(null);
            } else {
                holder.checkView.setBackgroundResource(R.drawable.btn_choice_pre);
                holder.thumbView.setColorFilter(Color.parseColor("#77000000"));
            }

            final ImageItemHolder holderRef = holder;
            // A fresh listener is set on each bind and captures this position, so a recycled cell
            // always acts on the bean it currently shows.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Images that no longer decode are refused before any state change, so they
                    // can be neither picked nor unpicked.
                    if(isBroken(allImages.get(position).getPath())){
                        DialogUtils.showLongToast(SnsMultiSelectImageActivity.this, "图片已损毁！");
                        return;
                    }
                    if (allImages.get(position).isChecked()) {
                        selectedImages.remove(allImages.get(position));
                        updateCompleteText();
                        holderRef.checkView
                                .setBackgroundResource(R.drawable.btn_choice);
                        holderRef.thumbView.setColorFilter(null);
                    } else {
                        // At the limit a new pick is refused with a toast; unpicking is never
                        // blocked by the limit.
                        if (selectedImages.size() >= maxPicNum) {
                            DialogUtils.showLongToast(SnsMultiSelectImageActivity.this, "你最多可选" + allPicNum + "张照片哦~");
                            return;
                        }
                        selectedImages.add(allImages.get(position));
                        updateCompleteText();
                        holderRef.thumbView.setColorFilter(Color
                                .parseColor("#77000000"));
                        holderRef.checkView
                                .setBackgroundResource(R.drawable.btn_choice_pre);
                    }
                    // The flag flips last, and only when no early return was taken, which keeps it
                    // in step with selectedImages and with the cell drawing above.
                    allImages.get(position).setChecked(
                            !allImages.get(position).isChecked());
                }
            });

            return convertView;
        }

        private boolean isBroken(String path) {
            BitmapFactory.Options bfo = null;
            // 获取图片的宽和高
            if (bfo == null) {
                bfo = new BitmapFactory.Options();
            }

            bfo.inJustDecodeBounds = true;
            if (path != null && path.startsWith("file://")) {
                path = path.substring("file://".length());
            }
            BitmapFactory.decodeFile(path, bfo);
            if (bfo.mCancel || bfo.outWidth == -1 || bfo.outHeight == -1) {
                return true;
            }
            return false;
        }

        class ImageItemHolder {
            RelativeLayout rootView;
            ImageView checkView;
            SmartImageView thumbView;

            public ImageItemHolder(View view) {
                thumbView = (SmartImageView) view.findViewById(R.id.iv);
                rootView = (RelativeLayout) view.findViewById(R.id.root);
                checkView = (ImageView) view.findViewById(R.id.iv_check);

                // Makes each thumbnail a square one third of what is left of the screen width
                // after four 5 dp gaps; on a 1080 px screen where 5 dp is 15 px, that is (1080 -
                // 60) / 3 = 340 px.
                int width = getResources().getDisplayMetrics().widthPixels
                        - ScreenUtils.dpToPx(getResources(), 5) * 4;
                width /= 3;
                android.widget.RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                        width, width);
                thumbView.setLayoutParams(param);
            }
        }
    }

    /**
     * Folder picker that appears as soon as it is constructed. Tapping a folder name sends that
     * name to the listener and dismisses the popup, while tapping elsewhere in the row only
     * dismisses it.
     */
    class ImageDirPopup {

        private DirListAdapter dirAdapter = new DirListAdapter();
        private PopupWindow popupWindow;
        private ListView dirListView;
        private TextCallback listener;
        private List<String> dirNames;

        public ImageDirPopup(List<String> dirNames, TextCallback listener, View view) {
            this.listener = listener;
            LayoutInflater inflater = LayoutInflater
                    .from(SnsMultiSelectImageActivity.this);
            View contentView = inflater.inflate(
                    R.layout.image_dir_list_layout, null);
            dirListView = (ListView) contentView.findViewById(R.id.lv);
            this.dirNames = dirNames;
            dirListView.setAdapter(dirAdapter);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Making the popup focusable and outside-touchable, with a background drawable, lets
            // outside touches and the back key close it.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.popup_anim_style);

            popupWindow.setBackgroundDrawable(getResources().getDrawable(
                    R.color.transparent));

            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            // Anchors the popup at x 0 and at one tenth of the screen height; on a 1920 px tall
            // screen that is y 192.
            int lX = screenWidth / 10 * 0;
            int lY = screenHeight / 10 * 1;
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, lX, lY);
            contentView.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Returns false so the key event still propagates after the popup is
                    // dismissed.
                    if (event.getAction() == KeyEvent.ACTION_DOWN
                            && keyCode == KeyEvent.KEYCODE_BACK) {
                        popupWindow.dismiss();
                    }
                    return false;
                }
            });

        }

        /**
         * Only reapplies the popup's current state, because the constructor has already shown it.
         */
        public void refresh() {
            popupWindow.update();
        }

        class DirListAdapter extends BaseAdapter {

            @Override
            public int getCount() {
                // Gives zero rows when no scan has produced folders yet, so the list shows empty
                // instead of failing on a null list.
                return dirNames == null ? 0 : dirNames.size();
            }

            @Override
            public Object getItem(int position) {
                return getDirName(position);
            }

            public String getDirName(int position) {
                return dirNames.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                DirItemHolder holder;
                if (null == convertView) {
                    convertView = LayoutInflater.from(SnsMultiSelectImageActivity.this).inflate(
                            R.layout.image_dir_list_item_layout, null);
                    holder = new DirItemHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (DirItemHolder) convertView.getTag();
                }
                // Only the first row, the all-images entry, shows the divider.
                if (position == 0) {
                    holder.divider.setVisibility(View.VISIBLE);
                } else {
                    holder.divider.setVisibility(View.GONE);
                }
                holder.dirNameView.setText(dirNames.get(position));
                holder.dirNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.accept(dirNames.get(position));
                        popupWindow.dismiss();
                    }
                });
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                return convertView;
            }

            class DirItemHolder {
                View divider;
                TextView dirNameView;
                LinearLayout itemLayout;

                public DirItemHolder(View view) {
                    divider = view.findViewById(R.id.line_1);
                    dirNameView = (TextView) view.findViewById(R.id.tv);
                    itemLayout = (LinearLayout) view.findViewById(R.id.ll);
                }
            }
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {

    }

    @Override
    protected void onRequestFailed(BaseTask task) {

    }

}
