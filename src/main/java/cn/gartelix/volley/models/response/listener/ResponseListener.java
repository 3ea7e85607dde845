/*
 * Turns each Volley reply into one ResponseHandler message. The given resolver parses the JSON
 * envelope. Code 10000 becomes a success carrying the data, codes -10101 and 40401 ask for login,
 * and any other code becomes a data error with its code and text. Any exception becomes an
 * unreadable-reply message, and a Volley error becomes a network-failure message.
 */
package cn.gartelix.volley.models.response.listener;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import cn.gartelix.volley.models.pojo.Wrapper;
import cn.gartelix.volley.models.response.handler.ResponseHandler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JsonMappingException;

/**
 * Volley 请求的结果监听，按 code 把结果通过 ResponseHandler 的消息码交给界面
 */
public class ResponseListener<T> implements Response.Listener<String>, Response.ErrorListener {
	private static final String TAG = ResponseListener.class.getSimpleName();
	private ResponseHandler mHandler;
	private ResolveJson<T> mResolveJson;

	public ResponseListener(ResponseHandler handler, ResolveJson<T> resolveJson) {
		this.mHandler = handler;
		this.mResolveJson = resolveJson;
	}

	@Override
	public void onResponse(String response) {
		Message msg = new Message();
		try {
			Wrapper<?> wrapper;
			try {
				wrapper = mResolveJson.resolve(response);
			} catch (JsonMappingException e) {
				// data does not fit the expected type: the code and msg are still read, but a
				// success with such data counts as unreadable
				wrapper = ResolveJsonHelper.resolveAndIgnoreData.resolve(response);
				if (wrapper.getCode() == 10000) {
					throw e;
				}
			}
			if (wrapper.getCode() == 10000) {
				msg.what = 1;
				msg.obj = wrapper.getData();
			} else {
				// Both listed codes mean the user must log in. The code and text still travel with
				// the message, so a screen without a login listener can show them.
				msg.what = (wrapper.getCode() == -10101 || wrapper.getCode() == 40401) ? 5 : 2;
				msg.arg1 = wrapper.getCode();
				Bundle data = new Bundle();
				data.putString(ResponseHandler.KEY_MSG, wrapper.getMsg());
				msg.setData(data);
			}
		} catch (Exception e) {
			Log.e(TAG, "Data processing failed ==> " + e.getMessage());
			// A fresh message drops any code or text set before the exception.
			msg = new Message();
			msg.what = 3;
		}
		mHandler.sendMessage(msg);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.e(TAG, "Request failed ==> " + error);
		mHandler.sendEmptyMessage(4);
	}
}
