/*
 * Robolectric tests of the exhibition grid, which is the index screen's first fragment. They cover
 * the first page and banner from the server, pull-up paging until an empty page, pull-down
 * restarting at page one, and the first screen coming from the cache when the server is down. rows
 * turns the grid's non-null items into texts, and start builds the index screen and takes fragment
 * 0. refreshed has the fragment write its refresh time into a scratch TextView to tell whether a
 * server refresh has ended. Each test gets its own server through the TestEnv.Server rule.
 */
package cn.evbeto.photoquan.photo.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshHeaderGridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.evbeto.photoquan.GameIndexActivity;
import cn.evbeto.photoquan.IndexActivity;
import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.TestEnv;
import cn.evbeto.photoquan.photo.PhotoCommentActivity;
import cn.evbeto.photoquan.photo.PhotoInfoActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoListFragmentTest {
    /**
     * The six titles expected on page 1, in grid order.
     */
    private static final List<String> PAGE_1 = List.of("江南水乡影展", "高原之光", "城市夜景", "四季花开", "街头人文纪实", "海岸线");
    @Rule
    public final TestEnv.Server server = new TestEnv.Server();

    /** The texts of the grid's item rows (not its header rows), as the grid's adapter draws them. */
    public static List<String> rows(GridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Header positions return a null item, so only real entries are kept.
            if (grid.getItemAtPosition(i) != null) {
                // Each row is drawn fresh with a null convertView, and its texts are joined with
                // spaces, so a row with several labels becomes one string.
                out.add(String.join(" ", TestEnv.texts(grid.getAdapter().getView(i, null, grid))));
            }
        }
        return out;
    }

    private static PhotoListFragment start() {
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().visible().get();
        // Assumes the grid fragment is first in the support fragment manager; the cast fails if
        // another fragment comes first.
        return (PhotoListFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static PullToRefreshHeaderGridView grid(PhotoListFragment f) {
        return (PullToRefreshHeaderGridView) f.getView().findViewById(R.id.xlv_content);
    }

    private static ViewPager banner(PhotoListFragment f) {
        // Takes the banner container's first child to be its ViewPager.
        return (ViewPager) ((ViewGroup) f.getView().findViewById(R.id.banner)).getChildAt(0);
    }

    /** Whether a refresh from the server has ended, as the pull header's time tells. */
    private static boolean refreshed(PhotoListFragment f) {
        // A throwaway TextView receives whatever onRefreshTime writes, so the fragment's own views
        // are left alone.
        TextView time = new TextView(f.getActivity());
        f.onRefreshTime(time);
        // True only once the time shown is the "just now" string, meaning a refresh has completed.
        return time.getText().toString().contains(f.getString(R.string.ac_just_now));
    }

    @Test
    public void gridAndBannerFromServerAndPullUpAddsNextPage() {
        PhotoListFragment f = start();
        assertEquals(List.of("影展", "我"), TestEnv.texts(f.getActivity().findViewById(R.id.pagerindicator)));
        GridView grid = grid(f).getRefreshableView();
        // Also waiting on the refresh time ensures the rows shown came after a finished refresh,
        // not only from the cache.
        TestEnv.waitUntil("the exhibitions", () -> refreshed(f) && rows(grid).equals(PAGE_1));
        ViewPager banner = banner(f);
        assertEquals(2, banner.getAdapter().getCount());

        // Calling the pull-up handler directly loads page 2, which adds one title after page 1.
        f.onPullUpToRefresh(grid(f));
        List<String> both = new ArrayList<>(PAGE_1);
        both.add("黑白肖像展");
        TestEnv.waitUntil("the next page", () -> rows(grid).equals(both));

        // Banner page 0 opens GameIndexActivity for contest g1.
        banner.getChildAt(0).performClick();
        Intent game = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(GameIndexActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("g1", game.getStringExtra("uuid"));
        // With n columns, the two header rows take 2n positions, so this click lands on the first
        // exhibition, e1.
        int first = grid.getNumColumns() * 2; // after the banner row and the title row
        grid.performItemClick(grid.getAdapter().getView(first, null, grid), first, first);
        Intent info = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(PhotoInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("e1", info.getStringExtra("uuid"));
    }

    @Test
    public void pagingGoesOnUntilAnEmptyPageAndRefreshStartsAgainAtPageOne() {
        PhotoListFragment f = start();
        GridView grid = grid(f).getRefreshableView();
        TestEnv.waitUntil("the exhibitions", () -> refreshed(f) && rows(grid).equals(PAGE_1));
        f.onPullUpToRefresh(grid(f));
        TestEnv.waitUntil("page 2", () -> rows(grid).size() == 7);
        // Opening e1's comment screen between the grid's page 2 and page 3 checks that its paging
        // does not disturb the grid's next page.
        TestEnv.login(f.getActivity()); // a photo's comments, refreshed meanwhile, page on their own
        Intent comments = new Intent(f.getActivity(), PhotoCommentActivity.class)
                .putExtra(PhotoCommentActivity.UUID, "e1").putExtra(PhotoCommentActivity.TYPE, "Exhibition");
        ListView list = Robolectric.buildActivity(PhotoCommentActivity.class, comments).setup().get().findViewById(R.id.xlv_content);
        TestEnv.waitUntil("the comments", () -> TestEnv.texts(list).contains("水乡的倒影太美了"));
        f.onPullUpToRefresh(grid(f));
        // The third page comes back empty, which shows the no_more toast and leaves the seven rows
        // as they were.
        TestEnv.waitUntil("no more", () -> f.getString(R.string.no_more).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7, rows(grid).size());

        // Pull-down resets paging: page 1 replaces the rows, and the next pull-up fetches page 2
        // again instead of stopping.
        f.onPullDownToRefresh(grid(f));
        TestEnv.waitUntil("page 1 again", () -> rows(grid).equals(PAGE_1));
        f.onPullUpToRefresh(grid(f));
        TestEnv.waitUntil("page 2 again", () -> rows(grid).size() == 7);
    }

    @Test
    public void firstScreenComesFromTheCacheWhenTheServerIsDown() {
        PhotoListFragment first = start();
        // The first fragment must finish a server refresh, so its data is cached before the server
        // stops.
        TestEnv.waitUntil("the exhibitions", () -> refreshed(first));
        server.get().stop();

        PhotoListFragment f = start();
        // The new fragment shows page 1 right after setup, before its failing request ends, so
        // those rows came from the cache.
        assertEquals(PAGE_1, rows(grid(f).getRefreshableView()));
        TestEnv.waitUntil("the failure", () -> f.getString(R.string.servererrortips).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PAGE_1, rows(grid(f).getRefreshableView()));
        // After the failure, the cached rows and both banner pages stay and the loading view is
        // hidden.
        assertEquals(View.GONE, f.getView().findViewById(R.id.loadview).getVisibility());
        assertEquals(2, banner(f).getAdapter().getCount());
    }
}
