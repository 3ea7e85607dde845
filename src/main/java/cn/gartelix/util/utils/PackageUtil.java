/*
 * Reads the version name of the app's own package from the package manager, and returns an empty
 * string when that lookup throws NameNotFoundException.
 */
package cn.gartelix.util.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用包信息工具类
 */
public class PackageUtil {

	public static String getApplicationVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
