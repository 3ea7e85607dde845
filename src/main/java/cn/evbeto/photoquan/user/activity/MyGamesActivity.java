/*
 * Lists the current user's game orders using the same tag-routed pattern as the album page: show
 * the cache first, then refresh, with pull-to-refresh and load-more. A tapped order opens
 * GameParticipateInfoActivity. Row buttons that report to onClick carry their GameOrder in the
 * view tag: one gives up the order, and the other either opens PaymentGameActivity for a newly
 * created order or opens a photo picker through CameraHead for failed or winning orders. The
 * pressed order is kept in the order field, which the later give-up request and photo upload read.
 * A success with any tag other than refresh, load-more or pay reloads the first page.
 */
package cn.evbeto.photoquan.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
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
import cn.evbeto.photoquan.photo.GameParticipateInfoActivity;
import cn.evbeto.photoquan.user.adapter.GameOrderListAdapter;
import cn.evbeto.photoquan.user.bean.GameOrder;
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
import cn.gartelix.volley.models.response.handler.ResponseHandler.OnUploadingListener;
import cn.gartelix.xlistview.view.XListView;
import cn.gartelix.xlistview.view.XListView.IXListViewListener;
import cn.gartelix.xlistview.view.XListView.RefreshTimeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyGamesActivity extends Activity implements OnClickListener, IXListViewListener, RefreshTimeListener, OnSucceedListener,
		OnFailedListener,OnUploadingListener,OnNeedLoginListener {

	/**
	 * These tags are the only way onFailed and onSucceed tell a list refresh from a load-more
	 * response.
	 */
	public MyGamesActivity() {
		TAG_REFRENSH = "refresh";
		TAG_LOAD_MORE = "loadmore";
	}
	
	private XListView lv_content;
	private LoadView loadView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_game);

		lv_content = (XListView) findViewById(R.id.xlv_content);
		loadView = (LoadView) findViewById(R.id.loadview);
		// Showing loading again before the request lets a later failure switch the view back to an
		// error state.
		loadView.setOnReLoadClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadView.setStatus(Status.loading);
				refresh();
			}
		});
		lv_content.setXListViewListener(this);
		lv_content.setRefreshTimeListener(this);
		
		adapter = new GameOrderListAdapter();
		lv_content.setAdapter(adapter);
		lv_content.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only a GameOrder row supplies the uuid extra for GameParticipateInfoActivity;
				// other items are ignored.
				if(parent.getItemAtPosition(position) instanceof GameOrder){
					Intent i = new Intent(getApplicationContext(),GameParticipateInfoActivity.class);
					i.putExtra("uuid", ((GameOrder)parent.getItemAtPosition(position)).getUuid());
					startActivity(i);
				}
			}
			
		});
	}

	private final String TAG_REFRENSH;
	private final String TAG_LOAD_MORE;
	private final static String TAG_PAY = "pay";
	/**
	 * Upload and give-up requests use these tags, and onSucceed has no branch that names them, so
	 * their success falls to its last branch and reloads the list.
	 */
	private final static String TAG_UPLOAD = "upload";
	private static final String TAG_GIVE_UP = "give_up";
	private GameOrderListAdapter adapter;
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from payment, login or the photo picker shows the
		// cache again and starts a fresh refresh.
		onItemFirstShow();
	}
	
	private void refresh() {
		ResponseHandler handler = new ResponseHandler(TAG_REFRENSH); 
		handler.setOnSucceedListener(this);
		handler.setOnFailedListener(this);
		handler.setOnNeedLoginListener(this);
		// The current user's token is read again for every request instead of being held in a
		// field.
		NewsMode.obtainMyGames(handler,NewsMode.MODE_REFRESH, UserMode.getCurrentUserInfo(this).getToken());
	}

	private void loadmore() {
		ResponseHandler handler = new ResponseHandler(TAG_LOAD_MORE);
		handler.setOnSucceedListener(this);
		handler.setOnFailedListener(this);
		NewsMode.obtainMyGames(handler,NewsMode.MODE_LOAD_MORE, UserMode.getCurrentUserInfo(this).getToken());
	}

	@Override
	public void onFailed(String tag, FailedStatus status, int resultCode, String msg) {
		// A server message takes priority; with a null message, only DATA_ERROR and NETWORK_ERROR
		// show a toast.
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
			// After data has been shown, a refresh failure keeps the list visible. Otherwise
			// DATA_ERROR maps to data_error and any other status maps to network_error.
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
		// Tags are checked in this order: refresh, load-more, pay. Every other tag reaches the
		// last branch, which requests the first page again so that a give-up or upload shows in
		// the list.
		if (TAG_REFRENSH.equals(tag)) {
			ArrayList<GameOrder> bean = (ArrayList<GameOrder>) data;
			refreshData(isCache,bean);
		}else if (TAG_LOAD_MORE.equals(tag)) {
			ArrayList<GameOrder> bean = (ArrayList<GameOrder>) data;
			loadMoreData(bean);
		}else if(TAG_PAY.equals(tag)){
			String payData = (String) data;
		}else{
			refresh();
		}
	}

	/**
	 * 从网络获取信息后,刷新数据.
	 * 
	 * @param isCache
	 * @param beans
	 */
	private void refreshData(boolean isCache, ArrayList<GameOrder> beans) {
		// A cached result does not touch the adapter or the status view, since onItemFirstShow has
		// already shown the cache; only a network result replaces the orders or marks the list
		// empty.
		if (!isCache) {
			if (beans != null && beans.size() != 0) {
				loadView.setStatus(Status.successed);
				adapter.setOrders(beans);
			} else {
				loadView.setStatus(Status.not_data);
			}

			// Scrolls back to the top of the replaced first page.
			lv_content.setSelection(0);
		}
		saveLastUpdateTime();
		lv_content.stopRefresh();

	}

	private void saveLastUpdateTime() {
		// Uses the same preferences file and key as MyAlbumActivity, so a refresh on either page
		// changes the time that both labels show.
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
	private void loadMoreData(List<GameOrder> beans) {
		// A null or empty page means there are no more orders: a short toast appears and nothing
		// is appended.
		if (beans != null && beans.size() != 0) {
			adapter.addOrders(beans);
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
		// Formats the stored refresh time through TimeUtil, using 0 when no refresh has ever been
		// saved.
		view.setText(TimeUtil.obtainLastUpdateTimeStatuString(getApplicationContext(), getApplicationContext().getSharedPreferences(LastUpdateTimeKey.LAST_UPDATE_TIME.toString(), Context.MODE_PRIVATE).getLong(
				LastUpdateTimeKey.FINISHED_NEWS.toString(), 0L)));
	}

	// 界面第一次显示
	public void onItemFirstShow() {
		// A null cache starts the loading view and a network refresh; any non-null cache is shown
		// at once, as successed or not_data, before the list's firstRefresh is called.
		ArrayList<GameOrder> bean = NewsMode.getGameOrdersByCache(UserMode.getCurrentUserInfo(getApplicationContext()).getToken());
		if (bean != null) {
			if (bean != null) {
				if (bean.size() > 0) {
					loadView.setStatus(Status.successed);
				} else {
					loadView.setStatus(Status.not_data);
				}
				adapter.setOrders(bean);
			}
			lv_content.firstRefresh();
		} else {
			loadView.setStatus(Status.loading);
			onRefresh();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CameraHead.callbackZoom turns the picker result into an image Uri, with 0 and 0 as its
		// last two arguments; when it returns null, nothing is uploaded.
		Uri uri = CameraHead.callbackZoom(this, requestCode, resultCode, data, 0, 0);
		if(uri!=null){
			upLoad(uri);
		}
	}

	public void upLoad(Uri image) {
		ResponseHandler handler = new ResponseHandler(TAG_UPLOAD);
		handler.setOnSucceedListener(this);
		handler.setOnNeedLoginListener(this);
		handler.setOnFailedListener(this);
		handler.setOnUploadingListener(this);
		// The picked image is converted to a file path and sent with the uuid of the order chosen
		// in onClick, so the order field must be set before the picker is opened.
		UserMode.uploadGamePhoto(new File(CameraHead.convertUri2FilePath(this, image)),order.getUuid(), UserMode.getCurrentUserInfo(this).getToken(),
				handler);
	}
	
	public void giveUp(){
		// The give_up tag has no branch of its own in onSucceed, so a successful give-up reloads
		// the list.
		ResponseHandler handler = new ResponseHandler(TAG_GIVE_UP);
		handler.setOnSucceedListener(this);
		handler.setOnNeedLoginListener(this);
		handler.setOnFailedListener(this);
		handler.setOnUploadingListener(this);
		UserMode.giveUpGame(UserMode.getCurrentUserInfo(this).getToken(),order.getUuid(), handler);
	}
	
	/**
	 * The order behind the last pressed row button, read later by payGame, giveUp and the upload
	 * after the picker returns.
	 */
	GameOrder order;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			onBackPressed();
			break;
		case R.id.button2:
			// The row's GameOrder travels in the button's view tag; a tag of any other type makes
			// the press do nothing.
			if(v.getTag() instanceof GameOrder){
				order = (GameOrder) v.getTag();
				giveUp();
			}
			break;
		case R.id.button1:
			if(v.getTag() instanceof GameOrder){
				order = (GameOrder) v.getTag();
				// The create state opens payment; real_photo_failed and win both open the album
				// picker, whose result arrives in onActivityResult; any other state ignores the
				// press.
				switch(order.getState()){
				case create:
					payGame();
					break;
				case real_photo_failed:
					CameraHead.Album(this);
					break;
				case win:
					CameraHead.Album(this);
					break;
				default:
					break;
				
				}
			}
			break;
		default:
			break;
		}
	}

	private void payGame() {
		Intent i  = new Intent(this, PaymentGameActivity.class);
		// The whole order is passed as an extra keyed by the class's simple name, the same key
		// PaymentGameActivity uses to read it back.
		i.putExtra(GameOrder.class.getSimpleName(), order);
		startActivity(i);
	}
	
	@Override
	public void onUploading(String tag, int progress) {
		
	}

	@Override
	public void onNeedLogin(String tag) {
		// Opens LoginActivity on top of this page, so onResume reloads the orders when the user
		// returns.
		startActivity(new Intent(this, LoginActivity.class));
	}

}
