/*
 * Walks the third tab of IndexActivity through logged out, logged in and logged out again. Logged
 * out, the name shows a login prompt that opens LoginActivity for a result, and the logout row is
 * hidden. After login and a lifecycle round trip, the name is refreshed from the server. Tapping
 * logout resets the tab at once.
 */
package cn.evbeto.photoquan.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.evbeto.photoquan.IndexActivity;
import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.TestEnv;
import cn.evbeto.photoquan.user.activity.LoginActivity;
import cn.evbeto.photoquan.user.mode.UserMode;

@RunWith(RobolectricTestRunner.class)
public class UserManagementFragmentTest {
    @Rule
    public final TestEnv.Server server = new TestEnv.Server();

    @Test
    public void meTabOffersLoginShowsProfileNameAndLogsOut() {
        ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class).setup().visible();
        IndexActivity a = c.get();
        // Logout happens before the tab is shown, so the tab starts in the logged-out state.
        UserMode.logout(a);
        ((ViewGroup) a.findViewById(R.id.pagerindicator)).getChildAt(2).performClick();
        TextView name = a.findViewById(R.id.tv_nick_name);
        View logout = a.findViewById(R.id.ly_logout);
        assertEquals("点击登录", name.getText().toString());
        assertEquals(View.GONE, logout.getVisibility());
        name.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());

        TestEnv.login(a);
        // A stale local name proves that the name shown after the restart comes from the server
        // reply, not from the stored user.
        UserMode.getCurrentUserInfo(a).setName("旧名字");
        c.pause().stop().restart().start().resume();
        TestEnv.waitUntil("the profile name", () -> "摄影小白".equals(name.getText().toString()));
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        // This is checked without waiting, because logout updates the tab synchronously.
        assertEquals("点击登录", name.getText().toString());
        assertEquals(View.GONE, logout.getVisibility());
        assertFalse(UserMode.isLogin(a));
    }
}
