/*
 * Shows one of the load states over content. setStatus decides which of the progress bar, message
 * and reload button are visible and sets the message. The constructor inflates view_load into this
 * frame and starts in loading. The reload button shows only for the two error states, and its
 * listener is set from outside through setOnReLoadClickListener.
 */
package cn.evbeto.photoquan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.evbeto.photoquan.R;

/**
 * 加载状态视图：加载中、数据错误、网络错误（可重新加载）、暂无数据，加载成功后隐藏
 */
public class LoadView extends FrameLayout {

    public enum Status {
        loading, successed, data_error, network_error, not_data
    }

    private Status mStatus;
    private View mProgress;
    private TextView mText;
    private Button mReload;

    public LoadView(Context context) {
        // Delegates to the two-argument constructor, so both constructors end in the same inflate
        // and loading state.
        this(context, null);
    }

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_load, this, true);
        mProgress = findViewById(R.id.views_load_progress);
        mText = (TextView) findViewById(R.id.views_load_text);
        mReload = (Button) findViewById(R.id.views_load_reload);
        setStatus(Status.loading);
    }

    public void setOnReLoadClickListener(OnClickListener listener) {
        mReload.setOnClickListener(listener);
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        mStatus = status;
        // successed hides the whole view. For example, network_error shows the view with the
        // reload button and the network message and hides the progress bar.
        setVisibility(status == Status.successed ? GONE : VISIBLE);
        mProgress.setVisibility(status == Status.loading ? VISIBLE : GONE);
        mReload.setVisibility(status == Status.data_error || status == Status.network_error ? VISIBLE : GONE);
        switch (status) {
            case loading:
                mText.setText(R.string.views_loading);
                break;
            case data_error:
                mText.setText(R.string.views_data_error);
                break;
            case network_error:
                mText.setText(R.string.views_network_error);
                break;
            case not_data:
                mText.setText(R.string.views_not_data);
                break;
            // successed falls here and keeps the old message, which is hidden along with the view.
            default:
                break;
        }
    }
}
