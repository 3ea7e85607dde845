/*
 * Static helpers that show short toasts from text or a string resource, plus a toast with an icon
 * built from a custom layout.
 */
package cn.gartelix.util.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.gartelix.util.R;

/**
 * Toast 工具类
 */
public class ToastUtil {

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int resId) {
		show(context, resId, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	/**
	 * 带图标的提示
	 */
	public static void showTips(Context context, int iconRes, String msg) {
		// Inflated without a parent, so the layout attributes on the layout's root are ignored.
		View view = LayoutInflater.from(context).inflate(R.layout.view_tips, null);
		((ImageView) view.findViewById(R.id.tips_icon)).setImageResource(iconRes);
		((TextView) view.findViewById(R.id.tips_msg)).setText(msg);
		// A toast built with new needs a view set before show is called.
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
