/*
 * Shows a horizontal row of square thumbnails for picked image files, followed by an add button
 * and a hidden "more" item. Construction builds the row and records the newest instance in a
 * static soft reference, so the static notifyPictureSelected calls reach that view's
 * selectPicture, which rejects duplicates and then appends or replaces an item through
 * addSelectedPicture. Child index, view id and imageList index stay aligned: image k sits at child
 * k, has id VIEW_ID_BASE + 1 + k, and its path is imageList[k]. Long-pressing an image enters edit
 * mode, where tapping an image removes it and tapping the add button leaves edit mode.
 */
package com.syvovio.smarthome.phone.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.utils.BitmapUtils2;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 显示常用的图片显示
 * 新增并显示图片
 * 删除图片
 * 默认最多可显示4张图片，点击内容框进入相册，选择需要展示的图片
 */
public class CommonImageSelectView extends HorizontalScrollView implements
        OnClickListener, OnLongClickListener {
    // 添加按钮的View id，图片项的id从其后依次排列
    private static final int VIEW_ID_BASE = 1000;
    // 内容容器
    private LinearLayout layout;

    /**
     * Id of the most recently clicked item, stored by onClick.
     */
    private int imageID;

    /**
     * Static, so only the most recently constructed instance receives notifyPictureSelected
     * results, and only while the soft reference has not been cleared.
     */
    private static SoftReference<CommonImageSelectView> curInstance = null;
    private View addImgBtn;
    //如果图片数量达到 MAX_PIC_NUM，则不显示加载图片按钮

    private static int MAX_PIC_NUM = 4;

    /**
     * Inflated in addSelectIcon but given no id and no listener; only setMoreImageViewVisible
     * shows it.
     */
    private View moreImgView;

    /**
     * Side length in pixels that getResizedBitmap scales each thumbnail to.
     */
    private int itemSize;

    /**
     * One params object, with the item margins, shared by every child added to the row.
     */
    private LinearLayout.LayoutParams layoutParams;

    private boolean isEditMode = false;

    /**
     * Paths in display order; index k belongs to the view with id VIEW_ID_BASE + 1 + k.
     */
    private ArrayList<String> imageList = new ArrayList<String>();

    public CommonImageSelectView(Context context) {
        super(context);
        addLinearLayout(context);
    }

    public CommonImageSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addLinearLayout(context);
    }

    @SuppressLint("NewApi")
    public CommonImageSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addLinearLayout(context);
    }

    public static void notifyPictureSelected(Context context,
                                             int viewID, Uri imageUri) {
        // Converts the content Uri to a file path, then takes the same route as the path overload.
        notifyPictureSelected(viewID, BitmapUtils2.getPathFromUri(context, imageUri));
    }

    public void setMaxSize(int picSize) {
        MAX_PIC_NUM = picSize;
    }

    /**
     * Does nothing if no instance has been constructed or the referenced view has been collected.
     */
    public static void notifyPictureSelected(int viewID, String imageFilePath) {
        if (null != curInstance) {
            CommonImageSelectView instance = curInstance.get();
            if (null != instance) {
                instance.selectPicture(viewID, imageFilePath);
            }
        }
    }

    /**
     * A path equal to one already shown brings up a confirm dialog and is not added.
     */
    private void selectPicture(int viewID, String imageFilePath) {
        //如果图片已经存在，则提示重复
        if (checkImageExist(imageFilePath)) {
            DialogUtils.showConfirmDialog(getContext(), null, getContext().getString(R.string.dialog_photo_repeat)
                    , null, getContext().getString(R.string.common_dialog_btn_sure), null, null);
        } else {
            addSelectedPicture(viewID, imageFilePath);
        }
    }

    public ArrayList<String> getSelectedImageListPaths() {
        return imageList;
    }

    public void setMoreImageViewVisible(boolean visible) {
        if (null != moreImgView) {
            if (visible) {
                moreImgView.setVisibility(VISIBLE);
            } else {
                moreImgView.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 初始化HorizontalScrollView和LinearLayout的参数，展示项宽高自定义
     *
     * @param context
     */
    private void addLinearLayout(Context context) {
        // Each new instance replaces the previous one as the target of notifyPictureSelected.
        curInstance = new SoftReference<CommonImageSelectView>(this);
        setHorizontalScrollBarEnabled(false);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(layout, frameParams);

        itemSize = context.getResources().getDimensionPixelSize(
                R.dimen.common_image_select_item_size);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        layoutParams.setMargins(
                context.getResources().getDimensionPixelSize(
                        R.dimen.common_image_select_item_margin_horizontal),
                context.getResources().getDimensionPixelSize(
                        R.dimen.common_image_select_item_margin_vertical),
                context.getResources().getDimensionPixelSize(
                        R.dimen.common_image_select_item_margin_horizontal),
                context.getResources().getDimensionPixelSize(
                        R.dimen.common_image_select_item_margin_vertical));

        // Must run after layoutParams is built, since both fixed items are added with it.
        addSelectIcon();
        //扫描存储设备，以显示所有图片文件
        MediaScannerConnection.scanFile(getContext(),
                new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()}, null, null);
    }

    /**
     * 初始化显示控件，加载添加按钮和更多按钮
     */
    private void addSelectIcon() {
        // The add button gets id VIEW_ID_BASE and the "more" item is added after it, so the row
        // always ends with these two children and images are inserted before them.
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        //添加图片
        addImgBtn = mInflater.inflate(
                R.layout.image_select_item, this, false);
        setImageItemData(addImgBtn, R.drawable.add_more_image_btn_selector, false);
        addImgBtn.setId(VIEW_ID_BASE);
        layout.addView(addImgBtn, layoutParams);

        //更多按钮
        moreImgView = mInflater.inflate(
                R.layout.image_select_item, this, false);
        setImageItemData(moreImgView, R.drawable.add_more_image_btn_selector, false);
        layout.addView(moreImgView, layoutParams);
        moreImgView.setVisibility(GONE);
        addImgBtn.setOnClickListener(this);
    }

    private boolean checkImageExist(String imagePath) {
        if (imageList.contains(imagePath)) {
            return true;
        }

        for (String imgPath : imageList) {
            if (imgPath.equals(imagePath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The add button's id appends a new image; any other id replaces the image carrying that id. A
     * decode failure shows a toast and leaves the row unchanged.
     */
    public void addSelectedPicture(int viewID, String selectImgPath) {
        // 生成图片
        Bitmap textUserImg = null;

        try {
            textUserImg = getResizedBitmap(selectImgPath);
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showLongToast(getContext(), R.string.pic_null);
            return;
        }

        if ((VIEW_ID_BASE == viewID)) {
            // 插入到添加按钮之前
            int viewIndex = layout.getChildCount() - 2;
            LogUtils2.debug(getClass().getSimpleName(), "Add Image At:" + viewIndex);
            // 生成图片视图
            View selectImageItem = LayoutInflater.from(getContext())
                    .inflate(R.layout.image_select_item, this,
                            false);
            setImageItemData(selectImageItem, textUserImg, isEditMode);
            selectImageItem.setId(viewIndex + VIEW_ID_BASE + 1);
            selectImageItem.setOnClickListener(this);
            selectImageItem.setOnLongClickListener(this);
            layout.addView(selectImageItem, viewIndex, layoutParams);
            imageList.add(viewIndex, selectImgPath);

            //如果图片数量达到上限，则隐藏添加按钮
            if (imageList.size() >= MAX_PIC_NUM) {
                addImgBtn.setVisibility(GONE);
            }
        } else {
            // 直接设置图片显示
            View selectView = layout.findViewById(viewID);
            setImageItemData(selectView, textUserImg, isEditMode);
            // Maps the id back to its list slot, e.g. id 1002 replaces imageList[1].
            imageList.set(viewID - VIEW_ID_BASE - 1, selectImgPath);
        }
    }

    private Bitmap getResizedBitmap(String selectImgPath) {
        // 目标宽高，使用自定义的大小
        Bitmap sourceBitmap = BitmapUtils2.decodeSampledBitmap(selectImgPath, addImgBtn.getHeight() > 0 ?
                addImgBtn.getHeight() : 500, addImgBtn.getWidth() > 0 ? addImgBtn.getWidth() : 500, true);
        LogUtils2.debug(getClass().getSimpleName(), "Source Image Width:" + sourceBitmap.getWidth() + " Height:" + sourceBitmap.getHeight());
        float scaleHeight = ((float) itemSize) / sourceBitmap.getHeight();
        // The larger of the two ratios equals itemSize divided by the shorter side, so the cropped
        // square ends up about itemSize on each side. Example: 800x600 with itemSize 200 gives
        // scale 0.333, a 600 square at x offset 100 and y offset 0, and a 200x200 result.
        float scale = Math.max(scaleHeight, ((float) itemSize) / sourceBitmap.getWidth());

        int bitmapSize = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        int xOffset = (sourceBitmap.getWidth() - bitmapSize) / 2;
        int yOffset = (sourceBitmap.getHeight() - bitmapSize) / 2;
        LogUtils2.debug(getClass().getSimpleName(), "Scale Params Left:" + xOffset + " Top:" + yOffset + " Size:" + bitmapSize);
        // 从源图中截取中间部分的正方形
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        Bitmap scaledSquareBitmap = Bitmap.createBitmap(sourceBitmap, xOffset, yOffset, bitmapSize, bitmapSize, matrix, false);
        // createBitmap can return the source itself, so the source is recycled only when a new
        // bitmap was made.
        if (null != sourceBitmap && !sourceBitmap.isRecycled()) {
            if (scaledSquareBitmap != sourceBitmap) {
                //不是同一个图像则回收该图像
                sourceBitmap.recycle();
            }
        }
        LogUtils2.debug(getClass().getSimpleName(), "Scaled Image Width:" + scaledSquareBitmap.getWidth() + " Height:" + scaledSquareBitmap.getHeight());

        return scaledSquareBitmap;
    }

    /**
     * The bitmap overload sets the image content, and the resource overload sets the background.
     */
    private void setImageItemData(View imageItem, Bitmap userImag, boolean setDeleteEnable) {
        ImageView userImgView = (ImageView) imageItem
                .findViewById(R.id.selected_image);
        View deleteIconView = imageItem
                .findViewById(R.id.delete_icon);
        userImgView.setImageBitmap(userImag);
        if (setDeleteEnable) {
            deleteIconView.setVisibility(VISIBLE);
        } else {
            deleteIconView.setVisibility(GONE);
        }
    }

    private void setImageItemData(View imageItem, int imgResourceId, boolean setDeleteEnable) {
        ImageView userImgView = (ImageView) imageItem
                .findViewById(R.id.selected_image);
        View deleteIconView = imageItem
                .findViewById(R.id.delete_icon);
        userImgView.setBackgroundResource(imgResourceId);
        if (setDeleteEnable) {
            deleteIconView.setVisibility(VISIBLE);
        } else {
            deleteIconView.setVisibility(GONE);
        }
    }

    private void setItemEditEnable(View imageItem, boolean isEditEnable) {
        View deleteIconView = imageItem
                .findViewById(R.id.delete_icon);
        if (isEditEnable) {
            deleteIconView.setVisibility(VISIBLE);
        } else {
            deleteIconView.setVisibility(GONE);
        }
    }

    /**
     * Toggles every image item together. All of them share one shake Animation instance, and the
     * add and "more" items are not affected.
     */
    private void changeEditMode() {
        isEditMode = !isEditMode;
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.shake);

        for (int i = 0; i < imageList.size(); i++) {
            View selectView = layout.findViewById(i + VIEW_ID_BASE + 1);
            setItemEditEnable(selectView, isEditMode);
            if (isEditMode) {
                selectView.startAnimation(anim);
            } else {
                selectView.clearAnimation();
            }
        }
    }

    /**
     * After a removal, each later image's id is moved down by one so that ids stay equal to list
     * index plus VIEW_ID_BASE + 1. Example: removing id 1002 from four images renumbers 1003 and
     * 1004 to 1002 and 1003.
     */
    private void removeItemById(int selectViewId) {
        for (int i = 0; i < imageList.size(); i++) {
            if ((i + VIEW_ID_BASE + 1) == selectViewId) {
                View selectView = layout.findViewById(i + VIEW_ID_BASE + 1);
                selectView.clearAnimation();
                imageList.remove(i);
                layout.removeView(selectView);
                //重设之后的View id
                for (int j = i; j < imageList.size(); j++) {
                    layout.getChildAt(j).setId(j + VIEW_ID_BASE + 1);
                }
            }
        }
        //如果长度小于MAX_PIC_NUM，则显示加载图片按钮
        if (imageList.size() < MAX_PIC_NUM) {
            addImgBtn.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View clickImagView) {
        //点击进入图库，删除图片
        imageID = clickImagView.getId();
        //编辑模式，长按退出编辑模式
        if (isEditMode) {
            if (VIEW_ID_BASE == imageID) {//添加按钮直接退出
                changeEditMode();
            } else {
                this.removeItemById(imageID);
            }
            //当图片全部删除光时，退出编辑模式
            if (imageList.size() <= 0) {
                changeEditMode();
            }
        } else {
            //弹出对话框，打开图库进行选择
            Intent intent = new Intent(getContext(), SelectPicturePopupWindow.class);
            //传入本次选择的图片序号
            intent.putExtra("PictureID", imageID);
            // 启动选择图片的Activity
            getContext().startActivity(intent);
        }
    }

    @Override
    public boolean onLongClick(View longClickImgView) {
        //进入编辑模式
        if (imageList.size() > 0) {
            changeEditMode();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each path goes through the duplicate check and is appended at the end of the row.
     */
    public void setImageLists(ArrayList<String> picPaths) {
        for (String picPath : picPaths) {
            selectPicture(VIEW_ID_BASE, picPath);
        }
    }
}
