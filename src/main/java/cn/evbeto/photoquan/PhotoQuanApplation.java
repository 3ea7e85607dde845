/*
 * Initializes VolleyHelper once when the application process starts; both index activities also
 * call VolleyHelper.init in onCreate.
 */
package cn.evbeto.photoquan;

import android.support.multidex.MultiDexApplication;

import cn.gartelix.volley.commons.VolleyHelper;

public class PhotoQuanApplation extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        VolleyHelper.init(this);
    }
}
