/*
 * Supplies list rows for game orders: an image, the creation time text, the title, a status label
 * from GameOrder.obtainStatic, and up to two action buttons whose text, style and visibility
 * follow the order's state. Button clicks go to the hosting context as a View.OnClickListener, and
 * each button's tag holds the GameOrder of its row so the listener can tell which order was
 * tapped. setOrders replaces the backing list and addOrders appends; both trigger a redraw. Rows
 * are recycled through a ViewHolder kept in the view's tag.
 */
package cn.evbeto.photoquan.user.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.user.bean.GameOrder;
import cn.gartelix.volley.commons.VolleyHelper;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class GameOrderListAdapter extends BaseAdapter {


    /**
     * Starts empty, so the list shows no rows until orders are set or added.
     */
    private ArrayList<GameOrder> orders = new ArrayList<GameOrder>();

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameOrder item = (GameOrder) getItem(position);
        ViewHolder viewHolder;
        // Inflates a new row only when no recycled view with a ViewHolder tag is available.
        if (convertView == null || convertView.getTag() == null
                || !(convertView.getTag() instanceof ViewHolder)) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_game_order, null);
            viewHolder.iv_1 = (NetworkImageView) convertView.findViewById(R.id.iv);
            viewHolder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.btn1 = (TextView) convertView.findViewById(R.id.button1);
            viewHolder.btn2 = (TextView) convertView.findViewById(R.id.button2);
            // The context must implement View.OnClickListener or this cast throws
            // ClassCastException when the first row is inflated. Listeners are attached once per
            // inflated row and stay in place when the row is reused.
            viewHolder.btn1.setOnClickListener((View.OnClickListener) parent.getContext());
            viewHolder.btn2.setOnClickListener((View.OnClickListener) parent.getContext());
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_create_time.setText(item.getCreated_at());
        viewHolder.tv_title.setText(item.getTitle());
        // obtainStatic switches on the state, so an order whose state was never set throws here
        // before the switch below.
        viewHolder.tv_status.setText(item.obtainStatic());
        viewHolder.iv_1.setImageUrl(
                item.getImage(),
                VolleyHelper.getImageLoader());
        // Tags are set on every bind because a recycled row's buttons still carry the order from
        // their previous position.
        viewHolder.btn1.setTag(item);
        viewHolder.btn2.setTag(item);
        // Every state sets the visibility of both buttons, so a recycled row never keeps buttons
        // from another state. btn1's text, background and colour are set only in the states that
        // show it, and btn2's text comes from the layout.
        switch (item.getState()) {
            case create: // 未付款
                viewHolder.btn1.setText("待付款");
                viewHolder.btn1.setBackgroundResource(R.drawable.btn_c8_c10);
                viewHolder.btn1.setTextColor(parent.getResources().getColor(R.color.C8));
                viewHolder.btn2.setVisibility(View.VISIBLE);
                viewHolder.btn1.setVisibility(View.VISIBLE);
                break;
            case quit: // 放弃
            case invalid: // 审核失败
                viewHolder.btn1.setVisibility(View.GONE);
                viewHolder.btn2.setVisibility(View.GONE);
                break;
            // Falls through to share the branch that hides both buttons.
            case payment: //已付款

            case real_photo_upload: //已上传原图
            case real_photo_pass:   //原图审核成功
                viewHolder.btn1.setVisibility(View.GONE);
                viewHolder.btn2.setVisibility(View.GONE);
                break;

            // Only btn1 is shown, with a re-upload label and the C52 style, which is also used for
            // the win state.
            case real_photo_failed: //原图审核失败
                viewHolder.btn1.setVisibility(View.VISIBLE);
                viewHolder.btn1.setText("重新上传");
                viewHolder.btn1.setBackgroundResource(R.drawable.btn_c52_c11);
                viewHolder.btn1.setTextColor(parent.getResources().getColor(R.color.C52));
                viewHolder.btn2.setVisibility(View.GONE);
                break;
            case win:   //被选中
                viewHolder.btn1.setText("上传");
                viewHolder.btn1.setBackgroundResource(R.drawable.btn_c52_c11);
                viewHolder.btn1.setTextColor(parent.getResources().getColor(R.color.C52));
                viewHolder.btn1.setVisibility(View.VISIBLE);
                viewHolder.btn2.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_create_time, tv_title, tv_status, btn1, btn2;
        NetworkImageView iv_1;
    }

    public void setOrders(ArrayList<GameOrder> orders) {
        this.orders = orders;
        // Keeps the caller's list itself, so addOrders later appends to that same list.
        notifyDataSetChanged();
    }

    public void addOrders(List<GameOrder> orders) {
        // Appends to whichever list is current.
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }
}
