/*
 * Lists channels for the area id held by LoggerInterceptorPreference, paged with the same delayed
 * refresh and load-more scheme as the left-hand channel list. initView builds the views, publishes
 * instance and already requests the current page; lazyLoad requests it again and attaches the
 * refresh and load-more actions. RightChannelCallback clears the adapter for page 1, appends each
 * reply and switches between the list and the empty layout from the running itemCount.
 * updateChannel lets other screens push follow and thread counts into matching rows while instance
 * is set.
 */
package fragment;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import adapter.MoreChannelAdapter;

import base.BaseFragment;

import bean.MoreChannelBean;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.interceptor.LoggerInterceptorPreference;
import com.lzy.okhttputils.model.HttpParams;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;

public class ChannelMoreRightFragment extends BaseFragment {
    /**
     * Rows received since the last refresh; zero shows the empty layout instead of the list.
     */
    private int itemCount;
    private RefreshRecyclerView recyclerView;
    private MoreChannelAdapter adapter;
    private Handler handler;
    /**
     * Static handle set in initView and cleared in onDestroyView; callers must check it for null.
     */
    public static ChannelMoreRightFragment instance = null;

    private int page = 1;
    private LinearLayout loadingLayout;
    private LinearLayout contentNullLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_used_inter;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        instance = this;
        handler = new Handler();
        loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        contentNullLayout = (LinearLayout) view.findViewById(R.id.content_null);
        contentNullLayout.setVisibility(View.GONE);
        recyclerView = (RefreshRecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setBackgroundColor(ContextCompat.getColor(AppContext.getInstance(), R.color.white));

        adapter = new MoreChannelAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        // A first request goes out as soon as the views exist, before lazyLoad runs.
        fetchChannels();
    }

    private void fetchChannels() {
        HttpParams params = new HttpParams();
        // The area is identified by area_num from the preference singleton rather than by
        // coordinates.
        params.put("area_num", LoggerInterceptorPreference.getInstance().getCurrentLocationId());
        params.put("page", String.valueOf(page));
        new HttpRequest(ApiConfig.Endpoints.hotGroupListUrl).execute(params, new RightChannelCallback(new TypeToken<List<MoreChannelBean>>() {
        }.getType()), false);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();

        // While page is still 1, each reply to this request or the one from initView clears the
        // adapter before adding its rows.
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
                    // Resetting page and itemCount together makes the next reply clear the adapter
                    // and restart the count.
                    itemCount = 0;
                    fetchChannels();
                    recyclerView.dismissSwipeRefresh();
                } else {
                    // Load-more requests the following page, whose rows are appended.
                    page += 1;
                    fetchChannels();
                }
            }
        }, 1000);
    }

    /**
     * Copies follow state, follow count and thread count onto every row whose id equals
     * channelBean's, refreshing the whole list per match; each row's getId must be non-null.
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
        // Clearing instance keeps callers from updating rows after the views are gone.
        instance = null;
        if (handler != null) {
            handler = null;
        }
    }

    private class RightChannelCallback<T> extends JsonCallback<T> {
        public RightChannelCallback(Type type) {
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
            adapter.addAll(channels);
            // For example, pages of 15 and 15 give itemCount 30; a refresh resets it to 0 first.
            itemCount += channels.size();

            if (channels.size() == 0) {
                recyclerView.showNoMore();
            }

            // With no rows at all, the recycler view and its pull-to-refresh are hidden behind the
            // empty layout.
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
