/*
 * Shows a two-column pull-to-refresh grid of GameInfo items for the uuid and sort_type in the
 * fragment arguments, and opens GamePhotoInfoActivity when an item is tapped. On first show, any
 * list cached by PhotoMode is drawn at once and a network refresh follows. Pulling down calls
 * refresh and pulling up calls loadmore. Each builds a ResponseHandler tagged TAG_REFRENSH or
 * TAG_LOAD_MORE, and onSucceed and onFailed use that tag to either replace or append to the
 * adapter's rows. Each refresh reply stores the current time in shared preferences, and
 * onRefreshTime reads that time back.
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
import android.widget.TextView;
import android.widget.Toast;

import cn.evbeto.photoquan.AppConstant;
import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.photo.GamePhotoInfoActivity;
import cn.evbeto.photoquan.photo.adapter.GamePhotoListAdapter;
import cn.evbeto.photoquan.photo.bean.GameInfo;
import cn.evbeto.photoquan.photo.mode.PhotoMode;
import cn.evbeto.photoquan.util.TimeUtil;
import cn.evbeto.photoquan.view.LoadView;
import cn.gartelix.util.utils.ToastUtil;
import cn.gartelix.volley.models.response.handler.ResponseHandler;
import cn.gartelix.xlistview.view.XListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHeaderGridView;

import java.util.ArrayList;
import java.util.List;

public class GamePhotoListFragment extends Fragment implements
        ResponseHandler.OnFailedListener, ResponseHandler.OnSucceedListener,
        PullToRefreshBase.OnRefreshListener2,
        XListView.RefreshTimeListener {

    private PullToRefreshHeaderGridView lv_content;

    private LoadView loadView;
    private String uuid;
    private String sort_type;
    /**
     * These tags route a reply back to the kind of request that sent it; onSucceed and onFailed
     * compare them with equals.
     */
    private final String TAG_REFRENSH = "refresh";
    private final String TAG_LOAD_MORE = "loadmore";

    private GamePhotoListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photography_game, null);
        lv_content = (PullToRefreshHeaderGridView) view
                .findViewById(R.id.xlv_content);
        lv_content.getRefreshableView().setNumColumns(2);

        // BOTH enables pull-down to refresh and pull-up to load more; both gestures arrive at the
        // OnRefreshListener2 methods at the end of the class.
        lv_content.setMode(PullToRefreshBase.Mode.BOTH);
        loadView = (LoadView) view.findViewById(R.id.loadview);
        // The retry action on the error view shows the loading state and repeats the first-page
        // request.
        loadView.setOnReLoadClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadView.setStatus(LoadView.Status.loading);
                refresh();
            }
        });

        lv_content.setOnRefreshListener(this);

        adapter = new GamePhotoListAdapter(getActivity());
        lv_content.setAdapter(adapter);
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Only GameInfo rows open the detail screen. Any other item, or a null one, fails
                // the instanceof test and the tap is ignored.
                if (parent.getItemAtPosition(position) instanceof GameInfo) {
                    Intent intent = new Intent(getActivity(), GamePhotoInfoActivity.class);
                    intent.putExtra("uuid", ((GameInfo) parent.getItemAtPosition(position)).getUuid());
                    getActivity().startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires an arguments bundle. onItemFirstShow can run here because onCreateView has
        // already created loadView and the adapter it uses.
        uuid = getArguments().getString("uuid");
        sort_type = getArguments().getString("sort_type");
        onItemFirstShow();
    }

    /**
     * 处理刷新
     */
    private void refresh() {
        ResponseHandler handler = new ResponseHandler(TAG_REFRENSH);
        handler.setOnSucceedListener(this);
        handler.setOnFailedListener(this);
        // MODE_REFRESH starts again at page 1, and TAG_REFRENSH makes the result replace
        // the list.
        PhotoMode.obtainGamePhotoList(handler, PhotoMode.MODE_REFRESH, uuid, sort_type);
    }

    /**
     * 处理加载更多
     */
    private void loadmore() {
        // Each request gets a fresh handler, and its TAG_LOAD_MORE tag makes the reply append to
        // the rows.
        ResponseHandler handler = new ResponseHandler(TAG_LOAD_MORE);
        handler.setOnSucceedListener(this);
        handler.setOnFailedListener(this);
        PhotoMode.obtainGamePhotoList(handler, PhotoMode.MODE_LOAD_MORE, uuid, sort_type);
    }

    @Override
    public void onFailed(String tag, ResponseHandler.FailedStatus status, int resultCode, String msg) {
        if (getActivity() == null) {
            return; // a reply that comes after the fragment is detached
        }

        // A server message takes priority. Without one, only DATA_ERROR and NETWORK_ERROR produce
        // a toast; any other status shows none.
        if (msg == null) {
            switch (status) {
                case DATA_ERROR:
                    ToastUtil.show(getActivity(),
                            R.string.tip_data_error);
                    break;
                case NETWORK_ERROR:
                    ToastUtil.show(getActivity(),
                            R.string.servererrortips);
                    break;
            }
        } else {
            ToastUtil.show(getActivity(), msg);
        }
        if (TAG_REFRENSH.equals(tag)) {
            // If rows are already shown, from the cache or an earlier load, a failed refresh keeps
            // them and only the toast reports the error. Otherwise the error view is shown.
            if (loadView.getStatus() != LoadView.Status.successed) {
                loadView.setStatus(
                        status == ResponseHandler.FailedStatus.DATA_ERROR ? LoadView.Status.data_error
                                : LoadView.Status.network_error);
            }
            lv_content.onRefreshComplete();
        }
        // A failed load-more only closes the pull indicator, so the grid does not stay in its
        // refreshing state.
        if (TAG_LOAD_MORE.equals(tag)) {
            lv_content.onRefreshComplete();
        }
    }

    /**
     * 请求成功
     * <p/>
     * [tag]:请求标示
     * <p/>
     * [isCache]:是否是缓存 true:缓存
     * <p/>
     * [data]:请求结果
     */
    @Override
    public void onSucceed(String tag, boolean isCache, Object data) {
        if (getActivity() == null) {
            return; // a reply that comes after the fragment is detached
        }
        if (TAG_REFRENSH.equals(tag)) {

            // The cast checks only that data is an ArrayList; the element type is not checked
            // until the adapter uses the items.
            ArrayList<GameInfo> bean = (ArrayList<GameInfo>) data;
            refreshData(isCache, bean);
        }
        if (TAG_LOAD_MORE.equals(tag)) {

            ArrayList<GameInfo> beans = (ArrayList<GameInfo>) data;
            loadMoreData(beans);
        }
    }

    /**
     * <P>
     * 刷新比赛图片数据
     * </P>
     *
     * @param isCache true:缓存 false:不是缓存
     * @param beans   比赛图片列表
     */
    private void refreshData(boolean isCache, List<GameInfo> beans) {

        // A cached reply leaves the rows alone, because onItemFirstShow already drew the cache. It
        // still saves the time and closes the pull indicator.
        if (!isCache) {

            // A null or empty result shows not_data but does not clear the adapter, which keeps
            // whatever rows it held.
            if (beans != null && beans.size() != 0) {
                loadView.setStatus(LoadView.Status.successed);
                adapter.setPhotoEntities(beans);

            } else {
                loadView.setStatus(LoadView.Status.not_data);
            }
            // Scrolls back to the top because the old rows were just replaced.
            lv_content.getRefreshableView().setSelection(0);

        }
        saveLastUpdateTime();
        lv_content.onRefreshComplete();
    }

    /**
     * <P>
     * 保存最后一次更新时间
     * </P>
     */
    private void saveLastUpdateTime() {
        // Writes the current time in milliseconds under the FINISHED_NEWS key of the
        // LAST_UPDATE_TIME preferences file; commit writes synchronously. The search fragment uses
        // the same file and key, so whichever one refreshed last sets the time that both display.
        SharedPreferences.Editor lastUpdateTimeEditor = getActivity()
                .getSharedPreferences(AppConstant.LastUpdateTimeKey.LAST_UPDATE_TIME.toString(), Context.MODE_PRIVATE).edit();
        lastUpdateTimeEditor.putLong(
                AppConstant.LastUpdateTimeKey.FINISHED_NEWS.toString(), System.currentTimeMillis()).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * <P>
     * 添加更多比赛图片数据
     * </P>
     *
     * @param beans 比赛图片数据
     */
    private void loadMoreData(List<GameInfo> beans) {

        // A non-empty page is appended. A null or empty page only shows the no_more toast.
        if (beans != null && beans.size() != 0) {
            adapter.addPhotoEntities(beans);

        } else {
            ToastUtil
                    .show(getActivity(), R.string.no_more, Toast.LENGTH_SHORT);
        }
        lv_content.onRefreshComplete();
    }

    @Override
    public void onRefreshTime(TextView view) {
        // Reads the time stored by saveLastUpdateTime, defaulting to 0 when nothing has been
        // saved, and lets TimeUtil turn it into the header text.
        view.setText(TimeUtil.obtainLastUpdateTimeStatuString(getActivity(),

                getActivity().getSharedPreferences(AppConstant.LastUpdateTimeKey.LAST_UPDATE_TIME.toString(), Context.MODE_PRIVATE).getLong(
                        AppConstant.LastUpdateTimeKey.FINISHED_NEWS.toString(),

                        0)));
    }

    /**
     * Draws the cached list at once and sets successed or not_data from its size, then refreshes
     * from the network in every case. For example, a cached list of 6 items shows those 6 with
     * successed while the request runs. With no cache, the loading state is shown first.
     */
    public void onItemFirstShow() {
        ArrayList<GameInfo> bean = PhotoMode.getGamePhotoListByCache(uuid, sort_type);
        if (bean != null) {
            if (bean != null) {

                if (bean.size() > 0) {
                    loadView.setStatus(LoadView.Status.successed);
                } else {
                    loadView.setStatus(LoadView.Status.not_data);
                }
                adapter.setPhotoEntities(bean);

            }
            refresh();

        } else {

            loadView.setStatus(LoadView.Status.loading);
            refresh();
        }
    }

    /**
     * Pull-down reloads the first page; pull-up asks for the next one.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        loadmore();
    }

}
