/*
 * Turns a raw JSON response string into a typed Wrapper.
 */
package cn.gartelix.volley.models.response.listener;

import cn.gartelix.volley.models.pojo.Wrapper;

import java.io.IOException;

public interface ResolveJson<T> {
	public Wrapper<T> resolve(String responseJson) throws IOException;
}
