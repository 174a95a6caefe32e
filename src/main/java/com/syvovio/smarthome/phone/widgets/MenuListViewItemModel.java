/*
 * Holds the display data for one row of a menu list: left and right titles and contents, each
 * either a plain String or a styled SpannableStringBuilder, plus an image resource id, a count,
 * button text, a right-image flag and a left-title colour. Each row also carries either an
 * Activity class or an OnSubClickListener. Every constructor except the no-argument one sets
 * exactly one of these and leaves the other null. Most constructors chain down to the
 * three-argument (image, titleLeft, listener or clz) ones and then fill in the extra fields. The
 * object stays mutable through its setters.
 */
package com.syvovio.smarthome.phone.widgets;

import android.app.Activity;
import android.text.SpannableStringBuilder;

/**
 * 菜单列表项的数据model
 */
public class MenuListViewItemModel {
	/**
	 * These are the plain-text slots. The styled fields below are separate from them, and no
	 * getter falls back from one to the other. So a row built with a styled left content has a
	 * null contentLeft.
	 */
	private String titleLeft;
	private String contentLeft;
	private String titleRight;
	private String contentRight;
	/**
	 * Only setButtonText sets this field. Every constructor that takes button text stores it in
	 * btnText instead, and the two getters read different fields.
	 */
	private String buttonText;

	private SpannableStringBuilder titleLeftStyle;
	private SpannableStringBuilder contentLeftStyle;
	private SpannableStringBuilder titleRightStyle;
	private SpannableStringBuilder contentRightStyle;
	/**
	 * This is the row's target: an Activity class or the listener below. The setters allow both to
	 * be set at once, but each constructor sets only one.
	 */
	private Class<? extends Activity> clz;
	private OnSubClickListener listener;

	/**
	 * count and image stay 0 unless a constructor or setter gives them a value.
	 */
	private int count = 0;
	private int image=0;

	/**
	 * Only the constructor that takes a trailing int colour sets this, and there is no setter, so
	 * every other row reports 0.
	 */
	private int titleLeftColor;

	public int getTitleLeftColor() {
		return titleLeftColor;
	}

	/**
	 * Leaves every field at its default of null, 0 or false, so values come only from the setters
	 * and titleLeftColor stays 0.
	 */
	public MenuListViewItemModel() {
	}

	private boolean showRightImg = false;

	private String btnText;

	/**
	 * Chains through the (image, titleLeft, contentLeft, clz) constructor to the (image,
	 * titleLeft, clz) one, then adds the right-hand texts. Its listener twin below does the same
	 * along the listener chain.
	 */
	public MenuListViewItemModel(int image, String titleLeft, String contentLeft, String titleRight, String contentRight, Class<? extends Activity> clz) {
		this(image, titleLeft, contentLeft, clz);
		this.titleRight = titleRight;
		this.contentRight = contentRight;
	}

	public MenuListViewItemModel(int image, String titleLeft, String contentLeft, String titleRight, String contentRight, OnSubClickListener listener) {
		this(image, titleLeft, contentLeft, listener);
		this.titleRight = titleRight;
		this.contentRight = contentRight;
	}

	/**
	 * This constructor and the next two assign every field directly instead of chaining. Each
	 * pairs a count, btnText and showRightImg with a styled or plain left content.
	 */
	public MenuListViewItemModel(int image,String titleLeft, SpannableStringBuilder contentLeftStyle, int count, String btnText, boolean showRightImg, OnSubClickListener listener) {
		this.image=image;
		this.titleLeft = titleLeft;
		this.contentLeftStyle = contentLeftStyle;
		this.count = count;
		this.btnText = btnText;
		this.showRightImg = showRightImg;
		this.listener = listener;
	}

	public MenuListViewItemModel(int image,String titleLeft, SpannableStringBuilder contentLeftStyle, int count, String btnText, boolean showRightImg, Class<? extends Activity> clz) {
		this.image=image;
		this.titleLeft = titleLeft;
		this.contentLeftStyle = contentLeftStyle;
		this.count = count;
		this.btnText = btnText;
		this.showRightImg = showRightImg;
		this.clz = clz;
	}

	public MenuListViewItemModel(int image, String titleLeft, String contentLeft, int count, String btnText, boolean showRightImg, OnSubClickListener listener) {
		this.image=image;
		this.titleLeft = titleLeft;
		this.contentLeft = contentLeft;
		this.count = count;
		this.btnText = btnText;
		this.showRightImg = showRightImg;
		this.listener = listener;
	}

	/**
	 * This constructor sits in a group with the (String, String) and (String,
	 * SpannableStringBuilder) variants; the group differs only in whether titleRight or
	 * contentRight is styled. A bare null for one of those two arguments can make the call
	 * ambiguous to the compiler, so cast it to String or SpannableStringBuilder.
	 */
	public MenuListViewItemModel(int image, String titleLeft, String contentLeft, SpannableStringBuilder titleRightStyle, String contentRight, OnSubClickListener listener) {
		this(image,titleLeft, listener);
		this.titleRightStyle = titleRightStyle;
		this.contentLeft = contentLeft;
		this.contentRight = contentRight;
	}

	public MenuListViewItemModel(int image, String titleLeft, String contentLeft, SpannableStringBuilder titleRightStyle, String contentRight, Class<? extends Activity> clz) {
		this(image,titleLeft, clz);
		this.titleRightStyle = titleRightStyle;
		this.contentLeft = contentLeft;
		this.contentRight = contentRight;
	}

	public MenuListViewItemModel(int image, String titleLeft, String contentLeft, String titleRight, SpannableStringBuilder contentRightStyle, OnSubClickListener listener) {
		this(image,titleLeft, listener);
		this.contentRightStyle = contentRightStyle;
		this.titleRight = titleRight;
		this.contentLeft = contentLeft;
	}

