/*
 * Builds a progress Dialog whose icon spins continuously; the dialog is returned unshown, so the
 * caller shows and dismisses it.
 */
package cn.evbeto.photoquan.util;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import cn.evbeto.photoquan.R;

public class DialogUtil {
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static Dialog createProgressDialog(Context c) {
		Dialog builder = new Dialog(c, R.style.add_dialog);
		View v = LayoutInflater.from(c).inflate(R.layout.layout_progress_dialog, null);
		final View icon = v.findViewById(R.id.icon_dialog);
		// Pivots at 0.5 of the view's own width and height, so the icon turns about its centre
		// through one full 0 to 360 turn.
		RotateAnimation rotateAni = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		rotateAni.setDuration(1000);

		// INFINITE repeats combined with RESTART and the linear interpolator give an even spin
		// with no pause between turns.
		rotateAni.setRepeatCount(Animation.INFINITE);

		rotateAni.setInterpolator(new LinearInterpolator());

		rotateAni.setFillAfter(true);

		rotateAni.setRepeatMode(Animation.RESTART);

		// Posting defers starting the animation to the icon's message queue, after this setup has
		// returned.
		icon.post(new Runnable() {
			public void run() {
				rotateAni.start();
				icon.setAnimation(rotateAni);
			}
		});

		builder.setContentView(v);
		return builder;
	}
}
