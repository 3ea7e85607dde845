/*
 * Supplies list rows for albums: each row shows the day and month an album was created, thumbnails
 * of up to its first three photos, and an extra marker when it holds more than three. setAlbums
 * replaces the backing list and addAlbums appends to it; both call notifyDataSetChanged so the
 * list asks getCount and getView again. Rows are recycled through a ViewHolder stored as the row
 * view's tag, so child views are looked up once per inflated row.
 */
package cn.evbeto.photoquan.user.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.user.activity.PhotosEntity;
import cn.evbeto.photoquan.user.bean.Album;
import cn.evbeto.photoquan.util.TimeUtil;
import cn.gartelix.volley.commons.VolleyHelper;

import com.android.volley.toolbox.NetworkImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlbumListAdapter extends BaseAdapter {

    /**
     * Patterns for SimpleDateFormat: "dd" gives the two-digit day of the month and "MM" the
     * two-digit month number.
     */
    String MM = "MM", dd = "dd";

    /**
     * Starts empty, so getCount returns 0 until albums are set or added.
     */
    private ArrayList<Album> albums = new ArrayList<Album>();

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with an album when the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Album item = (Album) getItem(position);
        ViewHolder viewHolder;
        // A new row is inflated when there is no recycled view or its tag is not a ViewHolder;
        // otherwise the cached child views are reused.
        if (convertView == null || convertView.getTag() == null
                || !(convertView.getTag() instanceof ViewHolder)) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_alums, null);
            viewHolder.iv_1 = (NetworkImageView) convertView.findViewById(R.id.iv_1);
            viewHolder.iv_2 = (NetworkImageView) convertView.findViewById(R.id.iv_2);
            viewHolder.iv_3 = (NetworkImageView) convertView.findViewById(R.id.iv_3);
            viewHolder.tv_d = (TextView) convertView.findViewById(R.id.tv_d);
            viewHolder.tv_m = (TextView) convertView.findViewById(R.id.tv_m);
            viewHolder.tv_dian = (TextView) convertView.findViewById(R.id.tv_dian);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // created_at is in seconds and Date takes milliseconds, so it is multiplied by 1000; for
        // example 1000000000 becomes 1000000000000 ms. The default time zone of SimpleDateFormat
        // decides the day shown.
        viewHolder.tv_d.setText(new SimpleDateFormat(dd).format(new Date(item.getCreated_at() * 1000)));
        viewHolder.tv_m.setText(TimeUtil.mmToMM(new SimpleDateFormat(MM).format(new Date(item.getCreated_at() * 1000))));
        // The marker shows only for more than three photos: 4 photos make it visible, 3 leave it
        // invisible, which keeps its layout space.
        viewHolder.tv_dian.setVisibility(item.getPhotos().size() > 3 ? View.VISIBLE : View.INVISIBLE);
        // When the album has fewer photos than this slot needs, get throws and the catch hides the
        // slot; with two photos iv_1 and iv_2 show and iv_3 is hidden. Each slot sets its
        // visibility on every bind because the row may be recycled.
        try {
            viewHolder.iv_1.setImageUrl(
                    item.getPhotos().get(0).getImage(),
                    VolleyHelper.getImageLoader());
            viewHolder.iv_1.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            viewHolder.iv_1.setVisibility(View.INVISIBLE);
        }
        try {
            viewHolder.iv_2.setImageUrl(
                    item.getPhotos().get(1).getImage(),
                    VolleyHelper.getImageLoader());
            viewHolder.iv_2.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            viewHolder.iv_2.setVisibility(View.INVISIBLE);
        }
        try {
            viewHolder.iv_3.setImageUrl(
                    item.getPhotos().get(2).getImage(),
                    VolleyHelper.getImageLoader());
            viewHolder.iv_3.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            viewHolder.iv_3.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        NetworkImageView iv_1, iv_2, iv_3;
        TextView tv_d, tv_m, tv_dian;
    }

    public void setAlbums(ArrayList<Album> albums) {
        // Keeps the given list itself rather than a copy, so later addAlbums calls append to the
        // caller's list.
        this.albums = albums;
        notifyDataSetChanged();
    }

    public void addAlbums(List<Album> albums) {
        // Appends to whatever list is current.
        this.albums.addAll(albums);
        notifyDataSetChanged();
    }
}
