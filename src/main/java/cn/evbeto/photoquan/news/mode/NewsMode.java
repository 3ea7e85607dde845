/*
 * Builds server URLs for the article list, article search, article detail, games, and the user's
 * game orders and albums. It sends them through VolleyHelper and parses the JSON with
 * ResolveJsonHelper into the matching Pojo type, passing each result to the caller's
 * ResponseHandler. The three paged fetchers share one static page counter: a refresh sets it to 1
 * and a load-more adds one, so a refresh of any list resets paging for all three. The ...ByCache
 * readers build the same page-1 URL a refresh uses and return what CacheHelper holds for it,
 * without sending a request. Favorite, up-vote and comment calls POST the current user's token and
 * uuid, read from UserMode.
 */
package cn.evbeto.photoquan.news.mode;

import android.content.Context;
import android.net.Uri;

import cn.evbeto.photoquan.NetworkConstant;
import cn.evbeto.photoquan.news.bean.ArticlesInfoEntity;
import cn.evbeto.photoquan.news.bean.ArticlesInfoPojo;
import cn.evbeto.photoquan.news.bean.ArticlesList;
import cn.evbeto.photoquan.news.bean.ArticlesListPojo;
import cn.evbeto.photoquan.news.bean.Favorite;
import cn.evbeto.photoquan.news.bean.FavoritePojo;
import cn.evbeto.photoquan.photo.bean.GameEntity;
import cn.evbeto.photoquan.photo.bean.GamesPojo;
import cn.evbeto.photoquan.user.bean.Album;
import cn.evbeto.photoquan.user.bean.AlbumsPojo;
import cn.evbeto.photoquan.user.bean.GameOrder;
import cn.evbeto.photoquan.user.bean.GameOrdersPojo;
import cn.evbeto.photoquan.user.mode.UserMode;
import cn.gartelix.volley.commons.CacheHelper;
import cn.gartelix.volley.commons.VolleyHelper;
import cn.gartelix.volley.models.response.handler.ResponseHandler;
import cn.gartelix.volley.models.response.listener.ResolveJsonHelper;
import cn.gartelix.volley.models.response.listener.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsMode {

    /**
     * Mode values for the paged fetchers; any other value leaves the page counter unchanged.
     */
    public static final int MODE_REFRESH = 1;
    public static final int MODE_LOAD_MORE = 2;
    /**
     * Static and shared by obtainActiclesList, obtainMyGames and obtainMyAlbum. It starts at 0, so
     * a load-more before any refresh requests page 1.
     */
    private static int page;

    public static void obtainActiclesList(ResponseHandler listener, int mode) {

        // Example: a refresh followed by two load-mores requests pages 1, 2 and 3.
        switch (mode) {
            case MODE_LOAD_MORE:
                page++;
                break;
            case MODE_REFRESH:
                page = 1;
                break;
        }

        // The current page number fills the placeholder in the list URL format taken from
        // NetworkConstant.
        final String url = String.format(NetworkConstant.API_ARTICLE_LIST, page);
        VolleyHelper.invalidateCache(url);
        // The response body is parsed as ArticlesListPojo, and the handler receives an
        // ArticlesList.
        ResponseListener<ArticlesList> obtainActiclesList = new ResponseListener<>(listener,
                ResolveJsonHelper.resolveJson2POJO(ArticlesListPojo.class));

        // The same ResponseListener fills both listener arguments, so one object receives the
        // result on either outcome.
        VolleyHelper.get(url, true, obtainActiclesList, obtainActiclesList);
    }

    public static void obtainGameList(ResponseHandler listener) {
        final String url = NetworkConstant.API_GAMES;
        VolleyHelper.invalidateCache(url);
        ResponseListener<ArrayList<GameEntity>> obtainGameList = new ResponseListener<>(listener,
                ResolveJsonHelper.resolveJson2POJO(GamesPojo.class));
        VolleyHelper.get(url, true, obtainGameList, obtainGameList);

    }

    /**
     * Returns what CacheHelper holds for the games URL, parsed as GamesPojo; no request is sent.
     */
    public static ArrayList<GameEntity> getGamesByCache() {
        final String url = NetworkConstant.API_GAMES;
        return CacheHelper.getCache(url, ResolveJsonHelper.resolveJson2POJO(GamesPojo.class));
    }

    public static void obtainMyGames(ResponseHandler listener, int mode, String token) {

        switch (mode) {
            case MODE_LOAD_MORE:
                page++;
                break;
            case MODE_REFRESH:
                page = 1;
                break;
        }
        // Page comes first and token second in the format arguments, so their order must follow
        // the placeholders in API_MY_GAMES.
        final String url = String.format(NetworkConstant.API_MY_GAMES, page, token);
        VolleyHelper.invalidateCache(url);
        ResponseListener<ArrayList<GameOrder>> responseListener = new ResponseListener<>(listener,
                ResolveJsonHelper.resolveJson2POJO(GameOrdersPojo.class));
        VolleyHelper.get(url, true, responseListener, responseListener);

    }

    public static ArrayList<GameOrder> getGameOrdersByCache(String token) {
        // Page 1 matches the URL that a refresh of obtainMyGames requests for the same token.
        final String url = String.format(NetworkConstant.API_MY_GAMES, 1, token);
        return CacheHelper.getCache(url, ResolveJsonHelper.resolveJson2POJO(GameOrdersPojo.class));
    }

    public static void obtainMyAlbum(ResponseHandler listener, int mode, String token) {

        switch (mode) {
            case MODE_LOAD_MORE:
                page++;
                break;
            case MODE_REFRESH:
                page = 1;
                break;
        }
        final String url = String.format(NetworkConstant.API_MY_ALBUM, page, token);
        VolleyHelper.invalidateCache(url);
        ResponseListener<ArrayList<Album>> responseListener = new ResponseListener<>(listener,
                ResolveJsonHelper.resolveJson2POJO(AlbumsPojo.class));
        VolleyHelper.get(url, true, responseListener, responseListener);

    }

    public static ArrayList<Album> getAlbumsByCache(String token) {
        // Uses the same page-1 lookup as getGameOrdersByCache, applied to the album URL.
        final String url = String.format(NetworkConstant.API_MY_ALBUM, 1, token);
        return CacheHelper.getCache(url, ResolveJsonHelper.resolveJson2POJO(AlbumsPojo.class));
    }

    public static void searchActiclesList(ResponseHandler listener, String keyword) {

        // The keyword is encoded so spaces, "&" and non-ASCII text stay inside one query value.
        // Search is not paged and leaves the page counter alone.
        final String url = String.format(NetworkConstant.API_ARTICLE_SEARCH, Uri.encode(keyword));

        VolleyHelper.invalidateCache(url);
        ResponseListener<ArticlesList> obtainActiclesList = new ResponseListener<>(listener,
                ResolveJsonHelper.resolveJson2POJO(ArticlesListPojo.class));

        VolleyHelper.get(url, true, obtainActiclesList, obtainActiclesList);
    }

    public static ArticlesList getActiclesListByCache() {

        // Uses page 1, the URL that a refresh of obtainActiclesList requests.
        final String url = String.format(NetworkConstant.API_ARTICLE_LIST, 1);

        return CacheHelper.getCache(url, ResolveJsonHelper.resolveJson2POJO(ArticlesListPojo.class));
    }

    public static void obtainArticleInfo(Context context, String uuid, ResponseHandler listener) {

        // The URL carries the article uuid and the signed-in user's uuid from UserMode, which is
        // why a Context is required.
        final String url = String.format(NetworkConstant.API_ARTICLE_INFO, uuid, UserMode.getCurrentUserInfo(context).getUuid());

        ResponseListener<ArticlesInfoEntity> responseListener = new ResponseListener<>(listener,
                ResolveJsonHelper.resolveJson2POJO(ArticlesInfoPojo.class));

        VolleyHelper.invalidateCache(url);
        VolleyHelper.get(url, true, responseListener, responseListener);
    }

    public static void favoriteArticle(Context c, String article_uuid, ResponseHandler handle) {
        final String url = NetworkConstant.API_ARTICLE_FAVORITE;
        ResponseListener<Favorite> responseListener = new ResponseListener<>(handle,
                ResolveJsonHelper.resolveJson2POJO(FavoritePojo.class));
        HashMap<String, String> params = new HashMap<String, String>();
        // The "" + prefix turns a null token or uuid into the text "null" rather than putting null
        // in the map.
        params.put("token", "" + UserMode.getCurrentUserInfo(c).getToken());
        params.put("user_uuid", "" + UserMode.getCurrentUserInfo(c).getUuid());
        params.put("uuid", article_uuid);

        VolleyHelper.post(url, params, responseListener, responseListener);
    }

    public static void upComment(Context c, String uuid, ResponseHandler handle) {
        final String url = NetworkConstant.API_ARTICLE_UP;
        // The reply is passed on as a plain String rather than parsed into a Pojo.
        ResponseListener<String> responseListener = new ResponseListener<>(handle, ResolveJsonHelper.resolveJson2String);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", "" + UserMode.getCurrentUserInfo(c).getToken());
        params.put("user_uuid", "" + UserMode.getCurrentUserInfo(c).getUuid());
        params.put("uuid", uuid);
        VolleyHelper.post(url, params, responseListener, responseListener);
    }

    public static void sendComment(Context c, String article_uuid, String comment, ResponseHandler handle) {
        final String url = NetworkConstant.API_ARTICLE_FAVORITE;
        // The reply goes through resolveAndIgnoreData instead of being parsed into a Pojo type.
        ResponseListener<Object> responseListener = new ResponseListener<>(handle, ResolveJsonHelper.resolveAndIgnoreData);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", "" + UserMode.getCurrentUserInfo(c).getToken());
        params.put("user_uuid", "" + UserMode.getCurrentUserInfo(c).getUuid());
        params.put("uuid", article_uuid);
        // Adds the comment text to the same three fields that favoriteArticle sends.
        params.put("comments", comment);
        VolleyHelper.post(url, params, responseListener, responseListener);
    }

}
