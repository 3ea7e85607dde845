/*
 * Shows a focusable popup menu of three buttons above an anchor view; all three buttons report to
 * one listener by view id.
 */
package cn.evbeto.photoquan.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.evbeto.photoquan.R;

/**
 * 加号按钮上方弹出的菜单：相册、拍照、参赛
 */
public class PlusWindows extends PopupWindow implements View.OnClickListener {

    private OnMenuItemClickListener mListener;

    public PlusWindows(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.view_plus_windows, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // On older Android versions, a non-null background together with setOutsideTouchable lets
        // a touch outside the window dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        getContentView().findViewById(R.id.button1).setOnClickListener(this);
        getContentView().findViewById(R.id.button2).setOnClickListener(this);
        getContentView().findViewById(R.id.button3).setOnClickListener(this);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 在anchor上方显示
     */
    public void showMoreWindow(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Measuring first gives the content's height before the window is shown, which the offset
        // below needs.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // With TOP gravity the y offset counts from the top of the screen, so the popup's bottom
        // meets the anchor's top. For example, an anchor at y 1700 and a 300 px menu show the menu
        // at y 1400.
        showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                location[1] - getContentView().getMeasuredHeight());
    }

    @Override
    public void onClick(View v) {
        // The window does not dismiss itself on a click. The listener tells the buttons apart by
        // R.id.button1 to button3.
        if (mListener != null) {
            mListener.onClick(v.getId());
        }
    }

    public interface OnMenuItemClickListener {
        void onClick(int id);
    }
}
