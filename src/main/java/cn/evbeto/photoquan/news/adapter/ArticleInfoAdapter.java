/*
 * Adapter for an article detail list. setInfoEntity flattens one ArticlesInfoEntity into an
 * ordered list of mixed row objects: title, time/author, content blocks, a favorites/share row,
 * comments, or a footer when there are no comments. getView then picks a builder method for each
 * row by the object's class. Every builder reuses a recycled view only when its tag is that
 * builder's own holder type, because all row kinds share one recycle pool. The comment like button
 * and the share buttons send their clicks to the hosting context, so that context must implement
 * View.OnClickListener.
 */
package cn.evbeto.photoquan.news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.bean.ShareEntity;
import cn.evbeto.photoquan.news.bean.ArticlesInfoEntity;
import cn.evbeto.photoquan.news.bean.CommentsEntity;
import cn.evbeto.photoquan.news.bean.ContentEntity;
import cn.gartelix.util.utils.PhotographUtil;
import cn.gartelix.util.utils.ScreenUtil;
import cn.gartelix.volley.commons.VolleyHelper;

import com.android.volley.toolbox.NetworkImageView;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章详情页的适配器
 */
@SuppressWarnings("deprecation")
public class ArticleInfoAdapter extends BaseAdapter {

    /**
     * Holds the flattened rows in display order. Entries are Title, TimeAndAuthor, ContentEntity,
     * Favorites, CommentsEntity or Foot instances.
     */
    private List<Object> infoList = new ArrayList<>();

    public ArticleInfoAdapter() {
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public Object getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable until setInfoEntity rebuilds the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Dispatch is by runtime class. The order of the checks does not matter because the row
        // types are unrelated.
        Object entity = getItem(position);
        if(entity instanceof Title) {
            convertView = getTitleView((Title) entity,convertView,parent);
        } else if(entity instanceof TimeAndAuthor){
            convertView = getTimeAndAuthorView((TimeAndAuthor) entity,convertView,parent);
        } else if(entity instanceof ContentEntity){
            convertView = getContentEntityView((ContentEntity) entity,convertView,parent);
        } else if(entity instanceof Favorites){
            convertView = getFavoritesView((Favorites) entity,convertView,parent);
        } else if(entity instanceof CommentsEntity){
            convertView = getCommentsEntityView((CommentsEntity) entity,convertView,parent);
        } else if(entity instanceof Foot){
            convertView = getFootView((Foot) entity,convertView,parent);
        } else {
            // Any other object gets an empty placeholder view rather than an exception.
            convertView = new View(parent.getContext());
        }
        return convertView;
    }

