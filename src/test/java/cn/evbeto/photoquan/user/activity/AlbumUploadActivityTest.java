/*
 * Robolectric tests of uploading a picture to the user's album. They cover the plus menu's album
 * and camera items, cancelling while the request is stalled, and retrying after a failed upload.
 * The server is started by hand in setUp and stopped in tearDown instead of through a rule,
 * because the retry test replaces it after stopping it. upload builds the screen directly from a
 * picked picture's URI. After each upload, the album is read back from the server and its stored
 * bytes are compared with PictureEnv.PNG.
 */
package cn.evbeto.photoquan.user.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import cn.evbeto.photoquan.IndexActivity;
import cn.evbeto.photoquan.PictureEnv;
import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.TestEnv;
import photoserver.PhotoServer;

@RunWith(RobolectricTestRunner.class)
public class AlbumUploadActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reassigned by failedUploadTurnsTheButtonToRetry, so tearDown stops whichever server is
     * current.
     */
    private PhotoServer server;

    @Before
    public void setUp() {
        server = TestEnv.startServer();
        TestEnv.login(app);
    }

    @After
    public void tearDown() {
        TestEnv.endTest();
        server.stop();
    }

    private AlbumUploadActivity upload() throws Exception {
        // Only the picked picture's data URI is passed; the upload is already under way once setup
        // returns, as the cancel label read right after shows.
        Intent intent = new Intent(app, AlbumUploadActivity.class).setData(PictureEnv.picked().getData());
        return Robolectric.buildActivity(AlbumUploadActivity.class, intent).setup().get();
    }

    @Test
    public void plusMenuAlbumUploadsThePickedPicture() throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().visible().get();
        index.findViewById(R.id.ibtn_plus).performClick();
        // button1 of the popup is the album item; it asks for a picture with ACTION_PICK for a
        // result.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.button1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(index).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Delivering the pick result makes the index screen start AlbumUploadActivity, which is
        // then built from that recorded intent.
        shadowOf(index).receiveResult(pick.intent, Activity.RESULT_OK, PictureEnv.picked());

        AlbumUploadActivity upload = Robolectric.buildActivity(AlbumUploadActivity.class,
                shadowOf(index).getNextStartedActivity()).setup().get();
        TextView progress = upload.findViewById(R.id.progress);
        TestEnv.waitUntil("the upload", upload::isFinishing);
        // Once the screen has closed itself, progress reads 100% and the success toast is the
        // latest one.
        assertEquals("100%", progress.getText().toString());
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The user's first album holds exactly one photo, and its image URL serves back the picked
        // bytes.
        JsonNode photos = PictureEnv.query(app, "my/album/index.json").get(0).get("photos");
        assertEquals(1, photos.size());
        assertArrayEquals(PictureEnv.PNG, PictureEnv.fetch(photos.get(0).get("image").asText()));
    }

    @Test
    public void plusMenuCameraUploadsTheTakenPicture() throws Exception {
        // Prepares the media store for the camera path; the file it exposes as scanned is written
        // below.
        PictureEnv.mediaStore();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().visible().get();
        index.findViewById(R.id.ibtn_plus).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.button2).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(index).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The PNG is written to that file before the camera result arrives, and the result carries
        // no data intent, so the screen must find the photo itself.
        Files.write(PictureEnv.MediaProvider.scanned.toPath(), PictureEnv.PNG);
        shadowOf(index).receiveResult(camera.intent, Activity.RESULT_OK, null);

        AlbumUploadActivity upload = Robolectric.buildActivity(AlbumUploadActivity.class,
                shadowOf(index).getNextStartedActivity()).setup().get();
        TestEnv.waitUntil("the upload", upload::isFinishing);
        JsonNode photos = PictureEnv.query(app, "my/album/index.json").get(0).get("photos");
        assertArrayEquals(PictureEnv.PNG, PictureEnv.fetch(photos.get(0).get("image").asText()));
    }

    @Test
    public void cancelWhileUploadingClosesTheUpload() throws Exception {
        // A loopback socket with a backlog of 1 that nothing reads from until accept below; the
        // proxy port property sends the app's HTTP through it, so the upload stalls.
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(stalled.getLocalPort()));
            AlbumUploadActivity upload = upload();
            Button button = upload.findViewById(R.id.button);
            assertEquals("取消上传", button.getText().toString());
            // Clicking cancel during the upload finishes the screen immediately.
            button.performClick();
            assertTrue(upload.isFinishing());
            // Both accept and the read time out after 10 seconds, so the test cannot hang if no
            // request arrives or the connection stays open.
            stalled.setSoTimeout(10000);
            try (Socket request = stalled.accept()) {
                request.setSoTimeout(10000);
                request.getInputStream().readAllBytes(); // ends when the app closes the connection
            }
        }
    }

    @Test
    public void failedUploadTurnsTheButtonToRetry() throws Exception {
        // The server is stopped before the screen is built, so the first upload fails and the
        // button then offers a retry.
        server.stop();
        AlbumUploadActivity upload = upload();
        Button button = upload.findViewById(R.id.button);
        TestEnv.waitUntil("the failure", () -> button.getText().toString().equals("重新上传"));
        assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());

        // A fresh server is started and the user logged in again before retrying.
        server = TestEnv.startServer();
        TestEnv.login(app);
        // The retry click turns the button back to the cancel label at once and uploads to the new
        // server, leaving one photo in the album.
        button.performClick();
        assertEquals("取消上传", button.getText().toString());
        TestEnv.waitUntil("the upload", upload::isFinishing);
        assertEquals(1, PictureEnv.query(app, "my/album/index.json").get(0).get("photos").size());
    }
}
