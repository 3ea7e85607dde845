/*
 * Hosts the main three-tab screen: a photo list, an untitled middle tab with a transparent icon
 * backed by a bare Fragment, and the user page. A ViewPagerTitleIndicator is bound to the pager in
 * initTab and told of each page change in onPageSelected. A separate plus button opens a
 * PlusWindows menu for logged-in users, or the login screen otherwise. The menu's camera and album
 * choices come back through onActivityResult, where a resulting image URI is handed to
 * AlbumUploadActivity.
 */
package cn.evbeto.photoquan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import cn.evbeto.photoquan.base.FragmentTabAdapter;
import cn.evbeto.photoquan.base.OnFragmentShowListener;
import cn.evbeto.photoquan.photo.GamesActivity;
import cn.evbeto.photoquan.photo.fragment.PhotoListFragment;
import cn.evbeto.photoquan.user.activity.AlbumUploadActivity;
import cn.evbeto.photoquan.user.activity.LoginActivity;
import cn.evbeto.photoquan.user.fragment.UserManagementFragment;
import cn.evbeto.photoquan.user.mode.UserMode;
import cn.evbeto.photoquan.util.CameraHead;
import cn.evbeto.photoquan.view.NotLoadedViewPager;
import cn.evbeto.photoquan.view.PlusWindows;
import cn.evbeto.photoquan.view.StillViewPager;
import cn.evbeto.photoquan.view.ViewPagerTitleIndicator;
import cn.gartelix.volley.commons.VolleyHelper;

import java.util.ArrayList;

public class IndexActivity extends FragmentActivity implements
        NotLoadedViewPager.OnPageChangeListener  {

    protected StillViewPager mPager;
    protected ViewPagerTitleIndicator mIndicator;
    protected int mCurrentTab = 0;
    protected int mLastTab = -1;
    protected ArrayList<ViewPagerTitleIndicator.TabInfo> mTabs = new ArrayList<ViewPagerTitleIndicator.TabInfo>();


    /**
     * 影展
     */
    public static final int FRAGMENT_ONE = 0;

    /**
     * Index of the middle tab, which has an empty title and a transparent icon.
     */
    public static final int FRAGMENT_TWO = 1;
    /**
     * 我
     */
    public static final int FRAGMENT_THREE = 2;


    private static String[] CONTENT = new String[]{"影展", "","我",};
    /**
     * Drawable resources, matched by index to CONTENT and fragments; index 1 is transparent, so
     * the middle tab shows no icon.
     */
    private static int[] icons = new int[]{R.drawable.icon_photo_selector,
            android.R.color.transparent, R.drawable.icon_me_selector,};
    private static Class[] fragments = new Class[]{
            PhotoListFragment.class,
            Fragment.class,
            UserManagementFragment.class,};

    private FragmentTabAdapter adapter;
    private ImageButton imageButton;

    /**
     * Created lazily on the first plus tap and then reused for later taps.
     */
    PlusWindows plusWindows;

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null && adapter.getItem(mCurrentTab) != null
                && adapter.getItem(mCurrentTab) instanceof OnFragmentShowListener) {
            ((OnFragmentShowListener) adapter.getItem(mCurrentTab)).onShow();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_index);
        VolleyHelper.init(this);
        // initView must run before initTab, because initTab uses both mPager and mIndicator, which
        // initView finds.
        initView();
        initTab();

        imageButton = (ImageButton) findViewById(R.id.ibtn_plus);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on every tap, so logging in or out between taps changes which branch
                // runs.
                if (UserMode.isLogin(v.getContext())) {

                    initPlusWindows();
                    plusWindows.showMoreWindow(v);


                } else {
                    startActivity(new Intent(IndexActivity.this, LoginActivity.class));
                }
            }
        });


    }

    void initPlusWindows() {
        if (plusWindows == null) {
            plusWindows = new PlusWindows(this);
        }

        // The listener is replaced on every call, not only when the window is first created. Every
        // choice dismisses the window afterwards, including IDs no case matches.
        plusWindows.setOnMenuItemClickListener(new PlusWindows.OnMenuItemClickListener() {
            @Override
            public void onClick(int id) {
                switch (id) {
                    case R.id.button2:
                        CameraHead.Photograph(IndexActivity.this);
                        break;
                    case R.id.button1:
                        CameraHead.Album(IndexActivity.this);
                        break;
                    case R.id.button3:
                        startActivity(new Intent(IndexActivity.this, GamesActivity.class));
                        break;
                }


                plusWindows.dismiss();

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("requestCode = " + requestCode);
        // Every result, whatever its request code, goes to CameraHead.callbackZoom with 0 and 0 as
        // its last two arguments. Only a non-null URI opens the upload screen, with that URI as
        // the intent data.
        Uri uri =  CameraHead.callbackZoom(this, requestCode, resultCode, data,0,0);
        if(uri!=null) {
            Intent intent = new Intent(this, AlbumUploadActivity.class);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    private void initView() {

        mPager = (StillViewPager) findViewById(R.id.pager_matchfunction);
        mPager.setScanScroll(false);
        mPager.setOnPageChangeListener(this);
        mIndicator = (ViewPagerTitleIndicator) findViewById(R.id.pagerindicator);
        mLastTab = mCurrentTab;

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator in step when the page changes by any means, including select.
        mIndicator.onSwitched(position);
        mCurrentTab = position;
        if (adapter.getItem(position) instanceof OnFragmentShowListener) {
            ((OnFragmentShowListener) adapter.getItem(position)).onShow();
        }
        hideSoftKeyboard();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // mLastTab is updated only once scrolling settles, so during a scroll it still holds the
        // tab the scroll started from.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            mLastTab = mCurrentTab;
        }
    }

    public void select(int position) {
        mPager.setCurrentItem(position);
    }

    /**
     * 初始化Tab信息
     */
    private void initTab() {
        mTabs.add(new ViewPagerTitleIndicator.TabInfo(0, CONTENT[0], icons[0], fragments[0]));
        mTabs.add(new ViewPagerTitleIndicator.TabInfo(1, CONTENT[1], icons[1], fragments[1]));
        mTabs.add(new ViewPagerTitleIndicator.TabInfo(2, CONTENT[2], icons[2], fragments[2]));

        // setAdapter must come before mIndicator.init, which receives the pager; the indicator
        // view is then made visible.
        mCurrentTab = 0;
        adapter = new FragmentTabAdapter(this, getSupportFragmentManager(), mTabs);
        mPager.setAdapter(adapter);
        mIndicator.init(mCurrentTab, mTabs, mPager);
        findViewById(R.id.pagerindicator).setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏虚拟键盘
     */
    public void hideSoftKeyboard() {
        // Hides the keyboard only when a focused view is attached to a window, since the call
        // needs its window token.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }




}
