/*
 * Checks two PhotographUtil helpers: reading an image's size from its file name, and decoding a
 * picked picture that does not exist.
 */
package cn.gartelix.util.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotographUtilTest {

    @Test
    public void sizeComesFromANameWithNumbersOnly() {
        // A name ending in -640-480 gives width 640 and height 480, while a name without those
        // numbers gives 0 and 0.
        assertArrayEquals(new int[]{640, 480}, PhotographUtil.getImageWH("http://photos.service.example/files/pic-640-480.jpg"));
        assertArrayEquals(new int[]{0, 0}, PhotographUtil.getImageWH("http://photos.service.example/files/spring-flower-show.jpg"));
    }

    @Test
    public void aPictureThatCannotBeOpenedGivesNoBitmap() {
        Application app = RuntimeEnvironment.getApplication();
        Intent picked = new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "gone.jpg")));
        // gone.jpg is never created, so opening it fails and no bitmap is returned.
        assertNull(PhotographUtil.getCameraResultByZoom(app, picked, 600, 600));
    }
}
