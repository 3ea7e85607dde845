/*
 * Shows a list of game entries, first from a cache and then from the network, and acts on a tapped
 * entry. An entry of category game opens the photo-source dialog from CameraHead, and the cropped
 * picture that comes back in onActivityResult is forwarded to GameParticipateActivity with that
 * entry's uuid. Any other entry opens its url with an ACTION_VIEW intent. Requests carry a string
 * tag, and onSucceed and onFailed use it to tell a refresh answer from a load-more answer. The
 * time of the last refresh is kept in shared preferences and read back for the list header.
 */
package cn.evbeto.photoquan.photo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import cn.evbeto.photoquan.photo.adapter.GameListAdapter;
import cn.evbeto.photoquan.photo.bean.GameEntity;
import cn.evbeto.photoquan.photo.bean.GameEntity.Category;
import cn.evbeto.photoquan.user.activity.LoginActivity;
import cn.evbeto.photoquan.user.mode.UserMode;
import cn.evbeto.photoquan.util.CameraHead;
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

public class GamesActivity extends Activity implements OnClickListener,
		IXListViewListener, RefreshTimeListener, OnSucceedListener,
		OnFailedListener, OnNeedLoginListener {
	/**
	 * Each ResponseHandler is built with one of these tags, and the callbacks compare against
	 * them, so both sides must use the same constants.
	 */
	private final String TAG_REFRENSH = "refresh";
	private final String TAG_LOAD_MORE = "loadmore";
	private GameListAdapter adapter;
	private LoadView loadView;
	/**
	 * Entry tapped most recently; it is restored from the saved state in onCreate, and its uuid is
	 * read when a picture comes back.
	 */
	private GameEntity gameEntity;
	private XListView lv_content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_album);
		// Restored before the views are set up, so that a result arriving after the activity was
		// recreated still finds the chosen entry.
		if (savedInstanceState != null) {
			gameEntity = (GameEntity) savedInstanceState.getSerializable("game");
		}
		lv_content = (XListView) this.findViewById(R.id.xlv_content);
		loadView = (LoadView) this.findViewById(R.id.loadview);
		// A reload tap shows the spinner before the request, so the user gets feedback until
		// onSucceed or onFailed changes the status.
		loadView.setOnReLoadClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadView.setStatus(LoadView.Status.loading);
				refresh();
			}
		});
		TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText("赛事列表");
		lv_content.setXListViewListener(this);
		// Pull-up loading is switched off, so this screen shows only pull-to-refresh.
		lv_content.setPullLoadEnable(false);
		lv_content.setRefreshTimeListener(this);
		adapter = new GameListAdapter();
		lv_content.setAdapter(adapter);
		lv_content.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row whose item is not a GameEntity, including a null item, is ignored.
				if (parent.getItemAtPosition(position) instanceof GameEntity) {
					// Kept in a field, and saved with the instance state, because onActivityResult
					// later reads its uuid, also after the camera or crop screen outlived this one.
					gameEntity = (GameEntity) parent
							.getItemAtPosition(position);
					// Game entries start the photo pick; every other category is treated as a link
					// and handed to whatever app handles its url.
					if (gameEntity.getCategory().equals(Category.game)) {
						CameraHead.selectModeDialog(GamesActivity.this);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(gameEntity.getUrl()));
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-null uri is taken as a finished pick and crop; any other activity result is
		// ignored here.
		Uri uri = CameraHead.callbackZoom(this, requestCode, resultCode,
				data, 0, 0);
		if (uri != null) {
			Intent intent = new Intent(this, GameParticipateActivity.class);
			intent.setData(uri);
			intent.putExtra("uuid", gameEntity.getUuid());
			startActivity(intent);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that onCreate can restore the tapped entry when the activity is recreated.
		outState.putSerializable("game", gameEntity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from another screen shows the cache again and
		// starts a new refresh.
		onItemFirstShow();
	}

	private void refresh() {
		// Unlike loadmore, this request also sends need-login answers to LoginActivity.
		ResponseHandler handler = new ResponseHandler(TAG_REFRENSH);
		handler.setOnSucceedListener(this);
		handler.setOnFailedListener(this);
		handler.setOnNeedLoginListener(this);
		NewsMode.obtainGameList(handler);
	}

	private void loadmore() {
		ResponseHandler handler = new ResponseHandler(TAG_LOAD_MORE);
		handler.setOnSucceedListener(this);
		handler.setOnFailedListener(this);
		// Asks for the next page in MODE_LOAD_MORE using the current user's token.
		NewsMode.obtainMyAlbum(handler, NewsMode.MODE_LOAD_MORE, UserMode.getCurrentUserInfo(this)
				.getToken());

	}

	@Override
	public void onFailed(String tag, FailedStatus status, int resultCode,
			String msg) {
		// A server message is shown as is; without one, the text depends on the status, and
		// statuses other than these two show no toast.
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
		if (TAG_REFRENSH.equals(tag)) {
			// Rows that are already on screen stay visible; the error screen replaces the list
			// only when nothing has loaded yet. For example, a network failure after a cached list
			// keeps the list and just stops the refresh header.
			if (loadView.getStatus() != Status.successed) {
				loadView.setStatus(status == FailedStatus.DATA_ERROR ? Status.data_error
						: Status.network_error);
			}
			lv_content.stopRefresh();
		}
		if (TAG_LOAD_MORE.equals(tag))
			lv_content.stopLoadMore();

	}

	@Override
	public void onSucceed(String tag, boolean isCache, Object data) {
		if (TAG_REFRENSH.equals(tag)) {
			@SuppressWarnings("unchecked")
			ArrayList<GameEntity> bean = (ArrayList<GameEntity>) data;
			refreshData(isCache, bean);

		}
		if (TAG_LOAD_MORE.equals(tag)) {
			@SuppressWarnings("unchecked")
			ArrayList<GameEntity> bean = (ArrayList<GameEntity>) data;
			loadMoreData(bean);
		}
	}

	private void refreshData(boolean isCache, ArrayList<GameEntity> beans) {
		// Cached answers leave the list and the load view untouched; only a network answer sets
		// the status and the rows. The timestamp is saved and the header stopped in both cases.
		if (!isCache) {
			// Null or empty data shows the no-data view and leaves the adapter's old rows in
			// place.
			if (beans == null || beans.size() == 0) {
				loadView.setStatus(Status.not_data);
			} else {
				loadView.setStatus(Status.successed);
				adapter.setGames(beans);
			}
			// Jumps back to the first row after each network refresh.
			lv_content.setSelection(0);
		}
		saveLastUpdateTime();
		lv_content.stopRefresh();
	}

	private void saveLastUpdateTime() {
		// Stores the time in the LAST_UPDATE_TIME preferences under the FINISHED_NEWS key;
		// onRefreshTime reads the same file and key. commit writes synchronously.
		SharedPreferences lastUpdateTime = this.getApplicationContext()
				.getSharedPreferences(
						LastUpdateTimeKey.LAST_UPDATE_TIME.toString(),
						MODE_PRIVATE);
		SharedPreferences.Editor lastUpdateTimeEditor = lastUpdateTime.edit();
		lastUpdateTimeEditor.putLong(
				LastUpdateTimeKey.FINISHED_NEWS.toString(),
				System.currentTimeMillis()).commit();
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	private void loadMoreData(ArrayList<GameEntity> beans) {
		// An empty page only shows a "no more" toast; the rows already listed stay.
		if (beans == null || beans.size() == 0) {
			ToastUtil.show(getApplicationContext(), R.string.no_more,
					Toast.LENGTH_SHORT);
		} else {

			adapter.addGames(beans);
		}
		lv_content.stopLoadMore();

	}

	@Override
	public void onLoadMore() {
		loadmore();
	}

	@Override
	public void onRefreshTime(TextView view) {
		// Reads 0 when no refresh was ever saved, and TimeUtil turns the stored milliseconds into
		// the header text.
		view.setText(TimeUtil.obtainLastUpdateTimeStatuString(
				getApplicationContext(), this.getApplicationContext()
						.getSharedPreferences(
								LastUpdateTimeKey.LAST_UPDATE_TIME.toString(),
								MODE_PRIVATE)
						.getLong(LastUpdateTimeKey.FINISHED_NEWS.toString(), 0)));
	}

	public void onItemFirstShow() {
		// With a cache, its rows show at once and firstRefresh is called on the list. Without one,
		// the spinner shows and refresh is called directly.
		ArrayList<GameEntity> bean = NewsMode.getGamesByCache();
		if (bean != null) {
			if (bean != null) {
				if (bean.size() > 0) {
					loadView.setStatus(Status.successed);
				} else {
					loadView.setStatus(Status.not_data);
				}
				adapter.setGames(bean);
			}
			lv_content.firstRefresh();
		} else {
			loadView.setStatus(Status.loading);
			onRefresh();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back button is handled; other views fall through.
		case R.id.ibtn_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onNeedLogin(String tag) {
		startActivity(new Intent(this, LoginActivity.class));
	}
}
