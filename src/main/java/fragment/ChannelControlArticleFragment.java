/*
 * Shows the articles of one group in a refreshable list that loads one page at a time. The group
 * id comes from the hosting activity's intent. lazyLoad fetches the first page and then sets the
 * refresh and load-more actions, which both go through requestPage. The page counter and the count
 * of loaded articles are shared between the request code and the response callback. The callback
 * reads page when the answer arrives to decide whether to clear the list first.
 */
package fragment;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import adapter.ArticleAdapter3;

import base.BaseFragment;

import bean.AritcleListBean;

import cn.lemon.view.RefreshRecyclerView;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.lzy.okhttputils.model.HttpParams;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.ToastUtil;

/**
 * @des 文章
 */
public class ChannelControlArticleFragment extends BaseFragment {
    private int page = 1;
    private String groupId = "";
    private Handler handler;
    private LinearLayout loadingLayout;
    private LinearLayout emptyLayout;
    private ArticleAdapter3 adapter;
    private int loadedCount;
    private RefreshRecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_used_inter;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // The group id is read from the activity's "channelId" extra. It is null when that extra
        // is missing.
        groupId = getActivity().getIntent().getStringExtra("channelId");
        // Refresh and load-more requests are delayed on this handler.
        handler = new Handler();

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.content_null);
        emptyLayout.setVisibility(View.GONE);

        recyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setBackgroundColor(ContextCompat.getColor(AppContext.getInstance(), R.color.white));
        adapter = new ArticleAdapter3(getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();

        // The first page is requested before the refresh and load-more actions are attached.
        loadTopics();
        recyclerView.setRefreshAction(new cn.lemon.view.adapter.Action() {
            @Override
            public void onAction() {
                requestPage(true);
            }
        });
        recyclerView.setLoadMoreAction(new cn.lemon.view.adapter.Action() {
            @Override
            public void onAction() {
                requestPage(false);
            }
        });
    }

    private void requestPage(final boolean refresh) {
        // Each action waits 1000 ms before it changes page and sends the request.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refresh) {
                    // A refresh starts again from page 1 and a zero count, so the response clears
                    // the adapter and the empty view is judged afresh.
                    page = 1;
                    loadedCount = 0;
                    loadTopics();
                    // The refresh spinner is dismissed right after the request is sent, without
                    // waiting for the answer.
                    recyclerView.dismissSwipeRefresh();
                } else {
                    // Load-more moves the page on before the request. Example: after page 1, the
                    // next call asks for page 2 and the response appends to the list.
                    page++;
                    loadTopics();
                }
            }
        }, 1000);
    }

    private void loadTopics() {
        HttpParams params = new HttpParams();
        params.put("group_id", groupId);
        params.put("page", String.valueOf(page));
        HttpRequest mRequest = new HttpRequest(ApiConfig.Endpoints.groupThreadListUrl);
        mRequest.execute(params, new ArticleListCallback<List<AritcleListBean>>(new com.google.gson.reflect.TypeToken<List<AritcleListBean>>() {
        }.getType()), false);
    }

    private class ArticleListCallback<T> extends JsonCallback<T> {
        public ArticleListCallback(Type type) {
            super(type);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            ToastUtil.show(AppContext.getInstance(), getMessage());
        }

        @Override
        public void onAfter(boolean isFromCache, @Nullable T t, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onAfter(isFromCache, t, call, response, e);
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            // Page 1 replaces the list and later pages append. page is read when the answer
            // arrives, so a refresh that reset it in the meantime also clears the list.
            if (page == 1)
                adapter.clear();

            List<AritcleListBean> articles = (List<AritcleListBean>) t;
            adapter.addAll(articles);
            // loadedCount adds up the rows across pages, and only a refresh resets it.
            loadedCount += articles.size();
            // An empty page tells the list there is nothing more to load.
            if (articles.size() == 0)
                recyclerView.showNoMore();

            // The empty view shows only when no article has been loaded since the last refresh.
            // One empty later page does not show it.
            emptyLayout.setVisibility(loadedCount == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the handler reference when the view goes away.
        if (handler != null) handler = null;
    }

}
