/*
 * Lists channels fetched with the session's latitude and longitude, one page at a time. initView
 * sets up the views and stores this fragment in the static instance field so other code can call
 * updateChannel. lazyLoad loads page 1 and attaches refresh and load-more actions that, after a
 * one-second delay, reset or advance page and fetch again. LeftChannelCallback receives a list of
 * MoreChannelBean, clears the adapter when page is 1, adds the rows, and switches between the list
 * and the empty layout based on the running itemCount. onDestroyView clears instance.
 */
package fragment;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import adapter.MoreChannelAdapter2;

import base.BaseFragment;

import bean.MoreChannelBean;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpParams;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.UserSession;

public class ChannelMoreLeftFragment extends BaseFragment {
    /**
     * Rows received since the last refresh; this total alone decides whether the empty layout or
     * the list is shown.
     */
    private int itemCount;
    private RefreshRecyclerView recyclerView;
    private MoreChannelAdapter2 adapter;
    private Handler handler;
    private int page = 1;

    /**
     * Static handle that is set in initView and cleared in onDestroyView, so it is null whenever
     * no view exists and callers must check it.
     */
    public static ChannelMoreLeftFragment instance = null;
    private LinearLayout loadingLayout;
    private LinearLayout contentNullLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_used_inter;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Publishing this here lets updateChannel be reached while the view is alive.
        instance = this;
        handler = new Handler();
        loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        contentNullLayout = (LinearLayout) view.findViewById(R.id.content_null);
        contentNullLayout.setVisibility(View.GONE);
        recyclerView = (RefreshRecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setBackgroundColor(ContextCompat.getColor(AppContext.getInstance(), R.color.white));
        adapter = new MoreChannelAdapter2(getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        fetchChannels();
        // 刷新及加载更多事件
        recyclerView.setRefreshAction(new Action() {
            @Override
            public void onAction() {
                refreshOrLoadMore(true);
            }
        });
        recyclerView.setLoadMoreAction(new Action() {
            @Override
            public void onAction() {
                refreshOrLoadMore(false);
            }
        });
    }

    private void refreshOrLoadMore(final boolean isRefresh) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRefresh) {
                    page = 1;
                    // page and itemCount are reset together so the next reply both clears the
                    // adapter and restarts the count.
                    itemCount = 0;
                    fetchChannels();
                    recyclerView.dismissSwipeRefresh();
                } else {
                    // Load-more advances page, and its reply is appended because page is no longer
                    // 1.
                    page += 1;
                    fetchChannels();
                }
            }
        }, 1000);
    }

    private void fetchChannels() {
        HttpParams params = new HttpParams();
        params.put("lat", String.valueOf(UserSession.getInstance().getLatitude()));
        params.put("lng", String.valueOf(UserSession.getInstance().getLongitude()));
        params.put("page", String.valueOf(page));

        // The anonymous TypeToken subclass captures List<MoreChannelBean> so the JSON array parses
        // into that generic list.
        new HttpRequest(ApiConfig.Endpoints.distanceGroupListUrl).execute(params, new LeftChannelCallback(new TypeToken<List<MoreChannelBean>>() {
        }.getType()), false);
    }

    /**
     * Copies follow state, follow count and thread count from channelBean onto every row whose id
     * equals it, refreshing the whole list on each match; no match leaves the list untouched, and
     * each row's getId must be non-null because equals is called on it.
     */
    public void updateChannel(MoreChannelBean channelBean) {
        int length = adapter.getItems().size();
        for (int i = 0; i < length; i++) {
            if (adapter.getItems().get(i).getId().equals(channelBean.getId())) {
                adapter.getItems().get(i).setIs_follow(channelBean.getIs_follow());
                adapter.getItems().get(i).setFollow_num(channelBean.getFollow_num());
                adapter.getItems().get(i).setThread_num(channelBean.getThread_num());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing instance keeps outside callers from reaching updateChannel on a fragment whose
        // views are gone.
        instance = null;

        if (handler != null) {
            handler = null;
        }
    }

    private class LeftChannelCallback<T> extends JsonCallback<T> {
        public LeftChannelCallback(Type type) {
            super(type);
        }

        @Override
        public void onAfter(boolean fromCache, @Nullable T t, Call call, @Nullable Response response, @Nullable Exception exception) {
            super.onAfter(fromCache, t, call, response, exception);

            // Hidden in onAfter, which gets either a result or an exception, so onResponse does
            // not repeat it.
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(boolean fromCache, T t, Request request, @Nullable Response response) {
            // Only a page-1 reply clears the adapter; later pages append.
            if (page == 1) {
                adapter.clear();
            }

            final List<MoreChannelBean> channels = (List<MoreChannelBean>) t;
            // For example, pages of 20 and then 0 rows leave itemCount at 20: the empty page ends
            // load-more, but the list stays visible.
            itemCount += channels.size();
            adapter.addAll(channels);

            if (channels.size() == 0) {
                recyclerView.showNoMore();
            }

            // Hiding the recycler view itself also removes its pull-to-refresh until a later reply
            // makes it visible again.
            if (itemCount == 0) {
                contentNullLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                contentNullLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
