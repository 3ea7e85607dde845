/*
 * Builds request URLs from NetworkConstant format strings and sends them through VolleyHelper.
 * Each response is parsed by a ResponseListener into a bean and handed to the caller's
 * ResponseHandler. Paged lists keep their current page in a static map that every caller in the
 * process shares, keyed per list. Every GET drops its URL's cached entry before requesting it. The
 * cache readers look up the page-1 URL of a list. The like, vote and comment actions POST the
 * user's token along with the item fields.
 */
package cn.evbeto.photoquan.photo.mode;

import android.content.Context;
import android.net.Uri;

import cn.evbeto.photoquan.NetworkConstant;
import cn.evbeto.photoquan.photo.bean.CommentsEntity;
import cn.evbeto.photoquan.photo.bean.CommentsPojo;
import cn.evbeto.photoquan.photo.bean.GameInfo;
import cn.evbeto.photoquan.photo.bean.GameInfoPojo;
import cn.evbeto.photoquan.photo.bean.GameInfosPojo;
import cn.evbeto.photoquan.photo.bean.PhotoInfo;
import cn.evbeto.photoquan.photo.bean.PhotoInfoPojo;
import cn.evbeto.photoquan.photo.bean.PhotoListEntity;
import cn.evbeto.photoquan.photo.bean.PhotoListPojo;
import cn.evbeto.photoquan.user.activity.PhotosEntity;
import cn.evbeto.photoquan.user.bean.AlbumPojo;
import cn.evbeto.photoquan.user.mode.UserMode;
import cn.gartelix.volley.commons.CacheHelper;
import cn.gartelix.volley.commons.VolleyHelper;
import cn.gartelix.volley.models.response.handler.ResponseHandler;
import cn.gartelix.volley.models.response.listener.ResolveJsonHelper;
import cn.gartelix.volley.models.response.listener.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 摄影展览和大赛的数据模型
 */
public class PhotoMode {
    /**
     * The paged methods switch on these values; any other value leaves the stored page unchanged,
     * so the same page is requested again.
     */
    public final static int MODE_REFRESH = 1;
    public final static int MODE_LOAD_MORE = 2;

    /**
     * Each paged list's current page, keyed by the list, so a refresh or load more on one list
     * leaves the paging of the others alone.
     */
    private static final HashMap<String, Integer> pages = new HashMap<>();

    /**
     * 获得摄影展览首页的展览列表
     */
    public static void obtainPhotoList(ResponseHandler handler, int mode) {
        String list = "photos";
        // A list that has never been requested starts at 0, so even a load more on it asks for
        // page 1. For example, refresh gives 1, two load mores give 2 and then 3, and the next
        // refresh gives 1 again.
        int page = pages.containsKey(list) ? pages.get(list) : 0;
        switch (mode) {
            case MODE_REFRESH:
                page = 1;
                break;
            case MODE_LOAD_MORE:
                page++;
                break;
        }
        // The page is stored before the request is sent, so it stays advanced even if that request
        // fails.
        pages.put(list, page);
        String url = String.format(NetworkConstant.API_PHOTOGRAPH_LIST, page);
        // Removes any cached entry for this exact URL before the GET is issued.
        VolleyHelper.invalidateCache(url);
        ResponseListener<PhotoListEntity> listener = new ResponseListener<>(handler, ResolveJsonHelper.resolveJson2POJO(PhotoListPojo.class));
        VolleyHelper.get(url, true, listener, listener);
    }

    public static void obtainGamePhotoList(ResponseHandler handler, int mode, String uuid, String sort_type) {
        // The key joins the game uuid and the sort type, so each game in each sort order pages on
        // its own.
        String list = "game" + uuid + sort_type;
        int page = pages.containsKey(list) ? pages.get(list) : 0;
        switch (mode) {
            case MODE_REFRESH:
                page = 1;
                break;
            case MODE_LOAD_MORE:
                page++;
                break;
        }
        pages.put(list, page);
        String url = String.format(NetworkConstant.API_GAME_INDEX, uuid, sort_type, page);
        // Percent-escapes in the formatted URL are turned back into plain characters, and the
        // decoded form is used both as the cache key and as the request address.
        url = Uri.decode(url);
        VolleyHelper.invalidateCache(url);
        ResponseListener<ArrayList<GameInfo>> listener = new ResponseListener<>(handler, ResolveJsonHelper.resolveJson2POJO(GameInfosPojo.class));
        VolleyHelper.get(url, true, listener, listener);
    }


    public static void searchGamePhotoList(ResponseHandler handler, int mode, String uuid_game, String keyword) {
        // Pages are tracked per game and keyword, so a new keyword starts again from its own
        // counter.
        String list = "search" + uuid_game + keyword;
        int page = pages.containsKey(list) ? pages.get(list) : 0;
        switch (mode) {
            case MODE_REFRESH:
                page = 1;
                break;
            case MODE_LOAD_MORE:
                page++;
                break;
        }
        pages.put(list, page);

        // The keyword is percent-encoded, so spaces and non-ASCII characters travel as escapes in
        // the query.
        String url = String.format(NetworkConstant.API_GAME_SEARCH, uuid_game, Uri.encode(keyword), page);
        VolleyHelper.invalidateCache(url);
        ResponseListener<ArrayList<GameInfo>> listener = new ResponseListener<>(handler, ResolveJsonHelper.resolveJson2POJO(GameInfosPojo.class));
        VolleyHelper.get(url, true, listener, listener);
    }

