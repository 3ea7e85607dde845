/*
 * Shows exhibitions in a two-column pull-to-refresh grid, with a header banner of games above a
 * title row. When the activity is created, the cached first page is shown at once and a network
 * refresh is then requested. Pulling down asks PhotoMode for page one, and pulling up asks for the
 * next page. Each request carries a ResponseHandler tagged "refresh" or "loadmore", and onSucceed
 * and onFailed use that tag to decide what to update. The banner reads from the posters list, the
 * grid from the adapter, and the LoadView shows whether content, an empty state or an error is
 * visible.
 */
package cn.evbeto.photoquan.photo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.evbeto.photoquan.AppConstant;
import cn.evbeto.photoquan.GameIndexActivity;
import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.photo.PhotoInfoActivity;
import cn.evbeto.photoquan.photo.adapter.NetworkImageHolderView;
import cn.evbeto.photoquan.photo.adapter.PhotoListAdapter;
import cn.evbeto.photoquan.photo.bean.PhotoEntity;
import cn.evbeto.photoquan.photo.bean.PhotoListEntity;
import cn.evbeto.photoquan.photo.mode.PhotoMode;
import cn.evbeto.photoquan.util.TimeUtil;
import cn.evbeto.photoquan.view.LoadView;
import cn.gartelix.util.utils.ScreenUtil;
import cn.gartelix.util.utils.ToastUtil;
import cn.gartelix.volley.models.response.handler.ResponseHandler;
import cn.gartelix.xlistview.view.XListView;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.OnItemClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHeaderGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 摄影特展列表
 */
