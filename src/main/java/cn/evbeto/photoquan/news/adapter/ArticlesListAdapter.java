/*
 * Adapter for the news list. Each ArticlesEntity is shown in one of three layouts chosen from its
 * image list. A null list gives a plain text row built in code, more than one image gives the
 * multi-image layout, and zero or one image gives the single-image layout. setArticlesEntities
 * replaces the backing list and addArticlesEntities appends to it, and both notify the list to
 * redraw.
 */
package cn.evbeto.photoquan.news.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.news.bean.ArticlesEntity;
import cn.gartelix.volley.commons.VolleyHelper;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表适配器
 */
@SuppressWarnings("deprecation")
public class ArticlesListAdapter extends BaseAdapter {

    private List<ArticlesEntity> articlesEntities = new ArrayList<>();

    public ArticlesListAdapter() {
    }

    /**
     * Returns the live backing list, so changes made by the caller show up in the adapter after
     * the next notify.
     */
    public List<ArticlesEntity> getArticlesEntities() {
        return articlesEntities;
    }


    /**
     * Stores the caller's list reference itself. Later additions through addArticlesEntities
     * therefore also mutate that caller-owned list.
     */
    public void setArticlesEntities(List<ArticlesEntity> articlesEntities) {
        this.articlesEntities = articlesEntities;
        notifyDataSetChanged();
    }


    /**
     * Appends to whichever list is current, so it assumes setArticlesEntities was never given an
     * immutable list.
     */
    public void addArticlesEntities(List<ArticlesEntity> articlesEntities) {
        this.articlesEntities.addAll(articlesEntities);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return articlesEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return articlesEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast is safe because the backing list only holds ArticlesEntity objects.
        ArticlesEntity entity = (ArticlesEntity) getItem(position);
        View view;
        // A null image list means a text-only row. That row is created fresh on every call and
        // carries no holder tag, so it is never recycled.
        if (entity.getImages() == null) {
            TextView text = new TextView(parent.getContext());
            view = text;
            text.setText(entity.getTitle());
            text.setTextColor(parent.getResources().getColor(R.color.C3));
            // getDimensionPixelSize already returns pixels, so the size is applied in PX units to
            // avoid scaling it a second time.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX,parent.getResources().getDimensionPixelSize(R.dimen.T1));
            text.setPadding(20, 20, 20, 20);
        } else if (entity.getImages().size() > 1) {
            view = getMultipleImageView(entity, position, convertView, parent);
        } else {
            view = getOneImageView(entity, position, convertView, parent);
        }
        return view;
    }

    private View getOneImageView(ArticlesEntity entity, int position, View convertView, ViewGroup parent) {
        ViewHolderOneImage viewHolder;
        // Recycled views may come from the other layouts, so the holder type is checked before
        // reuse.
        if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolderOneImage)) {
            viewHolder = new ViewHolderOneImage();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_one_image, null);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.iv_image = (NetworkImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
            viewHolder.tv_collection_num = (TextView) convertView.findViewById(R.id.tv_collection_num);
            viewHolder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolderOneImage) convertView.getTag();
        }
        viewHolder.tv_title.setText(entity.getTitle());
        viewHolder.tv_from.setText(entity.getAuthor());
        viewHolder.tv_collection_num.setText(String.valueOf(entity.getFavorites()));
        viewHolder.tv_comment_num.setText(String.valueOf(entity.getComments()));
        // An empty, non-null image list reaches this layout. The image is then set to GONE, so the
        // title row collapses without image space.
        if (entity.getImages().size() == 0) {
            viewHolder.iv_image.setVisibility(View.GONE);
        } else {
            viewHolder.iv_image.setVisibility(View.VISIBLE);
            viewHolder.iv_image.setImageUrl(entity.getImages().get(0), VolleyHelper.getImageLoader());
        }
        return convertView;
    }

    /**
     * Fills up to three image slots in order and ignores any images past the third.
     */
    private View getMultipleImageView(ArticlesEntity entity, int position, View convertView, ViewGroup parent) {
        ViewHolderMultiple viewHolder;
        if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolderMultiple)) {
            viewHolder = new ViewHolderMultiple();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_multiple_image, null);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.iv_image = (NetworkImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.iv_image2 = (NetworkImageView) convertView.findViewById(R.id.iv_image2);
            viewHolder.iv_image3 = (NetworkImageView) convertView.findViewById(R.id.iv_image3);
            viewHolder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
            viewHolder.tv_collection_num = (TextView) convertView.findViewById(R.id.tv_collection_num);
            viewHolder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderMultiple) convertView.getTag();
        }
        viewHolder.tv_title.setText(entity.getTitle());
        viewHolder.tv_from.setText(entity.getAuthor());
        viewHolder.tv_collection_num.setText(String.valueOf(entity.getFavorites()));
        viewHolder.tv_comment_num.setText(String.valueOf(entity.getComments()));
        // This method is only reached with more than one image, so the first two slots are always
        // visible here. The size checks still guard every slot.
        if (entity.getImages().size() > 0) {
            viewHolder.iv_image.setVisibility(View.VISIBLE);
            viewHolder.iv_image.setImageUrl(entity.getImages().get(0), VolleyHelper.getImageLoader());
        } else {
            viewHolder.iv_image.setVisibility(View.INVISIBLE);
        }
        if (entity.getImages().size() > 1) {
            viewHolder.iv_image2.setVisibility(View.VISIBLE);
            viewHolder.iv_image2.setImageUrl(entity.getImages().get(1), VolleyHelper.getImageLoader());
        } else {
            viewHolder.iv_image2.setVisibility(View.INVISIBLE);
        }
        // Missing slots become INVISIBLE rather than GONE, which keeps the three-column spacing.
        // For example, 2 images leave the third slot blank but still sized.
        if (entity.getImages().size() > 2) {
            viewHolder.iv_image3.setVisibility(View.VISIBLE);
            viewHolder.iv_image3.setImageUrl(entity.getImages().get(2), VolleyHelper.getImageLoader());
        } else {
            viewHolder.iv_image3.setVisibility(View.INVISIBLE);
        }
        return convertView;

    }

    @SuppressWarnings("unused")
    class ViewHolderOneImage {
        TextView tv_title, tv_from, tv_collection_num, tv_comment_num;
        NetworkImageView iv_image;
    }

    @SuppressWarnings("unused")
    class ViewHolderMultiple {
        TextView tv_title, tv_from, tv_collection_num, tv_comment_num;
        NetworkImageView iv_image, iv_image2, iv_image3;
    }

}
