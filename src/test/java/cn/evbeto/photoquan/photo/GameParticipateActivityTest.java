/*
 * Robolectric tests of entering a photo contest from start to finish. The flow goes from the index
 * screen's plus menu to the games list, through the album picker and the entry form, and ends on
 * the entry's detail screen showing it unpaid. The TestEnv.Server rule gives each test its own
 * server, and setUp logs the user in, so every screen loads from that server. The second test
 * starts the form directly from an intent whose photo file was never written, and checks that the
 * form still builds, with an empty image.
 */
package cn.evbeto.photoquan.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import cn.evbeto.photoquan.IndexActivity;
import cn.evbeto.photoquan.PictureEnv;
import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class GameParticipateActivityTest {
    /**
     * The one application that every activity in the test shares, so the login set on it in setUp
     * applies to all of them.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestEnv.Server server = new TestEnv.Server();

    @Before
    public void setUp() {
        // Runs before each test, so every request the screens make is sent for a logged-in user.
        TestEnv.login(app);
    }

    @Test
    public void enteringAContestShowsTheNewEntryUnpaid() throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().visible().get();
        index.findViewById(R.id.ibtn_plus).performClick();
        // The popup is fetched as the latest one Robolectric recorded, so this line must follow
        // the click that opened it; its button3 is the contest item.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.button3).performClick();
        // The games screen is built from the intent the index screen recorded as started, so it
        // gets whatever extras the index passed; the controller is kept so the activity can be
        // recreated below.
        ActivityController<GamesActivity> controller = Robolectric.buildActivity(GamesActivity.class,
                shadowOf(index).getNextStartedActivity()).setup().visible();
        GamesActivity games = controller.get();
        ListView list = games.findViewById(R.id.xlv_content);
        // The list fills from the server asynchronously, so positions are only read after the
        // contest row has appeared.
        TestEnv.waitUntil("the games", () -> shadowOf(list).findIndexOfItemContainingText("春日花卉摄影赛") >= 0);
        // getView gets a null convertView, so the last position is inflated fresh rather than
        // taken from the screen; an empty text list means that position carries no label.
        assertEquals(List.of(), TestEnv.texts(list.getAdapter().getView(list.getCount() - 1, null, list))); // no load-more
        shadowOf(list).performItemClick(shadowOf(list).findIndexOfItemContainingText("春日花卉摄影赛"));
        // Clicking the contest opens a dialog of choice buttons; the text is asserted before
        // clicking, because child 1 is assumed to be the album choice.
        ViewGroup choices = ShadowDialog.getLatestDialog().findViewById(R.id.views_item_buttons);
        TextView album = (TextView) choices.getChildAt(1);
        assertEquals("从相册选择", album.getText().toString());
        album.performClick();
        // The pick request is recorded on the first instance and taken before recreation; the
        // result is then delivered against that recorded intent.
        ShadowActivity.IntentForResult pick = shadowOf(games).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // After recreate, games refers to the new instance, which is rebuilt through saved state,
        // so the result delivered next also checks that the pending pick survives.
        games = controller.recreate().get(); // the system may recreate it while the album is open
        shadowOf(games).receiveResult(pick.intent, Activity.RESULT_OK, PictureEnv.picked());

        // The form is built from the intent the recreated games screen started after handling the
        // picked photo, so the form only exists if that screen acted on the result.
        GameParticipateActivity form = Robolectric.buildActivity(GameParticipateActivity.class,
                shadowOf(games).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.et_name)).setText("小白");
        ((EditText) form.findViewById(R.id.et_title)).setText("紫色花海");
        ((EditText) form.findViewById(R.id.et_info)).setText("雨后的花");
        // button4 submits the entry; the form finishes itself once the entry is done, so
        // isFinishing is the signal to wait for.
        form.findViewById(R.id.button4).performClick();
        TestEnv.waitUntil("the entry", form::isFinishing);

        // The form's next started activity is the entry's detail screen, and building it from that
        // intent carries the new entry's identity.
        GameParticipateInfoActivity info = Robolectric.buildActivity(GameParticipateInfoActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        TextView status = info.findViewById(R.id.status);
        // The status text is empty until the entry has loaded, so a non-empty length shows that
        // the server's reply is on screen.
        TestEnv.waitUntil("the entry's state", () -> status.length() > 0);
        assertEquals("未付款", status.getText().toString());
        assertEquals("紫色花海", ((TextView) info.findViewById(R.id.et_title)).getText().toString());
        assertEquals("小白", ((TextView) info.findViewById(R.id.et_name)).getText().toString());
        // An unpaid entry shows button4 with "待付款" and keeps button5 visible next to it.
        assertEquals("待付款", ((TextView) info.findViewById(R.id.button4)).getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.button5).getVisibility());
    }

    @Test
    public void aPhotoThatCannotBeReadStillOpensTheForm() {
        // The "uuid" extra names contest g1, and the data URI points to a file in the cache dir
        // that is never created, so the photo cannot be read.
        Intent start = new Intent(app, GameParticipateActivity.class).putExtra("uuid", "g1")
                .setData(Uri.fromFile(new File(app.getCacheDir(), "gone.jpg")));
        GameParticipateActivity form = Robolectric.buildActivity(GameParticipateActivity.class, start).setup().get();
        // A null drawable shows the form skipped the image instead of failing during setup.
        assertNull(((ImageView) form.findViewById(R.id.iv)).getDrawable());
    }
}
