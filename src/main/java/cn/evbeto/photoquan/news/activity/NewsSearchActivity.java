/*
 * Searches articles by a typed keyword, lists the results and opens the detail page for a tapped
 * article. A search runs only when the keyboard's search or Enter action fires: that copies the
 * box text into keyword and sends a request tagged for refresh. Retry and pull-to-refresh reuse
 * the stored keyword. Replies come back through onSucceed and onFailed, which route by tag to
 * refreshData, loadMoreData or error handling. Each refresh reply records the time in shared
 * preferences, and onRefreshTime reads that time back for the pull header.
 */
package cn.evbeto.photoquan.news.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.evbeto.photoquan.AppConstant;
import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.news.adapter.ArticlesListAdapter;
import cn.evbeto.photoquan.news.bean.ArticlesEntity;
import cn.evbeto.photoquan.news.bean.ArticlesList;
import cn.evbeto.photoquan.news.mode.NewsMode;
import cn.evbeto.photoquan.util.TimeUtil;
import cn.evbeto.photoquan.view.LoadView;
import cn.evbeto.photoquan.view.LoadView.Status;
import cn.gartelix.util.utils.ToastUtil;
import cn.gartelix.volley.models.response.handler.ResponseHandler;
import cn.gartelix.volley.models.response.handler.ResponseHandler.FailedStatus;
import cn.gartelix.volley.models.response.handler.ResponseHandler.OnFailedListener;
import cn.gartelix.volley.models.response.handler.ResponseHandler.OnSucceedListener;
import cn.gartelix.xlistview.view.XListView;
import cn.gartelix.xlistview.view.XListView.IXListViewListener;
import cn.gartelix.xlistview.view.XListView.RefreshTimeListener;

import java.util.List;

/**
 * 文章搜索页
 * 
 * 
 */
