/*
 * Shows a VIP information text fetched from the server, with a load view covering loading, success
 * and error states. Loading starts in onCreate and can be repeated from the load view's reload
 * button, and each attempt sends a fresh request handled by this activity's callbacks. The pay
 * button opens the payment screen.
 */
package cn.evbeto.photoquan.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.user.bean.VipInfo;
import cn.evbeto.photoquan.user.mode.UserMode;
import cn.evbeto.photoquan.view.LoadView;
import cn.gartelix.util.utils.ToastUtil;
import cn.gartelix.volley.models.response.handler.ResponseHandler;

public class VipInfoActivity extends Activity implements ResponseHandler.OnSucceedListener, ResponseHandler.OnFailedListener, View.OnClickListener {
    /**
     * Attached to each request, though the callbacks here do not check it.
     */
    private final static String TAG_REFRESH = "refresh";
    private LoadView loadView;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_info);
        loadView = (LoadView) findViewById(R.id.loadview);
        loadView.setOnReLoadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshDate();
            }
        });
        textView = (TextView) findViewById(R.id.tv_content);
        // Lets long content scroll inside the text view itself.
        textView.setMovementMethod(new ScrollingMovementMethod());
        refreshDate();
    }

    /**
     * Switches the load view to loading before the request, so a reload click shows the spinner
     * state again until a callback replaces it.
     */
    protected void refreshDate() {
        loadView.setStatus(LoadView.Status.loading);
        ResponseHandler handler = new ResponseHandler(TAG_REFRESH);
        handler.setOnSucceedListener(this);
        handler.setOnFailedListener(this);
        UserMode.obtainVipInfo(this, handler);
    }

    @Override
    public void onSucceed(String tag, boolean isCache, Object data) {
        // Any reply that is not a VipInfo, including null, is shown as a data error rather than
        // cast.
        if (data instanceof VipInfo) {
            textView.setText(((VipInfo) data).getContent());
            loadView.setStatus(LoadView.Status.successed);
        } else {
            loadView.setStatus(LoadView.Status.data_error);
        }
    }

    @Override
    public void onFailed(String tag, ResponseHandler.FailedStatus status, int resultCode, String msg) {
        // A server message, when present, is shown in place of the generic status text.
        if (msg == null) {
            switch (status) {
                case DATA_ERROR:
                    ToastUtil.show(getApplicationContext(), R.string.tip_data_error);
                    break;
                case NETWORK_ERROR:
                    ToastUtil.show(getApplicationContext(), R.string.servererrortips);
                    break;
            }
        } else {
            ToastUtil.show(getApplicationContext(), msg);
        }
        // Whatever the failure kind, the load view ends in the network-error state, which offers
        // reload.
        loadView.setStatus(LoadView.Status.network_error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                onBackPressed();
                break;
            case R.id.btn_pay:
                callpay();
                break;
        }
    }

    public void callpay() {
        Intent intent = new Intent(this,PaymentGameActivity.class);
        startActivity(intent);
    }
}
