package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the PullToRefresh stand-in: a GridView whose header views each take one full-width row
 * above the items. A header row fills all the row's positions (the header in the first cell,
 * invisible cells of the same height after it), so item positions count the header rows as whole
 * rows, and getItemAtPosition on a header row gives null.
 */
public class HeaderGridView extends GridView {
    private final List<Row> headers = new ArrayList<>();
    private int columns = 1;
    private Rows rows;

    public HeaderGridView(Context context) {
        super(context);
    }

    @Override
    public void setNumColumns(int numColumns) {
        columns = Math.max(1, numColumns);
        super.setNumColumns(numColumns);
        if (rows != null) {
            rows.notifyDataSetChanged();
        }
    }

    public void addHeaderView(View view) {
        headers.add(new Row(view));
        if (rows != null) {
            rows.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        rows = adapter == null ? null : new Rows(adapter);
        super.setAdapter(rows);
    }

    /** Holds one header, measured at the grid's full inner width. */
    private class Row extends FrameLayout {
        View[] cells = new View[0];

        Row(View header) {
            super(HeaderGridView.this.getContext());
            addView(header);
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            HeaderGridView grid = HeaderGridView.this;
            int full = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(full > 0 ? full : MeasureSpec.getSize(widthSpec),
                    MeasureSpec.EXACTLY), heightSpec);
            // The grid takes a row's height from its last cell: the cells must follow the header.
            for (View cell : cells) {
                if (cell != null) {
                    cell.forceLayout();
                }
            }
        }
    }

    /** An invisible cell after a header, as high as the header, so the row keeps its height. */
    private static class Filler extends View {
        Row row;

        Filler(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthSpec), row.getMeasuredHeight());
        }
    }

    /** The header rows first, then the items of the app's adapter. */
    private class Rows extends BaseAdapter {
        private final ListAdapter items;

        Rows(ListAdapter items) {
            this.items = items;
            items.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int headerCells() {
            return headers.size() * columns;
        }

        @Override
        public int getCount() {
            return headerCells() + items.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : items.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : items.getItemId(position - headerCells());
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells() && items.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return items.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position >= headerCells()) {
                return items.getItemViewType(position - headerCells());
            }
            return position % columns == 0 ? IGNORE_ITEM_VIEW_TYPE : items.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return items.getView(position - headerCells(), convertView, parent);
            }
            Row row = headers.get(position / columns);
            if (position % columns == 0) {
                return row;
            }
            Filler filler = convertView instanceof Filler ? (Filler) convertView : new Filler(getContext());
            filler.row = row;
            if (row.cells.length != columns) {
                row.cells = new View[columns];
            }
            row.cells[position % columns] = filler;
            filler.forceLayout();
            return filler;
        }
    }
}
