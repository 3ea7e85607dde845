/*
 * Lists the comments of one item, named by the uuid and type extras, with pull-to-refresh,
 * load-more, sending a comment from the keyboard's send action and liking a single comment. Every
 * request carries one of four tags, and onSucceed and onFailed branch on that tag. For a like,
 * onClick keeps the clicked view in tv_like, and the success answer updates that view.
 */
package cn.evbeto.photoquan.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.photo.adapter.PhotoCommentAdapter;
import cn.evbeto.photoquan.photo.bean.CommentsEntity;
import cn.evbeto.photoquan.photo.mode.PhotoMode;
import cn.evbeto.photoquan.user.activity.LoginActivity;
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

import java.util.ArrayList;
import java.util.List;

public class PhotoCommentActivity extends Activity implements OnClickListener,
		OnNeedLoginListener, OnSucceedListener, OnFailedListener,
		OnEditorActionListener {
	private XListView listView;
	private PhotoCommentAdapter adapter;
	private String article_uuid, type;
	private LoadView loadView;
	private TextView tv_title;
	/**
	 * UUID and TYPE are the intent extra keys that callers must set; PhotoInfoActivity uses them
	 * when it opens this screen.
	 */
	public static final String UUID = "uuid", TYPE = "type",
			TAG_COMMENT = "comment";
	private static final String TAG_UP = "up", TAG_REFRESH = "refresh",
			TAG_LOADMORE = "loadmore";

	/**
	 * Holds the list from the most recent refresh; it can be null when the answer had no data.
	 */
	private List<CommentsEntity> info;

	public void callLoginActivity() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_comment);
		// Both extras are read once here and passed unchanged to every list and comment request.
		this.article_uuid = getIntent().getStringExtra(UUID);
		this.type = getIntent().getStringExtra(TYPE);
		listView = (XListView) this.findViewById(R.id.xlv_content);
		adapter = new PhotoCommentAdapter();

		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		loadView = (LoadView) this.findViewById(R.id.loadview);
		loadView.setStatus(LoadView.Status.loading);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText("评论");
		loadView.setOnReLoadClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshDate();
			}
		});
		listView.setPullLoadEnable(true);
		// Overrides the false set a few lines above, so pulling down does refresh.
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				refreshDate();

			}

			@Override
			public void onLoadMore() {
				loadmoreDate();
			}
		});
		((EditText) this.findViewById(R.id.et_comment))
				.setOnEditorActionListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first page is reloaded on every resume, so a comment added elsewhere shows up on
		// return.
		refreshDate();
	}

	protected void refreshDate() {
		ResponseHandler handler = new ResponseHandler(TAG_REFRESH);
		handler.setOnSucceedListener(this);
		handler.setOnFailedListener(this);

		PhotoMode.obtainPhotoCommentList(this, handler, article_uuid, type, PhotoMode.MODE_REFRESH);
	}

	protected void loadmoreDate() {
		ResponseHandler handler = new ResponseHandler(TAG_LOADMORE);
		handler.setOnSucceedListener(this);
		handler.setOnFailedListener(this);

		PhotoMode.obtainPhotoCommentList(this, handler, article_uuid, type, PhotoMode.MODE_LOAD_MORE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			onBackPressed();
			break;
		case R.id.tv_like_num:
			// The clicked view is remembered for the success answer, and its tag holds the uuid of
			// the comment to like.
			tv_like = (CheckedTextView) v;
			upComment((String) v.getTag());
			break;
		default:
			break;
		}
	}

	@Override
	public void onNeedLogin(String tag) {
		callLoginActivity();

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
		// Load-more failures only stop the footer, and like failures only toast. Every other tag,
		// including comment, sets the error view and stops the refresh header.
		if (tag.equals(TAG_LOADMORE)) {
			listView.stopLoadMore();

		} else if (tag.equals(TAG_UP)) {
		} else {
			loadView.setStatus(status == FailedStatus.DATA_ERROR ? Status.data_error
					: Status.network_error);
			listView.stopRefresh();

		}

	}

	@Override
	public void onSucceed(String tag, boolean isCache, Object data) {
		if (tag.equals(TAG_REFRESH)) {
			// The adapter gets the list even when it is null; a null list then switches the load
			// view to no-data.
			info = (ArrayList<CommentsEntity>) data;
			adapter.setInfoEntity(info);
			// The same adapter is set again after its data changed.
			listView.setAdapter(adapter);
			listView.stopRefresh();
			if (info == null) {
				loadView.setStatus(LoadView.Status.not_data);
				return;
			}
			loadView.setStatus(LoadView.Status.successed);

		}
		// After a comment is sent, the input is cleared and the list reloaded so the new comment
		// appears.
		if (tag.equals(TAG_COMMENT)) {
			((EditText) this.findViewById(R.id.et_comment)).setText("");
			refreshDate();
		}
		if (tag.equals(TAG_UP)) {
			tv_like.setChecked(true);
			tv_like.setEnabled(false);
			// The count goes up by one locally, without a new fetch: "12" becomes "13". The view
			// is checked and disabled so the same comment can't be liked twice.
			tv_like.setText(String
					.valueOf(Integer.parseInt(tv_like.getText().toString()) + 1));
		}
		if (tag.equals(TAG_LOADMORE)) {
			adapter.addInfoEntity((List<CommentsEntity>) data);
			listView.stopLoadMore();
		}
	}

	protected void sendComment(String comment) {
		ResponseHandler handler = new ResponseHandler(TAG_COMMENT);
		handler.setOnSucceedListener(this);
		handler.setOnFailedListener(this);
		// Sending a comment is the only request here that routes need-login answers to
		// LoginActivity.
		handler.setOnNeedLoginListener(this);
		PhotoMode.sendComment(getApplicationContext(), handler, article_uuid,
				comment, type);

	}

	CheckedTextView tv_like;

	protected void upComment(String uuid) {
		ResponseHandler handler = new ResponseHandler(TAG_UP);
		handler.setOnSucceedListener(this);
		handler.setOnFailedListener(this);
		// "Comment" is sent as the type of the liked item.
		PhotoMode.upComment(getApplicationContext(), handler, uuid, "Comment");

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the send action submits the text; returning true consumes every editor action.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			sendComment(v.getText().toString());
		}
		return true;
	}

}
