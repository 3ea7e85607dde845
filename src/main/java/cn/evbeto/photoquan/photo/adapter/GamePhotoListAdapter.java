/*
 * Feeds a list widget with GameInfo rows, each showing a title, an author line, a vote count line
 * and a network image loaded through the shared Volley image loader. The constructor computes one
 * image size from the screen. getView then builds each row from the item at its position,
 * switching between two row layouts by whether the position is even or odd. The item list is held
 * by reference and changed through setPhotoEntities or addPhotoEntities, and both of them notify
 * the list to redraw.
 */
package cn.evbeto.photoquan.photo.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.photo.bean.GameInfo;
import cn.gartelix.util.utils.ScreenUtil;
import cn.gartelix.volley.commons.VolleyHelper;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表适配器
 */
public class GamePhotoListAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount returns 0 before any data is set. After setPhotoEntities it is the
	 * caller's own list, and addPhotoEntities then appends into that same list.
	 */
	private List<GameInfo> photoEntities = new ArrayList<GameInfo>();

	private int itemWidth;
	private int itemHeight;

	public List<GameInfo> getPhotoEntities() {
		return photoEntities;
	}

	public void setPhotoEntities(List<GameInfo> photoEntities) {
		this.photoEntities = photoEntities;
		this.notifyDataSetChanged();
	}

	public void addPhotoEntities(List<GameInfo> photoEntities) {
		this.photoEntities.addAll(photoEntities);
		this.notifyDataSetChanged();
	}

	public GamePhotoListAdapter(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The width is half of what remains of the screen after three 10dp gaps, converted to
		// pixels with the display density. For example, a 1080px screen at density 3 gives (1080 -
		// 90) / 2 = 495px.
		itemWidth = (int) ((ScreenUtil.getScreenWidth(activity) - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics) * 3f) / 2f);
		// The height is 9/16 of the width, so 495px wide gives 278px after truncation.
		this.itemHeight = (int) (itemWidth * 0.5625f);
	}

	@Override
	public int getCount() {
		return photoEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return photoEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GameInfo entity = (GameInfo) getItem(position);
		return getOneImageView(entity, convertView, parent, position);
	}

	private View getOneImageView(final GameInfo entity, View convertView,
							     ViewGroup parent, final int position) {
		ViewHolderOneImage viewHolder = new ViewHolderOneImage();
		// A new row is inflated on every call and convertView is not reused. Even positions use
		// the first layout and odd positions the second, so rows 0, 2 and 4 look alike.
		if (position%2==0){
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_game_photography_exhibition, null);
		}else{
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_game_photography_exhibition2, null);
		}
		viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		viewHolder.tv_author = (TextView) convertView.findViewById(R.id.tv_author);
		viewHolder.tv_vote_count = (TextView) convertView.findViewById(R.id.tv_vote_count);
		viewHolder.iv_image = (NetworkImageView) convertView.findViewById(R.id.iv_image);
		viewHolder.iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
		// Every image gets the same pixel box from the constructor, and FIT_XY stretches the
		// picture to fill it exactly.
		viewHolder.iv_image.setLayoutParams(new LinearLayout.LayoutParams(
				itemWidth, itemHeight));
		convertView.setTag(viewHolder);
		viewHolder.tv_title.setText(entity.getTitle());
		viewHolder.iv_image.setImageUrl(entity.getImage(), VolleyHelper.getImageLoader());
		viewHolder.tv_author.setText("创作者："+entity.getAuthor());
		viewHolder.tv_vote_count.setText("得票数："+entity.getVotes_count());
		return convertView;
	}

	class ViewHolderOneImage {
		TextView tv_title;
		TextView tv_author;
		TextView tv_vote_count;
		NetworkImageView iv_image;
	}
}
