package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the PullToRefresh library (no registry serves it): a vertical layout around a
 * scrolling view. A drag down at its top calls onPullDownToRefresh, a drag up at its end calls
 * onPullUpToRefresh (as the Mode allows), each once until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only three modes, unlike PullToRefresh, whose Mode also has DISABLED and
     * MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final String[] DOWN = {"下拉刷新", "松开刷新", "正在刷新…"};
    private static final String[] UP = {"上拉加载更多", "松开加载更多", "正在加载…"};

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int slop;
    /** A pull at least this long starts a refresh on release. */
    private final int distance;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int pull;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        distance = (int) (60 * getResources().getDisplayMetrics().density);
        header = label(context);
        refreshableView = createRefreshableView(context);
        footer = label(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context);

    /** Whether the view shows its start (or its end) in full, so that a pull that way can begin. */
    protected abstract boolean isReadyForPull(boolean start);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pull = 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            detect(event.getY() - downY);
        }
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float dy = event.getY() - downY;
        if (action == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pull = 0;
        } else if (action == MotionEvent.ACTION_MOVE) {
            detect(dy);
            if (pull != 0) {
                // Only a text label appears and the content does not follow the finger, unlike
                // PullToRefresh, which slides the view and its loading layout with the drag.
                TextView label = pull > 0 ? header : footer;
                label.setText((pull > 0 ? DOWN : UP)[dy * pull >= distance ? 1 : 0]);
                label.setVisibility(VISIBLE);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (pull != 0 && action == MotionEvent.ACTION_UP && dy * pull >= distance) {
                refreshing = true;
                (pull > 0 ? header : footer).setText((pull > 0 ? DOWN : UP)[2]);
                if (listener != null) {
                    if (pull > 0) {
                        listener.onPullDownToRefresh(this);
                    } else {
                        listener.onPullUpToRefresh(this);
                    }
                }
            } else if (!refreshing) {
                onRefreshComplete();
            }
            pull = 0;
        }
        return true;
    }

    private void detect(float dy) {
        if (pull == 0 && !refreshing) {
            if (dy > slop && mode != Mode.PULL_FROM_END && isReadyForPull(true)) {
                pull = 1;
            } else if (dy < -slop && mode != Mode.PULL_FROM_START && isReadyForPull(false)) {
                pull = -1;
            }
        }
    }

    private TextView label(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int pad = distance / 5;
        view.setPadding(pad, pad, pad, pad);
        view.setVisibility(GONE);
        return view;
    }
}
