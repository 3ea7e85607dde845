/*
 * Shows one game order, identified by the "uuid" extra, and offers the next step its state allows.
 * loading fetches the order with the user's token, and onSucceed fills the views and sets both
 * buttons from order.getState(). button4 starts payment for a created order or picks a new photo
 * for a won or rejected one; button5 gives up. Payment returns through onActivityResult and
 * triggers a reload, while a picked photo passes through CameraHead.callbackZoom and then upLoad.
 * Any success whose data is not a GameOrder calls loading again, so uploads and give-ups end with
 * a fresh view of the order.
 */
package cn.evbeto.photoquan.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.evbeto.photoquan.NetworkMyImageView;
import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.user.activity.LoginActivity;
import cn.evbeto.photoquan.user.activity.PaymentGameActivity;
import cn.evbeto.photoquan.user.bean.GameOrder;
import cn.evbeto.photoquan.user.mode.UserMode;
import cn.evbeto.photoquan.util.CameraHead;
import cn.evbeto.photoquan.util.DialogUtil;
import cn.gartelix.util.utils.RequestCodeUtil;
import cn.gartelix.util.utils.ToastUtil;
import cn.gartelix.volley.commons.VolleyHelper;
import cn.gartelix.volley.models.response.handler.ResponseHandler;

import java.io.File;

public class GameParticipateInfoActivity extends Activity implements View.OnClickListener, ResponseHandler.OnSucceedListener, ResponseHandler.OnNeedLoginListener, ResponseHandler.OnFailedListener, ResponseHandler.OnUploadingListener {

