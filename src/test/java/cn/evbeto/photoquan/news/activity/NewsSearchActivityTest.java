/*
 * Searches the news with a Chinese keyword through the keyboard's search key and checks that
 * exactly one article, the night-scene one, is listed once the loading view goes away.
 */
package cn.evbeto.photoquan.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class NewsSearchActivityTest {
    @Rule
    public final TestEnv.Server server = new TestEnv.Server();

    @Test
    public void chineseKeywordShowsOnlyMatchingArticles() {
        NewsSearchActivity activity = Robolectric.buildActivity(NewsSearchActivity.class).setup().visible().get();
        EditText box = activity.findViewById(R.id.et_search);
        box.setText("夜景");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key
        // The loading view disappears once the search reply has been shown.
        TestEnv.waitUntil("the results", () -> activity.findViewById(R.id.loadview).getVisibility() == View.GONE);
        ListView list = activity.findViewById(R.id.xlv_content);
        assertTrue(TestEnv.texts(list).contains("夜景摄影的五个技巧"));
        // Header and footer views are part of getCount, so they are subtracted to count articles
        // only.
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
