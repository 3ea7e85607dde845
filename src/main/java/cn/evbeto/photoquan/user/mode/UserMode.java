/*
 * Wraps the app's user-related HTTP calls and keeps the signed-in user. Each request method takes
 * a URL from NetworkConstant, either fills a form map or formats token and uuid into the URL, and
 * picks a ResolveJsonHelper resolver for the expected payload. It then sends the request through
 * VolleyHelper or UploadFileModel, and results go to the given ResponseHandler. The current user
 * is held in the static field info, which is loaded lazily from a SharedPreferences file named
 * after UserInfo's canonical name. That file stores each user's JSON under its uuid and the active
 * uuid under CURRENT_USER_UUID.
 */
package cn.evbeto.photoquan.user.mode;

import android.content.Context;

import cn.evbeto.photoquan.NetworkConstant;
import cn.evbeto.photoquan.user.bean.GameOrder;
import cn.evbeto.photoquan.user.bean.GameOrderPojo;
import cn.evbeto.photoquan.user.bean.UserInfo;
import cn.evbeto.photoquan.user.bean.UserInfoPojo;
import cn.evbeto.photoquan.user.bean.VipInfo;
import cn.evbeto.photoquan.user.bean.VipInfoPojo;
import cn.evbeto.photoquan.util.SharedPreferencesUtils;
import cn.gartelix.volley.commons.JacksonJsonUtil;
import cn.gartelix.volley.commons.VolleyHelper;
import cn.gartelix.volley.models.pojo.Wrapper;
import cn.gartelix.volley.models.response.handler.ResponseHandler;
import cn.gartelix.volley.models.response.listener.ResolveJsonHelper;
import cn.gartelix.volley.models.response.listener.ResponseForMultiPartListener;
import cn.gartelix.volley.models.response.listener.ResponseListener;

