/*
 * Robolectric test of exhibition e1's photo screen. The title follows the pager as "current/total"
 * and the comment button shows the comment count. The share button sends a chooser with the
 * exhibition text, and the comment button opens PhotoCommentActivity for the same exhibition. Data
 * comes from the TestEnv.Server rule, and no login is needed.
 */
package cn.evbeto.photoquan.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class PhotoInfoActivityTest {
    @Rule
    public final TestEnv.Server server = new TestEnv.Server();

    @Test
    public void showsPositionOverPhotosAndCommentCountAndShares() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PhotoInfoActivity.class).putExtra("uuid", "e1");
        PhotoInfoActivity activity = Robolectric.buildActivity(PhotoInfoActivity.class, start).setup().visible().get();
        TextView title = activity.findViewById(R.id.tv_title);
        // The title only reads "1/3" once the three photos have loaded, so it marks the screen as
        // ready.
        TestEnv.waitUntil("the photos", () -> title.getText().toString().equals("1/3"));
        assertEquals("2跟帖", ((TextView) activity.findViewById(R.id.btn_comment)).getText().toString());
        ViewPager gallery = activity.findViewById(R.id.gallery);
        // Fragment 0 in the support manager is taken as the first page; its user-visible hint
        // tells whether that page is the one shown.
        Fragment first = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(first.getUserVisibleHint());
        // The title updates during setCurrentItem, so "3/3" is asserted at once for page index 2;
        // the hint on the first page may change later and is waited for.
        gallery.setCurrentItem(2);
        assertEquals("3/3", title.getText().toString());
        TestEnv.waitUntil("the third photo shown", () -> !first.getUserVisibleHint());
        gallery.setCurrentItem(0);
        // Unlike switching away, switching back is asserted without waiting.
        assertTrue(first.getUserVisibleHint()); // the page swiped back to is the shown one again

        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text starts with the exhibition's title and description on separate lines and
        // ends with the page path for e1; whatever comes before that path is not checked.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("江南水乡影展\n小桥流水"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/pages/e1"));

        activity.findViewById(R.id.btn_comment).performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        // The comment screen gets the same uuid and the type "Exhibition", the same extras
        // PhotoCommentActivityTest starts it with.
        assertEquals(PhotoCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("e1", comments.getStringExtra(PhotoCommentActivity.UUID));
        assertEquals("Exhibition", comments.getStringExtra(PhotoCommentActivity.TYPE));
    }
}
