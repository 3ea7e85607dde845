/*
 * Pages through the photos of one album in a ViewPager. onCreate reads the album uuid from the
 * launching intent, sets up the pager with its tab adapter, and calls refresh, which asks
 * PhotoMode for the album using the current user's token. When the reply arrives, onSucceed keeps
 * the photo list, adds one PhotoInfoFragment per photo and sets the position title. After that,
 * the page-change listener keeps the title in step with the selected page. A failure shows a toast
 * and a login demand opens LoginActivity.
 */
package cn.evbeto.photoquan.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.photo.PhotoCommentActivity;
import cn.evbeto.photoquan.photo.adapter.PhotoPagerTabAdapter;
import cn.evbeto.photoquan.photo.fragment.PhotoInfoFragment;
import cn.evbeto.photoquan.photo.mode.PhotoMode;
import cn.evbeto.photoquan.user.mode.UserMode;
import cn.gartelix.util.utils.ToastUtil;
import cn.gartelix.volley.models.response.handler.ResponseHandler;

import java.util.List;

public class AlbumActivity extends FragmentActivity implements View.OnClickListener, ResponseHandler.OnSucceedListener, ResponseHandler.OnFailedListener, ResponseHandler.OnNeedLoginListener
{
	private PhotoPagerTabAdapter adapter;
	public static final String UUID = "uuid";
	private Button btn_share;
	private TextView tv_title;
	private ViewPager pager;
	private String uuid;
	/** 请求相册数据标识符 */
	private static final String TAG_REFRESH = "refresh";
	
	
	private List<PhotosEntity> photos;
	
	
	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_info);
		pager = (ViewPager) findViewById(R.id.gallery);
		adapter = new PhotoPagerTabAdapter(this, pager);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);
		
		uuid = getIntent().getStringExtra(UUID);
		pager.setOffscreenPageLimit(0);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// Placeholder shown until the album reply sets the real count.
		tv_title.setText("0/0");
		findViewById(R.id.bottom).setVisibility(View.GONE);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			
			@Override
			public void onPageSelected (int position)
			{
				// Positions are zero-based, so selecting index 0 of a five-photo album shows 1/5.
				// The total comes from photos, which onSucceed fills.
				tv_title.setText(position + 1 + "/" + photos.size());
			}
			
			@Override
			public void onPageScrolled (int arg0, float arg1, int arg2)
			{
				
			}
			
			@Override
			public void onPageScrollStateChanged (int arg0)
			{
				
			}
		});
		
		refresh();
	}
	
	
	@Override
	public void onClick (View v)
	{
		switch(v.getId()){
		case R.id.image_right:
			finish();
			break;
		}
	}
	/**
	 * Opens the comment screen for the given photo uuid and marks the request type as Exhibition.
	 */
	protected void					showComments(String uuid) {
		Intent intent = new Intent(this, PhotoCommentActivity.class);
		intent.putExtra(UUID, uuid);
		intent.putExtra("type", "Exhibition");
		startActivity(intent);
	}

	@Override
	protected void onDestroy ()
	{
		super.onDestroy();
	}
	
	/**
	 * 请求数据接口
	 * 
	 */
	void refresh ()
	{
		// The tag lets onSucceed tell this album reply apart from others.
		ResponseHandler handler = new ResponseHandler(TAG_REFRESH);
		handler.setOnSucceedListener(this);
		handler.setOnFailedListener(this);
		handler.setOnNeedLoginListener(this);
		PhotoMode.obtainAlbumInfo(UserMode.getCurrentUserInfo(this).getToken(), uuid, handler);
	}
	
	@Override
	public void onFailed (String tag, ResponseHandler.FailedStatus status, int resultCode, String msg)
	{
		// A server message takes priority; without one, only the two statuses below show a toast
		// and any other status shows nothing.
		if (msg == null)
		{
			switch(status){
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
		if (tag.equals(TAG_REFRESH))
		{
			// Each photo becomes a fragment whose bundle carries its image url. Ids count up from
			// 256, so the third photo (i = 2) gets 258.
			photos = (List<PhotosEntity>) data;
			for (int i = 0; i < photos.size(); i++)
			{
				Bundle bundle = new Bundle();
				bundle.putString("url", photos.get(i).getImage());
				adapter.addItemInfo(256 + i, "", PhotoInfoFragment.class, bundle);
			}
			// Starts on the first page, e.g. 1/5 for five photos.
			tv_title.setText("1/" + photos.size());
		}
		
	}
}
