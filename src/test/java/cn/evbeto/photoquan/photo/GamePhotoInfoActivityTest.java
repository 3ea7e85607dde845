/*
 * Robolectric tests of voting on a contest photo's screen. With a logged-in user, one vote checks
 * and disables the box, and the server then reports the new count and the voted flag. Without a
 * login, the vote button opens the login screen instead. Each test logs in, or not, for itself,
 * and the TestEnv.Server rule provides the server.
 */
package cn.evbeto.photoquan.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.TestEnv;
import cn.evbeto.photoquan.photo.bean.GameInfo;
import cn.evbeto.photoquan.photo.mode.PhotoMode;
import cn.evbeto.photoquan.user.activity.LoginActivity;
import cn.gartelix.volley.models.response.handler.ResponseHandler;

@RunWith(RobolectricTestRunner.class)
public class GamePhotoInfoActivityTest {
    @Rule
    public final TestEnv.Server server = new TestEnv.Server();

    @Test
    public void votesOnceThenTheBoxIsLocked() {
        Context app = RuntimeEnvironment.getApplication();
        TestEnv.login(app);
        Intent start = new Intent(app, GamePhotoInfoActivity.class).putExtra("uuid", "o1");
        GamePhotoInfoActivity activity = Robolectric.buildActivity(GamePhotoInfoActivity.class, start).setup().visible().get();
        CheckBox vote = activity.findViewById(R.id.btn_vote);
        // The comment button only reads "1跟帖" after photo o1 has loaded, so it marks the moment
        // the vote box can be checked.
        TestEnv.waitUntil("the photo", () -> ((TextView) activity.findViewById(R.id.btn_comment)).getText().toString().equals("1跟帖"));
        assertTrue(vote.isEnabled());
        assertFalse(vote.isChecked());

        // The box must end checked and disabled, so no second vote can be sent from this screen.
        vote.performClick();
        TestEnv.waitUntil("the vote", () -> !vote.isEnabled());
        assertTrue(vote.isChecked());

        // A one-element array lets the listener lambda, which can only capture effectively final
        // locals, hand the result out.
        GameInfo[] held = new GameInfo[1];
        ResponseHandler handler = new ResponseHandler("show");
        handler.setOnSucceedListener((tag, isCache, data) -> held[0] = (GameInfo) data);
        // Fetches the entry directly through PhotoMode with a fresh handler, so the check is on
        // what the server recorded, not on the screen.
        PhotoMode.obtainGamePhotoInfo(app, "o1", handler);
        TestEnv.waitUntil("the entry", () -> held[0] != null);
        assertEquals(3, held[0].getVotes_count());
        assertTrue(held[0].isVoted());
    }

    @Test
    public void loggedOutVoteOpensLogin() {
        Context app = RuntimeEnvironment.getApplication();
        // No TestEnv.login here, so the activity runs without a user.
        Intent start = new Intent(app, GamePhotoInfoActivity.class).putExtra("uuid", "o1");
        GamePhotoInfoActivity activity = Robolectric.buildActivity(GamePhotoInfoActivity.class, start).setup().visible().get();
        activity.findViewById(R.id.btn_vote).performClick();
        // The login screen is started asynchronously; peek waits for it without consuming it, and
        // getNextStartedActivity then takes it.
        TestEnv.waitUntil("the login screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
