/*
 * Shows the current user's consumption records, fetched from a single endpoint, in a
 * pull-to-refresh list. DownLoadData requests the whole list and wires refresh to a delayed
 * reload. The request sends no page parameter, so load-more only shows the end marker. Each
 * response replaces the adapter contents, and count decides whether the empty view appears.
 * onAfter hides the loading layout once a request finishes.
 */
package com.example.wls.demo;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import bean.userActivityBean;

import adapter.UserActivityAdapter;

import cn.lemon.view.RefreshRecyclerView;

import cn.lemon.view.adapter.Action;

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

/**
 * 消费记录
 */
public class ConsumptionActivity extends BaseActivity {

    private LinearLayout loadingLayout,emptyView;
    private RefreshRecyclerView recyclerView;
    private UserActivityAdapter adapter;
    private Handler handler;
    /**
     * Rows received since the last reset. Only reloadConsumptions sets it back to 0.
     */
    private int count;
    
    @Override
    protected int getViewResid() {
        return R.layout.activity_dynamic_layout;
    }

    @Override
    protected void init() {
        super.init();
        handler = new Handler();
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        emptyView = (LinearLayout) findViewById(R.id.content_null);
        emptyView.setVisibility(View.GONE);
        recyclerView = (RefreshRecyclerView)findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new UserActivityAdapter(this);
        recyclerView.setAdapter(adapter);
        TextView textView = (TextView) findViewById(R.id.title_view);
        textView.setText("消费记录");
        findViewById(R.id.bt_right_to).setVisibility(View.GONE);
        
    }

    @Override
    protected void DownLoadData() {
        super.DownLoadData();
        loadConsumptions();
        recyclerView.setRefreshAction(new Action() {
            @Override
            public void onAction() {
                reloadConsumptions();
            }
        });
        recyclerView.setLoadMoreAction(new Action() {
            @Override
            public void onAction() {
                recyclerView.showNoMore();
            }
        });
    }

    public void btnClick(View view){
        switch (view.getId()){
            case R.id.bt_left_back:
                finish();
                break;
        }
    }

    private void reloadConsumptions(){
        // After a 1000 ms wait, count is reset before the request. That way the empty view
        // reflects only the new response: 5 old rows followed by a refresh returning 0 gives count
        // 0, and the empty view shows.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                count = 0;
                loadConsumptions();
                recyclerView.dismissSwipeRefresh();
            }
        },1000);
    }

    private void loadConsumptions(){
        HttpParams params = new HttpParams();
        HttpRequest request = new HttpRequest(ApiConfig.Endpoints.userActivityLogUrl);
        Type type = new TypeToken<List<userActivityBean>>(){}.getType();
        // The parameters are empty, so every call fetches the same full list.
        request.execute(params,new ConsumptionListCallback(type),false);
    }

    private class ConsumptionListCallback<T>extends JsonCallback<T>{

        public ConsumptionListCallback(Type type) {
            super(type);
        }

        @Override
        public void onAfter(boolean isFromCache, @Nullable T result, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onAfter(isFromCache, result, call, response, e);
            // Overriding onAfter hides the loading layout once the request finishes, whether it
            // succeeded or failed.
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(boolean fromCache, T result, Request request, @Nullable Response response) {
            // The list is cleared on every response because each request returns the full record
            // set.
            adapter.clear();
            List<userActivityBean> list = (List<userActivityBean>) result;
            count = count + list.size();
            adapter.addAll(list);
            if (list.size() == 0){
                recyclerView.showNoMore();
            }
            // The empty view shows only when no rows have arrived since the last reset.
            emptyView.setVisibility(count > 0?View.GONE:View.VISIBLE);
        }
    }


}
