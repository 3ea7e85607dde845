/*
 * Starts the camera or the photo picker for a result and turns the returned result into a Uri.
 * Photograph and Album start one source directly, while selectModeDialog lets the user choose
 * through an ItemButtonDialog. Either way, start builds the intent and launches it from the
 * Fragment when one is given, otherwise from the Activity. For the camera, start records the
 * target file in the static photoFile, which callbackZoom later reads, so the result must be
 * handled in the same process after the matching start. convertUri2FilePath then turns a returned
 * Uri into a file path.
 */
package cn.evbeto.photoquan.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.view.ItemButtonDialog;

import java.io.File;

/**
 * Gets a picture from the camera or the album, started from an Activity or a Fragment; the
 * caller's onActivityResult passes the result to callbackZoom, which gives the picture's Uri.
 */
public class CameraHead {

    /**
     * Request codes, under 0xffff for fragments and far above RequestCodeUtil's codes (1, 2, ...).
     */
    private static final int PHOTOGRAPH = 0xCA01;
    /**
     * The codes tell callbackZoom which source a result came from.
     */
    private static final int ALBUM = 0xCA02;

    /**
     * The file the camera was last asked to write into.
     */
    private static File photoFile;

    public static void Photograph(Activity activity) {
        start(activity, null, PHOTOGRAPH);
    }

    public static void Album(Activity activity) {
        start(activity, null, ALBUM);
    }

    public static void selectModeDialog(Activity activity) {
        selectModeDialog(activity, null);
    }

    /**
     * The fragment starts the camera or album itself, so the result comes to its onActivityResult.
     */
    public static void selectModeDialog(Fragment fragment) {
        selectModeDialog(fragment.getActivity(), fragment);
    }

    /**
     * The dialog's first button (camera) gives position 0; any other position starts the album.
     */
    private static void selectModeDialog(final Activity activity, final Fragment fragment) {
        String[] items = {activity.getString(R.string.ac_camera), activity.getString(R.string.ac_album)};
        ItemButtonDialog dialog = new ItemButtonDialog(activity, items);
        dialog.setOnItemClickListener(new ItemButtonDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View v, String txt, int position) {
                start(activity, fragment, position == 0 ? PHOTOGRAPH : ALBUM);
            }
        });
        dialog.show();
    }

    private static void start(Activity activity, Fragment fragment, int requestCode) {
        Intent intent;
        if (requestCode == PHOTOGRAPH) {
            // A file in the app's external cache dir, where the camera app may write.
            photoFile = new File(activity.getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes the image to this file, so the camera branch of
            // callbackZoom never reads the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        } else {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }
        // Starting from the fragment routes the result to the fragment's onActivityResult.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The Uri of the new picture for a RESULT_OK of the camera (its file) or of the album (the
     * picked one), null for any other result. Every caller passes 0 for width and height: the
     * picture is given as it is, not cropped or scaled.
     */
    public static Uri callbackZoom(Activity activity, int requestCode, int resultCode, Intent data, int width, int height) {
        return callbackZoom(requestCode, resultCode, data);
    }

    public static Uri callbackZoom(Fragment fragment, int requestCode, int resultCode, Intent data, int width, int height) {
        return callbackZoom(requestCode, resultCode, data);
    }

    private static Uri callbackZoom(int requestCode, int resultCode, Intent data) {
        // A cancelled camera leaves photoFile set, but this check returns null before the file is
        // read.
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        // The camera's Uri comes from photoFile, not from the result intent, which may be null for
        // the camera.
        if (requestCode == PHOTOGRAPH && photoFile != null) {
            return Uri.fromFile(photoFile);
        }
        if (requestCode == ALBUM && data != null) {
            return data.getData();
        }
        return null;
    }

    /**
     * The file path of a file: Uri, or of a content: Uri through its MediaStore DATA column (null
     * when the provider has no such row).
     */
    public static String convertUri2FilePath(Context context, Uri uri) {
        // A null uri throws NullPointerException here.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // The projection has one column, so getString(0) reads DATA. The cursor is closed whether
        // or not it had a row, and a null cursor gives a null path.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
