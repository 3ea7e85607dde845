/*
 * Shows the current user's albums in a pull-to-refresh list backed by AlbumListAdapter, and opens
 * AlbumActivity with the uuid of a tapped album. On every resume, cached albums fill the list
 * before the list's firstRefresh is called; with no cache, a full-screen loading state is shown
 * and a network refresh starts. Refresh and load-more requests both report to this activity, and
 * the callbacks tell them apart only by their tag strings: a refresh replaces the list, a
 * load-more appends to it. Each refresh result stores the current time in shared preferences,
 * which the list reads back for its refresh-time label.
 */
package cn.evbeto.photoquan.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.evbeto.photoquan.AppConstant.LastUpdateTimeKey;
import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.news.mode.NewsMode;
import cn.evbeto.photoquan.user.adapter.AlbumListAdapter;
import cn.evbeto.photoquan.user.bean.Album;
import cn.evbeto.photoquan.user.mode.UserMode;
import cn.evbeto.photoquan.util.TimeUtil;
import cn.evbeto.photoquan.view.LoadView;
import cn.evbeto.photoquan.view.LoadView.Status;
import cn.gartelix.util.utils.ToastUtil;
import cn.gartelix.volley.models.response.handler.ResponseHandler;
import cn.gartelix.volley.models.response.handler.ResponseHandler.FailedStatus;
import cn.gartelix.volley.models.response.handler.ResponseHandler.OnFailedListener;
import cn.gartelix.volley.models.response.handler.ResponseHandler.OnNeedLoginListener;
import cn.gartelix.volley.models.response.handler.ResponseHandler.OnSucceedListener;
import cn.gartelix.xlistview.view.XListView;
import cn.gartelix.xlistview.view.XListView.IXListViewListener;
import cn.gartelix.xlistview.view.XListView.RefreshTimeListener;

import java.util.ArrayList;
import java.util.List;

