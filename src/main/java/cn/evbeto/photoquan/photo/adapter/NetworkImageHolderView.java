/*
 * Supplies banner pages as network images. createView builds one image view that shows a
 * placeholder while loading and on error. UpdateUI loads the given PhotoEntity's image into that
 * same view and tags the view with the entity, so createView must run on a holder before its
 * UpdateUI does.
 */
package cn.evbeto.photoquan.photo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.photo.bean.PhotoEntity;
import cn.gartelix.volley.commons.VolleyHelper;

import com.android.volley.toolbox.NetworkImageView;
import com.bigkoo.convenientbanner.CBPageAdapter;

public class NetworkImageHolderView implements CBPageAdapter.Holder<PhotoEntity> {
    private NetworkImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new NetworkImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setDefaultImageResId(R.drawable.bg_default);
        imageView.setErrorImageResId(R.drawable.bg_default);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, PhotoEntity data) {
        imageView.setImageUrl(data.getImage(), VolleyHelper.getImageLoader());
        imageView.setTag(data);
    }
}
