/*
 * Lists the users the signed-in user follows, fetched page by page from the follow-list endpoint
 * into a RefreshRecyclerView. DownLoadData loads the first page and wires pull-to-refresh and
 * load-more, both of which go through loadData after a one-second delay. page and itemCount are
 * shared between those actions and the response callback. Tapping a user opens OtherPeopleActivity
 * for a result, and the returned follow flag can trigger a reload from page one.
 */
package com.example.wls.demo;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.AttentionAdapter;

import base.BaseActivity;

import bean.AttentionBean;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.bds.rong.app.R;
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

/*
** 我的关注
*/

public class AttentionActivity extends BaseActivity implements RecyclerAdapter.OnItemClickListener {
    private static final String printTag = "print";
    private RefreshRecyclerView recyclerView;
    private AttentionAdapter adapter;
    //添加Loading
    private LinearLayout loadingLayout;
    private LinearLayout contentNull;
    /**
     * One-based page sent with each request; reset to 1 on refresh and on return from a profile,
     * and increased by one on load-more.
     */
    private int page = 1;
    private Handler handler;
    /**
     * Running total of items received since the last reset, used to choose between showing the
     * list and the empty view.
     */
    private int itemCount;
    public static int FOLLOW_REQUEST_CODE = 312;
    public TextView titleView;

    @Override
    protected int getViewResid() {
        return R.layout.activity_attention_layout;
    }

    @Override
    protected void init() {
        handler = new Handler();
        contentNull = (LinearLayout) findViewById(R.id.content_null);
        contentNull.setVisibility(View.GONE);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        recyclerView = (RefreshRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new AttentionAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        findViewById(R.id.bt_right_to).setVisibility(View.GONE);
        findViewById(R.id.button_id).setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.title_view);
        titleView.setText("我的关注");
    }

    /**
     * Refresh resets page and count before requesting, and hides the swipe indicator right away
     * without waiting for the response; load-more only advances the page.
     */
    private void loadData(final boolean refresh) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refresh) {
                    page = 1;
                    itemCount = 0;
                    loadAttentions();
                    recyclerView.dismissSwipeRefresh();
                } else {
                    page += 1;
                    loadAttentions();
                }

            }
        }, 1000);
    }

    @Override
    protected void DownLoadData() {
        loadAttentions();
        // The actions are attached after the first request starts; the initial load runs at once,
        // while later loads wait one second.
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

    public void btnClick(View view) {
        finish();
    }

    private class JsonResponseCallback<T> extends JsonCallback<T> {
        public JsonResponseCallback(Type type) {
            super(type);
        }

        @Override
        public void onAfter(boolean isFromCache, @Nullable T t, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onAfter(isFromCache, t, call, response, e);
            // Called after the request completes, with the exception parameter for the failure
            // case, so the loading overlay is hidden whether the request succeeds or fails.
            loadingLayout.setVisibility(View.GONE);
        }

        /**
         * 请求成功
         *
         * @param t
         */
        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response
                response) {
            // Page 1 replaces the adapter's contents; later pages append to them.
            if (page == 1)
                adapter.clear();
            List<AttentionBean> list = (List<AttentionBean>) t;
            adapter.addAll(list);
            itemCount += list.size();
            // An empty page marks the end of the data. For example, page 1 with 10 items and then
            // page 2 with 0 items gives itemCount 10: the no-more footer shows, but the list stays
            // visible.
            if (list.size() == 0) {
                recyclerView.showNoMore();
            }
            // The empty view replaces the list only when nothing has arrived since the last reset.
            if (itemCount == 0) {
                contentNull.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                contentNull.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

        }
    }

    public void loadAttentions() {
        HttpParams params = new HttpParams();
        // The request carries the session user id and the current page; Gson parses the response
        // as a list of AttentionBean through the TypeToken.
        params.put("user_id", UserSession.getInstance().getUserId());
        params.put("page", String.valueOf(page));
        new HttpRequest(ApiConfig.Endpoints.userFollowListUrl).
                execute(params, new JsonResponseCallback<List<AttentionBean>>(new com.google.gson.reflect.TypeToken<List<AttentionBean>>() {
                }.getType()), false);
    }

    @Override
    public void onItemClick(View view, int position, Object data) {
        AttentionBean bean = (AttentionBean) data;
        // The "attion" extra set to true is passed to the profile screen along with the user id;
        // the result comes back to onActivityResult under FOLLOW_REQUEST_CODE.
        startActivityForResult(new Intent(getApplicationContext(), OtherPeopleActivity.class).
                putExtra("id", bean.getId()).putExtra("attion", true), FOLLOW_REQUEST_CODE);
    }

    @Override
    public void onItemLongClick(View view, int position, Object data) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == FOLLOW_REQUEST_CODE) {
            // The default of true means a result without a "follow" extra also triggers a full
            // reload from page one; only an explicit false skips the reload.
            if (data.getBooleanExtra("follow", true)) {
                page = 1;
                itemCount = 0;
                adapter.clear();
                loadAttentions();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes pending delayed loads so none runs after the screen is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
