/*
 * Runs a ViewPager whose pages are fragments described by ItemInfo entries (id, title, fragment
 * class and arguments), kept in order in mItems. Each constructor sets this adapter on the pager
 * at once. addItemInfo, removeItem and removeAll then edit mItems and notify the pager. A fragment
 * is created from its class name only when the pager asks for that position. setPrimaryItem tells
 * fragments that implement OnItemFirstShowListener when their page is first shown while visible.
 */
package cn.evbeto.photoquan.photo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 纯Fragment的ViewPager的Adapter
 */
public class PhotoPagerTabAdapter extends FragmentPagerAdapter {

	private static final String TAG = PhotoPagerTabAdapter.class.getName();

	private final ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
	private Context mContext = null;
	private ViewPager mViewPager = null;
	private FragmentManager mFManager = null;
	private Fragment mCurrentPrimaryItem = null;

	/**
	 * @param fragment
	 *            传入这个Adapter的Fragment
	 * @param viewPager
	 */
	public PhotoPagerTabAdapter(Fragment fragment, ViewPager viewPager) {
		// Pages go into the host fragment's child fragment manager, the same one kept in mFManager
		// for removals.
		super(fragment.getChildFragmentManager());
		this.mFManager = fragment.getChildFragmentManager();
		this.mContext = fragment.getActivity();
		viewPager.setAdapter(this);
		this.mViewPager = viewPager;
	}

	/**
	 * @param activity
	 *            传入这个Adapter的Activity
	 * @param viewPager
	 */
	public PhotoPagerTabAdapter(FragmentActivity activity, ViewPager viewPager) {
		super(activity.getSupportFragmentManager());
		this.mFManager = activity.getSupportFragmentManager();
		this.mContext = activity;
		viewPager.setAdapter(this);
		this.mViewPager = viewPager;
	}

	/**
	 * 添加一个页面并刷新ViewPager
	 * 
	 * @param itemId
	 *            每个页面一个固定的ID
	 * @param title
	 *            每个页面一个固定的Title
	 * @param clazz
	 *            每个页面的 Fragment Class
	 * @param args
	 *            启动 Fragment 是传的参数
	 */
	public void addItemInfo(int itemId, String title, Class<?> clazz,
			Bundle args) {
		ItemInfo tabInfo = new ItemInfo(itemId, title, clazz, args);
		this.mItems.add(tabInfo);
		this.notifyDataSetChanged();
	}

	/**
	 * 在指定位置添加一个页面并刷新ViewPager
	 * 
	 * @param addToIndex
	 *            加入下标的位置
	 * @param itemId
	 *            每个页面一个固定的ID
	 * @param title
	 *            每个页面一个固定的Title
	 * @param clazz
	 *            每个页面的 Fragment Class
	 * @param args
	 *            启动 Fragment 是传的参数
	 */
	public void addItemInfo(int addToIndex, int itemId, String title,
			Class<?> clazz, Bundle args) {
		ItemInfo tabInfo = new ItemInfo(itemId, title, clazz, args);
		this.mItems.add(addToIndex, tabInfo);
		this.notifyDataSetChanged();
	}

	/**
	 * 获取展示的PageTitle
	 * @param position
	 * @return CharSequence
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		// The position wraps by the item count, so with three items position 4 reads the title at
		// index 1. An empty adapter gives an empty title.
		return mItems.size() == 0 ? "" :mItems.get(position % mItems.size()).title;
	}

	/**
	 * 获取展示页面数量
	 *
	 * @return Integer
	 */
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Fragment getItem(int position) {
		ItemInfo info = mItems.get(position);
		// Creates a new fragment from the stored class name and arguments each time the pager asks
		// for this position.
		return Fragment.instantiate(mContext, info.clazz.getName(), info.args);
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as moved makes the pager rebuild its pages on each
		// notifyDataSetChanged, so inserts and removals land at the right positions.
		return POSITION_NONE;
	}

	public void removeItem(int position) {
		// The fragment is looked up before its entry leaves mItems, because instantiateItem reads
		// this position's id and class from mItems.
		Fragment fragment = (Fragment) instantiateItem(mViewPager, position);
		removeFragment(fragment);
		mItems.remove(position);
		notifyDataSetChanged();
	}

	public void removeAll() {
		FragmentTransaction ft = mFManager.beginTransaction();
		List<Fragment> fragments = mFManager.getFragments();
		// Removes every fragment the manager holds, not only those added through this adapter.
		for (Fragment fragment : fragments) {
			ft.remove(fragment);
		}
		ft.commitAllowingStateLoss();
		mItems.clear();
		notifyDataSetChanged();
	}

	private void removeFragment(Fragment fragment) {
		FragmentTransaction ft = mFManager.beginTransaction();
		ft.remove(fragment);
		ft.commitAllowingStateLoss();
	}

	@Override
	public long getItemId(int position) {
		// The page's own id, not its position, is returned here, so each page needs a distinct id.
		ItemInfo tabInfo = mItems.get(position);
		return tabInfo.itemId;
	}

	public ItemInfo getItemInfo(int position) {
		return mItems.get(position);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != mCurrentPrimaryItem) {
			if (fragment != null) {
				// A page that is not visible yet stays unmarked, mCurrentPrimaryItem is left
				// unchanged and super is skipped. A later call for the same fragment therefore
				// runs these steps again.
				if (!fragment.isVisible()) {
					return;
				}
				ItemInfo tabInfo = mItems.get(position);
				// isShowed flips once per ItemInfo, so onItemFirstShow fires only on the first
				// visible showing of each entry and not when the user swipes back to it.
				boolean first = !tabInfo.isShowed;
				tabInfo.isShowed = true;
				OnItemFirstShowListener itemFirstLoadListener = null;
				try {
					if (fragment instanceof OnItemFirstShowListener) {
						itemFirstLoadListener = (OnItemFirstShowListener) fragment;
					}
				} catch (ClassCastException ex) {
					Log.i(TAG,
							"ViewPager Tip : If you need to do some things, when "
									+ fragment.getClass().getSimpleName()
									+ " view show for the first time (such as network request) , so, you need to implement the "
									+ OnItemFirstShowListener.class
											.getSimpleName()
									+ " interface in the "
									+ fragment.getClass().getSimpleName()
									+ " class.");
				}
				if (first && itemFirstLoadListener != null) {
					itemFirstLoadListener.onItemFirstShow();
				}
			}
			mCurrentPrimaryItem = fragment;
		}
		super.setPrimaryItem(container, position, object);
	}

	public interface OnItemFirstShowListener {
		void onItemFirstShow();
	}

	public static final class ItemInfo {
		private boolean isShowed = false;

		private final int itemId;
		private final String title;
		private final Class<?> clazz;
		private final Bundle args;

		public int getItemId() {
			return itemId;
		}

		public String getTitle() {
			return title;
		}

		public Class<?> getClazz() {
			return clazz;
		}

		public Bundle getArgs() {
			return args;
		}

		ItemInfo(int itemId, String title, Class<?> clazz, Bundle args) {
			this.itemId = itemId;
			this.title = title;
			this.clazz = clazz;
			this.args = args;
		}
	}
}
