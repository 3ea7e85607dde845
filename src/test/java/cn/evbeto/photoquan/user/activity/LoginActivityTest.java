/*
 * Exercises login, registration and password reset against the test server, reading each captcha
 * from the lines the server prints. A wrong password keeps the login screen open and shows the
 * server's message; the right one finishes with RESULT_OK and stores the user. The register and
 * reset screens share the code button. An invalid phone is refused locally, while a valid one
 * starts a countdown that disables the button. A failed submit must neither re-enable the button
 * nor send a second code. The helpers below open screens, log in and wait for replies.
 */
package cn.evbeto.photoquan.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.TestEnv;
import cn.evbeto.photoquan.user.mode.UserMode;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final TestEnv.Server server = new TestEnv.Server();

    @Test
    public void wrongPasswordShowsServerMessageRightOneSavesUser() {
        // An unstarted LoginActivity serves only as a Context, so the test starts logged out
        // whatever state was saved earlier.
        UserMode.logout(Robolectric.buildActivity(LoginActivity.class).get());
        LoginActivity a = login(TestEnv.DEMO_PHONE, "wrong");
        assertFalse(a.isFinishing());
        assertEquals("手机号或密码错误", ((TextView) a.findViewById(R.id.tv_tips)).getText().toString());
        assertFalse(UserMode.isLogin(a));

        a = login(TestEnv.DEMO_PHONE, TestEnv.DEMO_PASSWORD);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(UserMode.isLogin(a));
        assertEquals("摄影小白", UserMode.getCurrentUserInfo(a).getName());
        // The token saved under the user id u1 matches the current user's, so the login stored the
        // user under that id.
        assertEquals(UserMode.getCurrentUserInfo(a).getToken(), UserMode.read(a, "u1").getToken());
    }

    @Test
    public void registerWithPrintedCaptchaThenLogin() {
        Activity r = startFromLogin(R.id.btn_register, RegisterActivity.class);
        String phone = "13900001111";
        type(r, R.id.et_phone, phone);
        r.findViewById(R.id.btn_get_code).performClick();
        TextView button = r.findViewById(R.id.btn_get_code);
        // Seeing a countdown label proves the code request was sent, and the button must stay
        // disabled while it runs.
        TestEnv.waitUntil("the countdown", () -> "58秒".equals(button.getText().toString()));
        assertFalse(button.isEnabled());
        type(r, R.id.et_code, captcha(phone));
        type(r, R.id.et_pass, "secret1");
        r.findViewById(R.id.btn_finish).performClick();
        TestEnv.waitUntil("registered", r::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        assertTrue(login(phone, "secret1").isFinishing());
        // A new user's name is built from the phone's last four digits: 13900001111 gives 用户1111.
        assertEquals("用户1111", UserMode.getCurrentUserInfo(r).getName());
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() {
        Activity r = startFromLogin(R.id.forgot, ResetPassActivity.class);
        assertEquals("重置密码", ((TextView) r.findViewById(R.id.tv_title)).getText().toString());
        type(r, R.id.et_phone, TestEnv.DEMO_PHONE);
        r.findViewById(R.id.btn_get_code).performClick();
        type(r, R.id.et_code, captcha(TestEnv.DEMO_PHONE));
        type(r, R.id.et_pass, "newpass");
        r.findViewById(R.id.btn_finish).performClick();
        TestEnv.waitUntil("reset", r::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        // The old password is now refused, leaving the login screen open, while the new one logs
        // in.
        assertFalse(login(TestEnv.DEMO_PHONE, TestEnv.DEMO_PASSWORD).isFinishing());
        assertTrue(login(TestEnv.DEMO_PHONE, "newpass").isFinishing());
    }

    @Test
    public void captchaCountdownEndsAndReEnablesButtonOrFailureShowsMessage() {
        for (Class<? extends Activity> screen : List.of(RegisterActivity.class, ResetPassActivity.class)) {
            Activity r = Robolectric.buildActivity(screen).setup().visible().get();
            TextView button = r.findViewById(R.id.btn_get_code);
            TextView tips = r.findViewById(R.id.tv_tips);
            // Three digits fail the phone check, so the button keeps its first label and stays
            // enabled.
            type(r, R.id.et_phone, "139");
            button.performClick();
            TestEnv.waitUntil("the refusal", () -> tips.getVisibility() == View.VISIBLE);
            assertEquals("手机号格式不正确", tips.getText().toString());
            assertEquals("获取验证码", button.getText().toString());
            assertTrue(button.isEnabled());

            // Cutting the countdown to 2 seconds lets it end quickly: the label shows 1秒 and then
            // the retry text, and waitTime is back at 60 for the next request.
            ReflectionHelpers.setField(r, "waitTime", 2);
            type(r, R.id.et_phone, "13900002222");
            button.performClick();
            TestEnv.waitUntil("1 s left", () -> "1秒".equals(button.getText().toString()));
            assertFalse(button.isEnabled());
            TestEnv.waitUntil("the end", () -> "重新获取验证码".equals(button.getText().toString()));
            assertTrue(button.isEnabled());
            assertEquals(60, (int) ReflectionHelpers.getField(r, "waitTime"));
        }
    }

    @Test
    public void codeButtonStaysOffFromTheTapThroughAFailedSubmitSoOneCountdownRuns() {
        List<Class<? extends Activity>> screens = List.of(RegisterActivity.class, ResetPassActivity.class);
        // The index gives each screen its own phone (13900003330, then 13900003331), so the
        // captcha count below sees only this pass's requests even though the server's printed
        // lines persist across the loop.
        for (int i = 0; i < screens.size(); i++) {
            Activity r = Robolectric.buildActivity(screens.get(i)).setup().visible().get();
            TextView button = r.findViewById(R.id.btn_get_code);
            String phone = "1390000333" + i;
            type(r, R.id.et_phone, phone);
            // The second tap is made only if the first left the button enabled, so at most one
            // extra request can be attempted.
            for (int tap = 0; tap < 2; tap++) {
                if (button.isEnabled()) {
                    button.performClick();
                }
            }
            TestEnv.waitUntil("the countdown", () -> button.getText().toString().endsWith("秒"));
            // The code 000000 is expected to be refused, which shows the tips view; the button
            // must still be disabled after that refusal.
            type(r, R.id.et_code, "000000");
            type(r, R.id.et_pass, "secret1");
            r.findViewById(R.id.btn_finish).performClick();
            View tips = r.findViewById(R.id.tv_tips);
            TestEnv.waitUntil("the refusal", () -> tips.getVisibility() == View.VISIBLE);
            assertFalse(button.isEnabled());
            assertEquals(1, server.get().printed().stream().filter(l -> l.startsWith("captcha " + phone + " ")).count());
        }
    }

    /**
     * Opens the login screen and taps the given button. It then checks which screen the resulting
     * Intent targets and starts that screen with the same Intent, so extras such as the reset
     * title carry over.
     */
    private Activity startFromLogin(int button, Class<? extends Activity> screen) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    /**
     * Returns the login screen once it has either finished (success) or shown its tips (refusal);
     * callers tell the two apart with isFinishing.
     */
    private LoginActivity login(String phone, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_pass, password);
        a.findViewById(R.id.btn_login).performClick();
        View tips = a.findViewById(R.id.tv_tips);
        TestEnv.waitUntil("the login reply", () -> a.isFinishing() || tips.getVisibility() == View.VISIBLE);
        return a;
    }

    /**
     * Waits for a printed line starting with "captcha <phone> " and returns the rest of the latest
     * such line, so after a resend the newest code is used.
     */
    private String captcha(String phone) {
        String prefix = "captcha " + phone + " ";
        TestEnv.waitUntil("the captcha", () -> server.get().printed().stream().anyMatch(l -> l.startsWith(prefix)));
        return server.get().printed().stream().filter(l -> l.startsWith(prefix)).reduce((x, y) -> y).get().substring(prefix.length());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
