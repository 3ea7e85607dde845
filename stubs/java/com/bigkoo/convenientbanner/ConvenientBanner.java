package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Stand-in for the ConvenientBanner library (no registry serves it): a banner that pages the
 * holders' views in a ViewPager, shows one indicator dot per page, turns the pages by itself
 * between startTurning and stopTurning and reports a page click by its position.
 */
public class ConvenientBanner<T> extends FrameLayout {
    private final ViewPager pager;
    private final LinearLayout dots;
    /** Whether turning goes on from the last page to the first. */
    private final boolean wrap;
    private int[] indicator;
    private CBPageAdapter<T> adapter;
    private OnItemClickListener listener;
    private long turnMillis;
    /**
     * Keeps turning while the banner is touched, unlike ConvenientBanner, which stops turning on
     * touch down and starts again on release.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getCount();
            int next = pager.getCurrentItem() + 1;
            if (count > 1 && (next < count || wrap)) {
                // Wrapping jumps back to page 0 of a plain ViewPager, and a swipe cannot pass
                // either end, unlike ConvenientBanner's looping pager, which wraps both ways
                // seamlessly.
                pager.setCurrentItem(next % count);
            }
            postDelayed(this, turnMillis);
        }
    };

    public ConvenientBanner(Context context, boolean wrap) {
        this(context, null, wrap);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        this(context, attrs, true);
    }

    private ConvenientBanner(Context context, AttributeSet attrs, boolean wrap) {
        super(context, attrs);
        this.wrap = wrap;
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        int pad = dp(6);
        dots.setPadding(pad, pad, pad, pad);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots();
            }
        });
    }

    /** ids[0] draws the dots of the other pages, ids[1] the dot of the current page. */
    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        indicator = ids;
        showDots();
        return this;
    }

    /** The banner keeps the list itself: change it in place, then call notifyDataSetChanged. */
    public ConvenientBanner<T> setPages(CBViewHolderCreator<?> creator, List<T> data) {
        adapter = new CBPageAdapter<>(creator, data);
        adapter.listener = listener;
        pager.setAdapter(adapter);
        showDots();
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        if (adapter != null) {
            adapter.listener = listener;
        }
        return this;
    }

    /** The holders give no page titles, so there is no title to show or hide. */
    public ConvenientBanner<T> setShowtitle(boolean show) {
        return this;
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        showDots();
    }

    /** Turns to the next page every ms milliseconds until stopTurning. */
    public ConvenientBanner<T> startTurning(long ms) {
        removeCallbacks(turn);
        turnMillis = ms;
        postDelayed(turn, ms);
        return this;
    }

    public void stopTurning() {
        removeCallbacks(turn);
    }

    private void showDots() {
        int count = adapter == null || indicator == null ? 0 : adapter.getCount();
        if (dots.getChildCount() != count) {
            dots.removeAllViews();
            for (int i = 0; i < count; i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
                params.setMargins(dp(3), 0, dp(3), 0);
                ImageView dot = new ImageView(getContext());
                dot.setScaleType(ImageView.ScaleType.CENTER);
                dots.addView(dot, params);
            }
        }
        for (int i = 0; i < count; i++) {
            ((ImageView) dots.getChildAt(i)).setImageResource(indicator[i == pager.getCurrentItem() ? 1 : 0]);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
