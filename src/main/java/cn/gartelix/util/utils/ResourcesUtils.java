/*
 * Looks up a string resource by name in the app's own package at run time.
 */
package cn.gartelix.util.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 资源工具类
 */
public class ResourcesUtils {

	/**
	 * 按资源名取字符串，没有该资源时返回 null
	 */
	public static String getString(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		// getIdentifier returns 0 when no string of that name exists.
		if (id == 0) {
			return null;
		}
		try {
			return context.getString(id);
		} catch (Resources.NotFoundException e) {
			// getIdentifier reads a numeric name such as "1002" as the id itself.
			return null;
		}
	}
}
