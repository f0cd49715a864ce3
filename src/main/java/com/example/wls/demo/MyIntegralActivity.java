/*
 * Shows the user's exchanged cards in a pull-to-refresh list and sends a tapped card to the screen
 * that redeems it. init wires up the views and adapter. DownLoadData then sends the first request
 * and registers the pull action, which reruns the same request after a delay. Each request builds
 * a new HttpRequest whose ExchangeListCallback replaces the adapter's contents with the parsed
 * list and switches the empty view. Title-bar buttons and item taps each end by starting another
 * activity or closing this one, and every item tap closes this screen.
 */
package com.example.wls.demo;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.ExchangeAdapter2;

import base.BaseActivity;

import bean.AllExchangeBean;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;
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

/**
 * 功能：我的卡券
 */
public class MyIntegralActivity extends BaseActivity implements RecyclerAdapter.OnItemClickListener {

    /**
     * Used only to delay the reload after a pull-to-refresh; onDestroy drops the reference.
     */
    private Handler handler;
    private RefreshRecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private ExchangeAdapter2 adapter;
    private HttpRequest httpRequest;
    private LinearLayout emptyLayout;
    private HttpParams params;

    @Override
    protected int getViewResid() {
        return R.layout.activity_my_integral;
    }

    @Override
    protected void init() {
        super.init();
        handler = new Handler();
        // onAfter hides loadingLayout once a request ends, and onResponse shows emptyLayout for an
        // empty list.
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        emptyLayout = (LinearLayout) findViewById(R.id.content_null);
        emptyLayout.setVisibility(View.GONE);

        recyclerView = (RefreshRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter =new ExchangeAdapter2(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        ((TextView) findViewById(R.id.title_view)).setText(R.string.my_exchange);
        ((TextView) findViewById(R.id.bt_right_tv)).setText("记录");
    }

    /**
     * The back button closes the screen. The right button opens ConsumptionActivity through the
     * intent field inherited from BaseActivity, since no intent is declared here.
     */
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.bt_left_back:
                finish();
                break;
            case R.id.bt_right_to:// 消费记录
                intent.setClass(this, ConsumptionActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void DownLoadData() {
        // The first load happens before the refresh action is registered, so the list fills once
        // without any pull gesture.
        loadData();
        recyclerView.setRefreshAction(new Action() {
            @Override
            public void onAction() {
                refreshData();
            }
        });
    }

    private void refreshData() {
        // The reload starts 1000 ms after the pull. The spinner is dismissed as soon as the
        // request is sent, not when its response arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
                recyclerView.dismissSwipeRefresh();
            }
        }, 1000);
    }


    @Override
    public void onItemClick(View view, int position, Object object) {
        // The checks run in order, so a name containing 社群卡 wins over one that also contains 话费卡.
        // The belong value is checked only when neither phrase matches.
        AllExchangeBean allExchangeBean= (AllExchangeBean) object;
        if (allExchangeBean.getCard_name().contains("社群卡")) {
            startActivity(new Intent(getApplicationContext(), CreateChannelActivity.class));
        } else  if (allExchangeBean.getCard_name().contains("话费卡")) {
            startActivity(new Intent(getApplicationContext(), RechargeActivity.class)
                    .putExtra("card_id", allExchangeBean.getCard_id()));
        }
        else if (allExchangeBean.getBelong().equals("offline")) {
            startActivity(new Intent(getApplicationContext(), SettingAddressActivity.class)
                    .putExtra("card_id", allExchangeBean.getCard_id()).putExtra("card_log_id",allExchangeBean.getId()));
        }

        // This runs after every tap, even when no branch above started an activity.
        finish();
    }

    @Override
    public void onItemLongClick(View view, int position, Object object) {

    }


    // 获取兑换记录
    private void loadData() {
        // A new request and parameter set are built on each call, so repeated refreshes share no
        // request state.
        httpRequest = new HttpRequest(ApiConfig.Endpoints.myCardUrl);
        // 传入参数
        params = new HttpParams();
        // Only records with status "0" are requested.
        params.put("status", "0");
        // 传入泛型
        httpRequest.execute(params, new ExchangeListCallback<List<AllExchangeBean>>(new TypeToken<List<AllExchangeBean>>() {
        }.getType()), false);
    }

    private class ExchangeListCallback<T> extends JsonCallback<T> {
        public ExchangeListCallback(Type type) {
            super(type);
        }

        @Override
        public void onAfter(boolean isFromCache, @Nullable T t, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onAfter(isFromCache, t, call, response, e);
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(boolean isFromCache, T bean, Request request, @Nullable Response response) {
            // Clearing first makes each load replace the rows rather than append them, so a
            // refresh does not duplicate entries.
            adapter.clear();
            List<AllExchangeBean> exchanges = (List<AllExchangeBean>) bean;
            adapter.addAll(exchanges);
            // When the list is empty, the recycler shows its no-more footer and emptyLayout
            // becomes visible together.
            if (exchanges.size() == 0)
                recyclerView.showNoMore();
            emptyLayout.setVisibility(exchanges.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler = null;
        }
    }
}
