/*
 * Fakes the device side of picking and taking pictures. Temp PNG files are registered under media
 * store Uris in a static map, which MediaProvider reads back as the DATA column. The
 * ContentResolver shadow serves the PNG bytes for each picked Uri. MediaProvider also records the
 * file passed to call(), so tests can find the camera output. fetch and query read the server
 * replacement directly over HTTP, through the JVM proxy settings that TestEnv sets.
 */
package cn.evbeto.photoquan;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import cn.evbeto.photoquan.user.mode.UserMode;

/** Test support: a picture as the album picker returns it, and reading the server's state over HTTP. */
public final class PictureEnv {
    /** A 2x2 orange PNG. */
    public static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP438AARAwQCgAt7gX9iz9uhAAAAABJRU5ErkJggg==");
    /**
     * Shared by add() and MediaProvider.query(); ids come from its size, so the first path added
     * gets Uri .../1 and the second gets .../2.
     */
    private static final Map<Uri, String> FILES = new HashMap<>();

    private PictureEnv() {
    }

    /** A new media store Uri whose DATA column is the path. */
    private static Uri add(String path) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(FILES.size() + 1)).build();
        FILES.put(uri, path);
        return uri;
    }

    /** Lets the media store answer the camera's scan of its output file. */
    public static void mediaStore() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * The picker's result data: a media store Uri of a real PNG file, its path in the DATA column
     * and its bytes readable through the ContentResolver, as on a device.
     */
    public static Intent picked() throws IOException {
        // A real file is needed because the app reads the path from the DATA column; the
        // registered stream returns the same PNG bytes without touching the file.
        File file = File.createTempFile("picked", ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), PNG);
        Uri uri = add(file.getPath());
        // Registered on each call, so the provider is in place for the Uri just added.
        mediaStore();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri,
                () -> new ByteArrayInputStream(PNG));
        return new Intent().setData(uri);
    }

    /** The device's media store: answers the DATA column of the picked files and scans the camera's files. */
    public static class MediaProvider extends ContentProvider {
        /** The last file the media store was asked to scan, as the camera's EXTRA_OUTPUT. */
        public static File scanned;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Whatever method is called, its arg is taken as a file path: it is stored in scanned
            // and given a new Uri in EXTRA_STREAM.
            scanned = new File(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add(arg));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection and selection are ignored; the single row holds the path for the Uri, or
            // null for a Uri that add() never made.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{FILES.get(uri)});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The data of the server's answer to a GET of an /api/v1/ call, with the current user's token added. */
    public static JsonNode query(Context c, String call) throws IOException {
        // The token is appended with & when the call already has a query string, as in
        // photos?page=1&token=..., and with ? otherwise.
        String url = NetworkConstant.API_URL + "/api/v1/" + call + (call.contains("?") ? "&" : "?") + "token="
                + UserMode.getCurrentUserInfo(c).getToken();
        // Jackson's get returns null when the reply has no data field.
        return new ObjectMapper().readTree(fetch(url)).get("data");
    }
}
