/*
 * Shows one article, identified by the uuid extra, and lets the user favorite it, share it, like
 * comments and post a comment. Every server request builds a ResponseHandler that carries one of
 * the tag constants and registers this activity as its listener, so onSucceed and onFailed tell
 * replies apart only by that tag string. The article is fetched in onResume, so it reloads each
 * time the page comes back to the front, and a posted comment triggers another fetch. The loaded
 * entity in info gates sharing, and tv_like holds the last clicked like view until its reply
 * arrives.
 */
package cn.evbeto.photoquan.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.evbeto.photoquan.AppConstant;
import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.news.adapter.ArticleInfoAdapter;
import cn.evbeto.photoquan.news.bean.ArticlesInfoEntity;
import cn.evbeto.photoquan.news.bean.Favorite;
import cn.evbeto.photoquan.news.mode.NewsMode;
import cn.evbeto.photoquan.user.activity.LoginActivity;
import cn.evbeto.photoquan.util.ShareSDKUtil;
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
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 文章详细页面
 * 
 * 
 */
public class ArticleInfoActivity extends Activity implements OnClickListener, OnNeedLoginListener, OnSucceedListener,
		OnFailedListener, OnEditorActionListener {

	/**
	 * Tags passed to ResponseHandler and compared in onSucceed and onFailed; each request kind
	 * needs a distinct value or its replies would be handled as another kind.
	 */
	private static final String TAG_UP = "up";
	private static final String TAG_LOADMORE = "loadmore";
	private static final String TAG_FAVORITE = "favorite";
	private static final String TAG_REFRESH = "refresh";
	/**
	 * Intent extra key for the article uuid; NewsSearchActivity puts the uuid under this key
	 * before starting this page.
	 */
	public static final String UUID = "uuid";
	public static final String TAG_COMMENT = "comment";

	private String article_uuid;
	private XListView listView;
	private TextView tv_title;
	/**
	 * Last article returned by the refresh request; null before any load or when the server
	 * returned none. Share actions read it.
	 */
	private ArticlesInfoEntity info;
	private Button btn_collection;
	private Button btn_share;
	/**
	 * The like view clicked most recently, set in onClick before the request so the TAG_UP reply
	 * can check it; a second click before the first reply replaces it.
	 */
	CheckedTextView tv_like;

	private LoadView loadView;
	private ArticleInfoAdapter adapter;

	/**
	 * Opens the login page; reached through onNeedLogin, which only the favorite request registers
	 * for.
	 */
	public void callLoginActivity() {

		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_info);
		// Null if the starter put no uuid extra; it is passed unchanged to the fetch, favorite and
		// comment requests.
		article_uuid = getIntent().getStringExtra(UUID);
		listView = (XListView) this.findViewById(R.id.xlv_content);
		adapter = new ArticleInfoAdapter();
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		loadView = (LoadView) findViewById(R.id.loadview);
		// Starts in the loading state; only a refresh reply moves it to success, no data or an
		// error state.
		loadView.setStatus(Status.loading);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.artivle_details));

		// The retry button refetches without first putting the view back into the loading state.
		loadView.setOnReLoadClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshDate();
			}
		});
		btn_collection = (Button) findViewById(R.id.btn_collection);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_collection.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		// These repeat and override the pull settings made near the top of onCreate, so both pull
		// gestures end up disabled; the listener's methods are empty as well.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {

			}
		});
		((EditText) findViewById(R.id.et_comment)).setOnEditorActionListener(this);
		((EditText) findViewById(R.id.et_comment)).setImeActionLabel("发送", EditorInfo.IME_ACTION_SEND);

	}

	/***
	 * 使用ShareSDK分享
	 * 
	 * @param platform
	 */
	private void initShareData(String platform) {
		// Does nothing until a refresh has stored an article that carries share data; the generic
		// share button passes a null platform.
		if (info != null && info.getShare() != null) {
			ShareSDKUtil.showShare(this, platform, info.getShare().getTitle(), info.getShare().getSummary(),
					info.getShare().getImage(), info.getShare().getUrl());
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Fetching here rather than in onCreate also reloads the article after returning from the
		// login page or any other activity.
		refreshDate();
	}

	protected void refreshDate() {

		// Only this tag makes a failure switch the page into an error state.
		ResponseHandler handler = new ResponseHandler(TAG_REFRESH);
		handler.setOnSucceedListener(this);
		handler.setOnFailedListener(this);
		NewsMode.obtainArticleInfo(getApplicationContext(), article_uuid, handler);
	}

	/**
	 * 当点击监听触发时调用
	 */
	@Override
	public void onClick(View v) {

		// The WeChat API object and install check are built on every click, though only the two
		// WeChat buttons read isExist.
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), AppConstant.APP_ID);
		boolean isExist = msgApi.isWXAppInstalled();
		switch (v.getId()) {
			case R.id.ibtn_back:
				onBackPressed();
				break;
			case R.id.btn_collection:
				ResponseHandler handler = new ResponseHandler(TAG_FAVORITE);
				handler.setOnSucceedListener(this);
				handler.setOnFailedListener(this);
				handler.setOnNeedLoginListener(this);
				// Favorite is the only request here with a need-login listener, so only this
				// action can lead to the login page.
				NewsMode.favoriteArticle(getApplicationContext(), article_uuid, handler);
				break;
			case R.id.btn_share:
				initShareData(null);
				break;
			case R.id.tv_like_num:
				// The view's tag holds the uuid of the comment being liked, not the article's
				// uuid.
				tv_like = (CheckedTextView) v;
				upComment((String) v.getTag());
				break;
			case R.id.btn_wx:

				if (isExist) {
					initShareData(Wechat.NAME);
				} else {
					ToastUtil.show(getApplicationContext(), "请安装微信");
				}
				break;
			case R.id.btn_pyq:
				if (isExist) {
					initShareData(WechatMoments.NAME);
				} else {
					ToastUtil.show(getApplicationContext(), "请安装微信");
				}
				break;

		}
	}

	@Override
	public void onNeedLogin(String tag) {

		callLoginActivity();
	}

	/**
	 * Shows the server message when one is given; otherwise a resource text for data or network
	 * errors, and nothing for any other status.
	 */
	public void onFailed(String tag, FailedStatus status, int resultCode, String msg) {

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

		// Only a failed load of the article switches the page to an error state. Failures of
		// favorite, comment and like requests leave the loaded article shown.
		if (tag.equals(TAG_LOADMORE)) {
			listView.stopLoadMore();
		} else if (tag.equals(TAG_REFRESH)) {
			// Any status other than DATA_ERROR is shown as a network error.
			loadView.setStatus(status == FailedStatus.DATA_ERROR ? LoadView.Status.data_error
							: LoadView.Status.network_error);

			listView.stopRefresh();
		}

	}

	public void onSucceed(String tag, boolean isCache, Object data) {

		if (tag.equals(TAG_REFRESH)) {
			// The adapter receives the reply even when it is null, and is set on the list again so
			// the list takes up the new entity.
			info = (ArticlesInfoEntity) data;
			adapter.setInfoEntity((ArticlesInfoEntity) data);
			listView.setAdapter(adapter);
			listView.stopRefresh();
			if (info == null) {
				// A null article shows the empty state and leaves the share button as it was.
				loadView.setStatus(Status.not_data);
				return;
			} else {
				loadView.setStatus(Status.successed);
				if (info.getShare() != null) {
					// Sharing is enabled only when the loaded article carries share data.
					btn_share.setEnabled(true);
				} else {
					btn_share.setEnabled(false);
				}
			}
		}

		if (tag.equals(TAG_FAVORITE)) {
			// The icon follows the favorite flag in the reply rather than flipping locally on each
			// tap.
			Favorite favorite = (Favorite) data;
			if (favorite.isFavorite()) {
				Drawable top = getApplicationContext().getResources().getDrawable(R.mipmap.icon_collectioned);
				top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());  //必须设置图片大小，否则不显示
				btn_collection.setCompoundDrawables(top, null, null, null);
			} else {
				Drawable top = getApplicationContext().getResources().getDrawable(R.mipmap.icon_collection);
				top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());  //必须设置图片大小，否则不显示
				btn_collection.setCompoundDrawables(top, null, null, null);
			}
		}

		if (tag.equals(TAG_COMMENT)) {
			((EditText) findViewById(R.id.et_comment)).setText("");
			// After a comment is accepted the box is cleared and the whole article is fetched
			// again, so the list shows the server's current comments.
			refreshDate();
		}

		if (tag.equals(TAG_UP)) {
			// The view is checked only on success; a failed like leaves it as it was, and nothing
			// here unchecks it.
			tv_like.setChecked(true);
		}
	}

	/**
	 * No need-login listener is registered for comments or likes, only the success and failure
	 * listeners.
	 */
	protected void sendComment(String comment) {

		ResponseHandler handler = new ResponseHandler(TAG_COMMENT);
		handler.setOnSucceedListener(this);
		handler.setOnFailedListener(this);
		NewsMode.sendComment(getApplicationContext(), article_uuid, comment, handler);
	}

	/**
	 * Takes a comment uuid from the like view's tag, unlike the other requests, which use
	 * article_uuid.
	 */
	protected void upComment(String uuid) {

		ResponseHandler handler = new ResponseHandler(TAG_UP);
		handler.setOnSucceedListener(this);
		handler.setOnFailedListener(this);
		NewsMode.upComment(getApplicationContext(), uuid, handler);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Sends on the keyboard's send action, which comes without an event, or on an Enter key-up
		// event. Returning true consumes every editor action, including key-down. Empty text is
		// sent as-is.
		if (event == null ? actionId == EditorInfo.IME_ACTION_SEND
				: (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && (KeyEvent.ACTION_UP == event.getAction())) {
			sendComment(v.getText().toString());
		}
		return true;
	}
}
