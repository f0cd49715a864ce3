/*
 * Lists the current user's fans in a paged, pull-to-refresh list. DownLoadData requests page 1 and
 * registers refresh and load-more actions. After a one-second delay these either reset page and
 * totalCount or move to the next page, then request again. FansCallback appends each page to the
 * adapter, keeps a running totalCount and switches between the list and an empty layout. Opening a
 * fan's profile comes back through onActivityResult, which reloads from page 1 when the profile
 * reports a change to the fans.
 */
package com.example.wls.demo;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.FansAdapter;

import base.BaseActivity;

import bean.FansBean;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.bds.rong.app.R;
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

public class FansActivity extends BaseActivity implements RecyclerAdapter.OnItemClickListener {

    private RefreshRecyclerView recyclerView;
    private FansAdapter adapter;
    private Handler handler;
    /**
     * page is the 1-based page number sent to the server. totalCount adds up the rows received
     * since the last refresh and decides whether the empty layout shows.
     */
    private int page = 1, totalCount;
    private LinearLayout loadingLayout,emptyLayout;
    private TextView titleView;

    /**
     * Request code for OtherPeopleActivity; onActivityResult reacts only to results under this
     * code.
     */
    public static int FANS_REQUEST_CODE = 231;

    @Override
    protected int getViewResid() {
        return R.layout.activity_attention_layout;
    }

    @Override
    protected void init() {
        handler = new Handler();
        emptyLayout = findViewById(R.id.content_null);
        emptyLayout.setVisibility(View.GONE);
        loadingLayout = findViewById(R.id.loading_layout);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new FansAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        titleView = findViewById(R.id.title_view);
        findViewById(R.id.bt_right_to).setVisibility(View.GONE);
        findViewById(R.id.button_id).setVisibility(View.GONE);
        titleView.setText("我的粉丝");
    }

    @Override
    protected void DownLoadData() {
        // The first request uses the initial page 1, before any refresh or load-more action
        // exists.
        requestFans();
        recyclerView.setRefreshAction(new cn.lemon.view.adapter.Action() {
            @Override
            public void onAction() {
                loadData(true);
            }
        });
        recyclerView.setLoadMoreAction(new cn.lemon.view.adapter.Action() {
            @Override
            public void onAction() {
                loadData(false);
            }
        });
    }

    /**
     * Both actions run on the main thread after 1000 ms. A refresh hides the swipe indicator
     * straight away, before the new reply arrives.
     */
    private void loadData(final boolean refresh) {
        // 刷新和加载更多回调
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refresh) {
                    page = 1;
                    totalCount = 0;
                    requestFans();
                    recyclerView.dismissSwipeRefresh();
                } else {
                    page++;
                    requestFans();
                }
            }
        }, 1000);
    }

    public void btnClick(View v) {
        finish();
    }

    private void requestFans() {
        HttpParams params = new HttpParams();
        params.put("user_id", UserSession.getInstance().getUserId());
        params.put("page", String.valueOf(page));
        new HttpRequest(ApiConfig.Endpoints.userFansListUrl).execute(params, new FansCallback<List<FansBean>>(new TypeToken<List<FansBean>>() {
        }.getType()),false);
    }

    @Override
    public void onItemClick(View itemView, int position, Object model) {
        FansBean bean = (FansBean) model;
        // Opens the fan's profile with isFans=true and waits for a fans flag in the result.
        startActivityForResult(new Intent(getApplicationContext(), OtherPeopleActivity.class).putExtra("id", bean.getId()).putExtra("isFans", true), FANS_REQUEST_CODE);
    }

    @Override
    public void onItemLongClick(View itemView, int position, Object model) {

    }


    private class FansCallback<T> extends JsonCallback<T> {

        public FansCallback(Type type) {
            super(type);
        }

        @Override
        public void onAfter(boolean isFromCache, @Nullable T t, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onAfter(isFromCache, t, call, response, e);
            // The loading layout is hidden after each request completes, not only the first one.
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            // Only a page-1 reply calls clear() before addAll(fans) receives the rows.
            if (page == 1)
                adapter.clear();
            List<FansBean> fans = (List<FansBean>) t;
            adapter.addAll(fans);
            // Example: 10 rows on page 1 and then an empty page 2 give totalCount 10, so the list
            // stays visible and shows no more. An empty page 1 gives 0 and shows the empty layout.
            totalCount = totalCount + fans.size();
            if (fans.size() == 0)
                recyclerView.showNoMore();
            if (totalCount == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == FANS_REQUEST_CODE) {
                boolean fans = data.getBooleanExtra("fans", false);
                // A true fans flag restarts from page 1 and clears the adapter before the new
                // request.
                if (fans) {
                    page = 1;
                    adapter.clear();
                    requestFans();
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null)
            handler = null;
    }
}
