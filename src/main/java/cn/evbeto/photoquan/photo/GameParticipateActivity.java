/*
 * Lets the user enter a name, title and description for a photo that arrives as the intent's data
 * Uri, for the game whose uuid is in the "uuid" extra. The form is uploaded through
 * UserMode.uploadGamePhoto after CameraHead turns the Uri into a file path. A successful upload
 * yields a GameOrder, whose uuid opens GameParticipateInfoActivity. This screen then finishes, so
 * back does not return to the form.
 */
package cn.evbeto.photoquan.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.evbeto.photoquan.MyImageView;
import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.user.activity.LoginActivity;
import cn.evbeto.photoquan.user.bean.GameOrder;
import cn.evbeto.photoquan.user.mode.UserMode;
import cn.evbeto.photoquan.util.CameraHead;
import cn.gartelix.util.utils.ToastUtil;
import cn.gartelix.volley.models.response.handler.ResponseHandler;

import java.io.File;

public class GameParticipateActivity extends Activity implements View.OnClickListener, ResponseHandler.OnSucceedListener, ResponseHandler.OnNeedLoginListener, ResponseHandler.OnFailedListener, ResponseHandler.OnUploadingListener {

    String uuid;
    EditText et_info, et_name, et_title;
    Uri image;
    private MyImageView iv;
    private static final String TAG_UPLOAD = "upload";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_participate);
        uuid = getIntent().getStringExtra("uuid");
        // The same Uri is shown as the preview and later converted to the file that upLoad sends.
        image = getIntent().getData();

        et_info = (EditText) findViewById(R.id.et_info);
        et_name = (EditText) findViewById(R.id.et_name);
        et_title = (EditText) findViewById(R.id.et_title);
        iv = (MyImageView) findViewById(R.id.iv);
        iv.setImageURI(image);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                onBackPressed();
                break;
            case R.id.button4:
             upLoad();
                break;
        }
    }

    public void upLoad() {
        ResponseHandler handler = new ResponseHandler(TAG_UPLOAD);
        handler.setOnSucceedListener(this);
        handler.setOnNeedLoginListener(this);
        handler.setOnFailedListener(this);
        handler.setOnUploadingListener(this);
        // The text fields are read at click time, so whatever is typed when button4 is pressed is
        // what gets sent.
        UserMode.uploadGamePhoto(this, new File(CameraHead.convertUri2FilePath(this, image)), uuid, et_name.getText().toString(), et_title.getText().toString(), et_info.getText().toString(), handler);
    }

    @Override
    public void onUploading(String tag, int progress) {

    }

    @Override
    public void onSucceed(String tag, boolean isCache, Object data) {
        // The tag is not checked because this screen sends only the upload request; the data is
        // cast directly to GameOrder.
        GameOrder order = (GameOrder) data;
        Intent intent = new Intent(this, GameParticipateInfoActivity.class);
        intent.putExtra("uuid", order.getUuid());
        startActivity(intent);
        finish();
    }

    @Override
    public void onNeedLogin(String tag) {
        // This screen stays open under the login screen, so the form is still filled in when the
        // user returns to try again.
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void onFailed(String tag, ResponseHandler.FailedStatus status, int resultCode, String msg) {
        // A server message takes priority. Without one, only DATA_ERROR and NETWORK_ERROR show a
        // toast, and any other status shows nothing.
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
