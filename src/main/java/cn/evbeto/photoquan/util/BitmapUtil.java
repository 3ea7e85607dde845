/*
 * Writes a Bitmap to a file path as a JPEG and reports success as a boolean.
 */
package cn.evbeto.photoquan.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
	/**
	 * 将bitmap以JPEG格式保存到dstFile
	 * 
	 * @param bitmap
	 * @param dstFile
	 * @return 是否保存成功
	 */
	public static boolean saveShareBitmap(Bitmap bitmap, String dstFile) {
		boolean isSaveSuccessed = false;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG setting, and the whole encoded image is held in memory
		// before the file is opened.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		try {
			FileOutputStream out = new FileOutputStream(dstFile);
			out.write(baos.toByteArray());
			out.flush();
			out.close();
			// Set only after write, flush and close all succeed; any exception leaves it false.
			isSaveSuccessed = true;
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isSaveSuccessed;
	}
}
