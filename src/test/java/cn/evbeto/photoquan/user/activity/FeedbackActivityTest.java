/*
 * Drives the feedback screen through three submits against the test server. Blank text is refused
 * with a toast. Text sent while logged out opens the login screen and keeps the form open. After
 * login the same text is sent and the screen closes, and the server's stored feedback shows who
 * sent what.
 */
package cn.evbeto.photoquan.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.TestEnv;
import cn.evbeto.photoquan.user.mode.UserMode;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    @Rule
    public final TestEnv.Server server = new TestEnv.Server();

    @Test
    public void emptyIsRefusedLoggedOutGoesToLoginTextIsSent() {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().visible().get();
        UserMode.logout(a);
        EditText content = a.findViewById(R.id.et_content);
        // Whitespace-only text is refused the same way as empty text.
        content.setText("  ");
        a.findViewById(R.id.btn_commit).performClick();
        assertTrue(TestEnv.texts(ShadowToast.getLatestToast().getView()).contains("请输入内容"));

        content.setText("希望增加夜景专题");
        a.findViewById(R.id.btn_commit).performClick();
        TestEnv.waitUntil("the login screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The form stays open, so the typed text is still there for the retry below.
        assertFalse(a.isFinishing());

        TestEnv.login(a);
        // There is no retyping: the same text goes out now that a user is logged in.
        a.findViewById(R.id.btn_commit).performClick();
        TestEnv.waitUntil("sent", a::isFinishing);
        // Reads the server's stored feedback list, where each entry holds the user id and then the
        // text.
        List<String[]> held = ReflectionHelpers.getField(ReflectionHelpers.getField(server.get(), "api"), "feedback");
        assertEquals(1, held.size());
        assertEquals("u1", held.get(0)[0]);
        assertEquals("希望增加夜景专题", held.get(0)[1]);
    }
}
