package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Stand-in for the PullToRefresh library's header grid (no registry serves it): pull to refresh
 * around a HeaderGridView, whose header views take full-width rows above the items.
 */
public class PullToRefreshHeaderGridView extends PullToRefreshBase<HeaderGridView> {

    public PullToRefreshHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected HeaderGridView createRefreshableView(Context context) {
        return new HeaderGridView(context);
    }

    @Override
    protected boolean isReadyForPull(boolean start) {
        HeaderGridView grid = getRefreshableView();
        int children = grid.getChildCount();
        if (children == 0) {
            return true;
        }
        if (start) {
            return grid.getFirstVisiblePosition() == 0 && grid.getChildAt(0).getTop() >= grid.getPaddingTop();
        }
        return grid.getLastVisiblePosition() == grid.getCount() - 1
                && grid.getChildAt(children - 1).getBottom() <= grid.getHeight() - grid.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
