package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for the ConvenientBanner library (no registry serves it): pages the views of the
 * holders made by the creator, one holder per page, and reports page clicks by position.
 */
public class CBPageAdapter<T> extends PagerAdapter {

    /** Makes the view of one page and fills it with that page's data. */
    public interface Holder<T> {
        View createView(Context context);

        void UpdateUI(Context context, int position, T data);
    }

    private final CBViewHolderCreator<?> creator;
    private final List<T> data;
    OnItemClickListener listener;

    CBPageAdapter(CBViewHolderCreator<?> creator, List<T> data) {
        this.creator = creator;
        this.data = data;
    }

    @Override
    public int getCount() {
        // One page per item and no looping copies, unlike ConvenientBanner, whose adapter repeats
        // the items many times so the banner can wrap endlessly.
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Every page is rebuilt on notifyDataSetChanged, so the pages follow the list. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(ViewGroup container, final int position) {
        Context context = container.getContext();
        Holder<T> holder = (Holder<T>) creator.createHolder();
        View view = holder.createView(context);
        holder.UpdateUI(context, position, data.get(position));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