    private View getTitleView(Title title,View convertView, ViewGroup parent){

        TitleViewHolder titleViewHolder;
        // The adapter does not override getViewTypeCount, so convertView may come from any row
        // kind. The holder-type check forces a fresh inflate when the recycled view belongs to
        // another kind.
        if(convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof TitleViewHolder)){
            titleViewHolder = new TitleViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_info_title, null);
            titleViewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(titleViewHolder);
        } else {
            titleViewHolder = (TitleViewHolder) convertView.getTag();
        }
        titleViewHolder.title.setText(title.title);
        return convertView;
    }

    private View getTimeAndAuthorView(TimeAndAuthor timeandauthor,View convertView, ViewGroup parent){
        TimeAndAuthorHolder viewHolder;
        if(convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof TimeAndAuthorHolder)){
            viewHolder = new TimeAndAuthorHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_info_time_author, null);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_author = (TextView) convertView.findViewById(R.id.tv_author);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TimeAndAuthorHolder) convertView.getTag();
        }
        viewHolder.tv_time.setText(timeandauthor.time);
        viewHolder.tv_author.setText(timeandauthor.author);
        return convertView;
    }

    /**
     * Builds a comment row. The like control is only enabled while the user has not yet liked the
     * comment, and it shows the like count and checked state.
     */
    private View getCommentsEntityView(CommentsEntity commentsentity,View convertView, ViewGroup parent){
        CommentViewHolder viewHolder;
        if(convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof CommentViewHolder)){
            viewHolder = new CommentViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_info_comment, null);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_like = (CheckedTextView) convertView.findViewById(R.id.tv_like_num);
            // Casts the hosting context to a click listener. A context that does not implement
            // View.OnClickListener throws ClassCastException here.
            viewHolder.tv_like.setOnClickListener((View.OnClickListener) parent.getContext());
            viewHolder.imageView = (NetworkImageView) convertView.findViewById(R.id.iv_avatar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommentViewHolder) convertView.getTag();
        }
        viewHolder.tv_time.setText(commentsentity.getTime());
        viewHolder.tv_name.setText(commentsentity.getNickname());
        viewHolder.tv_content.setText(commentsentity.getContent());
        viewHolder.tv_like.setText(String.valueOf(commentsentity.getUps()));
        viewHolder.tv_like.setChecked(commentsentity.isHas_up());
        // Tags the like control with the comment's uuid, so the shared click listener can tell
        // which comment was tapped.
        viewHolder.tv_like.setTag(commentsentity.getUuid());
        // A comment already liked (has_up true) is shown checked and disabled, which blocks a
        // second like from this row.
        viewHolder.tv_like.setEnabled(!commentsentity.isHas_up());
        viewHolder.imageView.setImageUrl(commentsentity.getImage(), VolleyHelper.getImageLoader());
        return convertView;
    }

    private View getFavoritesView(Favorites favorites,View convertView, ViewGroup parent){
        FavoritesViewHolder viewHolder;
        if(convertView == null|| convertView.getTag() == null || !(convertView.getTag() instanceof FavoritesViewHolder)){
            viewHolder = new FavoritesViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_info_favorites, null);
            viewHolder.tv_collection = (TextView) convertView.findViewById(R.id.iv_collection);
            viewHolder.btn_wchat = (Button) convertView.findViewById(R.id.btn_wx);
            viewHolder.btn_pyq = (Button) convertView.findViewById(R.id.btn_pyq);
            // Both share buttons route to the same context listener, which tells them apart by
            // view id.
            viewHolder.btn_wchat.setOnClickListener((View.OnClickListener)parent.getContext());
            viewHolder.btn_pyq.setOnClickListener((View.OnClickListener)parent.getContext());
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FavoritesViewHolder) convertView.getTag();
        }
        viewHolder.tv_collection.setText(String.valueOf(favorites.favorites));
        // Sharing is possible only when the article carried a ShareEntity. With a null ShareEntity
        // both buttons are disabled but still visible.
        viewHolder.btn_wchat.setEnabled(favorites.shareEntity != null);
        viewHolder.btn_pyq.setEnabled(favorites.shareEntity != null);
        return convertView;
    }

    @SuppressWarnings("deprecation")
    private View getContentEntityView(ContentEntity contententity,View convertView, ViewGroup parent){
        ContentViewHolder viewHolder;
        if(convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ContentViewHolder)){
            viewHolder = new ContentViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_info_content, null);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.iv_content = (NetworkImageView) convertView.findViewById(R.id.iv_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContentViewHolder) convertView.getTag();
        }
        // The content type string selects the rendering. "image" hides the text and "text" hides
        // the image. Any other type changes nothing, so a recycled view keeps whatever it showed
        // before.
        if("image".equals(contententity.getType())){
            viewHolder.tv_content.setVisibility(View.GONE);
            viewHolder.iv_content.setImageUrl(contententity.getUrl(), VolleyHelper.getImageLoader());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.iv_content.getLayoutParams();
            LinearLayout.LayoutParams imageParams;
            // Element [0] of the returned array is used as the width and [1] as the height. Both
            // must be positive to size the image, and otherwise it falls back to wrap_content.
            if(PhotographUtil.getImageWHmatcher(contententity.getUrl())[0] > 0 && PhotographUtil.getImageWHmatcher(contententity.getUrl())[1] > 0){
                // The image fills the screen width minus 20 px, and the height is scaled by the
                // aspect ratio in integer arithmetic. For example, a 1080 px screen and an 800x600
                // image give a width of 1060 and a height of 1060*600/800 = 795.
                imageParams = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(parent.getContext())-20,
                        (ScreenUtil.getScreenWidth(parent.getContext())-20) * PhotographUtil.getImageWHmatcher(contententity.getUrl())[1] / PhotographUtil.getImageWHmatcher(contententity.getUrl())[0]);
            } else {
                imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            viewHolder.iv_content.setLayoutParams(imageParams);
            viewHolder.iv_content.setVisibility(View.VISIBLE);
        } else if("text".equals(contententity.getType())) {
            viewHolder.tv_content.setText(contententity.getContent());
            viewHolder.iv_content.setVisibility(View.GONE);
            viewHolder.tv_content.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private View getFootView(Foot foot,View convertView, ViewGroup parent){
        // Inflates the footer layout whenever the recycled view is not tagged with a
        // FootViewHolder.
        if(convertView == null|| convertView.getTag() == null || !(convertView.getTag() instanceof FootViewHolder)){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_info_foot, null);
        }
        return convertView;
    }

    /**
     * A null entity is ignored and leaves the current rows in place. Otherwise the list is rebuilt
     * from scratch. getContent() and getComments() are iterated directly, so both must be
     * non-null.
     */
    public void setInfoEntity(ArticlesInfoEntity infoEntity){
        if(infoEntity != null){
            if(infoList.size() > 0){
                infoList.clear();
            }
            if(!StringUtils.isEmpty(infoEntity.getTitle())){
                infoList.add(new Title(infoEntity.getTitle()));
            }
            // The time/author row is added if at least one of the two values is non-empty. The
            // empty one is still bound as-is.
            if(!StringUtils.isEmpty(infoEntity.getTime()) || !StringUtils.isEmpty(infoEntity.getAuthor()) ){
                infoList.add(new TimeAndAuthor(infoEntity.getTime(),infoEntity.getAuthor()));
            }
            for(ContentEntity entity:infoEntity.getContent()){
                infoList.add(entity);
            }
            // The favorites row is always present, even with zero favorites, and it sits between
            // the content and the comments.
            infoList.add(new Favorites(infoEntity.getFavorites(),infoEntity.getShare()));
            for(CommentsEntity entity:infoEntity.getComments()){
                infoList.add(entity);
            }
            // The footer appears only when there are no comments. For example, with a title, 3
            // content blocks and 0 comments the rows are: title, 3 contents, favorites, foot.
            if(infoEntity.getComments().size() == 0){
                infoList.add(new Foot());
            }
            // A single notify after the full rebuild lets the list redraw once.
            notifyDataSetChanged();
        }
    }

    /**
     * A row marker carrying the article title for getTitleView.
     */
    class Title{
        String title;

        public Title(String title) {
            this.title = title;
        }
    }

    class TimeAndAuthor{
        String time;
        String author;

        public TimeAndAuthor(String time, String author) {
            this.time = time;
            this.author = author;
        }
    }

    /**
     * Holds the favorite count shown in the favorites row. A null ShareEntity disables sharing in
     * that row.
     */
    class Favorites{
        ShareEntity shareEntity;
        int favorites;

        public Favorites(int favorites,ShareEntity shareEntity) {
            this.shareEntity = shareEntity;
            this.favorites = favorites;
        }
    }

    /**
     * An empty marker type whose only role is to make getView render the footer. Its field is
     * never read here.
     */
    @SuppressWarnings("unused")
    class Foot{
        boolean hasComment;
    }

    /**
     * Caches the favorites row's child views, so rebinding does not repeat findViewById.
     */
    class FavoritesViewHolder{
        TextView tv_collection;
        Button btn_wchat;
        Button btn_pyq;
    }

    class TimeAndAuthorHolder{
        TextView tv_time, tv_author;
    }

    class TitleViewHolder{
        TextView title;
    }

    /**
     * Caches the comment row's views, including the like control and the avatar that loads from a
     * URL.
     */
    class CommentViewHolder {
       TextView tv_time,tv_name,tv_content;
       CheckedTextView tv_like;
       NetworkImageView imageView;
    }

    class ContentViewHolder {
        TextView tv_content;
        NetworkImageView iv_content;
    }

    class FootViewHolder {
        TextView view;
    }

}
