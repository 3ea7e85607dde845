/*
 * Binds CommentsEntity items to comment rows that show the time, user name, text, avatar and a
 * like toggle. getView reuses a recycled row when its tag holds a CommentViewHolder, and otherwise
 * inflates and tags a new row. It then fills every field from the comment and its user. Clicks on
 * the like toggle are handled by the hosting context, which gets the comment uuid from the
 * toggle's tag.
 */
package cn.evbeto.photoquan.photo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.photo.bean.CommentsEntity;
import cn.gartelix.volley.commons.VolleyHelper;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论消息列表
 */
public class PhotoCommentAdapter extends BaseAdapter {

	/**
	 * Empty until set, so the list shows no rows. setInfoEntity stores the caller's list itself,
	 * and addInfoEntity appends into that same list.
	 */
	private List<CommentsEntity> infoList = new ArrayList<CommentsEntity>();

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCommentsEntity((CommentsEntity) getItem(position), convertView, parent);
	}

	private View getCommentsEntity(final CommentsEntity contententity,
			View convertView, ViewGroup parent) {
		
		CommentViewHolder viewHolder = null;
		if (convertView != null && convertView.getTag() != null
				&& convertView.getTag() instanceof CommentViewHolder) {//判断不只要convertView不为空还得判断这两个tag是不是和Holder的对应
			viewHolder = (CommentViewHolder) convertView.getTag();//复用ViewHolder
		} else {//convertView为空或不是复用过的View，那就新建一个holder，并初始化这个convertView中的内容放入holder中
			viewHolder = new CommentViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.news_info_comment, null);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tv_like = (CheckedTextView) convertView.findViewById(R.id.tv_like_num);
			// The list's context must implement View.OnClickListener, or this cast throws
			// ClassCastException. The listener is set once per inflated row because it does not
			// depend on the item.
			viewHolder.tv_like.setOnClickListener((View.OnClickListener) parent.getContext());
			viewHolder.imageView = (NetworkImageView) convertView.findViewById(R.id.iv_avatar);
			convertView.setTag(viewHolder);
		}
		// 信息
		viewHolder.tv_time.setText(contententity.getComment().getAgo());
		viewHolder.tv_name.setText(contententity.getUser().getName());
		viewHolder.tv_content.setText(contententity.getComment().getContent());
		viewHolder.tv_like.setText(String.valueOf(contententity.getComment().getLike_count()));
		viewHolder.tv_like.setChecked(contententity.getComment().isIs_like());
		// The uuid tag lets the shared click listener tell which comment was tapped.
		viewHolder.tv_like.setTag(contententity.getComment().getUuid());
		// A comment that is already liked shows as checked and disabled, so this row allows only
		// one like. Both states are set on every bind, so a recycled row never keeps the previous
		// comment's state.
		viewHolder.tv_like.setEnabled(!contententity.getComment().isIs_like());

		// 头像
		String img = contententity.getUser().getAvatar();
		viewHolder.imageView.setImageUrl(img,
				VolleyHelper.getImageLoader());
		return convertView ;
	}

	public void setInfoEntity(List<CommentsEntity> infoEntity) {
		this.infoList = infoEntity;
		this.notifyDataSetChanged();
	}

	public void addInfoEntity(List<CommentsEntity> infoEntity) {
		this.infoList.addAll(infoEntity);
		this.notifyDataSetChanged();
	}
	
	
	class CommentViewHolder {
		TextView tv_time ;
		TextView tv_name;
		TextView tv_content;
		CheckedTextView tv_like;
		NetworkImageView imageView;
	}

}
