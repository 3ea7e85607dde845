package cn.sharesdk.wechat.moments;

/**
 * Stand-in for ShareSDK's WeChat Moments platform (ShareSDK is not part of this build): only its
 * name.
 */
public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
