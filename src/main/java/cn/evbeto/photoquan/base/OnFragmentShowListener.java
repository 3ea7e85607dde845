/*
 * Declares one no-argument callback, onShow, for implementers to run when notified.
 */
package cn.evbeto.photoquan.base;

public interface OnFragmentShowListener {

	/** 监听回调 */
	void onShow();

}
