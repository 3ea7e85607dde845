/*
 * Logs the demo user in and opens article a3, then drives its footer and list: favouriting and
 * unfavouriting, sending a comment, liking twice and sharing. After each change the activity is
 * paused and resumed, so the counts shown come from a fresh load from the server rather than from
 * local state.
 */
package cn.evbeto.photoquan.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class ArticleInfoActivityTest {
    @Rule
    public final TestEnv.Server server = new TestEnv.Server();

    private static String shown(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Only comment rows contain tv_name, so the first visible child that has one is the comment
     * row; the result is null before any comment is shown.
     */
    private static View commentRow(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_name) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void favoriteCommentLikeAndShare() {
        Application app = RuntimeEnvironment.getApplication();
        TestEnv.login(app);
        ActivityController<ArticleInfoActivity> controller = Robolectric.buildActivity(ArticleInfoActivity.class,
                new Intent(app, ArticleInfoActivity.class).putExtra("uuid", "a3")).setup().visible();
        ArticleInfoActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.xlv_content);
        TestEnv.waitUntil("the article", () -> TestEnv.texts(list).contains("摄影器材保养指南"));

        Button favorite = activity.findViewById(R.id.btn_collection);
        // Each step gives the drawable the button should show and the favourite count after
        // reloading: favourited with 1, then unfavourited with 0.
        int[][] steps = {{R.mipmap.icon_collectioned, 1}, {R.mipmap.icon_collection, 0}};
        for (int[] step : steps) {
            favorite.performClick();
            // Drawables from the same resource share a ConstantState, which identifies the icon on
            // the button's left.
            TestEnv.waitUntil("the favorite", () -> favorite.getCompoundDrawables()[0] != null && favorite.getCompoundDrawables()[0]
                    .getConstantState() == activity.getDrawable(step[0]).getConstantState());
            controller.pause().resume();
            TestEnv.waitUntil("the count", () -> String.valueOf(step[1]).equals(shown(list, R.id.iv_collection)));
        }

        EditText comment = activity.findViewById(R.id.et_comment);
        comment.setText("镜头要常擦");
        comment.onEditorAction(EditorInfo.IME_ACTION_SEND); // the keyboard's send key
        TestEnv.waitUntil("the comment", () -> commentRow(list) != null);
        assertEquals("镜头要常擦", shown(commentRow(list), R.id.tv_content));
        assertEquals("摄影小白", shown(commentRow(list), R.id.tv_name));
        assertEquals("", comment.getText().toString());

        CheckedTextView like = list.findViewById(R.id.tv_like_num);
        assertEquals("0", like.getText().toString());
        // The second click must end in the already-liked toast while the box stays checked.
        like.performClick();
        like.performClick();
        TestEnv.waitUntil("the like", () -> like.isChecked() && "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.loadview).getVisibility()); // a refused like keeps the article
        controller.pause().resume();
        // After reloading the count is 1, so the refused second like was not counted.
        TestEnv.waitUntil("the new count", () -> "1".equals(shown(list, R.id.tv_like_num)));
        assertTrue(((CheckedTextView) list.findViewById(R.id.tv_like_num)).isChecked());

        list.findViewById(R.id.btn_wx).performClick();
        // With no WeChat installed on the test device, sharing shows this prompt instead.
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
    }
}
