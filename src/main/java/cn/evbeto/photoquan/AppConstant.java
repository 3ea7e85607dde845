/*
 * Holds the WeChat open-platform app ID and an enum of keys, each wrapping a string, for stored
 * last-update times.
 */
package cn.evbeto.photoquan;

public class AppConstant {

    /**
     * 微信开放平台id
     */
    public static String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 最后一次更新记录的 lastUpdataTime 的 Key
     */
    public static enum LastUpdateTimeKey {
        LAST_UPDATE_TIME("last_update_time"),
        SHOP_COMMENTS("last_update_time"),//商家
        FINISHED_NEWS("news"),;

        LastUpdateTimeKey(String values) {
            this.values = values;
        }

        private final String values;
    }
}
