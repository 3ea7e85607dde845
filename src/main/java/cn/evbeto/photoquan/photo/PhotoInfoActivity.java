/*
 * Loads one photo set by its uuid with the current user's token and turns each photo into a pager
 * page. The title shows position over total, and the comment button shows the count and opens
 * PhotoCommentActivity. The share button is shown only when the answer has share data. Failures
 * only show a toast; the pager stays empty.
 */
package cn.evbeto.photoquan.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.photo.adapter.PhotoPagerTabAdapter;
import cn.evbeto.photoquan.photo.bean.PhotoInfo;
import cn.evbeto.photoquan.photo.bean.PhotoesEntity;
import cn.evbeto.photoquan.photo.fragment.PhotoInfoFragment;
import cn.evbeto.photoquan.photo.mode.PhotoMode;
import cn.evbeto.photoquan.user.activity.LoginActivity;
import cn.evbeto.photoquan.user.mode.UserMode;
import cn.evbeto.photoquan.util.ShareSDKUtil;
import cn.gartelix.util.utils.ToastUtil;
import cn.gartelix.volley.models.response.handler.ResponseHandler;
import cn.gartelix.volley.models.response.handler.ResponseHandler.FailedStatus;
import cn.gartelix.volley.models.response.handler.ResponseHandler.OnFailedListener;
import cn.gartelix.volley.models.response.handler.ResponseHandler.OnNeedLoginListener;
import cn.gartelix.volley.models.response.handler.ResponseHandler.OnSucceedListener;

import java.util.List;

public class PhotoInfoActivity extends FragmentActivity implements
		OnClickListener, OnSucceedListener, OnFailedListener,
		OnNeedLoginListener {

	private ViewPager pager;
	private PhotoPagerTabAdapter adapter;
	private List<PhotoesEntity> photos;
	public static final String UUID = "uuid";
	private TextView tv_title;
	private String uuid;
	private PhotoInfo info;
	private Button btn_share, btn_comment;
	private static final String TAG_REFRESH = "refresh", TAG_UP = "up";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_info);
		pager = (ViewPager) findViewById(R.id.gallery);
		// The adapter is bound to the pager here; onSucceed adds a page to it for each photo.
		adapter = new PhotoPagerTabAdapter(this, pager);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);
		this.uuid = getIntent().getStringExtra(UUID);
		// ViewPager treats a limit below 1 as 1.
		pager.setOffscreenPageLimit(0);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		btn_comment = (Button) this.findViewById(R.id.btn_comment);
		// Placeholder until onSucceed sets the real count.
		tv_title.setText("0/0");
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Positions are zero-based, so the first page of five reads "1/5".
				tv_title.setText(position + 1 + "/" + photos.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share:
			initShareData(null);
			break;
		// Closes the screen.
		case R.id.image_right:
			finish();
			break;
		case R.id.btn_comment:
			showComments(uuid);
			break;
		default:
			break;
		}

	}

	/**
	 * Opens the comment screen with type "Exhibition".
	 */
	protected void showComments(String uuid) {
		Intent intent = new Intent(this, PhotoCommentActivity.class);
		intent.putExtra(UUID, uuid);
		intent.putExtra(PhotoCommentActivity.TYPE, "Exhibition");
		startActivity(intent);
	}

	private void initShareData(String name) {
		// Sharing does nothing until a refresh has delivered share data.
		if (info != null && info.getShare() != null)
			ShareSDKUtil.showShare(this, name, info.getShare().getTitle(), info
					.getShare().getSummary(), info.getShare().getImage(), info
					.getShare().getUrl());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	void refresh() {
		ResponseHandler handler = new ResponseHandler(TAG_REFRESH);
		handler.setOnSucceedListener(this);
		handler.setOnFailedListener(this);
		// The user's token goes with the request.
		PhotoMode.obtainPhotoInfo(UserMode.getCurrentUserInfo(this).getToken(),
				uuid, handler);
	}

	@Override
	public void onFailed(String tag, FailedStatus status, int resultCode,
			String msg) {
		if (msg == null) {
			switch (status) {
			case DATA_ERROR:
				ToastUtil.show(getApplicationContext(),
						R.string.tip_data_error);
				break;
			case NETWORK_ERROR:
				ToastUtil.show(getApplicationContext(),
						R.string.servererrortips);
				break;

			default:
				break;
			}
		} else {
			ToastUtil.show(getApplicationContext(), msg);
		}
	}

	@Override
	public void onNeedLogin(String tag) {
		startActivity(new Intent(this, LoginActivity.class));
	}

	@Override
	public void onSucceed(String tag, boolean isCache, Object data) {
		if (tag.equals(TAG_REFRESH)) {
			info = (PhotoInfo) data;
			photos = info.getPhotos();
			for (int i = 0; i < photos.size(); i++) {
				Bundle bundle = new Bundle();
				bundle.putString("url", photos.get(i).getImage());
				bundle.putString("desc", photos.get(i).getDesc());
				// Page ids start at 256, so photo 0 gets 256 and photo 3 gets 259. Each page gets
				// an empty title and its image url and description in the arguments.
				adapter.addItemInfo(i + 256, "", PhotoInfoFragment.class,
						bundle);
			}
			// The comment button shows the server's comment count followed by a label.
			btn_comment.setText(info.getComments_count() + "跟帖");
			tv_title.setText("1/" + photos.size());

			// The share button is hidden when there is nothing to share.
			if (info.getShare() == null) {
				btn_share.setVisibility(View.GONE);
			} else {
				btn_share.setVisibility(View.VISIBLE);
			}
		}

	}

}
