package cn.evbeto.photoquan;

/**
 * API_URL 地址常量
 *
 */
public final class NetworkConstant {

    /**
     * API_URL 拼接的一部分
     */
    public static String BASE_VERSION = ".";


    /**
     * 服务器地址
     */
    public static String API_URL = "http://photos" + BASE_VERSION + "service.example";


    /**
     * 个人接口地址
     */
    public static String API_URL_MY = API_URL + "/api/v1/my";


    /**
     * 个人信息
     * <ul>
     * <strong>参数</strong>
     * <li>token:SESSINO_ID</li>
     * </ul>
     */
    public static String API_USER_PROFILE = API_URL_MY + "/index?token=%1$s";


    /**
     * 支付接口
     */
    public static String API_USER_GAME_PAY = API_URL_MY + "/payment/alipay_pay";




    /**
     * 提交feedback
     */
    public static String API_USER_FEEDBACK = API_URL_MY + "/feedback/create";


    /**
     * 头像上传
     */
    public static String API_USER_IMAGE = API_URL_MY + "/setting/upload_logo";

    public static String API_USER_UPLOAD_IMAGE = API_URL_MY + "/album/upload.json";

    /**
     * 个人信息修改
     */
    public static String API_USER_UPDATE_ATTR = API_URL_MY + "/setting/update_attr";


    /**
     * Takes an int page, then a token string: String.format(API_MY_ALBUM, 2, "abc") appends
     * "/album/index.json?page=2&token=abc". A non-integer first argument makes format throw.
     */
    public static String API_MY_ALBUM = API_URL_MY + "/album/index.json?page=%1$d&token=%2$s";

    public static String API_MY_GAMES = API_URL_MY + "/game/index.json?page=%1$d&token=%2$s";

    /**
     * These uuid-and-token templates take two strings in that order.
     */
    public static String API_MY_PHOTOS = API_URL_MY + "/album/photos.json?uuid=%1$s&token=%2$s";

    public static String API_MY_GAME_SHOW = API_URL_MY + "/game/show.json?uuid=%1$s&token=%2$s";

    public static String API_MY_GAME_QUIT = API_URL_MY + "/game/quit.json?uuid=%1$s&token=%2$s";

    /**
     * Has no placeholders, so this and the other bare endpoints are used unchanged.
     */
    public static String API_MY_GAME_UPLOAD_REAL_PHOTO = API_URL_MY + "/game/upload_real_photo";

    /**
     * Takes a single token argument, like API_USER_PROFILE.
     */
    public static String API_USER_VIP_INFO = API_URL_MY + "/vip_info?token=%1$s";




    /**
     * 用户接口地址
     */
    public static String API_URL_USER = API_URL + "/api/v1/user";


    /**
     * 获取验证码
     */
    public static String API_USER_GET_CAPTCHA = API_URL_USER + "/send_captcha";


    /**
     * User endpoints share the API_URL_USER prefix and have no placeholders.
     */
    public static String API_USER_REGISTOR = API_URL_USER + "/register";

    public static String API_USER_RESET_PWD = API_URL_USER + "/reset_pwd";

    public static String API_USER_LOGIN = API_URL_USER + "/login";




    /**
     * Private prefix, visible only through the public game templates built from it below; the same
     * holds for the other private prefixes.
     */
    private static String API_GAME = API_URL + "/api/v1/game";

    /**
     * 活动作品列表
     * <ul>
     * <strong>参数</strong>
     * <li>page:页</li>
     * </ul>
     */
    public static String API_GAME_INDEX = API_GAME + "/index?uuid=%1$s&sort_type=%2$s&page=%3$d";

    /**
     * Takes uuid, key and an int page, like API_GAME_INDEX, but with search_key in place of
     * sort_type. format inserts the key verbatim without URL encoding, so callers must encode
     * spaces or ampersands themselves.
     */
    public static String API_GAME_SEARCH = API_GAME + "/index?uuid=%1$s&search_key=%2$s&page=%3$d";

    public static String API_GAME_SHOW = API_GAME + "/show?uuid=%1$s&token=%2$s";

    public static String API_GAME_PARICIPATE = API_GAME + "/participate";

    public static String API_GAME_VOTE = API_GAME + "/vote";

    public static String API_GAMES = API_GAME + "/available_games";

    private static String API_PHOTOGRAPH = API_URL + "/api/v1/exhibition";

    /**
     * 影展列表
     * <ul>
     * <strong>参数</strong>
     * <li>page:页</li>
     * </ul>
     */
    public static String API_PHOTOGRAPH_LIST = API_PHOTOGRAPH + "/index?page=%1$d";

    public static String API_PHOTOGRAPH_INFO = API_PHOTOGRAPH + "/show?uuid=%1$s&token=%2$s";

    public static String API_PHOTOGRAPH_UP = API_PHOTOGRAPH + "/up";


    /**
     * 关键字搜索图片
     * <ul>
     * <strong>参数</strong>
     * <li>key_word:关键字</li>
     * </ul>
     */
    public static String API_PHOTOGRAPH_SEARCH = API_PHOTOGRAPH + "/search?key_word=%1$s";



    private static String API_ARTICLE = API_URL + "/api/v1/article";

    /**
     * 文章列表
     * <ul>
     * <strong>参数</strong>
     * <li>page:页</li>
     * </ul>
     */
    public static String API_ARTICLE_LIST = API_ARTICLE + "/list?page=%1$d";

    /**
     * The second argument is a user uuid, not a token, unlike the other show templates.
     */
    public static String API_ARTICLE_INFO = API_ARTICLE + "/item?uuid=%1$s&user_uuid=%2$s";

    public static String API_ARTICLE_FAVORITE = API_ARTICLE + "/favorite";


    public static String API_ARTICLE_UP = API_ARTICLE + "/up";

    /**
     * 关键字搜索文章
     * <ul>
     * <strong>参数</strong>
     * <li>key_word:关键字</li>
     * </ul>
     */
    public static String API_ARTICLE_SEARCH = API_ARTICLE + "/search?key_word=%1$s";



    private static String API_COMMENT = API_URL + "/api/v1/comment";

    /**
     * 评论列表
     * <ul>
     * <strong>参数</strong>
     * <li>page:页</li>
     * </ul>
     */
    public static String API_COMMENT_LIST = API_COMMENT + "/index?item_uuid=%1$s&item_type=%2$s&page=%3$d&token=%4$s";

    /**
     * The comment-list template above takes item uuid, item type, int page and token in that
     * order; this create endpoint has no placeholders.
     */
    public static String API_COMMENT_CREATE = API_COMMENT + "/comment_create";

    private static String API_LIKE = API_URL + "/api/v1/like";

    public static String API_LIKE_LIKE = API_LIKE + "/like";


}
