/*
 * Shows a drawable through an image matrix. fitCenter sets the starting fit scale whenever the
 * drawable or the view size changes. A ScaleGestureDetector zooms between that fit scale and four
 * times it, and moving fingers pan by the shift of their centroid. Every new matrix passes through
 * setBounded, which centres an axis smaller than the view and keeps a larger one from showing a
 * gap at its edges. Fitting and zooming share mFitScale, so the zoom limits follow the latest fit.
 */
package cn.evbeto.photoquan.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 双指缩放、单指拖动的图片
 */
public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    private static final float MAX_ZOOM = 4f;

    private ScaleGestureDetector mScaleDetector;
    private float mFitScale = 1f;
    private float mLastX;
    private float mLastY;
    /**
     * Pointer count of the previous event; a change resets the drag origin.
     */
    private int mLastPointerCount;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image matrix only takes effect in matrix scale mode.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitCenter();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    /**
     * 图片居中完整显示
     */
    private void fitCenter() {
        Drawable d = getDrawable();
        // Before layout the width is 0; onSizeChanged runs this again once the view has a size.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // Takes the smaller ratio so the whole image fits. Example: a 1080x1920 view and a
        // 2000x1000 image give ratios 0.54 and 1.92. The scale is 0.54, so the image draws at
        // 1080x540 and moves down (1920 - 540) / 2 = 690.
        mFitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        Matrix m = new Matrix();
        m.setScale(mFitScale, mFitScale);
        m.postTranslate((getWidth() - d.getIntrinsicWidth() * mFitScale) / 2f,
                (getHeight() - d.getIntrinsicHeight() * mFitScale) / 2f);
        setImageMatrix(m);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float[] values = new float[9];
        Matrix m = new Matrix(getImageMatrix());
        m.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        // Reads the current scale from the matrix, which only ever holds uniform scale and
        // translation here. It clamps the target to between fit and fit x 4, then turns that
        // target back into a step factor. Example: fit 0.5, current 1.8 and gesture 1.5 give a
        // target of 2.7, clamped to 2.0, so the factor is 2.0 / 1.8 ≈ 1.11.
        float factor = Math.max(mFitScale, Math.min(mFitScale * MAX_ZOOM, scale * detector.getScaleFactor())) / scale;
        m.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        setBounded(m);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Refusing the gesture when there is no drawable keeps onScale from running.
        return getDrawable() != null;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first. The drag code below still runs during a pinch and
        // moves the image by the centroid shift.
        mScaleDetector.onTouchEvent(event);
        Drawable d = getDrawable();
        if (d == null) {
            return true;
        }
        int count = event.getPointerCount();
        float x = 0;
        float y = 0;
        // Averages all pointers, so with two fingers the pan follows their midpoint.
        for (int i = 0; i < count; i++) {
            x += event.getX(i) / count;
            y += event.getY(i) / count;
        }
        // When a finger is added or lifted the centroid jumps; resetting the origin keeps the
        // image from leaping.
        if (count != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
            mLastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 放大后拖动图片，不让外层的ViewPager翻页
                if (getParent() != null && imageRect(getImageMatrix()).width() > getWidth() + 1) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Matrix m = new Matrix(getImageMatrix());
                m.postTranslate(x - mLastX, y - mLastY);
                setBounded(m);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Zero makes the first event of the next gesture reset the drag origin.
                mLastPointerCount = 0;
                break;
            default:
                break;
        }
        // Always consumes the event, so later moves of the same gesture keep arriving.
        return true;
    }

    private RectF imageRect(Matrix m) {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(rect);
        return rect;
    }

    /**
     * 图片比视图小时居中，比视图大时不露出边缘
     */
    private void setBounded(Matrix m) {
        RectF rect = imageRect(m);
        // An axis no larger than the view is centred. Otherwise the first term closes a gap at the
        // start edge and the second closes a gap at the end edge. Example: a view 1080 wide and an
        // image 2000 wide spanning 100 to 2100 give -100 + 0, so the left edge returns to 0.
        float dx = rect.width() <= getWidth() ? getWidth() / 2f - rect.centerX()
                : Math.min(0, -rect.left) + Math.max(0, getWidth() - rect.right);
        float dy = rect.height() <= getHeight() ? getHeight() / 2f - rect.centerY()
                : Math.min(0, -rect.top) + Math.max(0, getHeight() - rect.bottom);
        m.postTranslate(dx, dy);
        setImageMatrix(m);
    }
}
