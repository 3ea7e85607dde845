/*
 * Hands out small request codes per Activity class from one shared instance.
 */
package cn.gartelix.util.utils;

import java.util.HashMap;

/**
 * 为每个 Activity 类分配固定的 requestCode (低于 0xffff，Fragment 也能使用)
 */
public class RequestCodeUtil {
	private static final RequestCodeUtil instance = new RequestCodeUtil();
	private final HashMap<Class<?>, Integer> codes = new HashMap<Class<?>, Integer>();

	public static RequestCodeUtil getInstance() {
		return instance;
	}

	public synchronized int obtainRequestCode(Class<?> clazz) {
		Integer code = codes.get(clazz);
		if (code == null) {
			// Codes run 1, 2, 3 in order of first request. A class keeps its code for the life of
			// the process but may get a different one after a restart.
			code = codes.size() + 1;
			codes.put(clazz, code);
		}
		return code;
	}
}
