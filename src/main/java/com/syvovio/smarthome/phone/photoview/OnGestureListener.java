package com.syvovio.smarthome.phone.photoview;

/**
 * 触屏监听事件：拖动、快速滑动、缩放
 *
 *
 */
public interface OnGestureListener {

	/**
	 * 拖动手势
	 * @param x X轴偏移
	 * @param y Y轴偏移
	 */
	void onScroll(float x, float y);

	/**
	 * 快速滑动（fling）
	 * @param x x坐标
	 * @param y y坐标
	 * @param velocityX x速度
	 * @param velocityY y速度
	 */
	void onFling(float x, float y, float velocityX, float velocityY);

	/**
	 * 缩放手势
	 * @param factor 缩放比例
	 * @param focusX 焦点x
	 * @param focusY 焦点y
	 */
	void onScale(float factor, float focusX, float focusY);
}
