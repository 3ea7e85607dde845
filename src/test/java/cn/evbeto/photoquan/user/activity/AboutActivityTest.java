/*
 * Robolectric test that the about screen shows the version text in tv_version. It starts no server
 * and calls TestEnv.endTest after the test.
 */
package cn.evbeto.photoquan.user.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @After
    public void tearDown() {
        TestEnv.endTest();
    }

    @Test
    public void showsTheVersion() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().visible().get();
        assertEquals("版本号：1.0.0", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
    }
}
