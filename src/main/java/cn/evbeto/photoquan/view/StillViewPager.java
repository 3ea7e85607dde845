/*
 * Switches finger swipes off while page changes made in code keep working; one flag gates both
 * touch entry points.
 */
package cn.evbeto.photoquan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止手指滑动的ViewPager，setCurrentItem不受影响
 */
public class StillViewPager extends NotLoadedViewPager {

    private boolean mScanScroll = true;

    public StillViewPager(Context context) {
        super(context);
    }

    public StillViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param scanScroll false 禁止滑动
     */
    public void setScanScroll(boolean scanScroll) {
        mScanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off, the superclass is never called, so the pager neither claims nor
        // tracks the gesture and its children receive it.
        return mScanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScanScroll && super.onTouchEvent(ev);
    }
}
