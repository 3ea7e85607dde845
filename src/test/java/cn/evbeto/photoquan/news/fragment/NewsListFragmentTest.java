/*
 * Hosts the news list fragment in a bare activity and tests it against the server replacement. It
 * covers the banner, the article rows, opening an article, row recycling in the adapter, and
 * paging. host and waitForServer are public so other tests can reuse them.
 */
package cn.evbeto.photoquan.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.TestEnv;
import cn.evbeto.photoquan.news.activity.ArticleInfoActivity;
import cn.evbeto.photoquan.news.adapter.ArticlesListAdapter;

@RunWith(RobolectricTestRunner.class)
public class NewsListFragmentTest {
    @Rule
    public final TestEnv.Server server = new TestEnv.Server();

    /** No screen of the app hosts the news tab, so a plain FragmentActivity does. */
    public static ListView host(NewsListFragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        // commitNow creates the fragment's view at once, so the list can be found right after.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity.findViewById(R.id.xlv_content);
    }

    /** Waits for the server's answer (a shown cache makes the list refresh under its header) to be laid out. */
    public static void waitForServer(ListView list) {
        // Three conditions are needed because a cached copy may show first and then refresh: the
        // loading view is gone, no refresh header text remains, and a known article is listed.
        TestEnv.waitUntil("the articles", () -> list.getRootView().findViewById(R.id.loadview).getVisibility() == View.GONE
                && !TestEnv.texts(list).contains("正在刷新...") && TestEnv.texts(list).contains("如何拍好人像的眼神光"));
    }

    private static ArticlesListAdapter adapter(ListView list) {
        // The list wraps the articles adapter in a HeaderViewListAdapter for its header and
        // footer.
        return (ArticlesListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void showsBannerAndArticlesAndOpensOne() {
        ListView list = host(new NewsListFragment());
        waitForServer(list);
        // The banner's first child is its ViewPager, which is expected to hold two pages.
        ViewPager banner = (ViewPager) ((ViewGroup) list.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        assertTrue(TestEnv.texts(list).containsAll(List.of("夜景摄影的五个技巧", "光影行者", "如何拍好人像的眼神光")));

        int i = 0;
        while (!TestEnv.texts(list.getChildAt(i)).contains("如何拍好人像的眼神光")) {
            i++;
        }
        View row = list.getChildAt(i);
        // getPositionForView counts the header rows, which is the position performItemClick
        // expects.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent next = shadowOf((FragmentActivity) list.getContext()).getNextStartedActivity();
        assertEquals(ArticleInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a2", next.getStringExtra("uuid"));

        // Row 2's view, which has no image, is reused for row 1 and must show the image again. Row
        // 0's view is reused for row 3 and must show the third image, so the adapter must reset
        // visibility on every call.
        View recycled = adapter(list).getView(2, null, list);
        assertEquals(View.GONE, recycled.findViewById(R.id.iv_image).getVisibility());
        assertEquals(View.VISIBLE, adapter(list).getView(1, recycled, list).findViewById(R.id.iv_image).getVisibility());
        View twoImages = adapter(list).getView(0, null, list);
        assertEquals(View.VISIBLE, adapter(list).getView(3, twoImages, list).findViewById(R.id.iv_image3).getVisibility());
    }

    @Test
    public void loadMoreAsksTheNextPageAndRefreshTheFirst() {
        NewsListFragment fragment = new NewsListFragment();
        ListView list = host(fragment);
        waitForServer(list);
        // Kept so the refresh can be noticed by identity when a new list object replaces it.
        List<?> shown = adapter(list).getArticlesEntities();
        fragment.onLoadMore();
        TestEnv.waitUntil("no more", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        // The empty next page leaves the four articles in place.
        assertEquals(4, adapter(list).getCount());
        fragment.onRefresh();
        // Either a new articles list or a shown loading view ends the wait; in the second case the
        // check below then fails.
        TestEnv.waitUntil("the refresh", () -> adapter(list).getArticlesEntities() != shown
                || list.getRootView().findViewById(R.id.loadview).getVisibility() == View.VISIBLE);
        assertEquals(4, adapter(list).getCount());
        assertEquals(View.GONE, list.getRootView().findViewById(R.id.loadview).getVisibility());
    }
}
