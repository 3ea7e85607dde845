/*
 * Builds and fills a single banner page for the carousel library. createView makes the image view
 * and must run before UpdateUI, which loads the banner's image and attaches the banner entity.
 */
package cn.evbeto.photoquan.news.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.news.bean.BannersEntity;
import cn.gartelix.volley.commons.VolleyHelper;

import com.android.volley.toolbox.NetworkImageView;
import com.bigkoo.convenientbanner.CBPageAdapter;

/**
 * 轮播子项布局
 */

public class NetworkImageHolderView implements CBPageAdapter.Holder<BannersEntity> {
    private NetworkImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new NetworkImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The same placeholder is shown while the image loads and when loading fails.
        imageView.setDefaultImageResId(R.drawable.bg_default);
        imageView.setErrorImageResId(R.drawable.bg_default);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannersEntity data) {
        imageView.setImageUrl(data.getImage(), VolleyHelper.getImageLoader());
        // Attaches the banner entity to the view so a click handler can read it back from the tag.
        imageView.setTag(data);
    }
}
