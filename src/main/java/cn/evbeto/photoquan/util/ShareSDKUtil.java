/*
 * Builds a text/plain ACTION_SEND intent from the share fields and opens the system chooser for
 * it.
 */
package cn.evbeto.photoquan.util;

import android.content.Context;
import android.content.Intent;

import cn.evbeto.photoquan.R;

public class ShareSDKUtil {

    /**
     * Shares title, summary and url as lines of text through Android's share chooser, where the
     * user picks the app (WeChat among them when installed), so platform and image are not used.
     */
    public static void showShare(Context context, String platform, String title, String summary,
                                 String image, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        StringBuilder text = new StringBuilder();
        // Null parts are skipped and the rest are joined with newlines; for example, title "A", a
        // null summary and url "u" give "A\nu".
        for (String part : new String[]{title, summary, url}) {
            if (part != null) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.ac_share));
        // NEW_TASK lets a context that is not an Activity, such as the application context, start
        // the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
