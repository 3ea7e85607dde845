/*
 * Builds a dialog with no title bar from a layout holding a title, a confirm button and a cancel
 * button. Each chained setter returns the dialog. The confirm button passes the dialog to the
 * caller's listener when one is set and otherwise just closes it. The cancel button always closes
 * it.
 */
package cn.evbeto.photoquan.view.SweetAlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.evbeto.photoquan.R;

/**
 * 提示对话框：标题、确定按钮和可选的取消按钮
 */
public class SweetAlertDialog extends Dialog {

    private TextView mTitle;
    private Button mConfirm;
    private Button mCancel;
    private OnSweetClickListener mConfirmListener;

    public SweetAlertDialog(Context context) {
        super(context);
        // Window features must be requested before content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_sweet_alert);
        mTitle = (TextView) findViewById(R.id.views_sweet_title);
        mConfirm = (Button) findViewById(R.id.views_sweet_confirm);
        mCancel = (Button) findViewById(R.id.views_sweet_cancel);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a listener is set, the dialog stays open until the listener calls dismiss
                // itself.
                if (mConfirmListener != null) {
                    mConfirmListener.onClick(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitle.setText(text);
        return this;
    }

    /**
     * 空文字时按钮仍显示“确定”
     */
    public SweetAlertDialog setConfirmText(String text) {
        mConfirm.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.views_ok) : text);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        mCancel.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }
}