	public MenuListViewItemModel(int image, String titleLeft, String contentLeft, String titleRight, SpannableStringBuilder contentRightStyle, Class<? extends Activity> clz) {
		this(image,titleLeft, clz);
		this.contentRightStyle = contentRightStyle;
		this.titleRight = titleRight;
		this.contentLeft = contentLeft;
	}

	/**
	 * Base of the listener chain. Every listener constructor that chains ends here, so image,
	 * titleLeft and listener are set before the caller adds more.
	 */
	public MenuListViewItemModel(int image, String titleLeft, OnSubClickListener listener) {
		this.image=image;
		this.titleLeft = titleLeft;
		this.listener = listener;
	}

	public MenuListViewItemModel(int image, String titleLeft, OnSubClickListener listener,int titleLeftColor) {
		this.image=image;
		this.titleLeft = titleLeft;
		this.listener = listener;
		this.titleLeftColor = titleLeftColor;
	}

	public MenuListViewItemModel(int image, String titleLeft, Class<? extends Activity> clz) {
		this.image=image;
		this.titleLeft = titleLeft;
		this.clz = clz;
	}

	public MenuListViewItemModel(int image, String titleLeft, String contentLeft, OnSubClickListener listener) {
		this(image,titleLeft, listener);
		this.contentLeft = contentLeft;
	}

	public MenuListViewItemModel(int image, String titleLeft, String contentLeft, Class<? extends Activity> clz) {
		this(image,titleLeft, clz);
		this.contentLeft = contentLeft;
	}

	/**
	 * The next three overloads differ only in the type of the fourth argument: an int sets count,
	 * a String sets btnText and a boolean sets showRightImg. For example, (icon, "A", "B", 3, cls)
	 * stores count 3, while (icon, "A", "B", "Go", cls) stores btnText "Go".
	 */
	public MenuListViewItemModel(int image,String titleLeft, String contentLeft, int count, Class<? extends Activity> clz) {
		this(image,titleLeft, contentLeft, clz);
		this.count = count;
	}

	public MenuListViewItemModel(int image,String titleLeft, String contentLeft, String btnText,
								 Class<? extends Activity> clz) {
		this(image,titleLeft, contentLeft, clz);
		this.btnText = btnText;
	}

	public MenuListViewItemModel(int image,String titleLeft, String contentLeft, boolean showRightImg,
								 Class<? extends Activity> clz) {
		this(image,titleLeft, contentLeft, clz);
		this.showRightImg = showRightImg;
	}

	/**
	 * Listener versions of the same three overloads; the fourth argument's type again picks count,
	 * btnText or showRightImg.
	 */
	public MenuListViewItemModel(int image,String titleLeft, String contentLeft, int count, OnSubClickListener listener) {
		this(image,titleLeft, contentLeft, listener);
		this.count = count;
	}

	public MenuListViewItemModel(int image,String titleLeft, String contentLeft, String btnText,
								 OnSubClickListener listener) {
		this(image,titleLeft, contentLeft, listener);
		this.btnText = btnText;
	}

	public MenuListViewItemModel(int image,String titleLeft, String contentLeft, boolean showRightImg,
								 OnSubClickListener listener) {
		this(image,titleLeft, contentLeft, listener);
		this.showRightImg = showRightImg;
	}

	public SpannableStringBuilder getTitleLeftStyle() {
		return titleLeftStyle;
	}

	public void setTitleLeftStyle(SpannableStringBuilder titleLeftStyle) {
		this.titleLeftStyle = titleLeftStyle;
	}

	public SpannableStringBuilder getContentLeftStyle() {
		return contentLeftStyle;
	}

	public void setContentLeftStyle(SpannableStringBuilder contentLeftStyle) {
		this.contentLeftStyle = contentLeftStyle;
	}

	public SpannableStringBuilder getTitleRightStyle() {
		return titleRightStyle;
	}

	public void setTitleRightStyle(SpannableStringBuilder titleRightStyle) {
		this.titleRightStyle = titleRightStyle;
	}

	public SpannableStringBuilder getContentRightStyle() {
		return contentRightStyle;
	}

	public void setContentRightStyle(SpannableStringBuilder contentRightStyle) {
		this.contentRightStyle = contentRightStyle;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public Class<? extends Activity> getClz() {
		return clz;
	}

	public void setClz(Class<? extends Activity> clz) {
		this.clz = clz;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public OnSubClickListener getListener() {
		return listener;
	}

	public void setListener(OnSubClickListener listener) {
		this.listener = listener;
	}

	/**
	 * These accessor names put the side first (LeftTitle), while the fields put it last
	 * (titleLeft). The styled getters keep the field order.
	 */
	public String getLeftTitle() {
		return titleLeft;
	}

	public void setLeftTitle(String titleLeft) {
		this.titleLeft = titleLeft;
	}

	public String getLeftContent() {
		return contentLeft;
	}

	public void setLeftContent(String contentLeft) {
		this.contentLeft = contentLeft;
	}

	public boolean isShowRightImg() {
		return showRightImg;
	}

	public void setShowRightImg(boolean showRightImg) {
		this.showRightImg = showRightImg;
	}

	public String getRightContent() {
		return contentRight;
	}

	public void setRightContent(String contentRight) {
		this.contentRight = contentRight;
	}

	public String getRightTitle() {
		return titleRight;
	}

	public void setRightTitle(String titleRight) {
		this.titleRight = titleRight;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public String getBtnText() {
		return btnText;
	}

	public void setBtnText(String btnText) {
		this.btnText = btnText;
	}

	/**
	 * A no-argument callback stored per row. This class only keeps it and never calls onClick
	 * itself.
	 */
	public interface OnSubClickListener {
		void onClick();
	}
}
