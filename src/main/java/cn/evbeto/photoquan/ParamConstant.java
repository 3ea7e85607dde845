/*
 * Holds fixed parameter-name strings for requests; several match query names in NetworkConstant's
 * templates, such as token, uuid, item_type and item_uuid.
 */
package cn.evbeto.photoquan;

/**
 * 静态常量
 */
public class ParamConstant {


    /**
     * token
     */
    public static final String POST_PARAMS_TOKEY = "token";

    /**
     * 个人信息中的 屬性
     */
    public static final String POST_PARAMS_ATTR_VAL = "attr_val";
    public static final String POST_PARAMS_ATTR_NAME = "attr_name";

    /**
     * 上传图片
     */
    public static final String POST_PARAMS_IMAGE = "image";

    /**
     * id
     */
    public static final String POST_PARAMS_UUID = "uuid";

    /**
     * 用户id
     */
    public static final String POST_PARAMS_USER_UUID = "user_uuid";

    /**
     * 评论
     */
    public static final String POST_PARAMS_COMMENTS = "comments";

    /**
     * 个人信息中的 描述属性
     */
    public static final String POST_PARAMS_USER_DESC = "desc";

    /**
     * 图片的标题
     */
    public static final String POST_PARAMS_TITLE = "title";

    /**
     * 用户姓名
     */
    public static final String POST_PARAMS_USER_NAME = "user_name";

    /**
     * 用户的电话
     */
    public static final String POST_PARAMS_PHONE = "phone";

    /**
     * 用户的验证码
     */
    public static final String POST_PARAMS_CAPTCHA = "captcha";

    /**
     * 用户的内容
     */
    public static final String POST_PARAMS_CONTENT = "content";

    /**
     * Same names as the item_uuid and item_type query parameters of the comment-list URL template.
     */
    public static final String POST_PARAMS_ITEM_TYPE = "item_type";
    public static final String POST_PARAMS_ITEM_UUID = "item_uuid";

    /**
     * 用户的密码
     */
    public static final String POST_PARAMS_PASS_MD5 = "password";


}
