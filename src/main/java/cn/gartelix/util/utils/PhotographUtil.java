/*
 * Starts the camera and reads back what it returns, and parses image sizes out of URLs. Photograph
 * launches the image-capture action under request code PHOTOGRAPH, so the caller's
 * onActivityResult should match that code before passing the returned Intent to
 * getPhotographResultBitmap or getCameraResultByZoom. The two size parsers use no Android state
 * and return {width, height}, or {0, 0} when nothing matches.
 */
package cn.gartelix.util.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 拍照工具类
 */
public class PhotographUtil {
	public static final int PHOTOGRAPH = 20;

	public static void Photograph(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		activity.startActivityForResult(intent, PHOTOGRAPH);
	}

	/**
	 * With EXTRA_OUTPUT set, the camera writes the full picture to dstFile rather than putting a
	 * small bitmap in the result.
	 */
	public static void Photograph(Activity activity, String dstFile) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dstFile)));
		activity.startActivityForResult(intent, PHOTOGRAPH);
	}

	public static Bitmap getPhotographResultBitmap(Intent data) {
		Bitmap bitmap = null;
		if (data != null) {
			// The "data" extra is the small bitmap the camera returns when no output file was
			// given.
			bitmap = (Bitmap) data.getExtras().get("data");
		}
		return bitmap;
	}

	/**
	 * 获取http的url地址上的图片的 图片大小，文件名格式须为 名称-宽-高.扩展名
	 * 
	 * @param url
	 * @return
	 */
	public static int[] getImageWH(String url) {
		int xy[] = new int[2];
		// Each path segment is tried in turn; only a segment with an image extension and a
		// matching name ends the search.
		String[] urls = url.split("/");
		for (String str : urls) {
			if (str.contains(".jpg") || str.contains(".png") || str.contains(".jpeg")) {
				// strs[0] is the text before the first dot, so "pic-640-480.jpg" yields
				// "pic-640-480".
				String[] strs = str.split("\\.");
				if (strs.length > 1) {
					String[] wxh = strs[0].split("-");
					// Needs exactly three dash parts with numeric sizes, e.g. "pic-640-480.jpg"
					// gives {640, 480}; other names leave {0, 0}.
					if (wxh.length == 3 && wxh[1].matches("\\d+") && wxh[2].matches("\\d+")) {
						xy[0] = Integer.parseInt(wxh[1]);
						xy[1] = Integer.parseInt(wxh[2]);
						break;
					}
				}
			}
		}
		return xy;
	}

	public static int[] getImageWHmatcher(String url) {
		int[] xy = new int[2];
		if (url != null) {
			// Matches "_width_height." as in "a_300_200.png", giving {300, 200}; when several
			// parts match, the last one wins.
			Pattern dimension = Pattern.compile("_(\\d+)_(\\d+)\\.");
			Matcher dim_matcher = dimension.matcher(url);
			while (dim_matcher.find()) {
				xy[0] = Integer.parseInt(dim_matcher.group(1));
				xy[1] = Integer.parseInt(dim_matcher.group(2));
			}
		}
		return xy;
	}

	/**
	 * 从Activity返回的intent,将通过Photograph转化成的图片流以指定的宽度和高度生成bitmap
	 * 
	 * @param data
	 * @param BITMAP_WIDTH
	 * @param BITMAP_HEIGHT
	 * @return
	 */
	public static Bitmap getCameraResultByZoom(Context context, Intent data, float BITMAP_WIDTH, float BITMAP_HEIGHT) {
		// 返回的是Uri
		Uri showUriTmp = data.getData();
		AssetFileDescriptor in = null;
		Bitmap bitmap = null;
		// decode传入的是FileDescriptor文件描述符
		BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
		// 只读取图片尺寸
		factoryOptions.inJustDecodeBounds = true;
		// 会将图片不进行压缩，读取其尺寸大小,读取他的尺寸，其实相当于从文件中读取一些说明信息（但不是全部信息）
		try {
			in = context.getContentResolver().openAssetFileDescriptor(showUriTmp, "r");
		} catch (FileNotFoundException e) {
			// The picture can't be opened, so there is no bitmap.
			return null;
		}
		// With inJustDecodeBounds set, this only fills outWidth and outHeight and decodes no
		// pixels.
		BitmapFactory.decodeFileDescriptor(in.getFileDescriptor(), null, factoryOptions);
		float wRatio = factoryOptions.outWidth * 1.0F / BITMAP_WIDTH;
		float hRatio = factoryOptions.outHeight * 1.0F / BITMAP_HEIGHT;
		// 等比压缩图片
		float Ratio;
		// Taking the larger ratio keeps both sides within the target, e.g. 4000x3000 into 800x800
		// gives ratios 5.0 and 3.75, so 5.
		if (wRatio > hRatio)
			Ratio = wRatio;
		else
			Ratio = hRatio;
		// A picture already smaller than the target is decoded at full size rather than enlarged.
		if (Ratio < 1.0F)
			Ratio = 1.0F;
		factoryOptions.inJustDecodeBounds = false;
		// The cast truncates, so a ratio of 2.9 samples by 2.
		factoryOptions.inSampleSize = (int) Ratio;
		bitmap = BitmapFactory.decodeFileDescriptor(in.getFileDescriptor(), null, factoryOptions);
		try {
			// 关闭资源
			in.close();
		} catch (IOException e1) {
		}
		return bitmap;
	}
}
