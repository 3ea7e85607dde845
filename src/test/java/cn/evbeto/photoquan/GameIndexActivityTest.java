/*
 * Checks the game index screen against the server replacement that the rule starts. Its two tabs
 * must list the same game's entries by date and by votes. The search screen must filter them by
 * keyword and report the end of the results. Replies that arrive after the screen is destroyed
 * must only be cached. Rows are read through PhotoListFragmentTest.rows, and every network wait
 * goes through TestEnv.waitUntil.
 */
package cn.evbeto.photoquan;

import static cn.evbeto.photoquan.photo.fragment.PhotoListFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshHeaderGridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.stream.Stream;

import cn.evbeto.photoquan.base.FragmentTabAdapter;
import cn.evbeto.photoquan.photo.PhotoSearchActivity;
import cn.evbeto.photoquan.photo.bean.GameInfosPojo;
import cn.evbeto.photoquan.photo.fragment.GamePhotoSearchListFragment;
import cn.gartelix.volley.commons.CacheHelper;
import cn.gartelix.volley.models.response.listener.ResolveJsonHelper;

@RunWith(RobolectricTestRunner.class)
public class GameIndexActivityTest {
    @Rule
    public final TestEnv.Server server = new TestEnv.Server();

    /**
     * The pull-to-refresh grid in a tab or results fragment; the rows themselves are in its
     * refreshable GridView.
     */
    private static PullToRefreshHeaderGridView grid(Fragment f) {
        return (PullToRefreshHeaderGridView) f.getView().findViewById(R.id.xlv_content);
    }

    @Test
    public void tabsByDateAndByVotesAndSearchByKeyword() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GameIndexActivity.class).putExtra("uuid", "g1");
        GameIndexActivity activity = Robolectric.buildActivity(GameIndexActivity.class, start).setup().visible().get();
        FragmentTabAdapter tabs = (FragmentTabAdapter) activity.mPager.getAdapter();
        GridView byDate = grid(tabs.getItem(0)).getRefreshableView();
        GridView byVotes = grid(tabs.getItem(1)).getRefreshableView();
        List<String> date = List.of("高架车流 创作者：城市猎人 得票数：1", "夜归人 创作者：摄影小白 得票数：3",
                "霓虹街角 创作者：光影行者 得票数：2", "江边灯火 创作者：山水之间 得票数：0");
        // The votes tab shows the same entries ordered by vote count: 3, 2, 1, then 0.
        List<String> votes = List.of(date.get(1), date.get(2), date.get(0), date.get(3));
        TestEnv.waitUntil("both orders", () -> rows(byDate).equals(date) && rows(byVotes).equals(votes));
        // The second radio button moves the pager to page 1, the votes tab.
        activity.findViewById(R.id.radioButton2).performClick();
        assertEquals(1, activity.mPager.getCurrentItem());

        activity.findViewById(R.id.ibtn_search).performClick();
        // The search button only starts an intent, so the search screen is built from that intent
        // in order to receive the same extras.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoSearchActivity.class.getName(), search.getComponent().getClassName());
        PhotoSearchActivity searching = Robolectric.buildActivity(PhotoSearchActivity.class, search).setup().visible().get();
        GamePhotoSearchListFragment results = (GamePhotoSearchListFragment) searching.getSupportFragmentManager().findFragmentById(R.id.fragment);
        GridView found = grid(results).getRefreshableView();
        EditText keyword = searching.findViewById(R.id.et_search);
        keyword.setText("光");
        // The search runs on the editor action, not on typing; the expected hits are the first and
        // third entries in date order.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestEnv.waitUntil("the results", () -> rows(found).size() == 2);
        assertEquals(List.of(date.get(0), date.get(2)), rows(found));

        // Pulling up asks for page 2, which has nothing new. The toast appears, the two rows stay,
        // and the empty page is still cached under the search URL, with the keyword encoded the
        // way the app encodes it.
        results.onPullUpToRefresh(grid(results));
        TestEnv.waitUntil("no more", () -> searching.getString(R.string.no_more).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows(found).size());
        assertNotNull(CacheHelper.getCache(String.format(NetworkConstant.API_GAME_SEARCH, "g1", Uri.encode("光"), 2),
                ResolveJsonHelper.resolveJson2POJO(GameInfosPojo.class)));
    }

    @Test
    public void entriesThatArriveAfterTheScreenIsLeftAreDropped() throws Exception {
        // A listening socket that never answers on its own, set as the proxy port so that both
        // tabs' requests wait in its backlog of 2 until the screen is destroyed.
        try (ServerSocket stalled = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(stalled.getLocalPort()));
            Intent start = new Intent(RuntimeEnvironment.getApplication(), GameIndexActivity.class).putExtra("uuid", "g3");
            Robolectric.buildActivity(GameIndexActivity.class, start).setup().pause().stop().destroy();
            // Ten seconds per accept, so a request that never comes fails the test instead of
            // hanging it.
            stalled.setSoTimeout(10000);
            for (int i = 0; i < 2; i++) { // both tabs' lists, answered once the screen is gone
                try (Socket request = stalled.accept()) {
                    // Reads up to the blank line that ends the request headers, then answers;
                    // closing the socket ends the HTTP/1.0 body.
                    new BufferedReader(new InputStreamReader(request.getInputStream())).lines().anyMatch(String::isEmpty);
                    request.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n{\"code\":10000,\"data\":[]}".getBytes());
                }
            }
        }
        // g3's lists are stored only here, each reply just before it is delivered
        TestEnv.waitUntil("both replies", () -> Stream.of("date", "vote_count").allMatch(sort -> CacheHelper.getCache(
                String.format(NetworkConstant.API_GAME_INDEX, "g3", sort, 1), ResolveJsonHelper.resolveJson2POJO(GameInfosPojo.class)) != null));
        // The looper runs 300 ms longer, so any delivery to the destroyed screen happens inside
        // this test, where an exception would fail it.
        long delivered = System.currentTimeMillis() + 300;
        TestEnv.waitUntil("their delivery", () -> System.currentTimeMillis() > delivered);
    }
}
