/*
 * Feeds a list widget with PhotoEntity rows, each a title and a network image loaded through the
 * shared Volley image loader. The image size is computed once in the constructor from the screen
 * width. Each getView call builds a fresh row for its position and picks one of two layouts by
 * whether the position is even or odd. Data changes go through setPhotoEntities or
 * addPhotoEntities, which both notify the list to redraw.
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
import cn.evbeto.photoquan.photo.bean.PhotoEntity;
import cn.gartelix.util.utils.ScreenUtil;
import cn.gartelix.volley.commons.VolleyHelper;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表适配器
 */
public class PhotoListAdapter extends BaseAdapter {

	/**
	 * setPhotoEntities replaces this with the caller's list, and getPhotoEntities hands that live
	 * list back. Outside edits to it therefore appear after the next notify, and addPhotoEntities
	 * appends into whatever list is held.
	 */
	private List<PhotoEntity> photoEntities = new ArrayList<PhotoEntity>();

	private int itemWidth;
	private int itemHeight;

	public List<PhotoEntity> getPhotoEntities() {
		return photoEntities;
	}

	public void setPhotoEntities(List<PhotoEntity> photoEntities) {
		this.photoEntities = photoEntities;
		this.notifyDataSetChanged();
	}

	public void addPhotoEntities(List<PhotoEntity> photoEntities) {
		this.photoEntities.addAll(photoEntities);
		this.notifyDataSetChanged();
	}

	public PhotoListAdapter(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Half of the screen width left after three 10dp gaps, in pixels. A 720px screen at
		// density 2 gives (720 - 60) / 2 = 330px, and the height below becomes 330 * 0.5625 =
		// 185px after truncation.
		itemWidth = (int) ((ScreenUtil.getScreenWidth(activity) - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics) * 3f) / 2f);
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
		PhotoEntity entity = (PhotoEntity) getItem(position);
		return getOneImageView(entity, convertView, parent, position);
	}

	private View getOneImageView(final PhotoEntity entity, View convertView,
							     ViewGroup parent, final int position) {
		ViewHolderOneImage viewHolder = new ViewHolderOneImage();
		// Row 0 takes the first layout, row 1 the second and row 2 the first again. convertView is
		// not reused, so each call inflates a new row.
		if (position%2==0){
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_photography_exhibition, null);
		}else{
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_photography_exhibition2, null);
		}
		viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		viewHolder.iv_image = (NetworkImageView) convertView.findViewById(R.id.iv_image);
		viewHolder.iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
		viewHolder.iv_image.setLayoutParams(new LinearLayout.LayoutParams(
				itemWidth, itemHeight));
		convertView.setTag(viewHolder);
		viewHolder.tv_title.setText(entity.getTitle());
		viewHolder.iv_image.setImageUrl(entity.getImage(),
				VolleyHelper.getImageLoader());
		return convertView;
	}

	class ViewHolderOneImage {
		TextView tv_title;
		NetworkImageView iv_image;
	}
}
