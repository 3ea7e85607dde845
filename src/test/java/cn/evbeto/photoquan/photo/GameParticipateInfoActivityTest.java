/*
 * Robolectric tests of an entry's detail screen, driven through its two action buttons against the
 * test server. They cover giving up an unpaid entry, uploading the full photo for a chosen entry,
 * and an upload that fails. The entry helper opens the screen for one entry id and blocks until
 * the status label shows the expected state, and state reads that label, so each test starts from
 * a loaded, known state. The server comes from the TestEnv.Server rule, and setUp logs in before
 * each test.
 */
package cn.evbeto.photoquan.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.evbeto.photoquan.PictureEnv;
import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class GameParticipateInfoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestEnv.Server server = new TestEnv.Server();

    @Before
    public void setUp() {
        TestEnv.login(app);
    }

    /** The entry's screen as MyGamesActivity starts it, once its state is shown. */
    static GameParticipateInfoActivity entry(String uuid, String state) {
        // Only the uuid extra is set, so the screen must fetch everything else about the entry
        // from the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameParticipateInfoActivity.class).putExtra("uuid", uuid);
        GameParticipateInfoActivity info = Robolectric.buildActivity(GameParticipateInfoActivity.class, intent).setup().get();
        // The expected state also serves as the wait's label, so a timeout names the state that
        // never appeared.
        TestEnv.waitUntil(state, () -> state(info).equals(state));
        return info;
    }

    static String state(Activity info) {
        // The label is read fresh on every call, so this can be polled inside a waitUntil
        // condition.
        return ((TextView) info.findViewById(R.id.status)).getText().toString();
    }

    @Test
    public void giveUpAndUploadTheWinningPhoto() throws Exception {
        // Entry o6 loads as "未付款"; button5 gives it up.
        GameParticipateInfoActivity unpaid = entry("o6", "未付款");
        unpaid.findViewById(R.id.button5).performClick();
        // Once the entry is given up, both action buttons are gone, so the screen offers no
        // further action.
        TestEnv.waitUntil("quit", () -> state(unpaid).equals("放弃"));
        assertEquals(View.GONE, unpaid.findViewById(R.id.button4).getVisibility());
        assertEquals(View.GONE, unpaid.findViewById(R.id.button5).getVisibility());

        // Entry o4 loads as "被选中", and its button4 offers an upload of the real photo.
        GameParticipateInfoActivity won = entry("o4", "被选中");
        TextView upload = won.findViewById(R.id.button4);
        assertEquals("上传", upload.getText().toString());
        upload.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(won).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Delivering the picked PNG as the picker's result is what starts the upload.
        shadowOf(won).receiveResult(pick.intent, Activity.RESULT_OK, PictureEnv.picked());
        TestEnv.waitUntil("the real photo", () -> state(won).equals("已上传原图"));
        assertEquals(View.GONE, upload.getVisibility());
        // Reads the entry back from the server and downloads its real_image address, which must
        // return exactly the picked PNG bytes.
        assertArrayEquals(PictureEnv.PNG, PictureEnv.fetch(PictureEnv.query(app, "my/game/show.json?uuid=o4").get("real_image").asText()));
    }

    @Test
    public void aFailedUploadClosesItsProgressDialog() throws Exception {
        GameParticipateInfoActivity won = entry("o4", "被选中");
        // The entry is already loaded, so stopping the server here only affects the upload that
        // follows.
        server.get().stop();
        won.findViewById(R.id.button4).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(won).getNextStartedActivityForResult();
        shadowOf(won).receiveResult(pick.intent, Activity.RESULT_OK, PictureEnv.picked());
        // The progress dialog is up as soon as the result arrives, before any network reply.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The server error toast shows that the failure was handled; after it, the same latest
        // dialog must be dismissed.
        TestEnv.waitUntil("the failure", () -> won.getString(R.string.servererrortips).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
