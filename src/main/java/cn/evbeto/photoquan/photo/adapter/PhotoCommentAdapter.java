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

	/**
	 * Binds one comment row. The entity must have non-null comment and user parts, since both are
	 * read without checks.
	 */
	private View getCommentsEntity(final CommentsEntity contententity,
			View convertView, ViewGroup parent) {
		
		CommentViewHolder titleViewHolder = null;
		if (convertView != null && convertView.getTag() != null
				&& convertView.getTag() instanceof CommentViewHolder) {//判断不只要convertView不为空还得判断这两个tag是不是和Holder的对应
			titleViewHolder = (CommentViewHolder) convertView.getTag();//复用ViewHolder
		} else {//convertView为空或不是复用过的View，那就新建一个holder，并初始化这个convertView中的内容放入holder中
			titleViewHolder = new CommentViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.news_info_comment, null);
			titleViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			titleViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			titleViewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			titleViewHolder.tv_like = (CheckedTextView) convertView.findViewById(R.id.tv_like_num);
			// The list's context must implement View.OnClickListener, or this cast throws
			// ClassCastException when the first row is built. One listener serves all rows and
			// tells them apart by the tag set below.
			titleViewHolder.tv_like.setOnClickListener((View.OnClickListener) parent.getContext());
			titleViewHolder.imageView = (NetworkImageView) convertView.findViewById(R.id.iv_avatar);
			convertView.setTag(titleViewHolder);
		}
		// 信息
		titleViewHolder.tv_time.setText(contententity.getComment().getAgo());
		titleViewHolder.tv_name.setText(contententity.getUser().getName());
		titleViewHolder.tv_content.setText(contententity.getComment().getContent());
		titleViewHolder.tv_like.setText(String.valueOf(contententity.getComment().getLike_count()));
		titleViewHolder.tv_like.setChecked(contententity.getComment().isIs_like());
		// The comment uuid on the like button tells the shared click listener which comment was
		// tapped.
		titleViewHolder.tv_like.setTag(contententity.getComment().getUuid());
		// A comment already liked shows as checked and disabled, so it cannot be liked again from
		// this row.
		titleViewHolder.tv_like.setEnabled(!contententity.getComment().isIs_like());

		// 头像
		String img = contententity.getUser().getAvatar();
		titleViewHolder.imageView.setImageUrl(img,
				VolleyHelper.getImageLoader());
		return convertView ;
	}

	/**
	 * Stores the given list itself, not a copy. addInfoEntity later appends into that same list,
	 * and a null list makes getCount throw.
	 */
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