import com.alipay.sdk.encrypt.MD5;
import com.ta.internal.multipart.upload.HttpType;
import com.ta.utdid2.android.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class UserMode {

	/**
	 * Posts the file as the "image" part along with the current token and parses the reply into a
	 * UserInfo. The cached user only changes if the caller passes that result to save.
	 */
	public static ResponseForMultiPartListener<Wrapper<UserInfo>> uploadUserHeadPhoto(Context c, File file, ResponseHandler handler) {
		String url = NetworkConstant.API_USER_IMAGE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", getCurrentUserInfo(c).getToken());

		HashMap<String, File> files = new HashMap<String, File>();
		try {
			files.put("image", file);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return UploadFileModel.uploadFilesAndParams(ResolveJsonHelper.resolveJson2POJO(UserInfoPojo.class), HttpType.HttpPost, url, files, params, handler);
	}

	/**
	 * Same multipart path as uploadUserHeadPhoto, but to the album endpoint and with the
	 * resolveAndIgnoreData resolver, so the result is typed Wrapper<Object>.
	 */
	public static ResponseForMultiPartListener<Wrapper<Object>> uploadAlbumPhoto(Context c, File file, ResponseHandler handler) {
		String url = NetworkConstant.API_USER_UPLOAD_IMAGE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", "" + getCurrentUserInfo(c).getToken());

		HashMap<String, File> files = new HashMap<String, File>();
		try {
			files.put("image", file);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return UploadFileModel.uploadFilesAndParams(ResolveJsonHelper.resolveAndIgnoreData, HttpType.HttpPost, url, files, params, handler);
	}

	/**
	 * Posts to the game participation endpoint with the photo plus title, uuid, user_name and desc
	 * fields and the current user's token, and parses the reply as a GameOrder.
	 */
	public static ResponseForMultiPartListener<Wrapper<GameOrder>> uploadGamePhoto(Context c, File file, String uuid, String name, String title, String desc, ResponseHandler handler) {
		String url = NetworkConstant.API_GAME_PARICIPATE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", getCurrentUserInfo(c).getToken());
		params.put("title", title);
		params.put("uuid", uuid);
		params.put("user_name", name);
		params.put("desc", desc);

		HashMap<String, File> files = new HashMap<String, File>();
		try {
			files.put("image", file);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return UploadFileModel.uploadFilesAndParams(ResolveJsonHelper.resolveJson2POJO(GameOrderPojo.class), HttpType.HttpPost, url, files, params, handler);
	}

	/**
	 * This overload takes the token explicitly instead of reading the cached user, so it needs no
	 * Context.
	 */
	public static ResponseForMultiPartListener<Wrapper<Object>> uploadGamePhoto(File file, String uuid, String token, ResponseHandler handler) {
		String url = NetworkConstant.API_MY_GAME_UPLOAD_REAL_PHOTO;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("uuid", uuid);

		HashMap<String, File> files = new HashMap<String, File>();
		try {
			files.put("image", file);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return UploadFileModel.uploadFilesAndParams(ResolveJsonHelper.resolveAndIgnoreData, HttpType.HttpPost, url, files, params, handler);
	}

	public static void obtainMyProfile(String token, ResponseHandler handler) {
		String url = String.format(NetworkConstant.API_USER_PROFILE, token);
		ResponseListener<UserInfo> listener = new ResponseListener<UserInfo>(handler, ResolveJsonHelper.resolveJson2POJO(UserInfoPojo.class));
		VolleyHelper.get(url, true, listener, listener);
	}

	public static void obtainGameOrderInfo(String token, String uuid, ResponseHandler handler) {
		// The format arguments are uuid then token, so API_MY_GAME_SHOW's placeholders must expect
		// them in that order; API_MY_GAME_QUIT below uses the same order.
		String url = String.format(NetworkConstant.API_MY_GAME_SHOW, uuid, token);
		ResponseListener<GameOrder> listener = new ResponseListener<GameOrder>(handler, ResolveJsonHelper.resolveJson2POJO(GameOrderPojo.class));
		// Unlike obtainMyProfile and obtainVipInfo, this invalidates any cached entry for the URL
		// before issuing the GET.
		VolleyHelper.invalidateCache(url);
		VolleyHelper.get(url, true, listener, listener);
	}

	public static void giveUpGame(String token, String uuid, ResponseHandler handler) {
		String url = String.format(NetworkConstant.API_MY_GAME_QUIT, uuid, token);
		ResponseListener<Object> listener = new ResponseListener<Object>(handler, ResolveJsonHelper.resolveAndIgnoreData);
		VolleyHelper.invalidateCache(url);
		VolleyHelper.delete(url, true, listener, listener);
	}

	public static void sendCaptcha(String phone, ResponseHandler handler) {
		String url = NetworkConstant.API_USER_GET_CAPTCHA;
		ResponseListener<Object> listener = new ResponseListener<Object>(handler, ResolveJsonHelper.resolveAndIgnoreData);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		VolleyHelper.post(url, params, listener, listener);
	}

	public static void payGame(String uuid, String token, String type, ResponseHandler handler) {
		String url = NetworkConstant.API_USER_GAME_PAY;
		// resolveJson2String types the result as a String rather than a parsed bean; the listener
		// is declared raw.
		ResponseListener listener = new ResponseListener<String>(handler, ResolveJsonHelper.resolveJson2String);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("item_type", type);
		map.put("item_uuid", uuid);
		map.put("token", token);
		VolleyHelper.post(url, map, listener, listener);
	}

	public static void register(String phone, String pass, String captcha, ResponseHandler handler) {
		String url = NetworkConstant.API_USER_REGISTOR;
		ResponseListener listener = new ResponseListener<Object>(handler, ResolveJsonHelper.resolveAndIgnoreData);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		// The password goes through MD5.a before sending, as in resetPass and login, so all three
		// must treat it the same way for the values to match. A null pass throws
		// NullPointerException here, before any request is made.
		map.put("password", MD5.a(pass.getBytes()));
		map.put("captcha", captcha);
		VolleyHelper.post(url, map, listener, listener);
	}

	public static void resetPass(String phone, String pass, String captcha, ResponseHandler handler) {
		String url = NetworkConstant.API_USER_RESET_PWD;
		ResponseListener listener = new ResponseListener<Object>(handler, ResolveJsonHelper.resolveAndIgnoreData);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("password", MD5.a(pass.getBytes()));
		map.put("captcha", captcha);
		VolleyHelper.post(url, map, listener, listener);
	}

	public static void login(String phone, String pass, ResponseHandler handler) {
		String url = NetworkConstant.API_USER_LOGIN;
		// The reply is parsed into a UserInfo but not stored; the current user changes only once
		// the caller passes it to save.
		ResponseListener<UserInfo> loginListener = new ResponseListener<UserInfo>(handler, ResolveJsonHelper.resolveJson2POJO(UserInfoPojo.class));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("password", MD5.a(pass.getBytes()));
		VolleyHelper.post(url, map, loginListener, loginListener);
	}

	/**
	 * Key for the active user's uuid, stored in the same preferences file as the per-user JSON
	 * entries keyed by their own uuids.
	 */
	private static final String CURRENT_USER_UUID = "current_user_uuid";

	/**
	 * In-memory copy of the current user, filled by save or lazily by the accessors below and then
	 * reused for every token lookup.
	 */
	private static UserInfo info;

	/**
	 * Updates the cache first, then writes the JSON under the user's uuid and marks that uuid as
	 * current. If serialization throws, the cache and current uuid are still updated but no
	 * profile JSON is written.
	 */
	public static void save(Context c, UserInfo data) {
		info = data;
		try {
			new SharedPreferencesUtils(c, UserInfo.class.getCanonicalName()).commitString(data.getUuid(), JacksonJsonUtil.toJson(data));
		} catch (IOException e) {
			e.printStackTrace();
		}
		saveCurrentUser(c, info.getUuid());
	}

	private static void saveCurrentUser(Context c, String uuid) {
		new SharedPreferencesUtils(c, UserInfo.class.getCanonicalName()).commitString(CURRENT_USER_UUID, uuid);
	}

	private static String readCurrentUser(Context c) {
		return new SharedPreferencesUtils(c, UserInfo.class.getCanonicalName()).getString(CURRENT_USER_UUID, "");
	}

	/**
	 * Logged in means the cached user has a non-empty token. On first use it loads the user named
	 * by CURRENT_USER_UUID, which falls back to a blank UserInfo when read fails.
	 */
	public static boolean isLogin(Context c) {
		if (info == null)
			info = read(c, readCurrentUser(c));
		return !StringUtils.isEmpty(info.getToken());
	}

	/**
	 * Keeps the stored profile but blanks its token and saves it, so isLogin becomes false while
	 * the user's other fields stay readable.
	 */
	public static void logout(Context c) {
		if (info == null)
			info = read(c, readCurrentUser(c));
		info.setToken("");
		save(c, info);
	}

	/**
	 * Returns the cached user only when logged in; otherwise it returns a new UserInfo and leaves
	 * info as it is.
	 */
	public static UserInfo getCurrentUserInfo(Context c) {
		if (info == null)
			info = read(c, readCurrentUser(c));
		return isLogin(c) ? info : new UserInfo();
	}

	/**
	 * The local info shadows the static field, so read never changes the cache. Any IOException
	 * from parsing the stored JSON yields a new UserInfo instead of null.
	 */
	public static UserInfo read(Context context, String uuid) {
		UserInfo info = null;
		try {
			info = JacksonJsonUtil.getObjectMapper().readValue(new SharedPreferencesUtils(context, UserInfo.class.getCanonicalName()).getString(uuid, ""), UserInfo.class);
		} catch (IOException e) {
			info = new UserInfo();
		}
		return info;
	}

	public static void sendFeedback(Context c, String comment, ResponseHandler handler) {
		String url = NetworkConstant.API_USER_FEEDBACK;
		ResponseListener<Object> listener = new ResponseListener<Object>(handler, ResolveJsonHelper.resolveAndIgnoreData);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", "" + getCurrentUserInfo(c).getToken());
		params.put("content", comment);
		VolleyHelper.post(url, params, listener, listener);
	}

	public static void obtainVipInfo(Context c, ResponseHandler handler) {
		// The token is formatted into the URL because this is a GET with no form body.
		String url = String.format(NetworkConstant.API_USER_VIP_INFO, getCurrentUserInfo(c).getToken());
		ResponseListener<VipInfo> listener = new ResponseListener<VipInfo>(handler, ResolveJsonHelper.resolveJson2POJO(VipInfoPojo.class));
		VolleyHelper.get(url, true, listener, listener);
	}

	public static void updateAttr(Context c, ResponseHandler handler, String attr_name, String str) {
		String url = NetworkConstant.API_USER_UPDATE_ATTR;
		ResponseListener<UserInfo> listener = new ResponseListener<UserInfo>(handler, ResolveJsonHelper.resolveJson2POJO(UserInfoPojo.class));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", "" + getCurrentUserInfo(c).getToken());
		params.put("attr_name", attr_name);
		params.put("attr_val", str);
		// Sent as a PUT carrying one attr_name/attr_val pair per call; the returned UserInfo goes
		// to the handler and is not saved here.
		VolleyHelper.put(url, params, listener, listener);
	}

}
