/*
 * Builds and immediately starts a multipart HTTP request from two maps: one of file parts and one
 * of plain form fields. addParam wraps each key/value pair in an UploadParams.
 * uploadFilesAndParams turns each file entry into a pair whose value is the file's absolute path.
 * It then passes both lists, the JSON resolver and the ResponseHandler to a
 * ResponseForMultiPartListener, calls exequte on it and returns it.
 */
package cn.evbeto.photoquan.user.mode;

import cn.gartelix.volley.models.pojo.Wrapper;
import cn.gartelix.volley.models.response.handler.ResponseHandler;
import cn.gartelix.volley.models.response.listener.ResolveJson;
import cn.gartelix.volley.models.response.listener.ResponseForMultiPartListener;

import com.ta.internal.multipart.upload.HttpType;
import com.ta.internal.multipart.upload.UploadParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadFileModel {
	public static UploadParams addParam(String key, String value) {
		UploadParams param = new UploadParams();
		param.setParamKey(key);
		param.setParamValue(value);
		return param;
	}

	public static <T> ResponseForMultiPartListener<Wrapper<T>> uploadFilesAndParams(ResolveJson<T> re, HttpType httpType, String url, HashMap<String, File> files, HashMap<String, String> param, ResponseHandler handler) {
		List<UploadParams> fileparams = new ArrayList<UploadParams>();
		List<UploadParams> moreparams = new ArrayList<UploadParams>();

		try {
			// If either map or a File value is null, the exception is printed and the pairs
			// collected so far are still sent.
			for (Map.Entry<String, File> entry : files.entrySet()) {
				fileparams.add(addParam(entry.getKey(), entry.getValue().getAbsolutePath()));
			}
			for (Map.Entry<String, String> entry : param.entrySet()) {
				moreparams.add(addParam(entry.getKey(), entry.getValue()));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		ResponseForMultiPartListener<Wrapper<T>> tamultipartuploader = new ResponseForMultiPartListener<Wrapper<T>>(handler, (ResolveJson) re, httpType, url, fileparams, moreparams);
		tamultipartuploader.exequte();
		return tamultipartuploader;
	}

}
