package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the WeChat SDK's factory (the SDK is not part of this build): the handle it makes
 * tells whether the WeChat package com.tencent.mm is installed, and does nothing else.
 */
public class WXAPIFactory {

    /**
     * Ignores appId, which the WeChat SDK binds to the handle it makes.
     */
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
