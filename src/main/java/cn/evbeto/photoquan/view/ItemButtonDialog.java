/*
 * Builds a title-less dialog with one button per string, inflated in array order into a
 * LinearLayout. Each button reports its text and index to the listener, which is read at click
 * time, so setOnItemClickListener may be called any time before the click. A touch outside cancels
 * the dialog with no callback.
 */
package cn.evbeto.photoquan.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.evbeto.photoquan.R;

/**
 * 每个字符串一个按钮的对话框
 */
public class ItemButtonDialog extends Dialog {

    private OnItemClickListener mListener;

    public ItemButtonDialog(Activity activity, final String[] items) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_item_button_dialog);
        setCanceledOnTouchOutside(true);
        LinearLayout layout = (LinearLayout) findViewById(R.id.views_item_buttons);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int i = 0; i < items.length; i++) {
            // Inflating against the layout without attaching gives the button layout params for
            // that parent; addView then attaches it.
            Button button = (Button) inflater.inflate(R.layout.view_item_button, layout, false);
            button.setText(items[i]);
            final int position = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first closes the dialog even when no listener is set.
                    dismiss();
                    if (mListener != null) {
                        mListener.onItemClick(v, items[position], position);
                    }
                }
            });
            layout.addView(button);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, String txt, int position);
    }
}
