/*
 * Loads the logged-in user's contest entries and checks that each entry state shows its own label
 * and buttons, and that those buttons act. Setup logs in, opens the list and waits for the first
 * entry. row(i) rebuilds a row from the adapter each time, so reads after an action reflect the
 * adapter's current data. The button test follows entries to payment, quitting, the single-entry
 * screen and re-uploading a picked photo.
 */
package cn.evbeto.photoquan.user.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import cn.evbeto.photoquan.PictureEnv;
import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.TestEnv;
import cn.evbeto.photoquan.photo.GameParticipateInfoActivity;
import cn.evbeto.photoquan.user.bean.GameOrder;

@RunWith(RobolectricTestRunner.class)
public class MyGamesActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestEnv.Server server = new TestEnv.Server();
    private MyGamesActivity games;
    private ListView list;

    @Before
    public void setUp() {
        TestEnv.login(app);
        games = Robolectric.buildActivity(MyGamesActivity.class).setup().visible().get();
        list = games.findViewById(R.id.xlv_content);
        // Position 0 is the pull header; a GameOrder at position 1 means the entries have loaded.
        TestEnv.waitUntil("the entries", () -> list.getAdapter().getItem(1) instanceof GameOrder);
    }

    /** Row i (1 is the first entry, below the pull header) as the adapter shows it. */
    private View row(int i) {
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void entriesShowTheirStateAndButtons() {
        // The count covers the header, three entries and the footer.
        assertEquals(5, list.getCount());
        // Texts run in this order: title, time, state, then the buttons that the state allows.
        assertEquals(List.of("夜归人", "2024-05-04 22:30", "被选中", "上传"), TestEnv.texts(row(1)));
        assertEquals(List.of("郁金香", "2024-04-12 16:00", "未付款", "放弃", "待付款"), TestEnv.texts(row(2)));
        assertEquals(List.of("樱花雨", "2024-04-10 10:30", "原图审核失败", "重新上传"), TestEnv.texts(row(3)));
    }

    @Test
    public void eachStatesButtonsAct() throws Exception {
        row(2).findViewById(R.id.button1).performClick();
        PaymentGameActivity pay = Robolectric.buildActivity(PaymentGameActivity.class, shadowOf(games).getNextStartedActivity())
                .setup().get();
        assertEquals("￥10.00", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());

        // After quitting, the row keeps only the title, the time and the new state, with no
        // buttons.
        row(2).findViewById(R.id.button2).performClick();
        TestEnv.waitUntil("quit", () -> TestEnv.texts(row(2)).equals(List.of("郁金香", "2024-04-12 16:00", "放弃")));

        // Entry o5, opened on its own screen, offers the same retry on button4 and hides button5.
        Intent intent = new Intent(app, GameParticipateInfoActivity.class).putExtra("uuid", "o5");
        GameParticipateInfoActivity info = Robolectric.buildActivity(GameParticipateInfoActivity.class, intent).setup().get();
        TextView retry = info.findViewById(R.id.button4);
        TestEnv.waitUntil("the rejected entry", () -> retry.getText().toString().equals("重新上传"));
        assertEquals(View.GONE, info.findViewById(R.id.button5).getVisibility());

        row(3).findViewById(R.id.button1).performClick();
        // The retry button asks for a picture with ACTION_PICK. Feeding back a picked photo starts
        // the upload, after which the row shows the uploaded state.
        ShadowActivity.IntentForResult pick = shadowOf(games).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(games).receiveResult(pick.intent, Activity.RESULT_OK, PictureEnv.picked());
        TestEnv.waitUntil("the real photo", () -> TestEnv.texts(row(3)).equals(List.of("樱花雨", "2024-04-10 10:30", "已上传原图")));
    }
}
