/*
 * Bridges a multipart upload to a ResponseHandler through Message objects: progress goes out as
 * what 0 with the value in arg1, and upload failure as what 4. A successful body is parsed on a
 * new thread, and the Wrapper's code picks the what value sent with its data. Without a handler
 * the upload callbacks do nothing.
 */
package cn.gartelix.volley.models.response.listener;

import android.os.Message;
import android.util.Log;

import cn.gartelix.volley.models.pojo.Wrapper;
import cn.gartelix.volley.models.response.handler.ResponseHandler;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.ta.internal.multipart.upload.HttpType;
import com.ta.internal.multipart.upload.TaMultiPartUploader;
import com.ta.internal.multipart.upload.UploadParams;

import java.util.List;

public class ResponseForMultiPartListener<T> extends TaMultiPartUploader {
	private static final String TAG=ResponseForMultiPartListener.class.getSimpleName();
	private ResponseHandler mHandler=null;
	private ResolveJson<T> mResolveJson=null;

	public ResponseForMultiPartListener(ResponseHandler handler, ResolveJson<T> resolveJson, HttpType httpType, String url, List<UploadParams> filesparams,List<UploadParams> params) {
		super(httpType,url,filesparams,params);
		this.mHandler = handler;
		if (resolveJson != null) {
			mResolveJson = resolveJson;
		}
	}

	public ResponseForMultiPartListener(ResponseHandler handler, HttpType httpType, String url, List<UploadParams> filesparams,List<UploadParams> params) {
		this(handler, null, httpType, url, filesparams, params);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccessUpload(final String response) {
		if(mHandler!=null){
			// Parsing runs off the callback thread, and results reach the handler only as
			// messages.
			new Thread(new Runnable() {
				@Override
				public void run() {
					dataProcessing(response);
				}
			}).start();
		}
	}
	
	private void  dataProcessing(String response){
		try{
			// A null resolver falls back to the Object-typed one; the cast is unchecked, so
			// getData may not be a T at runtime.
			if (mResolveJson == null) {
				mResolveJson = (ResolveJson<T>) ResolveJsonHelper.resolveAndIgnoreData;
			}
			Wrapper<T> wrapper = null;
			try {
				wrapper = mResolveJson.resolve(response);
			} catch (JsonMappingException e) {
				// data does not fit the expected type, fall back to reading it as a string
				mResolveJson = (ResolveJson<T>) ResolveJsonHelper.resolveJson2String;
				// The string resolver stays in mResolveJson, so later responses on this listener
				// are parsed as strings.
				wrapper = mResolveJson.resolve(response);
			}
				Message msg = new Message();

				// Code 10000 goes out as what 1 through succeed; for example, code 40401 gives
				// what 5 and code 500 gives what 2, each with the data.
				if (wrapper.getCode() == 10000) {
					msg.what = 1;
					msg.obj = wrapper.getData();
					succeed(msg);
				} else {
					if(wrapper.getCode()==-10101||wrapper.getCode()==40401){
						msg.what=5;
					}else{
						msg.what=2;
					}
					msg.obj = wrapper.getData();
					mHandler.sendMessage(msg);
				}
		}catch (Exception e){
			//通讯失败Code
			Log.e(TAG, "Data1 processing failed ==> " + Log.getStackTraceString(e));
			// Any exception, including the second parse failing, ends in an empty what 3 message.
			mHandler.sendEmptyMessage(3);
		}
	}
	
	@Override
	public void onUploadFaild(String errorMsg) {
		if(mHandler!=null){
			Log.e(TAG, errorMsg);
			mHandler.sendEmptyMessage(4);
		}
	}

	@Override
	public void onUploadProgress(int progress) {
		if(mHandler==null){
			return;
		}
		Message msg = new Message();
		msg.what=0;
		msg.arg1=progress;
		mHandler.sendMessage(msg);
	}

	public void succeed(Message message){
		mHandler.sendMessage(message);
	}
}
