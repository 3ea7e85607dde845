/*
 * Starts a simple entrance animation on a view, using a duration held per instance (300 ms unless
 * changed).
 */
package cn.gartelix.util.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 视图切换动画工具类
 */
public class SwitchAnimationUtil {
	public enum AnimationType {
		SCALE
	}

	private int mDuration = 300;

	public void setmDuration(int duration) {
		mDuration = duration;
	}

	public void startAnimation(View view, AnimationType type) {
		Animation animation = null;
		switch (type) {
		case SCALE:
			// Grows from nothing to full size around the view's centre.
			animation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			break;
		}
		// The duration is read at each start, so setmDuration affects only later animations.
		animation.setDuration(mDuration);
		view.startAnimation(animation);
	}
}
