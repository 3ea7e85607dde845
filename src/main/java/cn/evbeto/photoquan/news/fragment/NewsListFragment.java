/*
 * Shows the news feed as a list of articles topped by an auto-turning image banner, both filled
 * from one articles-list reply. On first show it paints cached data and then calls the list's
 * first refresh, or, with no cache, marks the load view as loading and requests fresh data.
 * Pull-to-refresh and load-more each send a request through a ResponseHandler tagged with the
 * matching constant, and onSucceed and onFailed route every reply by that tag. The banner reads
 * the same posters list that refreshBanner refills in place, and each finished refresh stores a
 * timestamp that onRefreshTime later formats.
 */
package cn.evbeto.photoquan.news.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.evbeto.photoquan.AppConstant;
import cn.evbeto.photoquan.R;
import cn.evbeto.photoquan.news.activity.ArticleInfoActivity;
import cn.evbeto.photoquan.news.activity.NewsSearchActivity;
import cn.evbeto.photoquan.news.adapter.ArticlesListAdapter;
import cn.evbeto.photoquan.news.adapter.NetworkImageHolderView;
import cn.evbeto.photoquan.news.bean.ArticlesEntity;
import cn.evbeto.photoquan.news.bean.ArticlesList;
import cn.evbeto.photoquan.news.bean.BannersEntity;
import cn.evbeto.photoquan.news.mode.NewsMode;
import cn.evbeto.photoquan.util.TimeUtil;
import cn.evbeto.photoquan.view.LoadView;
import cn.gartelix.util.utils.ScreenUtil;
import cn.gartelix.util.utils.ToastUtil;
import cn.gartelix.volley.models.response.handler.ResponseHandler;
import cn.gartelix.xlistview.view.XListView;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends Fragment implements ResponseHandler.OnFailedListener, ResponseHandler.OnSucceedListener, XListView.IXListViewListener, XListView.RefreshTimeListener {
    /**
     * The tags tell which request a reply belongs to; onSucceed and onFailed compare them with
     * equals, so the two must stay distinct.
     */
    private final String TAG_REFRENSH = "refresh";
    private final String TAG_LOAD_MORE = "loadmore";
    private ImageButton btn_search;
    private XListView lv_content;
    private ArticlesListAdapter adapter;

    /**
     * Covers the list with loading, error or empty pages; its status also tells onFailed whether
     * content is already on screen.
     */
    private LoadView loadView;

    private ConvenientBanner<BannersEntity> v_n_top;
    /**
     * Shared by reference with the banner through setPages in initNewBar, so it must be changed in
     * place and never reassigned.
     */
    private ArrayList<BannersEntity> posters;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, null);
        btn_search = (ImageButton) view.findViewById(R.id.ibtn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NewsSearchActivity.class));

            }
        });
        lv_content = (XListView) view.findViewById(R.id.xlv_content);
        loadView = (LoadView) view.findViewById(R.id.loadview);
        loadView.setOnReLoadClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Shows the loading page before the retry, and the reply then sets success, empty
                // or error.
                loadView.setStatus(LoadView.Status.loading);
                refresh();
            }
        });
        lv_content.setXListViewListener(this);
        lv_content.setRefreshTimeListener(this);
        adapter = new ArticlesListAdapter();
        lv_content.setAdapter(adapter);
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions taken by header or footer views do not yield an ArticlesEntity, so
                // tapping them opens nothing.
                if (parent.getItemAtPosition(position) instanceof ArticlesEntity) {
                    Intent intent = new Intent(getActivity(), ArticleInfoActivity.class);
                    intent.putExtra("uuid", ((ArticlesEntity) parent.getItemAtPosition(position)).getUuid());
                    getActivity().startActivity(intent);
                }
            }
        });
        // Builds the banner here, but it joins the list as a header only later in refreshBanner,
        // once there are posters.
        initNewBar();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view exists, since onItemFirstShow touches the adapter, load view and
        // banner.
        onItemFirstShow();
    }


    /**
     * 刷新轮播和新闻数据
     */
    private void refresh() {
        ResponseHandler handler = new ResponseHandler(TAG_REFRENSH);
        handler.setOnSucceedListener(this);
        handler.setOnFailedListener(this);
        // The handler carries the refresh tag, so the reply lands in the refresh branch of
        // onSucceed or onFailed.
        NewsMode.obtainActiclesList(handler, NewsMode.MODE_REFRESH);
    }

    /**
     * 加载更多数据
     */
    private void loadmore() {
        ResponseHandler handler = new ResponseHandler(TAG_LOAD_MORE);
        handler.setOnSucceedListener(this);
        handler.setOnFailedListener(this);
        NewsMode.obtainActiclesList(handler, NewsMode.MODE_LOAD_MORE);
    }


    @Override
    public void onFailed(String tag, ResponseHandler.FailedStatus status, int resultCode, String msg) {
        if (getActivity() == null) {
            return; // a reply that comes after the fragment is detached
        }
        // A server message wins; otherwise the status picks a stock string, and any status other
        // than these two shows no toast.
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
            // If earlier content is on screen, a failed refresh keeps it and only toasts;
            // otherwise the load view turns into the data or network error page.
            if (loadView.getStatus() != LoadView.Status.successed) {
                loadView.setStatus(status == ResponseHandler.FailedStatus.DATA_ERROR ? LoadView.Status.data_error : LoadView.Status.network_error);
            }
            lv_content.stopRefresh();
        }
        if (TAG_LOAD_MORE.equals(tag)) {
            lv_content.stopLoadMore();
        }
    }

    @Override
    public void onSucceed(String tag, boolean isCache, Object data) {
        // Replies that arrive after the fragment is detached are dropped, since every step below
        // needs the activity.
        if (getActivity() == null) {
            return; // a reply that comes after the fragment is detached
        }
        if (TAG_REFRENSH.equals(tag)) {
            ArticlesList bean = (ArticlesList) data;
            List<BannersEntity> posters = bean.getBanners();
            List<ArticlesEntity> articles = bean.getArticles();
            refreshData(isCache, articles);
            // A missing banner list leaves the current banner untouched, while an empty one
            // removes it inside refreshBanner.
            if (posters != null) {
                refreshBanner(posters);
            }
        }
        if (TAG_LOAD_MORE.equals(tag)) {
            ArticlesList beans = (ArticlesList) data;
            loadMoreData(beans.getArticles());
        }
    }


    /**
     * 更新数据
     *
     * @param isCache 是否缓存
     * @param beans
     */
    private void refreshData(boolean isCache, List<ArticlesEntity> beans) {
        // A cached reply leaves the list as it is but still stamps the update time and ends the
        // refresh animation.
        if (!isCache) {
            //更新UI
            if (beans != null && beans.size() != 0) {
                loadView.setStatus(LoadView.Status.successed);
                adapter.setArticlesEntities(beans);
            } else {
                // Null or empty fresh data shows the empty page, and the adapter keeps whatever
                // rows it held.
                loadView.setStatus(LoadView.Status.not_data);
            }
            lv_content.setSelection(0);
        }
        saveLastUpdateTime();
        lv_content.stopRefresh();
    }


    void initNewBar() {
        posters = new ArrayList<>();
        v_n_top = new ConvenientBanner<BannersEntity>(getActivity(), true);
        // Height is the screen width divided by about 16/9, so a 1080-pixel-wide screen gives
        // (int) 607.49 = 607 pixels.
        v_n_top.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenUtil.getScreenWidth(getActivity()) / 1.77777778f)));
        v_n_top.setPageIndicator(new int[]{R.drawable.circle, R.drawable.circle_select});
        v_n_top.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, posters);
        v_n_top.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), ArticleInfoActivity.class);
                // Looks up the tapped poster in the shared list, which refreshBanner keeps in step
                // with the banner pages.
                intent.putExtra("uuid", posters.get(position).getUuid());
                getActivity().startActivity(intent);
            }
        });
        v_n_top.setShowtitle(false);
    }

    /**
     * 保存上次更新时间到SharedPreferences
     */
    private void saveLastUpdateTime() {
        // Writes to a private preferences file with commit, which saves at once; onRefreshTime
        // reads the same file and key.
        SharedPreferences.Editor lastUpdateTimeEditor = getActivity().getSharedPreferences(AppConstant.LastUpdateTimeKey.LAST_UPDATE_TIME.toString(), getActivity().MODE_PRIVATE).edit();
        lastUpdateTimeEditor.putLong(AppConstant.LastUpdateTimeKey.FINISHED_NEWS.toString(), System.currentTimeMillis()).commit();
    }


    @Override
    public void onRefresh() {
        refresh();
    }


    void refreshBanner(List<BannersEntity> posters) {
        this.posters.clear();
        this.posters.addAll(posters);
        v_n_top.notifyDataSetChanged();
        // The id lets the check below find the banner inside the list, so repeated refreshes add
        // it as a header only once.
        v_n_top.setId(R.id.banner);
        if (this.posters.size() > 0) {
            if (lv_content.findViewById(R.id.banner) == null) {
                lv_content.addHeaderView(v_n_top);
            }
        } else {
            // With no posters the header is taken out so an empty banner is never shown.
            lv_content.removeHeaderView(v_n_top);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //开始自动翻页
        v_n_top.startTurning(3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止自动翻页
        v_n_top.stopTurning();
    }

    /**
     * 加载更多数据
     *
     * @param beans
     */
    private void loadMoreData(List<ArticlesEntity> beans) {
        if (beans != null && beans.size() != 0) {
            adapter.addArticlesEntities(beans);
        } else {
            // A null or empty page means the feed has no more rows; the list keeps what it already
            // shows.
            ToastUtil.show(getActivity(), R.string.no_more, Toast.LENGTH_SHORT);
        }
        // Ends the load-more animation in both branches, whether or not rows were added.
        lv_content.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        loadmore();
    }

    @Override
    public void onRefreshTime(TextView view) {
        // Reads the time saved by saveLastUpdateTime, with 0 when no refresh has finished yet, and
        // lets TimeUtil turn it into the header text.
        view.setText(TimeUtil.obtainLastUpdateTimeStatuString(getActivity(), getActivity().getSharedPreferences(AppConstant.LastUpdateTimeKey.LAST_UPDATE_TIME.toString(), getActivity().MODE_PRIVATE).getLong(AppConstant.LastUpdateTimeKey.FINISHED_NEWS.toString(), 0)));
    }

    /**
     * 第一次显示数据
     */
    public void onItemFirstShow() {
        //先从缓存获取数据并显示，如果有的话
        ArticlesList bean = NewsMode.getActiclesListByCache();
        if (bean != null) {
            List<BannersEntity> posters = bean.getBanners();
            List<ArticlesEntity> articles = bean.getArticles();
            if (posters != null) {
                //更新广告
                refreshBanner(posters);
            }
            if (articles != null) {
                //更新UI
                if (articles.size() > 0) {
                    loadView.setStatus(LoadView.Status.successed);
                } else {
                    loadView.setStatus(LoadView.Status.not_data);
                }
                adapter.setArticlesEntities(articles);
            }
            // Cached data is shown at once, and the list then starts its own refresh to replace
            // it.
            lv_content.firstRefresh();
        } else {//没有缓存
            loadView.setStatus(LoadView.Status.loading);
            // With no cache the load view shows loading and a network refresh starts directly.
            onRefresh();
        }
    }

}
