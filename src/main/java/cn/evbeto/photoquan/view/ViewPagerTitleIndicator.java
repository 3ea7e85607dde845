/*
 * Renders one inflated text tab per TabInfo, with the icon above the label, and moves a ViewPager
 * when a tab is tapped. init builds the tabs and selects the starting page. onSwitched only
 * toggles the selected state of the child views. A tap only moves the pager, so whatever watches
 * page changes must call onSwitched to keep the highlight in step.
 */
package cn.evbeto.photoquan.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.evbeto.photoquan.R;

/**
 * Tab栏，每个Tab图标在上文字在下，点击切换ViewPager
 */
public class ViewPagerTitleIndicator extends LinearLayout {

    public ViewPagerTitleIndicator(Context context) {
        super(context);
    }

    public ViewPagerTitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 画出所有Tab并标记当前Tab
     */
    public void init(int current, List<TabInfo> tabs, final ViewPager pager) {
        // Clears earlier tabs, so init can run again with a new list without duplicating them.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < tabs.size(); i++) {
            TabInfo tab = tabs.get(i);
            TextView tv = (TextView) inflater.inflate(R.layout.view_title_indicator_tab, this, false);
            tv.setText(tab.getName());
            // An icon id of 0 means no icon. A drawable with no intrinsic width is skipped as
            // well, which leaves a text-only tab.
            Drawable icon = tab.getIcon() == 0 ? null : getResources().getDrawable(tab.getIcon());
            if (icon != null && icon.getIntrinsicWidth() > 0) {
                tv.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            }
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position, false);
                }
            });
            addView(tv);
        }
        // Jumps without animation, then marks the tab directly so the highlight is right from the
        // start.
        pager.setCurrentItem(current, false);
        onSwitched(current);
    }

    /**
     * 标记当前Tab为选中
     */
    public void onSwitched(int position) {
        // Child order equals tab order, so child i is page i. A position outside the range leaves
        // every tab unselected.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Plain holder for one tab's data. The indicator reads only the name and icon; id, class and
     * arguments are kept for callers.
     */
    public static class TabInfo {

        private final int id;
        private final String name;
        private final int icon;
        private final Class<?> clazz;
        private final Bundle args;

        public TabInfo(int id, String name, int icon, Class<?> clazz) {
            this(id, name, icon, clazz, null);
        }

        public TabInfo(int id, String name, int icon, Class<?> clazz, Bundle args) {
            this.id = id;
            this.name = name;
            this.icon = icon;
            this.clazz = clazz;
            this.args = args;
        }

        public String getName() {
            return name;
        }

        public int getIcon() {
            return icon;
        }

        public Class<?> getClazz() {
            return clazz;
        }

        public Bundle getArgs() {
            return args;
        }
    }
}
