/*
 * Makes a Volley network image fill the screen width and take the height that the image's aspect
 * ratio gives. Each of the three image setters calls the superclass first and then resize. resize
 * reads the new drawable's intrinsic size, rewrites the view's layout params and asks for a new
 * layout.
 */
package cn.evbeto.photoquan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 和MyImageView一样：宽度为屏幕宽度，高度按图片比例
 */
public class NetworkMyImageView extends NetworkImageView {

    public NetworkMyImageView(Context context) {
        super(context);
    }

    public NetworkMyImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkMyImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resize();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resize();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resize();
    }

    /**
     * NetworkImageView也会设置空图片，此时不改变大小
     */
    private void resize() {
        // Layout params are null until the view has a parent, so an image set before then leaves
        // the size alone.
        if (getDrawable() == null || getLayoutParams() == null) {
            return;
        }
        int oldWidth = getDrawable().getIntrinsicWidth();
        int oldHeight = getDrawable().getIntrinsicHeight();
        // Colour and similar drawables report -1 as their intrinsic size. Skipping non-positive
        // sizes also keeps the division below from dividing by zero.
        if (oldWidth <= 0 || oldHeight <= 0) {
            return;
        }

        getLayoutParams().width = getContext().getResources().getDisplayMetrics().widthPixels;
        // Example: a screen 1080 px wide and an 800×600 image give 1080 × (600 / 800) = 810 px;
        // the int cast drops any fraction.
        getLayoutParams().height = (int) ( (float) getLayoutParams().width *  ((float)oldHeight / (oldWidth * 1.0f)));
        requestLayout();
    }
}
