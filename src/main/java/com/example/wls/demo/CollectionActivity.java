/*
 * Lists the articles the current user has collected, fetched for UserSession's user id in a single
 * request. DownLoadData loads the list and installs the refresh and load-more actions. Refresh
 * waits one second, resets the counters and reloads, while load more only shows the no-more
 * footer. Tapping an article opens ArticalDetailActivity for a result and logs an ArticleView
 * analytics event, and a reply with collect=true removes the clicked row. articleCount decides
 * whether the list or the content_null placeholder is shown.
 */
package com.example.wls.demo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.ArticleDetailListAdapter;

import base.AnalyticsHelper;
import base.BaseActivity;

import bean.AritcleListBean;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.bds.rong.app.R;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpParams;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.UserSession;

/**
 * 收藏页
 */
public class CollectionActivity extends BaseActivity implements RecyclerAdapter.OnItemClickListener {

    private static final String TAG = "print";
    /**
     * Request code for the detail screen, and onActivityResult acts only on replies that carry it.
     * The field is public, static and not final, so other classes can read or reassign it.
     */
    public static int COLLECTION_REQUEST_CODE = 123;
    private TextView titleView;
    private RefreshRecyclerView recyclerView;
    private ArticleDetailListAdapter adapter;
    private int page = 1;
    private LinearLayout contentNullLayout;
    /**
     * Number of rows shown. It is summed across responses and reduced by removals, and it alone
     * decides between the list and the empty placeholder.
     */
    private int articleCount;
    private Handler handler;
    private boolean dataChanged = false;
    private int clickedPosition;//执行点击事件的控件position
    private LinearLayout loadingLayout;

    @Override
    protected int getViewResid() {
        return R.layout.activity_attention_layout;
    }

    @Override
    protected void init() {
        handler = new Handler();
        recyclerView = (RefreshRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new ArticleDetailListAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        findViewById(R.id.bt_right_to).setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.title_view);
        titleView.setText(R.string.collection_me);
        findViewById(R.id.button_id).setVisibility(View.GONE);

        contentNullLayout = (LinearLayout) findViewById(R.id.content_null);
        contentNullLayout.setVisibility(View.GONE);

        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
    }

    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.bt_left_back:
                finish();
                break;

        }
    }

    /**
     * Sends the first load before installing the swipe actions, so the list fills without a user
     * gesture.
     */
    @Override
    protected void DownLoadData() {
        super.DownLoadData();
        loadArticles();

        recyclerView.setRefreshAction(new Action() {
            @Override
            public void onAction() {
                scheduleRefresh(true);
            }
        });

        recyclerView.setLoadMoreAction(new Action() {
            @Override
            public void onAction() {
                // The request has no page parameter, so the whole list arrives at once and load
                // more has nothing further to fetch.
                recyclerView.showNoMore();
            }
        });
    }

    private void scheduleRefresh(final boolean isRefresh) {
        // The reload runs 1000 ms after the pull. dismissSwipeRefresh runs right after the request
        // is sent, not when its response arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRefresh) {
                    page = 1;
                    // Resetting the count keeps totals from doubling. For example, a five-row
                    // reload gives articleCount 5, not 10.
                    articleCount = 0;
                    loadArticles();
                    recyclerView.dismissSwipeRefresh();
                }
            }
        }, 1000);
    }

    /**
     * 文章列表
     */
    private void loadArticles() {
        HttpParams params = new HttpParams();
        params.put("user_id", UserSession.getInstance().getUserId());
        HttpRequest request = new HttpRequest(ApiConfig.Endpoints.userThreadCollectListUrl);
        request.execute(params, new ArticleListCallback<List<AritcleListBean>>(
                        new TypeToken<List<AritcleListBean>>() {
                        }.getType()),
                false);
    }

    @Override
    public void onItemClick(View view, int position, Object data) {
        clickedPosition = position;
        AritcleListBean articleBean = (AritcleListBean) data;
        // The article travels under "AritcleListBean" with type "white". The launch uses
        // COLLECTION_REQUEST_CODE so the reply is handled in onActivityResult.
        intent.setClass(getApplicationContext(), ArticalDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("AritcleListBean", articleBean);
        intent.putExtras(bundle);
        intent.putExtra("type", "white");
        startActivityForResult(intent, COLLECTION_REQUEST_CODE);

        // The analytics event records the article id and its sketch as articleName.
        HashMap<String, String> map = new HashMap<>();
        map.put("articleId", articleBean.getId());
        map.put("articleName", articleBean.getSketch());
        AnalyticsHelper.sendEventWithParams(this, "ArticleView", map);
    }

    @Override
    public void onItemLongClick(View view, int position, Object data) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Replies without an Intent are ignored, even when they carry the collection request code.
        if (data != null) {
            if (requestCode == COLLECTION_REQUEST_CODE) {
                boolean isCollect = data.getBooleanExtra("collect", false);
                if (isCollect) {//该条文章被取消收藏  刷新
                    // clickedPosition from onItemClick selects the row to remove. For example,
                    // three rows minus one gives articleCount 2 and keeps the list, while removing
                    // the last row gives 0 and shows content_null.
                    adapter.remove(clickedPosition);
                    dataChanged = true;
                    articleCount--;
                    if (articleCount > 0) {
                        contentNullLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        contentNullLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler = null;
        }
    }


    /**
     * 文章列表回调
     */
    private class ArticleListCallback<T> extends JsonCallback<T> {

        public ArticleListCallback(Type type) {
            super(type);
        }

        @Override
        public void onAfter(boolean isFromCache, @Nullable T t, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onAfter(isFromCache, t, call, response, e);
            // onAfter hides the loading layout after both success and failure, which onResponse
            // does not do.
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {

            // page is only ever set to 1 in this class, so every response replaces the adapter
            // contents.
            if (page == 1) {
                adapter.clear();
            }
            List<AritcleListBean> aritclelist = (List<AritcleListBean>) t;
            adapter.addAll(aritclelist);
            articleCount = articleCount + aritclelist.size();
            // An empty response shows the no-more footer, and with a zero count the placeholder
            // replaces the list.
            if (aritclelist.size() == 0) {
                recyclerView.showNoMore();
            }
            if (articleCount > 0) {
                contentNullLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                contentNullLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }
}
