/*
 * Passes request results to screen callbacks. The handler is bound to the main looper, so
 * handleMessage always runs on the UI thread, whatever thread posts to it. Each message code maps
 * to one optional listener. The tag given at construction is passed back, so one listener can tell
 * several handlers apart.
 */
package cn.gartelix.volley.models.response.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 请求结果处理类，在主线程把消息分发给各个监听器。消息码：
 * 0 上传进度(arg1)，1 成功(obj 为数据)，2 数据错误(arg1 为 code，data 中 "msg")，
 * 3 返回数据无法解析，4 网络失败，5 需要登录
 */
public class ResponseHandler extends Handler {
	public static final String KEY_MSG = "msg";

	public enum FailedStatus {
		DATA_ERROR, NETWORK_ERROR
	}

	public interface OnSucceedListener {
		void onSucceed(String tag, boolean isCache, Object data);
	}

	public interface OnFailedListener {
		void onFailed(String tag, FailedStatus status, int resultCode, String msg);
	}

	public interface OnNeedLoginListener {
		void onNeedLogin(String tag);
	}

	public interface OnUploadingListener {
		void onUploading(String tag, int progress);
	}

	private final String mTag;
	private OnSucceedListener mOnSucceedListener;
	private OnFailedListener mOnFailedListener;
	private OnNeedLoginListener mOnNeedLoginListener;
	private OnUploadingListener mOnUploadingListener;

	public ResponseHandler(String tag) {
		super(Looper.getMainLooper());
		mTag = tag;
	}

	public void setOnSucceedListener(OnSucceedListener listener) {
		mOnSucceedListener = listener;
	}

	public void setOnFailedListener(OnFailedListener listener) {
		mOnFailedListener = listener;
	}

	public void setOnNeedLoginListener(OnNeedLoginListener listener) {
		mOnNeedLoginListener = listener;
	}

	public void setOnUploadingListener(OnUploadingListener listener) {
		mOnUploadingListener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Each listener is optional; a message whose listener is unset is dropped.
			if (mOnUploadingListener != null) {
				mOnUploadingListener.onUploading(mTag, msg.arg1);
			}
			break;
		case 1:
			// Replies reach here only from the network; screens read the cache through CacheHelper.
			if (mOnSucceedListener != null) {
				mOnSucceedListener.onSucceed(mTag, false, msg.obj);
			}
			break;
		case 2:
		case 3:
			// Server error codes and unreadable replies both reach the listener as DATA_ERROR. An
			// unreadable reply carries code 0 and a null text.
			failed(FailedStatus.DATA_ERROR, msg);
			break;
		case 4:
			// Network failures arrive as empty messages, so the listener gets code 0 and a null
			// text.
			failed(FailedStatus.NETWORK_ERROR, msg);
			break;
		case 5:
			if (mOnNeedLoginListener != null) {
				mOnNeedLoginListener.onNeedLogin(mTag);
			} else {
				// A screen that does not handle login still leaves its loading state.
				failed(FailedStatus.DATA_ERROR, msg);
			}
			break;
		}
	}

	private void failed(FailedStatus status, Message msg) {
		if (mOnFailedListener != null) {
			// The upload path sends no code or text; callers then show their own tip.
			Bundle data = msg.peekData();
			// peekData returns null instead of creating a bundle when none was set, so empty
			// messages give a null text.
			mOnFailedListener.onFailed(mTag, status, msg.arg1, data == null ? null : data.getString(KEY_MSG));
		}
	}
}
