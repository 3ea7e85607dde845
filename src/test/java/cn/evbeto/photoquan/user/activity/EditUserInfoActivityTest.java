/*
 * Robolectric tests of editing the user's profile. The first test picks a new portrait from the
 * album, changes the nickname in EditNickNameActivity and chooses a gender from a dialog, checking
 * each against the server through profile. The second test gives the current user an unknown
 * token, so saving the nickname first opens the login screen for a result and sends the name again
 * once login returns. clickItem presses a button in the latest item dialog, and profile fetches
 * the server's copy of the user for a token. The server comes from the TestEnv.Server rule.
 */
package cn.evbeto.photoquan.user.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.TestEnv;
import cn.evbeto.photoquan.user.bean.UserInfo;
import cn.evbeto.photoquan.user.mode.UserMode;
import cn.gartelix.util.utils.RequestCodeUtil;
import cn.gartelix.volley.models.response.handler.ResponseHandler;

@RunWith(RobolectricTestRunner.class)
public class EditUserInfoActivityTest {
    @Rule
    public final TestEnv.Server server = new TestEnv.Server();

    @Test
    public void newPortraitNickNameAndGenderReachTheServer() throws Exception {
        EditUserInfoActivity a = Robolectric.buildActivity(EditUserInfoActivity.class).setup().visible().get();
        // Logs in after the activity is built and keeps the token to query the server directly
        // later.
        String token = TestEnv.login(a).getToken();
        // The logo before the change, so the wait below ends only once a different one is stored.
        String oldLogo = UserMode.getCurrentUserInfo(a).getLogo();

        a.findViewById(R.id.rlyt_head_portrait).performClick();
        // Item 1 of the portrait dialog is the album choice, as the ACTION_PICK request asserted
        // next shows.
        clickItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File png = File.createTempFile("portrait", ".png");
        // Writes a real 8x6 RGB PNG to a temp file, so the picked image can be decoded and
        // uploaded.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        TestEnv.waitUntil("the new logo", () -> !oldLogo.equals(UserMode.getCurrentUserInfo(a).getLogo()));
        // Downloads the logo URL the server now reports and expects the picked file byte for byte,
        // so the upload must send the file unchanged.
        try (InputStream in = new URL(profile(token).getLogo()).openStream()) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
        }

        a.findViewById(R.id.rlyt_nick_name).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        EditNickNameActivity n = Robolectric.buildActivity(EditNickNameActivity.class, edit).setup().visible().get();
        EditText content = n.findViewById(R.id.et_content);
        assertEquals("摄影小白", content.getText().toString());
        // An empty name is refused with the "请输入内容" toast, read from the toast's view, and the
        // screen stays open.
        content.setText("");
        n.findViewById(R.id.btn_commit).performClick();
        assertTrue(TestEnv.texts(ShadowToast.getLatestToast().getView()).contains("请输入内容"));
        assertFalse(n.isFinishing());
        content.setText("新昵称");
        n.findViewById(R.id.btn_commit).performClick();
        // The name screen finishes with RESULT_OK once the new name is saved, and the server then
        // reports it.
        TestEnv.waitUntil("the name saved", n::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(n).getResultCode());
        assertEquals("新昵称", profile(token).getName());

        TextView sex = a.findViewById(R.id.tv_sex);
        // The gender starts as "男"; item 1 of the gender dialog switches it to "女", stored as "f"
        // both locally and on the server.
        assertEquals("男", sex.getText().toString());
        a.findViewById(R.id.rlyt_sex).performClick();
        clickItem(1);
        TestEnv.waitUntil("the gender shown", () -> "女".equals(sex.getText().toString()));
        assertEquals("f", UserMode.getCurrentUserInfo(a).getGender());
        assertEquals("f", profile(token).getGender());
    }

    @Test
    public void nickNameWithUnknownTokenLogsInThenSendsAgain() {
        // The nickname screen is built on its own, without the user-info screen.
        EditNickNameActivity n = Robolectric.buildActivity(EditNickNameActivity.class).setup().visible().get();
        // Sets a token the server does not know on the current user, so the save cannot go through
        // as this user.
        UserMode.getCurrentUserInfo(n).setToken("unknown");
        ((EditText) n.findViewById(R.id.et_content)).setText("再次提交");
        n.findViewById(R.id.btn_commit).performClick();
        TestEnv.waitUntil("the login screen", () -> shadowOf(n).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult login = shadowOf(n).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The request code comes from RequestCodeUtil for LoginActivity, the same code the
        // screen's result handling must match.
        assertEquals(RequestCodeUtil.getInstance().obtainRequestCode(LoginActivity.class), login.requestCode);
        assertFalse(n.isFinishing());

        // Logs in while the login request is pending, then delivers RESULT_OK with the login
        // intent itself as the result data, after which the screen sends the name again.
        String token = TestEnv.login(n).getToken();
        shadowOf(n).receiveResult(login.intent, Activity.RESULT_OK, login.intent);
        TestEnv.waitUntil("the name saved", n::isFinishing);
        assertEquals("再次提交", profile(token).getName());
    }

    private static void clickItem(int position) {
        // Reads the latest dialog, so this must follow the click that opened it.
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.views_item_buttons);
        items.getChildAt(position).performClick();
    }

    private static UserInfo profile(String token) {
        // A one-element array lets the success listener hand the user out of the lambda.
        UserInfo[] out = new UserInfo[1];
        ResponseHandler handler = new ResponseHandler("profile");
        handler.setOnSucceedListener((tag, isCache, data) -> out[0] = (UserInfo) data);
        // The fetch is asynchronous, so the next line waits until the listener has filled the
        // array.
        UserMode.obtainMyProfile(token, handler);
        TestEnv.waitUntil("the profile", () -> out[0] != null);
        return out[0];
    }
}
