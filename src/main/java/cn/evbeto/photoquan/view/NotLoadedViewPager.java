/*
 * Registers one internal ViewPager listener in the constructor, which forwards all three page
 * events to the single listener held in mListener. With no listener set, events are dropped, and
 * setting another listener replaces the first.
 */
package cn.evbeto.photoquan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager，页面切换事件交给自己的OnPageChangeListener
 */
public class NotLoadedViewPager extends ViewPager {

    private OnPageChangeListener mListener;

    public NotLoadedViewPager(Context context) {
        this(context, null);
    }

    public NotLoadedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mListener != null) {
                    mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mListener != null) {
                    mListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mListener != null) {
                    mListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * The parameter is this class's own interface, so this overloads ViewPager's method rather
     * than overriding it. A ViewPager.OnPageChangeListener passed in goes to the inherited method
     * instead.
     */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