    /**
     * 获得某个摄影作品的评论列表
     *
     * @param uuid     作品的 UUID
     */
    public static void obtainPhotoCommentList(Context context, ResponseHandler handler, String uuid, String item_type, int mode) {
        // Comment paging is tracked per item uuid and item type.
        String list = "comments" + uuid + item_type;
        int page = pages.containsKey(list) ? pages.get(list) : 0;
        switch (mode) {
            case MODE_REFRESH:
                page = 1;
                break;
            case MODE_LOAD_MORE:
                page++;
                break;
        }
        pages.put(list, page);
        String url = String.format(NetworkConstant.API_COMMENT_LIST, uuid, item_type, page, UserMode.getCurrentUserInfo(context).getToken());
        VolleyHelper.invalidateCache(url);
        ResponseListener<ArrayList<CommentsEntity>> listener = new ResponseListener<>(handler, ResolveJsonHelper.resolveJson2POJO(CommentsPojo.class));
        VolleyHelper.get(url, true, listener, listener);
    }

    /**
     * 摄影展览和大赛的搜索接口
     */
    public static void searchPhotoList(ResponseHandler handler, String keyWord) {
        // Search is not paged and does not touch the page counters.
        String url = String.format(NetworkConstant.API_PHOTOGRAPH_SEARCH, Uri.encode(keyWord));
        VolleyHelper.invalidateCache(url);

        ResponseListener<PhotoListEntity> listener = new ResponseListener<>(handler, ResolveJsonHelper.resolveJson2POJO(PhotoListPojo.class));
        VolleyHelper.get(url, true, listener, listener);
    }

    /**
     * Reads the page-1 URL, the same one obtainPhotoList requests on MODE_REFRESH, and returns
     * whatever the cache lookup gives; the fragment treats null as having no cache.
     */
    public static PhotoListEntity getPhotoListByCache() {
        String url = String.format(NetworkConstant.API_PHOTOGRAPH_LIST, 1);
        return CacheHelper.getCache(url, ResolveJsonHelper.resolveJson2POJO(PhotoListPojo.class));
    }

    public static ArrayList<GameInfo> getGamePhotoListByCache(Object uuid, Object sort_type) {
        // Both arguments go straight into the format string with page 1, which matches the URL
        // obtainGamePhotoList builds on MODE_REFRESH.
        String url = String.format(NetworkConstant.API_GAME_INDEX, uuid, sort_type, 1);
        return CacheHelper.getCache(url, ResolveJsonHelper.resolveJson2POJO(GameInfosPojo.class));
    }

    /**
     * Detail requests are not paged, so the page map is not touched.
     */
    public static void obtainPhotoInfo(String token, String uuid, ResponseHandler handler) {

        String url = String.format(NetworkConstant.API_PHOTOGRAPH_INFO, uuid, token);
        ResponseListener<PhotoInfo> listener = new ResponseListener<>(handler, ResolveJsonHelper.resolveJson2POJO(PhotoInfoPojo.class));
        VolleyHelper.invalidateCache(url);
        VolleyHelper.get(url, true, listener, listener);
    }

    public static void obtainAlbumInfo(String token, String uuid, ResponseHandler handler) {
        String url = String.format(NetworkConstant.API_MY_PHOTOS, uuid, token);
        ResponseListener<ArrayList<PhotosEntity>> listener = new ResponseListener<>(handler, ResolveJsonHelper.resolveJson2POJO(AlbumPojo.class));
        VolleyHelper.invalidateCache(url);
        VolleyHelper.get(url, true, listener, listener);
    }

    public static void obtainGamePhotoInfo(Context context, String uuid, ResponseHandler handler) {
        String url = String.format(NetworkConstant.API_GAME_SHOW, uuid, UserMode.getCurrentUserInfo(context).getToken());
        ResponseListener<GameInfo> listener = new ResponseListener<>(handler, ResolveJsonHelper.resolveJson2POJO(GameInfoPojo.class));
        VolleyHelper.invalidateCache(url);
        VolleyHelper.get(url, true, listener, listener);
    }

    /**
     * 点赞接口
     */
    public static void upComment(Context context, ResponseHandler handler, String item_uuid, String item_type) {
        String url = NetworkConstant.API_LIKE_LIKE;
        // The listener is typed Object and parses with resolveAndIgnoreData; no bean is built for
        // this reply.
        ResponseListener<Object> listener = new ResponseListener<>(handler, ResolveJsonHelper.resolveAndIgnoreData);
        HashMap<String, String> params = new HashMap<>();
        // String concatenation turns the token into a string, and a null token becomes the text
        // "null".
        params.put("token", UserMode.getCurrentUserInfo(context).getToken() + "");
        params.put("item_uuid", item_uuid);
        params.put("item_type", item_type);
        VolleyHelper.post(url, params, listener, listener);
    }


    public static void vote(Context context, ResponseHandler handler, String uuid) {

        String url = NetworkConstant.API_GAME_VOTE;
        // A vote sends only the user's token and the uuid being voted for.
        ResponseListener<Object> listener = new ResponseListener<>(handler, ResolveJsonHelper.resolveAndIgnoreData);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserMode.getCurrentUserInfo(context).getToken() + "");
        params.put("uuid", uuid);
        VolleyHelper.post(url, params, listener, listener);
    }

    public static void sendComment(Context context, ResponseHandler handler, String article_uuid, String comment, String item_type) {
        String url = NetworkConstant.API_COMMENT_CREATE;
        ResponseListener<Object> listener = new ResponseListener<>(handler, ResolveJsonHelper.resolveAndIgnoreData);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserMode.getCurrentUserInfo(context).getToken() + "");
        params.put("item_type", item_type);
        // The caller's article_uuid goes out under the item_uuid field, alongside the comment text
        // under content.
        params.put("item_uuid", article_uuid);
        params.put("content", comment);
        VolleyHelper.post(url, params, listener, listener);
    }
}
