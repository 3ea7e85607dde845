/*
 * Shows that the news list's first screen comes from the cache when the server is down. A first
 * fragment loads while the server runs, which fills the cache. After the server stops, a second
 * fragment shows the server-error toast, hides the loading view and still lists a cached title.
 */
package cn.gartelix.volley.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.TestEnv;
import cn.evbeto.photoquan.news.fragment.NewsListFragment;
import cn.evbeto.photoquan.news.fragment.NewsListFragmentTest;
import photoserver.PhotoServer;

@RunWith(RobolectricTestRunner.class)
public class CacheHelperTest {

    @Test
    public void firstScreenShowsTheCachedListWithoutTheServer() {
        Context app = RuntimeEnvironment.getApplication();
        PhotoServer server = TestEnv.startServer();
        NewsListFragmentTest.waitForServer(NewsListFragmentTest.host(new NewsListFragment()));
        server.stop();

        ListView list = NewsListFragmentTest.host(new NewsListFragment());
        // Waits for the refresh to fail before checking what the list kept.
        TestEnv.waitUntil("the failed refresh", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.servererrortips), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, list.getRootView().findViewById(R.id.loadview).getVisibility());
        assertTrue(TestEnv.texts(list).contains("夜景摄影的五个技巧"));
    }
}
