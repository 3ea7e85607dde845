/*
 * Robolectric test of the comment list for exhibition e1. It posts a comment with the keyboard's
 * send action, likes one comment only once, and checks both are kept when the screen is opened
 * again. start builds the screen with the UUID and TYPE extras and returns its list, and like
 * finds the like box of an on-screen row by its text. The test logs in before the first start.
 */
package cn.evbeto.photoquan.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class PhotoCommentActivityTest {
    @Rule
    public final TestEnv.Server server = new TestEnv.Server();

    private static ListView start() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PhotoCommentActivity.class)
                .putExtra(PhotoCommentActivity.UUID, "e1").putExtra(PhotoCommentActivity.TYPE, "Exhibition");
        // setup().visible() lays out the list so its child rows exist, because like reads the
        // attached children, not the adapter.
        return Robolectric.buildActivity(PhotoCommentActivity.class, start).setup().visible().get().findViewById(R.id.xlv_content);
    }

    /** The like box of the shown comment row with that text, or null. */
    private static CheckedTextView like(ListView list, String content) {
        // Only rows currently attached are searched, so a comment scrolled out of view yields
        // null, just as if it were absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows without tv_content, such as headers or footers, are skipped.
            if (row.findViewById(R.id.tv_content) != null && TestEnv.texts(row).contains(content)) {
                return row.findViewById(R.id.tv_like_num);
            }
        }
        return null;
    }

    @Test
    public void listsPostsAndLikesOnce() {
        TestEnv.login(RuntimeEnvironment.getApplication());
        ListView list = start();
        // Waiting for two known comments shows the first page has been drawn.
        TestEnv.waitUntil("the comments", () -> like(list, "第三张构图很棒") != null && like(list, "水乡的倒影太美了") != null);

        EditText input = list.getRootView().findViewById(R.id.et_comment);
        input.setText("光影层次很丰富");
        // Posts the comment the way the keyboard's send key would; the input being emptied
        // afterwards shows it was accepted.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestEnv.waitUntil("the new comment", () -> like(list, "光影层次很丰富") != null);
        assertEquals("", input.getText().toString());
        // The logged-in user's name appears in the list next to the new comment.
        assertTrue(TestEnv.texts(list).contains("摄影小白"));

        CheckedTextView like = like(list, "水乡的倒影太美了");
        assertEquals("2", like.getText().toString());
        // Two quick clicks: the first sends the like and the second is met with the "您已经赞过了"
        // toast, so the count rises only by one, from 2 to 3.
        like.performClick();
        like.performClick();
        TestEnv.waitUntil("the like", () -> like.isChecked() && "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", like.getText().toString());
        assertFalse(like.isEnabled());

        // A second instance of the screen reloads from the server, so the count, the checked and
        // disabled box, and the new comment must all come from what the server stored.
        ListView again = start();
        TestEnv.waitUntil("the comments again", () -> like(again, "水乡的倒影太美了") != null);
        CheckedTextView held = like(again, "水乡的倒影太美了");
        assertEquals("3", held.getText().toString());
        assertTrue(held.isChecked());
        assertFalse(held.isEnabled());
        assertTrue(TestEnv.texts(again).contains("光影层次很丰富"));
    }
}
