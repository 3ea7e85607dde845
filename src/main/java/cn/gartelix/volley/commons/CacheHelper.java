/*
 * Returns the cached payload for a URL: VolleyHelper supplies the cached text, the caller's
 * ResolveJson parses it, and null comes back on a miss or a failure.
 */
package cn.gartelix.volley.commons;

import android.util.Log;

import cn.gartelix.volley.models.pojo.Wrapper;
import cn.gartelix.volley.models.response.listener.ResolveJson;

/**
 * 缓存辅助类
 */
public class CacheHelper {
	private static final String TAG = CacheHelper.class.getSimpleName();

	public static <T> T getCache(String url, ResolveJson<T> resolveJson) {
		T data = null;
		if (url != null) {
			// 缓存处理
			String str = VolleyHelper.getDataByCache(url);
			if (str != null) {
				try {
					Wrapper<T> wrapper = resolveJson.resolve(str);
					// Only a wrapper with code 10000 yields data.
					if (wrapper != null && wrapper.getCode() == 10000) {
						data = wrapper.getData();
					}
				} catch (Exception e) {
					Log.e(TAG, "Cache processing failed. " + Log.getStackTraceString(new Throwable()) + e.getMessage());
				}
			}
		}
		return data;
	}
}
