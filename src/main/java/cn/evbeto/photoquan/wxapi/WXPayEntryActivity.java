/*
 * An activity that closes itself during creation, so arriving here shows nothing and returns the
 * user to the screen below.
 */
package cn.evbeto.photoquan.wxapi;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen WeChat pay returns to. The WeChat pay SDK is not in the project, so nothing here
 * reports a payment: weixinPaySuccessed stays false unless set elsewhere, and the screen only
 * finishes. PaymentGameActivity reads and clears the flag on resume.
 */
public class WXPayEntryActivity extends Activity {

    /**
     * Static, so one flag is shared across the process by every screen that reads it.
     */
    public static boolean weixinPaySuccessed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