public class PhotoListFragment extends Fragment implements
        ResponseHandler.OnFailedListener,
        ResponseHandler.OnSucceedListener,
        PullToRefreshBase.OnRefreshListener2,
        XListView.RefreshTimeListener {
    /**
     * Every reply is matched to its request by one of these tags, so onSucceed and onFailed
     * compare against exactly these strings.
     */
    private final String TAG_REFRENSH = "refresh";
    private final String TAG_LOAD_MORE = "loadmore";

    private PullToRefreshHeaderGridView lv_content;
    private PhotoListAdapter adapter;
    private LoadView loadView;
    /**
     * This list instance is handed to the banner in initNewBar, and banner clicks index into it,
     * so refreshBanner changes its contents in place instead of replacing it.
     */
    private ArrayList<PhotoEntity> posters;
    private View topView;
    private ConvenientBanner<PhotoEntity> v_n_top;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photography_exhibition, null);
        lv_content = (PullToRefreshHeaderGridView) view.findViewById(R.id.xlv_content);
        lv_content.getRefreshableView().setNumColumns(2);
        // BOTH lets the grid pull down (onPullDownToRefresh, which refreshes) and pull up
        // (onPullUpToRefresh, which loads more).
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        loadView = (LoadView) view.findViewById(R.id.loadview);
        // A retry from the error or empty view shows the loading state and requests page one
        // again.
        loadView.setOnReLoadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadView.setStatus(LoadView.Status.loading);
                refresh();
            }
        });
        lv_content.setOnRefreshListener(this);
        adapter = new PhotoListAdapter(getActivity());
        // The banner header is added before the title header on the next line, so the banner sits
        // above the title.
        initNewBar();
        lv_content.getRefreshableView().addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.title_photo_list, null));
        lv_content.setAdapter(adapter);
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items that are not a PhotoEntity, such as the header rows, open nothing;
                // instanceof also rejects a null item.
                if (parent.getItemAtPosition(position) instanceof PhotoEntity) {
                    Intent intent = new Intent(getActivity(), PhotoInfoActivity.class);
                    intent.putExtra("uuid", ((PhotoEntity) parent.getItemAtPosition(position)).getUuid());
                    getActivity().startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the views exist, because the first show writes to loadView, the adapter and
        // the banner.
        onItemFirstShow();
    }

    void initNewBar() {
        posters = new ArrayList<>();
        topView = LayoutInflater.from(getActivity()).inflate(R.layout.photo_banner, null);
        v_n_top = (ConvenientBanner<PhotoEntity>) topView.findViewById(R.id.banner);
        // The height is the screen width divided by 16/9, giving a 16:9 banner; a 1080 px wide
        // screen gives 1080 / 1.7778 = 607.5, truncated to 607 px.
        v_n_top.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (ScreenUtil.getScreenWidth(getActivity()) / 1.7777777777777777777777f)));
        v_n_top.setPageIndicator(new int[]{
                R.drawable.circle,
                R.drawable.circle_select
        });
        v_n_top.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, posters);
        v_n_top.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A banner click opens the game at that position, passing its uuid under the
                // "uuid" extra.
                Intent intent = new Intent(getActivity(), GameIndexActivity.class);
                intent.putExtra("uuid", posters.get(position).getUuid());
                getActivity().startActivity(intent);
            }
        });
        v_n_top.setShowtitle(false);
        lv_content.getRefreshableView().addHeaderView(topView);
    }

    /**
     * A null list is treated as empty, and the whole banner header is hidden when there are no
     * games.
     */
    void refreshBanner(List<PhotoEntity> posters) {
        if (posters == null) {
            posters = new ArrayList<>();
        }
        this.posters.clear();
        this.posters.addAll(posters);
        v_n_top.notifyDataSetChanged();
        if (this.posters.size() > 0) {
            topView.setVisibility(View.VISIBLE);
        } else {
            topView.setVisibility(View.GONE);
        }
    }


    /**
     * Each call builds a fresh handler that reports back to this fragment; MODE_REFRESH makes
     * PhotoMode reset its page counter to 1.
     */
    private void refresh() {
        ResponseHandler handler = new ResponseHandler(TAG_REFRENSH);
        handler.setOnSucceedListener(PhotoListFragment.this);
        handler.setOnFailedListener(PhotoListFragment.this);
        PhotoMode.obtainPhotoList(handler, PhotoMode.MODE_REFRESH);
    }

    private void loadmore() {
        ResponseHandler handler = new ResponseHandler(TAG_LOAD_MORE);
        handler.setOnSucceedListener(PhotoListFragment.this);
        handler.setOnFailedListener(PhotoListFragment.this);
        // MODE_LOAD_MORE makes PhotoMode advance the stored page by one before requesting it.
        PhotoMode.obtainPhotoList(handler, PhotoMode.MODE_LOAD_MORE);
    }

    @Override
    public void onFailed(String tag, ResponseHandler.FailedStatus status, int code, String msg) {
        if (getActivity() == null) {
            return; // a reply that comes after the fragment is detached
        }
        // A server message takes priority; without one, only DATA_ERROR and NETWORK_ERROR show a
        // toast.
        if (msg == null) {
            switch (status) {
                case DATA_ERROR:
                    ToastUtil.show(getActivity(), R.string.tip_data_error);
                    break;
                case NETWORK_ERROR:
                    ToastUtil.show(getActivity(), R.string.servererrortips);
                    break;
            }
        } else {
            ToastUtil.show(getActivity(), msg);
        }
        if (TAG_REFRENSH.equals(tag)) {
            // The error state replaces the view only while no content has been shown; after an
            // earlier success, the list stays visible and only the toast appears.
            if (loadView.getStatus() != LoadView.Status.successed) {
                loadView.setStatus(status == ResponseHandler.FailedStatus.DATA_ERROR ?
                        LoadView.Status.data_error :
                        LoadView.Status.network_error);
            }
            // Both branches end the pull indicator, whether the failed request was a refresh or a
            // load more.
            lv_content.onRefreshComplete();
        }
        if (TAG_LOAD_MORE.equals(tag)) {
            lv_content.onRefreshComplete();
        }
    }

    @Override
    public void onSucceed(String tag, boolean isCache, Object data) {
        if (getActivity() == null) {
            return; // a reply that comes after the fragment is detached
        }
        // Refresh replies update both the grid and the banner; load-more replies on the next
        // branch touch only the grid.
        if (TAG_REFRENSH.equals(tag)) {
            PhotoListEntity bean = (PhotoListEntity) data;
            refreshData(isCache, bean.getExhibitions());
            refreshBanner(bean.getGames());

        }
        if (TAG_LOAD_MORE.equals(tag)) {
            PhotoListEntity beans = (PhotoListEntity) data;
            loadMoreData(beans.getExhibitions());
        }
    }

    private void refreshData(boolean isCache, List<PhotoEntity> beans) {
        // Cached replies leave the grid and the load view as they are; only network data replaces
        // the adapter contents and scrolls back to the first item. In both cases the update time
        // is saved and the pull indicator ends.
        if (!isCache) {
            // An empty network result shows the empty state, but the adapter keeps the entries it
            // already holds.
            if (beans == null || beans.size() == 0) {
                loadView.setStatus(LoadView.Status.not_data);
            } else {
                loadView.setStatus(LoadView.Status.successed);
                adapter.setPhotoEntities(beans);
            }
            lv_content.getRefreshableView().setSelection(0);
        }
        // The stored time is what onRefreshTime later shows in the pull header.
        saveLastUpdateTime();
        lv_content.onRefreshComplete();
    }

    private void saveLastUpdateTime() {
        SharedPreferences.Editor lastUpdateTimeEditor = getActivity().getSharedPreferences(AppConstant.LastUpdateTimeKey.LAST_UPDATE_TIME.toString(), Context.MODE_PRIVATE).edit();
        lastUpdateTimeEditor.putLong(AppConstant.LastUpdateTimeKey.FINISHED_NEWS.toString(), System.currentTimeMillis()).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void loadMoreData(List<PhotoEntity> beans) {
        // An empty page only shows a "no more" toast; PhotoMode has already advanced its page
        // counter by this point.
        if (beans == null || beans.size() == 0) {
            ToastUtil.show(getActivity(), R.string.no_more, Toast.LENGTH_SHORT);
        } else {
            adapter.addPhotoEntities(beans);
        }
        lv_content.onRefreshComplete();
    }

    @Override
    public void onRefreshTime(TextView view) {
        // Reads the time saved by saveLastUpdateTime, using 0 when none was ever stored, and lets
        // TimeUtil format it into the header text.
        view.setText(TimeUtil.obtainLastUpdateTimeStatuString(getActivity(), getActivity().getSharedPreferences(AppConstant.LastUpdateTimeKey.LAST_UPDATE_TIME.toString(), Context.MODE_PRIVATE).getLong(AppConstant.LastUpdateTimeKey.FINISHED_NEWS.toString(), 0)));
    }

    /**
     * With a cached first page, the banner and grid are filled from it before a network refresh is
     * still sent. A null exhibitions list leaves the load view unchanged. Without any cache, the
     * loading state is shown while the refresh runs.
     */
    public void onItemFirstShow() {
        PhotoListEntity bean = PhotoMode.getPhotoListByCache();
        if (bean != null) {
            List<PhotoEntity> matches = bean.getExhibitions();
            refreshBanner(bean.getGames());
            if (matches != null) {
                if (matches.size() > 0) {
                    loadView.setStatus(LoadView.Status.successed);
                } else {
                    loadView.setStatus(LoadView.Status.not_data);
                }
                adapter.setPhotoEntities(matches);
            }
            refresh();
        } else {
            loadView.setStatus(LoadView.Status.loading);
            refresh();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadmore();
    }
}
