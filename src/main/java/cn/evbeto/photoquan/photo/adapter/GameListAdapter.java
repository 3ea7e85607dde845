/*
 * Backs a list of games from an internal list. setGames replaces that list with a copy and
 * addGames appends to it; each then calls notifyDataSetChanged so the list redraws. getView reuses
 * recycled rows through a ViewHolder kept in the row's tag, so findViewById runs only once per
 * inflated row.
 */
package cn.evbeto.photoquan.photo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.photo.bean.GameEntity;
import cn.gartelix.volley.commons.VolleyHelper;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the games list: each game's image and title; getItem returns the GameEntity.
 */
public class GameListAdapter extends BaseAdapter {

    private List<GameEntity> games = new ArrayList<GameEntity>();

    public void setGames(List<GameEntity> games) {
        // Because the list is copied, later changes to the caller's list do not reach the adapter.
        // A null argument throws NullPointerException.
        this.games = new ArrayList<GameEntity>(games);
        notifyDataSetChanged();
    }

    public void addGames(List<GameEntity> games) {
        this.games.addAll(games);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when rows are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.iv_image = (NetworkImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GameEntity entity = games.get(position);
        viewHolder.tv_title.setText(entity.getTitle());
        // Setting the url on a recycled NetworkImageView replaces the load it held for its
        // previous row, so the row ends with this game's image.
        viewHolder.iv_image.setImageUrl(entity.getImage(), VolleyHelper.getImageLoader());
        return convertView;
    }

    class ViewHolder {
        TextView tv_title;
        NetworkImageView iv_image;
    }
}
