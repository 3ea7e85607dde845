/*
 * Opens the VIP info screen while logged in and checks that the text fetched from the server fills
 * the content view and that the loading view is hidden.
 */
package cn.evbeto.photoquan.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class VipInfoActivityTest {
    @Rule
    public final TestEnv.Server server = new TestEnv.Server();

    @Test
    public void showsTheVipTextFromTheServer() {
        ActivityController<VipInfoActivity> c = Robolectric.buildActivity(VipInfoActivity.class);
        // Logging in through the unstarted activity's Context before setup means the user is
        // already saved when the screen first loads.
        TestEnv.login(c.get());
        VipInfoActivity a = c.setup().visible().get();
        TextView text = a.findViewById(R.id.tv_content);
        TestEnv.waitUntil("the VIP text", () -> text.getText().length() > 0);
        assertTrue(text.getText().toString().startsWith("摄影圈会员：免费参加全部摄影大赛"));
        assertEquals(View.GONE, a.findViewById(R.id.loadview).getVisibility());
    }
}
