/*
 * Supplies one Fragment per tab to a ViewPager from the TabInfo list, creating each one lazily
 * from its class name and arguments. mFragments caches them by position: getItem fills a slot on
 * first use, and instantiateItem overwrites it with whatever the FragmentManager hands back. The
 * array is sized once from tabs.size() while getCount reads the list live, so the list must not
 * grow after construction.
 */
package cn.evbeto.photoquan.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

import cn.evbeto.photoquan.view.ViewPagerTitleIndicator;

/**
 * 底部Tab的ViewPager的Adapter，每个Tab一个Fragment
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private final ArrayList<ViewPagerTitleIndicator.TabInfo> mTabs;
    private final Fragment[] mFragments;

    public FragmentTabAdapter(FragmentActivity activity, FragmentManager fm,
                              ArrayList<ViewPagerTitleIndicator.TabInfo> tabs) {
        super(fm);
        mContext = activity;
        mTabs = tabs;
        mFragments = new Fragment[tabs.size()];
    }

    /**
     * 返回该Tab的Fragment，每个Tab只创建一次
     */
    @Override
    public Fragment getItem(int position) {
        if (mFragments[position] == null) {
            ViewPagerTitleIndicator.TabInfo tab = mTabs.get(position);
            // Fragment.instantiate creates the class by name through its no-argument constructor
            // and sets tab.getArgs() as its arguments.
            mFragments[position] = Fragment.instantiate(mContext, tab.getClazz().getName(), tab.getArgs());
        }
        return mFragments[position];
    }

    /**
     * 恢复状态后FragmentManager交回的Fragment才是ViewPager显示的那个
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Storing the returned fragment keeps later getItem calls from building a second fragment
        // for a tab the manager already restored.
        mFragments[position] = (Fragment) super.instantiateItem(container, position);
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }
}
