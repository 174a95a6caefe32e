package com.syvovio.smarthome.phone.utils;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 各种动画的创建
 *
 */
public class RotationAnimator {

	/**
	 * 创建旋转角度的动画对象
	 * @param v 动画作用于的View
	 * @param angle 旋转角度
	 * @param duration 动画时长
	 * @return 动画集合
	 */
	public static AnimatorSet createRotationAnimator(View v, float angle, int duration){
		AnimatorSet as = new AnimatorSet();
		// With a single value, the animator runs from the view's current rotation to angle, so
		// angle is an absolute target and not a delta.
		ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(v, "rotation", angle);
		// auto rotate view.
		as.playTogether(rotationAnimator);
		// A duration set on the AnimatorSet overrides the durations of its children.
		as.setDuration(duration);
		return as;
	}

}
