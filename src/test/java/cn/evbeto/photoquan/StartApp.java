/*
 * Runs the launcher against a server replacement that stays up for the whole run. It waits for the
 * loading view to hide and then a fixed 1.5 s more. It then lays out the whole window at its own
 * size and writes the window's texts to standard output and its image to a PNG file.
 */
package cn.evbeto.photoquan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import photoserver.PhotoServer;

/**
 * The start command (README): starts the server replacement and the launcher, IndexActivity, waits
 * until the exhibitions have loaded, prints the texts on the screen and saves a screenshot to
 * target/screenshot-index.png. Its name keeps it out of the plain `mvn test` run:
 * mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started directly rather than through the rule, so the server is stopped by the last
        // statement of the test.
        PhotoServer server = TestEnv.startServer();
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().visible().get();
        TestEnv.waitUntil("the exhibitions", () -> activity.findViewById(R.id.loadview).getVisibility() != View.VISIBLE);
        long shown = System.currentTimeMillis() + 1500; // the pictures arrive after the lists
        TestEnv.waitUntil("the pictures", () -> System.currentTimeMillis() > shown);
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out the decor view at its current size with EXACTLY specs gives
        // every child its bounds before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        for (String text : TestEnv.texts(root)) {
            System.out.println("screen: " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshot-index.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        server.stop();
    }
}
