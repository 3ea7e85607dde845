/*
 * Extends ListView with a pull-down header and a pull-up footer driven by raw touch movement.
 * Pulling at the top grows the header's inner content, and pulling at the bottom adds bottom
 * padding to the footer. A release past mPullDistance starts a refresh or a load that calls the
 * listener. mRefreshing and mLoading block repeats until the caller ends them with stopRefresh or
 * stopLoadMore. Tapping the footer also starts a load.
 */
package cn.gartelix.xlistview.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉(或点击底部)加载更多的 ListView
 */
public class XListView extends ListView {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Fills the header's "last updated" text each time the header starts to show.
	 */
	public interface RefreshTimeListener {
		void onRefreshTime(TextView view);
	}

	private static final String TEXT_PULL = "下拉刷新";
	private static final String TEXT_RELEASE = "松开立即刷新";
	private static final String TEXT_REFRESHING = "正在刷新...";
	private static final String TEXT_MORE = "查看更多";
	private static final String TEXT_RELEASE_MORE = "松开加载更多";
	private static final String TEXT_LOADING = "正在加载...";
	// The finger moves this much farther than the header or footer follows.
	private static final float PULL_RATIO = 1.8f;

	private final LinearLayout mHeaderContent;
	private final TextView mHeaderState;
	private final TextView mHeaderTime;
	private final TextView mFooter;
	// Header height while refreshing, and how far a pull must go to refresh or to load more.
	private final int mPullDistance;
	private final int mFooterPadding;

	private IXListViewListener mListener;
	private RefreshTimeListener mRefreshTimeListener;
	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable = true;
	private boolean mRefreshing;
	private boolean mLoading;
	/**
	 * -1 marks that no finger is tracked; a move that arrives first takes its own position as the
	 * origin.
	 */
	private float mLastY = -1;
	/**
	 * Current height of the header content in pixels, 0 when closed.
	 */
	private int mHeaderVisible;
	/**
	 * Extra bottom padding on the footer from an upward pull, in pixels.
	 */
	private int mFooterPull;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Scaled by density: at density 3 the pull distance is 180 px and the footer padding is 36
		// px.
		mPullDistance = (int) (60 * density);
		mFooterPadding = (int) (12 * density);

		// The list measures a header by its content, so the shown height is set on an inner layout.
		LinearLayout header = new LinearLayout(context);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderState = newText(context, 15);
		mHeaderTime = newText(context, 12);
		mHeaderContent.addView(mHeaderState);
		mHeaderContent.addView(mHeaderTime);
		// Height 0 keeps the header closed until a pull or a refresh sets it.
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added as not selectable, so the header never takes list selection or item clicks.
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		mFooter = newText(context, 15);
		mFooter.setText(TEXT_MORE);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
		// Sets the initial footer text and padding.
		setFooterPull(0);
	}

	private static TextView newText(Context context, int sp) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(sp);
		text.setTextColor(Color.DKGRAY);
		return text;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setRefreshTimeListener(RefreshTimeListener listener) {
		mRefreshTimeListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		// A header left open by a refresh in progress stays open until stopRefresh closes it.
		if (!enable && !mRefreshing) {
			setHeaderVisible(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		// Only the text view is hidden; its empty container stays in place as the list footer.
		mFooter.setVisibility(enable ? VISIBLE : GONE);
	}

	/**
	 * Shows the header refreshing and calls onRefresh, as a pull far enough would.
	 */
	public void firstRefresh() {
		// Fetches the last-updated text first, since this path skips the pull that normally
		// fetches it.
		if (!mRefreshing) {
			showRefreshTime();
			startRefresh();
		}
	}

	public void stopRefresh() {
		// The flag is cleared first so setHeaderVisible shows the pull text again as it closes.
		mRefreshing = false;
		setHeaderVisible(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooter.setText(TEXT_MORE);
	}

	private void startRefresh() {
		if (mRefreshing) {
			return;
		}
		// Set before the header opens, so the header shows the refreshing text and touch moves
		// stop resizing it.
		mRefreshing = true;
		setHeaderVisible(mPullDistance);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Guards both footer taps and pull releases.
		if (!mPullLoadEnable || mLoading) {
			return;
		}
		mLoading = true;
		mFooter.setText(TEXT_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void showRefreshTime() {
		if (mRefreshTimeListener != null) {
			mRefreshTimeListener.onRefreshTime(mHeaderTime);
		}
	}

	private void setHeaderVisible(int height) {
		// Clamps the negative heights that come from upward moves to 0.
		mHeaderVisible = Math.max(0, height);
		if (mRefreshing) {
			mHeaderState.setText(TEXT_REFRESHING);
		} else {
			// The text switches to the release prompt once the header reaches the pull distance,
			// which is 180 px at density 3.
			mHeaderState.setText(mHeaderVisible >= mPullDistance ? TEXT_RELEASE : TEXT_PULL);
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = mHeaderVisible;
		mHeaderContent.setLayoutParams(lp);
	}

	private void setFooterPull(int pull) {
		mFooterPull = Math.max(0, pull);
		if (!mLoading) {
			mFooter.setText(mFooterPull >= mPullDistance ? TEXT_RELEASE_MORE : TEXT_MORE);
		}
		mFooter.setPadding(0, mFooterPadding, 0, mFooterPadding + mFooterPull);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			// Movement is divided by PULL_RATIO, so a 90 px finger move changes the header or
			// footer by 50 px. Downward moves are positive.
			float dy = (ev.getRawY() - mLastY) / PULL_RATIO;
			mLastY = ev.getRawY();
			// Acts only at the top of the list, and only while the header is open or the finger
			// moves down. An upward scroll therefore first shrinks an open header.
			if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0 && (mHeaderVisible > 0 || dy > 0)) {
				if (mHeaderVisible == 0) {
					showRefreshTime();
				}
				setHeaderVisible(mHeaderVisible + (int) dy);
				// Keeps the list pinned to its first row while the header grows.
				setSelection(0);
			} else if (mPullLoadEnable && !mLoading && getLastVisiblePosition() == getCount() - 1 && (mFooterPull > 0 || dy < 0)) {
				// dy is negative when moving up, so subtracting it grows the footer pull.
				setFooterPull(mFooterPull - (int) dy);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mRefreshing && mHeaderVisible > 0) {
				// A release at or past the pull distance starts a refresh; one short of it snaps
				// the header shut.
				if (mHeaderVisible >= mPullDistance) {
					startRefresh();
				} else {
					setHeaderVisible(0);
				}
			}
			if (mFooterPull > 0) {
				// Read before setFooterPull resets the pull to 0.
				boolean load = mFooterPull >= mPullDistance;
				setFooterPull(0);
				if (load) {
					startLoadMore();
				}
			}
			break;
		}
		// Passes every event on, so the list still scrolls and handles item touches.
		return super.onTouchEvent(ev);
	}
}
