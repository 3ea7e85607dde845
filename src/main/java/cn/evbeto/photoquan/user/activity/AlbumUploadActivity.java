/*
 * Uploads one picture to the user's album with visible progress, starting as soon as the screen
 * opens. onCreate turns the intent's data URI into a file path through CameraHead, previews the
 * image and calls uploadAlbumPhoto. That method stores the listener UserMode returns so the upload
 * can be closed later. The status field decides what the button does: while uploading it cancels
 * and closes the screen, and after a failure it starts the upload again. onUploading shows the
 * percentage, and a success closes the screen with a toast.
 */
package cn.evbeto.photoquan.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.user.mode.UserMode;
import cn.evbeto.photoquan.util.CameraHead;
import cn.gartelix.util.utils.ToastUtil;
import cn.gartelix.volley.models.pojo.Wrapper;
import cn.gartelix.volley.models.response.handler.ResponseHandler;
import cn.gartelix.volley.models.response.listener.ResponseForMultiPartListener;

import java.io.File;

public class AlbumUploadActivity extends FragmentActivity implements View.OnClickListener, ResponseHandler.OnSucceedListener, ResponseHandler.OnFailedListener, ResponseHandler.OnUploadingListener, ResponseHandler.OnNeedLoginListener
{
	/** 上传请求标识符 */
	private static final String TAG_UPLOAD = "refresh";
	
	private ResponseForMultiPartListener<Wrapper<Object>> uploadListener;
	private Button btn;
	private View progressBar;
	private File picture;
	
	/**
	 * uploading means a request is in flight; cancle means the last attempt failed, so the button
	 * retries.
	 */
	public static enum Status
	{
		uploading, cancle
	}
	
	Status status;
	private ImageView iv;
	private TextView progress;
	
	
	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_album_upload);
		progress = (TextView) this.findViewById(R.id.progress);
		btn = (Button) this.findViewById(R.id.button);
		iv = (ImageView) this.findViewById(R.id.iv);
		// The same data URI supplies both the file to send and the preview image.
		picture = new File(CameraHead.convertUri2FilePath(this, getIntent().getData()));
		iv.setImageURI(getIntent().getData());
		progressBar = this.findViewById(R.id.lv_progressbar);
		
		if (picture != null)
		{
			
			uploadAlbumPhoto(picture);
		}
	}
	
	@Override
	public void onClick (View v)
	{
		switch(v.getId()){
		case R.id.button:
			// What each press does depends on status, which uploadAlbumPhoto and onFailed set.
			switch(status){
			case cancle:
				//重新上传
				uploadAlbumPhoto(picture);
				break;
			case uploading:
				//取消
				status=Status.cancle;
				btn.setText("????");
				// Closing the stored listener stops the upload before the screen goes away.
				uploadListener.close();
				finish();
				break;
			}
			
			break;
		}
	}
	
	private void uploadAlbumPhoto (File picture)
	{
		progressBar.setVisibility(View.VISIBLE);
		btn.setText(R.string.cancle_upload);
		status = Status.uploading;
		ResponseHandler handler = new ResponseHandler(TAG_UPLOAD);
		handler.setOnSucceedListener(this);
		handler.setOnNeedLoginListener(this);
		handler.setOnFailedListener(this);
		handler.setOnUploadingListener(this);
		// The returned listener replaces any earlier one, so a cancel closes the latest attempt.
		uploadListener = UserMode.uploadAlbumPhoto(this, picture, handler);
		
	}
	
	@Override
	public void onFailed (String tag, ResponseHandler.FailedStatus failedStatus, int resultCode, String msg)
	{
		// Marks the attempt as failed so the next button press retries. The label reads Re-upload.
		status = Status.cancle;
		btn.setText("重新上传");
		if (msg == null)
		{
			switch(failedStatus){
			case DATA_ERROR:
				ToastUtil.show(getApplicationContext(), R.string.tip_data_error);
				break;
			case NETWORK_ERROR:
				ToastUtil.show(getApplicationContext(), R.string.servererrortips);
				break;
			}
		}
		else
		{
			ToastUtil.show(getApplicationContext(), msg);
		}
		
	}
	
	@Override
	public void onNeedLogin (String tag)
	{
		startActivity(new Intent(this, LoginActivity.class));
		
	}
	
	@Override
	public void onSucceed (String tag, boolean isCache, Object data)
	{
		if (tag.equals(TAG_UPLOAD))
		{
			finish();
			ToastUtil.show(this, getString(R.string.upload_success));
		}
		
	}
	
	@Override
	public void onUploading (String tag, int progress)
	{
		// Progress arrives as a whole percentage, e.g. 42 shows 42%.
		this.progress.setText(progress + "%");
		
	}
	
	
}