public class MyAlbumActivity extends Activity implements OnClickListener, IXListViewListener, RefreshTimeListener, OnSucceedListener,
		OnFailedListener,OnNeedLoginListener{

	/**
	 * The two tags are set here instead of at their declaration; they are the only keys that
	 * onFailed and onSucceed use to route a response to refresh or load-more handling.
	 */
	public MyAlbumActivity() {
		TAG_REFRENSH = "refresh";
		TAG_LOAD_MORE = "loadmore";
	}
	
	private XListView lv_content;
	private LoadView loadView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_album);

		lv_content = (XListView) findViewById(R.id.xlv_content);
		loadView = (LoadView) findViewById(R.id.loadview);
		// The reload button shows the loading state before asking again, so a second failure can
		// turn it back into an error state, because the status is then not successed.
		loadView.setOnReLoadClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadView.setStatus(Status.loading);
				refresh();
			}
		});
		lv_content.setXListViewListener(this);
		lv_content.setRefreshTimeListener(this);
		
		adapter = new AlbumListAdapter();
		lv_content.setAdapter(adapter);
		lv_content.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows whose item is not an Album are ignored; only an Album supplies the uuid
				// extra that AlbumActivity receives.
				if(parent.getItemAtPosition(position) instanceof Album){
					Intent i = new Intent(getApplicationContext(),AlbumActivity.class);
					i.putExtra("uuid", ((Album)parent.getItemAtPosition(position)).getUuid());
					startActivity(i);
				}
			}
			
		});
	}

	private final String TAG_REFRENSH;
	private final String TAG_LOAD_MORE;
	private AlbumListAdapter adapter;

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only the first, so returning from AlbumActivity or
		// LoginActivity shows the cache again and starts a new refresh.
		onItemFirstShow();
	}
	
	/**
	 * Refresh passes MODE_REFRESH to obtainMyAlbum where load-more passes MODE_LOAD_MORE. Only
	 * this request registers the need-login listener.
	 */
	private void refresh() {
		ResponseHandler handler = new ResponseHandler(TAG_REFRENSH); 
		handler.setOnSucceedListener(this);
		handler.setOnFailedListener(this);
		handler.setOnNeedLoginListener(this);
		NewsMode.obtainMyAlbum(handler,NewsMode.MODE_REFRESH, UserMode.getCurrentUserInfo(this).getToken());
	}

	private void loadmore() {
		ResponseHandler handler = new ResponseHandler(TAG_LOAD_MORE);
		handler.setOnSucceedListener(this);
		handler.setOnFailedListener(this);
		NewsMode.obtainMyAlbum(handler,NewsMode.MODE_LOAD_MORE, UserMode.getCurrentUserInfo(this).getToken());
	}

	@Override
	public void onFailed(String tag, FailedStatus status, int resultCode, String msg) {
		// A server message, when present, is shown in place of the generic text; with a null
		// message, only DATA_ERROR and NETWORK_ERROR produce a toast, and other statuses show
		// nothing.
		if (msg == null) {
			switch (status) {
			case DATA_ERROR:
				ToastUtil.show(getApplicationContext(), R.string.tip_data_error);
				break;
			case NETWORK_ERROR:
				ToastUtil.show(getApplicationContext(), R.string.servererrortips);
				break;
			default:
				break;
			}
		} else {
			ToastUtil.show(getApplicationContext(), msg);
		}

		if (TAG_REFRENSH.equals(tag)) {
			// Once the list has shown data, a later refresh failure only shows a toast and keeps
			// the content visible. Before that, DATA_ERROR maps to data_error and every other
			// status maps to network_error.
			if (loadView.getStatus() != Status.successed) {
				loadView.setStatus(status == FailedStatus.DATA_ERROR ? Status.data_error : Status.network_error);
			}
			lv_content.stopRefresh();
		}
		if (TAG_LOAD_MORE.equals(tag)) {
			lv_content.stopLoadMore();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSucceed(String tag, boolean isCache, Object data) {
		// Both branches cast the payload to ArrayList<Album>; a response with any other tag is
		// ignored.
		if (TAG_REFRENSH.equals(tag)) {
			ArrayList<Album> bean = (ArrayList<Album>) data;
			refreshData(isCache,bean);
		}
		if (TAG_LOAD_MORE.equals(tag)) {
			ArrayList<Album> bean = (ArrayList<Album>) data;
			loadMoreData(bean);
		}
	}

	/**
	 * 从网络获取信息后,刷新数据.
	 * 
	 * @param isCache
	 * @param beans
	 */
	private void refreshData(boolean isCache, ArrayList<Album> beans) {
		// A cached result leaves the adapter and the status view alone, since onItemFirstShow has
		// already shown the cache; only a network result replaces the list or marks it empty. In
		// both cases the update time is saved and the refresh header is stopped.
		if (!isCache) {
			if (beans != null && beans.size() != 0) {
				loadView.setStatus(Status.successed);
				adapter.setAlbums(beans);
			} else {
				loadView.setStatus(Status.not_data);
			}

			// Scrolls back to the top so the new first page is visible.
			lv_content.setSelection(0);
		}
		saveLastUpdateTime();
		lv_content.stopRefresh();

	}

	private void saveLastUpdateTime() {
		// Writes the FINISHED_NEWS key in the LAST_UPDATE_TIME preferences file, the same pair
		// that onRefreshTime reads; commit writes it synchronously on the calling thread.
		Editor lastUpdateTimeEditor = getApplicationContext().getSharedPreferences(LastUpdateTimeKey.LAST_UPDATE_TIME.toString(), Context.MODE_PRIVATE).edit();
		lastUpdateTimeEditor.putLong(LastUpdateTimeKey.FINISHED_NEWS.toString(), System.currentTimeMillis()).commit();
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	/**
	 * 加载更多时,添加数据
	 * 
	 * @param beans
	 */
	private void loadMoreData(List<Album> beans) {
		// A null or empty page means there is nothing more to fetch: a short toast says so and
		// nothing is appended.
		if (beans != null && beans.size() != 0) {
			adapter.addAlbums(beans);
		} else {
			ToastUtil.show(getApplicationContext(), R.string.no_more, Toast.LENGTH_SHORT);
		}
		lv_content.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		loadmore();
	}

	@Override
	public void onRefreshTime(TextView view) {
		// Reads the stored refresh time, using 0 when none was ever saved, and lets TimeUtil turn
		// it into the label text.
		view.setText(TimeUtil.obtainLastUpdateTimeStatuString(getApplicationContext(), getApplicationContext().getSharedPreferences(LastUpdateTimeKey.LAST_UPDATE_TIME.toString(), Context.MODE_PRIVATE).getLong(
				LastUpdateTimeKey.FINISHED_NEWS.toString(), 0L)));
	}

	// 界面第一次显示
	public void onItemFirstShow() {
		// A null cache triggers the loading view and a network refresh. A non-null cache, even an
		// empty one, is shown at once with successed or not_data, and then the list's firstRefresh
		// is called.
		ArrayList<Album> bean = NewsMode.getAlbumsByCache(UserMode.getCurrentUserInfo(getApplicationContext()).getToken());
		if (bean != null) {
			if (bean != null) {
				if (bean.size() > 0) {
					loadView.setStatus(Status.successed);
				} else {
					loadView.setStatus(Status.not_data);
				}
				adapter.setAlbums(bean);
			}
			lv_content.firstRefresh();
		} else {
			loadView.setStatus(Status.loading);
			onRefresh();
		}

	}

	@Override
	public void onClick(View v) {
		// Only the back button id is handled; any other id does nothing.
		switch (v.getId()) {
		case R.id.ibtn_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onNeedLogin(String tag) {
		// Opens LoginActivity without finishing this page, so its onResume reloads the list when
		// the user comes back.
		startActivity(new Intent(this, LoginActivity.class));
	}

}