public class NewsSearchActivity extends Activity implements OnFailedListener, OnSucceedListener, IXListViewListener,
                RefreshTimeListener ,OnEditorActionListener,OnClickListener{

	/**
	 * Holds the displayed results; refreshData replaces its list and loadMoreData appends to it.
	 */
	private ArticlesListAdapter adapter;

	/** 刷新 */
	private final String TAG_REFRENSH = "refresh";
	/** 加载更多 */
	private final String TAG_LOAD_MORE = "loadmore";

	private LoadView loadView;

	private XListView lv_content;

	//搜索关键字
	private String keyword;

	private EditText et_search;

	
	private ImageButton ibtn_del;

	
	private Button btn_cancle;

	public NewsSearchActivity() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_news);
		//初始化搜索框，为当前Activity设置监听器
		ibtn_del = (ImageButton) findViewById(R.id.ibtn_del);
		ibtn_del.setOnClickListener(this);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(this);
		
		lv_content = (XListView) findViewById(R.id.xlv_content);
		loadView = (LoadView) findViewById(R.id.loadview);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(this);

		// Retry shows the loading state before searching again with the last submitted keyword,
		// which is still null if nothing has been submitted yet.
		loadView.setOnReLoadClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				loadView.setStatus(Status.loading);
				refresh();
			}
		});
		lv_content.setXListViewListener(this);
		lv_content.setRefreshTimeListener(this);
		// Pulling to load more is switched off here, and onLoadMore is empty.
		lv_content.setPullLoadEnable(false);
		adapter=new ArticlesListAdapter();
		lv_content.setAdapter(adapter);

		// 点击条目打开文章详情
		lv_content.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Only rows backed by an ArticlesEntity open the detail page; taps on any other
				// row are ignored.
				if(parent.getItemAtPosition(position) instanceof ArticlesEntity){
					Intent intent = new Intent(getApplicationContext(), ArticleInfoActivity.class);
					// The uuid goes under ArticleInfoActivity.UUID, the key that page reads in its
					// onCreate.
					intent.putExtra(ArticleInfoActivity.UUID, ((ArticlesEntity) parent.getItemAtPosition(position)).getUuid());
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * 刷新
	 */
	private void refresh() {

		ResponseHandler handler = new ResponseHandler(TAG_REFRENSH);
		handler.setOnSucceedListener(this);
		handler.setOnFailedListener(this);
		// Sends the keyword last submitted from the search box, not the box's current text.
		NewsMode.searchActiclesList(handler,keyword);
	}

	@Override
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

		// A failed search keeps earlier results on screen when the view already shows success; the
		// error state replaces any other state.
		if (TAG_REFRENSH.equals(tag)) {
			if (loadView.getStatus() != Status.successed) {
				loadView.setStatus(status == FailedStatus.DATA_ERROR ? LoadView.Status.data_error
								: LoadView.Status.network_error);
			}
			// 收起刷新布局
			lv_content.stopRefresh();
		}
		if (TAG_LOAD_MORE.equals(tag)) {
			// 收起加载更多布局
			lv_content.stopLoadMore();
		}

	}

	@Override
	public void onSucceed(String tag, boolean isCache, Object data) {

		if (TAG_REFRENSH.equals(tag)) {
			// The reply is cast to ArticlesList, and only its article list is used for display.
			ArticlesList bean=(ArticlesList) data;
			List<ArticlesEntity> articles=bean.getArticles();
			bean.getBanners();
			refreshData(isCache, articles);
		}
		if (TAG_LOAD_MORE.equals(tag)) {
			ArticlesList beans=(ArticlesList) data;
			loadMoreData(beans.getArticles());
		}

	}

	private void refreshData(boolean isCache, List<ArticlesEntity> beans) {

		// Cached replies change neither the list nor the load view, but still record the update
		// time and close the refresh header; a cached reply with ten articles, for example, leaves
		// the screen as it was.
		if (!isCache) {
			// A null or empty list shows the empty state and leaves the adapter's previous list in
			// place; only a non-empty list replaces it.
			if (beans == null || beans.size() == 0) {
				loadView.setStatus(Status.not_data);
			} else {
				loadView.setStatus(Status.successed);
				adapter.setArticlesEntities(beans);;
			}
			// Jumps to the top so a new result set does not open mid-scroll.
			lv_content.setSelection(0);
		}
		saveLastUpdateTime();
		lv_content.stopRefresh();

	}

	/**
	 * 保存刷新时间
	 */
	private void saveLastUpdateTime() {

		// Stores the current time under the FINISHED_NEWS key of the LAST_UPDATE_TIME preferences,
		// the same pair onRefreshTime reads; commit writes it synchronously.
		SharedPreferences.Editor lastUpdateTimeEditor = getApplicationContext().getSharedPreferences(
						AppConstant.LastUpdateTimeKey.LAST_UPDATE_TIME.toString(), Context.MODE_PRIVATE).edit();
		lastUpdateTimeEditor.putLong(AppConstant.LastUpdateTimeKey.FINISHED_NEWS.toString(), System.currentTimeMillis()).commit();
	}

	@Override
	public void onRefresh() {

		refresh();
	}

	private void loadMoreData(List<ArticlesEntity> beans) {

		if (beans != null && beans.size() != 0) {
			adapter.addArticlesEntities(beans);
		} else {
			ToastUtil.show(getApplicationContext(), R.string.no_more, Toast.LENGTH_SHORT);
		}
		lv_content.stopLoadMore();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onRefreshTime(TextView view) {

		// Reads the saved refresh time, or 0 if none was saved yet, and lets TimeUtil turn it into
		// the header's text.
		view.setText(TimeUtil.obtainLastUpdateTimeStatuString(getApplicationContext(), getApplicationContext().getSharedPreferences(
						AppConstant.LastUpdateTimeKey.LAST_UPDATE_TIME.toString(), Context.MODE_PRIVATE).getLong(
						AppConstant.LastUpdateTimeKey.FINISHED_NEWS.toString(), 0)));
	}

	/**
	 * item第一次显示
	 */
	public void onItemFirstShow() {

		// Uses NewsMode's cached article list, which is not tied to the keyword. With a cache, its
		// articles are shown and firstRefresh runs; a null article list leaves the load view
		// unchanged but firstRefresh still runs. Without a cache, it shows loading and searches
		// directly.
		ArticlesList bean = NewsMode.getActiclesListByCache();
		if (bean != null) {
			List<ArticlesEntity> articles = bean.getArticles();
			if (articles != null) {
				if (articles.size() > 0) {
					loadView.setStatus(Status.successed);
				} else {
					loadView.setStatus(Status.not_data);
				}

				adapter.setArticlesEntities(articles);
			}

			lv_content.firstRefresh();
		} else {
			loadView.setStatus(Status.loading);
			onRefresh();
		}
	

	}

	/**
	 * Searches on the keyboard's search action, which arrives without an event, or on an Enter
	 * key-up event; every editor action is consumed, including Enter key-down.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		//按下回车或键盘的搜索键后进行搜索
		if (event == null ? actionId == EditorInfo.IME_ACTION_SEARCH
				: (KeyEvent.KEYCODE_ENTER == event.getKeyCode())&&(KeyEvent.ACTION_UP == event.getAction())){
			// keyword changes only here, so editing or clearing the box has no effect until Enter
			// or the search key is pressed.
			keyword=v.getText().toString();
			refresh();
		}
		return true;
	}

	@Override
	public void onClick(View v) {

		// Cancel leaves the page. The clear button empties only the box and leaves keyword and the
		// shown results unchanged.
		switch(v.getId()){
		case R.id.btn_cancle:
			onBackPressed();
			break;
		case R.id.ibtn_del:
			et_search.setText("");
			break;
		}
	}

}
