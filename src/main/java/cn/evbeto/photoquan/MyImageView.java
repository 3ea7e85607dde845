/*
 * Shows an image stretched to the full screen width, with its height set from the image's own
 * aspect ratio. Each of the four image setters lets ImageView set the image first. It then
 * rewrites the layout params from the resulting drawable's intrinsic size and invalidates the
 * view.
 */
package cn.evbeto.photoquan;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // No resizing happens when no image is set or the view has no layout params yet, as before
        // it is added to a parent.
        if (getDrawable() == null || getLayoutParams() == null) {
            return;
        }

        int oldWidth = getDrawable().getIntrinsicWidth();
        int oldHeight = getDrawable().getIntrinsicHeight();

        getLayoutParams().width = getContext().getResources().getDisplayMetrics().widthPixels;
        // Height keeps the intrinsic aspect ratio: an 800x600 drawable on a 1080-pixel-wide screen
        // gives 1080 * 600 / 800 = 810, truncated toward zero by the int cast.
        getLayoutParams().height = (int) ( (float) getLayoutParams().width *  ((float)oldHeight / (oldWidth * 1.0f)));
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Same full-width, aspect-preserving resize as setImageURI.
        if (getDrawable() == null || getLayoutParams() == null) {
            return;
        }

        int oldWidth = getDrawable().getIntrinsicWidth();
        int oldHeight = getDrawable().getIntrinsicHeight();

        getLayoutParams().width = getContext().getResources().getDisplayMetrics().widthPixels;
        getLayoutParams().height = (int) ( (float) getLayoutParams().width *  ((float)oldHeight / (oldWidth * 1.0f)));
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Same resize, measured from the drawable that ImageView wraps the bitmap in.
        if (getDrawable() == null || getLayoutParams() == null) {
            return;
        }

        int oldWidth = getDrawable().getIntrinsicWidth();
        int oldHeight = getDrawable().getIntrinsicHeight();

        getLayoutParams().width = getContext().getResources().getDisplayMetrics().widthPixels;
        getLayoutParams().height = (int) ( (float) getLayoutParams().width *  ((float)oldHeight / (oldWidth * 1.0f)));
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Same resize, using the intrinsic size of the drawable loaded from resId.
        if (getDrawable() == null || getLayoutParams() == null) {
            return;
        }

        int oldWidth = getDrawable().getIntrinsicWidth();
        int oldHeight = getDrawable().getIntrinsicHeight();

        getLayoutParams().width = getContext().getResources().getDisplayMetrics().widthPixels;
        getLayoutParams().height = (int) ( (float) getLayoutParams().width *  ((float)oldHeight / (oldWidth * 1.0f)));
        invalidate();
    }
}
