package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's API handle (the SDK is not part of this build): only tells
 * whether WeChat is installed.
 */
public interface IWXAPI {
    boolean isWXAppInstalled();
}
