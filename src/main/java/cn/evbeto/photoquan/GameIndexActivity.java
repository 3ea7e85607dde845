/*
 * Shows a two-tab pager whose tabs are both GamePhotoListFragment, one given sort_type "date" and
 * the other "vote_count", on top of the launching intent's extras. A RadioGroup and the pager
 * mirror each other. A checked radio button calls select, which moves the pager, and
 * onPageSelected then checks the matching button and records mCurrentTab. Whenever a tab becomes
 * visible, by paging or on resume, its fragment is told through OnFragmentShowListener.onShow if
 * it implements that interface.
 */
package cn.evbeto.photoquan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;

import cn.evbeto.photoquan.base.FragmentTabAdapter;
import cn.evbeto.photoquan.base.OnFragmentShowListener;
import cn.evbeto.photoquan.photo.PhotoSearchActivity;
import cn.evbeto.photoquan.photo.fragment.GamePhotoListFragment;
import cn.evbeto.photoquan.view.NotLoadedViewPager;
import cn.evbeto.photoquan.view.StillViewPager;
import cn.evbeto.photoquan.view.ViewPagerTitleIndicator;
import cn.gartelix.volley.commons.VolleyHelper;

import java.util.ArrayList;

/**
 * 活动界面
 */
public class GameIndexActivity extends FragmentActivity implements
        NotLoadedViewPager.OnPageChangeListener, View.OnClickListener {

    protected StillViewPager mPager;
    protected int mCurrentTab = 0;
    protected int mLastTab = -1;
    protected ArrayList<ViewPagerTitleIndicator.TabInfo> mTabs = new ArrayList<ViewPagerTitleIndicator.TabInfo>();


    /**
     * 影展
     */
    public static final int FRAGMENT_ONE = 0;

    /**
     * 我
     */
    public static final int FRAGMENT_TWO = 1;

    private static String[] CONTENT = new String[]{"影展", "我",};
    /**
     * Holds radio button view IDs, not drawables; index i is the button for tab i, and
     * onPageSelected indexes it by pager position.
     */
    private static int[] icons = new int[]{R.id.radioButton,
            R.id.radioButton2,};
    private static Class[] fragments = new Class[]{
            GamePhotoListFragment.class,
            GamePhotoListFragment.class,
    };

    private FragmentTabAdapter adapter;

    private RadioGroup group;


    @Override
    protected void onResume() {
        super.onResume();
        // Re-notifies the visible tab on every return to the activity, not just on page changes.
        if (adapter != null && adapter.getItem(mCurrentTab) != null
                && adapter.getItem(mCurrentTab) instanceof OnFragmentShowListener) {
            ((OnFragmentShowListener) adapter.getItem(mCurrentTab)).onShow();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_index);
        VolleyHelper.init(this);

        // initView must run first, because initTab sets an adapter on the mPager that initView
        // looks up.
        initView();
        initTab();

    }

    private void initView() {

        mPager = (StillViewPager) findViewById(R.id.pager_matchfunction);
        group = (RadioGroup)findViewById(R.id.group);

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Skips the check that onPageSelected itself triggers through group.check, so a
                // page change does not call select again for the page already shown. Any ID other
                // than the first button maps to tab 1.
                if (checkedId != icons[mCurrentTab]) {
                    if(checkedId == icons[0]) {
                        select(0);
                    } else {
                        select(1);
                    }

                }
            }
        });

        mPager.setScanScroll(false);
        mPager.setOnPageChangeListener(this);
        mLastTab = mCurrentTab;

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        group.check(icons[position]);
        mCurrentTab = position;
        // Fragments that do not implement OnFragmentShowListener are skipped without notice.
        if (adapter.getItem(position) instanceof OnFragmentShowListener) {
            ((OnFragmentShowListener) adapter.getItem(position)).onShow();
        }
        hideSoftKeyboard();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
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
        // The launching intent must carry extras, since this bundle is used without a null check.
        // The first tab takes this bundle itself and the second takes a copy, so setting
        // "vote_count" leaves the first tab's "date" intact.
        Bundle bundle = getIntent().getExtras();
        bundle.putString("sort_type","date");
        mTabs.add(new ViewPagerTitleIndicator.TabInfo(0, CONTENT[0], icons[0], fragments[0], bundle));
        bundle = new Bundle(bundle);
        bundle.putString("sort_type","vote_count");
        mTabs.add(new ViewPagerTitleIndicator.TabInfo(1, CONTENT[1], icons[1], fragments[1], bundle));

        mCurrentTab = 0;
        adapter = new FragmentTabAdapter(this, getSupportFragmentManager(), mTabs);
        mPager.setAdapter(adapter);

    }

    /**
     * 隐藏虚拟键盘
     */
    public void hideSoftKeyboard() {
        // Acts only when some view has focus and is attached to a window, since hiding needs that
        // window's token.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                onBackPressed();
                break;
            case R.id.ibtn_search:
                // Copies the current intent so its extras travel to the search screen unchanged,
                // then points it at PhotoSearchActivity.
                Intent i = new Intent(getIntent());
                i.setClass(getApplicationContext(), PhotoSearchActivity.class);
                startActivity(i);
                break;

        }

    }



}
