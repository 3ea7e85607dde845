/*
 * Checks the logged-in user's album list and one album's photo pages against the test server. The
 * list row for the single album shows its month and one thumbnail per photo. Tapping the row
 * starts AlbumActivity, whose title counts pages as current/total. The same Intent replayed after
 * logout must send the user to the login screen instead.
 */
package cn.evbeto.photoquan.user.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.TestEnv;
import cn.evbeto.photoquan.user.bean.Album;
import cn.evbeto.photoquan.user.mode.UserMode;

@RunWith(RobolectricTestRunner.class)
public class MyAlbumActivityTest {
    /**
     * Application context, used for login and logout outside any activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestEnv.Server server = new TestEnv.Server();

    @Before
    public void setUp() {
        TestEnv.login(app);
    }

    @Test
    public void albumsAndAnAlbumsPages() {
        MyAlbumActivity albums = Robolectric.buildActivity(MyAlbumActivity.class).setup().visible().get();
        ListView list = albums.findViewById(R.id.xlv_content);
        // Position 0 is the pull header, so the first album is item 1; an Album appearing there
        // means the reply has arrived.
        TestEnv.waitUntil("the albums", () -> list.getAdapter().getItem(1) instanceof Album);
        assertEquals(3, list.getCount()); // one album between the pull header and the footer
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("5月", ((TextView) row.findViewById(R.id.tv_m)).getText().toString());
        // The album holds two photos, so two thumbnail slots show and the third is INVISIBLE
        // rather than GONE, which keeps the row's layout.
        assertEquals(List.of(View.VISIBLE, View.VISIBLE, View.INVISIBLE), List.of(row.findViewById(R.id.iv_1).getVisibility(),
                row.findViewById(R.id.iv_2).getVisibility(), row.findViewById(R.id.iv_3).getVisibility()));

        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(albums).getNextStartedActivity();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, open).setup().get();
        TextView title = album.findViewById(R.id.tv_title);
        TestEnv.waitUntil("the album's photos", () -> title.getText().toString().equals("1/2"));
        ((ViewPager) album.findViewById(R.id.gallery)).setCurrentItem(1);
        // Moving the pager to index 1 updates the title to the second page.
        assertEquals("2/2", title.getText().toString());

        UserMode.logout(app);
        // Reusing the earlier Intent shows that the album screen itself checks login when it
        // starts.
        AlbumActivity loggedOut = Robolectric.buildActivity(AlbumActivity.class, open).setup().get();
        TestEnv.waitUntil("the login screen", () -> shadowOf(loggedOut).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
    }
}