    /**
     * Each handler gets a tag, but these callbacks do not read it; onSucceed tells results apart
     * by the data type instead.
     */
    private static final String TAG_UPLOAD = "upload";
    private static final String TAG_LOADING = "loading";
    private static final String TAG_GIVE_UP = "give_up";
    TextView et_info, et_name, et_title;
    Button btn1, btn2;
    String uuid;
    /**
     * Stays null until the first load succeeds; onClick and payGame read it.
     */
    private GameOrder order;
    private NetworkMyImageView iv;
    private Dialog dialog;
    private TextView et_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_participate_info);
        uuid = getIntent().getStringExtra("uuid");

        et_info = (TextView) findViewById(R.id.et_info);
        et_name = (TextView) findViewById(R.id.et_name);
        et_title = (TextView) findViewById(R.id.et_title);
        et_status = (TextView) findViewById(R.id.status);
        btn1 = (Button) findViewById(R.id.button4);
        btn2 = (Button) findViewById(R.id.button5);
        iv = (NetworkMyImageView) findViewById(R.id.iv);
        loading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                onBackPressed();
                break;
            case R.id.button4:
                // Only create, win and real_photo_failed have an action here, and those are the
                // only states in which onSucceed leaves button4 visible.
                switch (order.getState()) {
                    case create:
                        payGame();
                        break;
                    case win:
                        // Picks a photo from the album; the chosen image comes back through
                        // onActivityResult.
                        CameraHead.Album(this);
                        break;
                    case real_photo_failed:
                        CameraHead.Album(this);
                        break;
                }
                break;
            case R.id.button5:
                giveUp();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The code comes from RequestCodeUtil for PaymentGameActivity, the same call payGame uses,
        // so a match means the payment screen returned. resultCode is not checked, so the order
        // reloads whether or not payment finished.
        if (requestCode == RequestCodeUtil.getInstance().obtainRequestCode(PaymentGameActivity.class)) {
            loading();
        } else {
            // Any other request code is treated as the photo picker's return. A null Uri means
            // nothing is uploaded.
            Uri uri = CameraHead.callbackZoom(GameParticipateInfoActivity.this, requestCode, resultCode, data, 0, 0);
            if (uri != null) {
                upLoad(uri);
            }
        }
    }

    public void upLoad(Uri image) {
        ResponseHandler handler = new ResponseHandler(TAG_UPLOAD);
        handler.setOnSucceedListener(this);
        handler.setOnNeedLoginListener(this);
        handler.setOnFailedListener(this);
        handler.setOnUploadingListener(this);
        // This overload takes the token explicitly, unlike the form-based one that
        // GameParticipateActivity calls with a Context.
        UserMode.uploadGamePhoto(new File(CameraHead.convertUri2FilePath(this, image)), uuid, UserMode.getCurrentUserInfo(this).getToken(), handler);
        // The dialog is created once and reused for later uploads.
        if (dialog == null) {
            dialog = DialogUtil.createProgressDialog(this);
        }
        // Shown while uploading; dismissed once the reloaded order arrives or a request fails
        dialog.show();
    }


    public void loading() {
        ResponseHandler handler = new ResponseHandler(TAG_LOADING);
        handler.setOnSucceedListener(this);
        handler.setOnNeedLoginListener(this);
        handler.setOnFailedListener(this);
        handler.setOnUploadingListener(this);
        // Fetches the order for uuid with the current user's token; the reply reaches onSucceed as
        // a GameOrder.
        UserMode.obtainGameOrderInfo(UserMode.getCurrentUserInfo(this).getToken(), uuid, handler);
    }

    public void giveUp() {
        ResponseHandler handler = new ResponseHandler(TAG_GIVE_UP);
        handler.setOnSucceedListener(this);
        handler.setOnNeedLoginListener(this);
        handler.setOnFailedListener(this);
        handler.setOnUploadingListener(this);
        // A successful give-up makes onSucceed reload the order, so the view shows whatever state
        // the server now reports.
        UserMode.giveUpGame(UserMode.getCurrentUserInfo(this).getToken(), uuid, handler);


    }

    private void payGame() {
        Intent intent = new Intent(this, PaymentGameActivity.class);
        intent.putExtra(GameOrder.class.getSimpleName(), order);
        // Started for a result so that returning from payment can trigger a reload.
        startActivityForResult(intent, RequestCodeUtil.getInstance().obtainRequestCode(PaymentGameActivity.class));
    }

    @Override
    public void onUploading(String tag, int progress) {

    }

    @Override
    public void onSucceed(String tag, boolean isCache, Object data) {
        // A GameOrder comes from loading; any other payload comes from an upload or give-up and
        // only triggers a reload.
        if (data instanceof GameOrder) {
            order = (GameOrder) data;
            order.getUuid();
            et_info.setText(order.getDescription());
            et_name.setText(order.getUser_name());
            et_title.setText(order.getTitle());
            iv.setImageUrl(order.getImage(), VolleyHelper.getImageLoader());
            et_status.setText(order.obtainStatic());
            // Every branch sets the visibility of both buttons, because the same views are reused
            // across reloads and would otherwise keep the previous state.
            switch (order.getState()) {
                case create:
                    // A new, unpaid order shows button4 as the payment action and also shows
                    // button5 for giving up.
                    btn1.setText("待付款");
                    btn1.setBackgroundResource(R.drawable.btn_c8_c10);
                    btn1.setTextColor(getResources().getColor(R.color.C8));
                    btn2.setVisibility(View.VISIBLE);
                    btn1.setVisibility(View.VISIBLE);
                    break;
                case payment:
                    btn1.setVisibility(View.GONE);
                    btn2.setVisibility(View.GONE);
                    break;
                case real_photo_upload:
                    btn1.setVisibility(View.GONE);
                    btn2.setVisibility(View.GONE);
                    break;
                // A rejected photo can be uploaded again through button4, and giving up is no
                // longer offered.
                case real_photo_failed:
                    btn1.setVisibility(View.VISIBLE);
                    btn1.setText("重新上传");
                    btn1.setBackgroundResource(R.drawable.btn_c52_c11);
                    btn1.setTextColor(getResources().getColor(R.color.C52));
                    btn2.setVisibility(View.GONE);
                    break;
                case real_photo_pass:
                    btn1.setVisibility(View.GONE);
                    btn2.setVisibility(View.GONE);
                    break;
                case invalid:
                    btn1.setVisibility(View.GONE);
                    btn2.setVisibility(View.GONE);
                    break;
                // A won order asks for a photo upload through button4.
                case win:
                    btn1.setText("上传");
                    btn1.setBackgroundResource(R.drawable.btn_c52_c11);
                    btn1.setTextColor(getResources().getColor(R.color.C52));
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.GONE);
                    break;
                case quit:
                    btn1.setVisibility(View.GONE);
                    btn2.setVisibility(View.GONE);
                    break;
            }
            // The null check covers loads that happen before any upload has created the dialog.
            if (dialog != null) {
                dialog.dismiss();
            }
        } else {
            loading();
        }
    }

    @Override
    public void onNeedLogin(String tag) {
        // The dialog is dismissed first so it does not remain over the screen when login opens.
        if (dialog != null) {
            dialog.dismiss();
        }
        startActivity(new Intent(this, LoginActivity.class));
    }


    @Override
    public void onFailed(String tag, ResponseHandler.FailedStatus status, int resultCode, String msg) {
        // The dialog is dismissed first for every failure, whichever request failed.
        if (dialog != null) {
            dialog.dismiss();
        }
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
    }
}
