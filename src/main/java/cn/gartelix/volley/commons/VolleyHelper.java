/*
 * Wraps one process-wide Volley request queue and image loader. init must run before any other
 * method, because the rest use the queue without a null check. Requests are string requests whose
 * cache entry is keyed by the URL alone, so invalidateCache and getDataByCache find a reply by the
 * same URL that fetched it. Bodies are decoded with the reply's charset, or UTF-8 when none is
 * named.
 */
package cn.gartelix.volley.commons;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley 请求辅助类，全局共用一个带磁盘缓存的请求队列
 */
public class VolleyHelper {
	private static RequestQueue mRequestQueue;
	private static ImageLoader mImageLoader;

	/**
	 * Builds the queue on the first call only; later calls keep the existing queue and its cache.
	 */
	public static synchronized void init(Context context) {
		if (mRequestQueue == null) {
			// HurlStack sends every request through HttpURLConnection, so the JVM proxy setting applies.
			mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack());
			// BitmapCache keeps bitmaps in memory, apart from the queue's disk cache of responses.
			mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache());
		}
	}

	/**
	 * Only GET and DELETE can be cached; the flag decides whether Volley reads and writes the disk
	 * cache for this request.
	 */
	public static void get(String url, boolean shouldCache, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		add(new UrlKeyRequest(Request.Method.GET, url, null, listener, errorListener), shouldCache);
	}

	public static void post(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// Params travel as form fields in the body, and these replies are never cached.
		add(new UrlKeyRequest(Request.Method.POST, url, params, listener, errorListener), false);
	}

	public static void put(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		add(new UrlKeyRequest(Request.Method.PUT, url, params, listener, errorListener), false);
	}

	public static void delete(String url, boolean shouldCache, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		add(new UrlKeyRequest(Request.Method.DELETE, url, null, listener, errorListener), shouldCache);
	}

	/**
	 * The flag is set before queueing because the queue checks it when the request is added.
	 */
	private static void add(Request<String> request, boolean shouldCache) {
		request.setShouldCache(shouldCache);
		mRequestQueue.add(request);
	}

	/**
	 * Expires the stored reply fully, so the next request for the url goes to the server instead
	 * of being answered from the cache. The stored body stays readable through getDataByCache.
	 */
	public static void invalidateCache(String url) {
		mRequestQueue.getCache().invalidate(url, true);
	}

	/**
	 * The body last stored for the url, expired or not, or null when there is none.
	 */
	public static String getDataByCache(String url) {
		Cache.Entry entry = mRequestQueue.getCache().get(url);
		return entry == null ? null : decode(entry.data, entry.responseHeaders);
	}

	public static ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * JSON is UTF-8 unless the reply names another charset.
	 */
	private static String decode(byte[] data, Map<String, String> headers) {
		try {
			// parseCharset takes the charset from Content-Type, or the given default when there is
			// none.
			return new String(data, HttpHeaderParser.parseCharset(headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name falls back to the platform default charset.
			return new String(data);
		}
	}

	/**
	 * A string request cached under its URL (Volley's default key also holds the method), carrying
	 * params as form fields.
	 */
	private static class UrlKeyRequest extends StringRequest {
		private final Map<String, String> mParams;

		UrlKeyRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
			super(method, url, listener, errorListener);
			mParams = params;
		}

		@Override
		public String getCacheKey() {
			// Because the key is the bare URL, a cached GET and a cached DELETE of the same URL
			// share one entry.
			return getOriginUrl();
		}

		@Override
		protected Map<String, String> getParams() {
			// A null map makes Volley send no form body.
			return mParams;
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			// The cache lifetime comes from the reply's HTTP cache headers, so the server decides
			// how long a stored body counts as fresh.
			return Response.success(decode(response.data, response.headers), HttpHeaderParser.parseCacheHeaders(response));
		}
	}

	private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
		BitmapCache() {
			// The limit is an eighth of the largest heap the VM may use, counted in bytes because
			// sizeOf counts bytes. A 256 MB heap allows 32 MB of bitmaps.
			super((int) (Runtime.getRuntime().maxMemory() / 8));
		}

		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}

		@Override
		public Bitmap getBitmap(String url) {
			// ImageLoader passes its own key, which also encodes the requested size, so one URL
			// may have several entries.
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
