/*
 * Shows the paged member list of the group whose id arrives in the "group_id" extra. init wires
 * the recycler view, adapter and swipe helper, then fetches page 1. Pulling down (loadData) resets
 * page to 1 and reaching the end of the list (onLoad) increments it, and both fetch through
 * HttpRequest into MemberListCallback. The callback clears the list on page 1, appends masters
 * before ordinary members, and passes the adapter the number of masters. Tapping a row opens
 * OtherPeopleActivity for that member's id.
 */
package com.example.wls.demo;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.MemberAdapter;

import base.BaseActivity;
import base.request.ForumUsersBean;

import bean.ForumMemberBean;

import com.bds.rong.app.R;
import com.lzy.okhttputils.model.HttpParams;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.recyclerUtils.BaseRecyclerAdapter;
import util.recyclerUtils.MyRecyclerView;
import util.recyclerUtils.SwipeRefreshHelper;

/**
 * 社群成员列表页面
 */
public class ChannelMemberActivity extends BaseActivity implements
        MyRecyclerView.LoadingListener, BaseRecyclerAdapter.OnItemClickListener, SwipeRefreshHelper.RefreshListener {

    private MyRecyclerView listView;
    private List<ForumMemberBean> members;
    private MemberAdapter adapter;
    /**
     * One-based page number sent with each request. onLoad raises it, loadData resets it, and a
     * failed fetch beyond the first page lowers it again.
     */
    private int page = 1;
    private SwipeRefreshLayout refreshLayout;
    private String groupId;
    private LinearLayout loadingLayout;

    @Override
    protected int getViewResid() {
        return R.layout.activity_channel_member;
    }

    @Override
    protected void init() {
        super.init();
        members = new ArrayList<>();
        TextView textView = (TextView) findViewById(R.id.title_view);
        textView.setText("社群成员");
        findViewById(R.id.bt_right_to).setVisibility(View.GONE);

        groupId = getIntent().getStringExtra("group_id");

        listView = (MyRecyclerView) findViewById(R.id.attention_list);
        listView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        listView.setLoadingData(this);
        adapter = new MemberAdapter(this, members);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // The helper is not stored. This activity is handed to it as the RefreshListener, whose
        // loadData reloads page 1.
        new SwipeRefreshHelper(refreshLayout, this);

        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);

        // The first request uses page 1, so its response replaces the empty list.
        loadMembers();
    }

    public void btnClick(View view) {
        switch (view.getId()) {

            case R.id.bt_left_back:
                finish();
                break;
        }
    }

    private void loadMembers() {
        HttpParams params = new HttpParams();
        params.put("group_id", groupId);
        params.put("page", String.valueOf(page));
        HttpRequest request = new HttpRequest(ApiConfig.Endpoints.groupUserListUrl);
        request.execute(params, new MemberListCallback<ForumUsersBean>(ForumUsersBean.class),
                false);
    }

    @Override
    public void onLoad() {
        // Skips paging while a pull-to-refresh is running, so a page-1 reload and a next-page load
        // do not both change page at the same time.
        if (!refreshLayout.isRefreshing()) {
            page++;
            loadMembers();
        }
    }

    @Override
    public void loadData() {
        page = 1;
        loadMembers();
    }

    @Override
    public void onItemClick(View view, int position, Object data) {
        ForumMemberBean memberBeen = (ForumMemberBean) data;
        // The member's id travels under the extra key "id".
        startActivity(new Intent(this, OtherPeopleActivity.class)
                .putExtra("id", memberBeen.getId()));
    }

    @Override
    public void onItemLongClick(View view, int position, Object data) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With members null, any response that arrives after destroy returns early in onResponse
        // instead of touching the list.
        members = null;
        adapter = null;
    }

    /**
     * 成员列表回调
     */
    private class MemberListCallback<T> extends JsonCallback<T> {

        public MemberListCallback(Type type) {
            super(type);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            loadingLayout.setVisibility(View.GONE);
            // Undoes the increment from onLoad so the same page is requested again next time. For
            // example, a failed page 3 leaves page at 2, and page 1 is never lowered.
            if (page > 1) {
                page--;
            }
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            loadingLayout.setVisibility(View.GONE);
            if (members == null) {
                return;
            }
            // Page 1 replaces the list and later pages append to it.
            if (page == 1) {
                members.clear();
            }
            ForumUsersBean bean = (ForumUsersBean) t;

            // Masters are added first and flagged is_master with an empty allow_post. Ordinary
            // members follow with their own allow_post.
            for (int i = 0; i < bean.getMaster().size(); i++) {
                ForumMemberBean memberBeen = new ForumMemberBean();
                memberBeen.setId(bean.getMaster().get(i).getId());
                memberBeen.setAvatar(bean.getMaster().get(i).getAvatar());
                memberBeen.setUsername(bean.getMaster().get(i).getUsername());
                memberBeen.setDescribe(bean.getMaster().get(i).getDescribe());
                memberBeen.setIs_master(true);
                memberBeen.setAllow_post("");
                members.add(memberBeen);
            }
            for (int i = 0; i < bean.getMember().size(); i++) {
                ForumMemberBean memberBeen = new ForumMemberBean();
                memberBeen.setId(bean.getMember().get(i).getId());
                memberBeen.setAvatar(bean.getMember().get(i).getAvatar());
                memberBeen.setUsername(bean.getMember().get(i).getUsername());
                memberBeen.setDescribe(bean.getMember().get(i).getDescribe());
                memberBeen.setAllow_post(bean.getMember().get(i).getAllow_post());
                memberBeen.setIs_master(false);
                members.add(memberBeen);
            }

            // The adapter receives the master count of this response only. For example, two
            // masters give 2, which matches the two leading master rows added above when this is
            // page 1.
            adapter.setSpanCount(bean.getMaster().size());
            adapter.setData(members);
            adapter.notifyDataSetChanged();
        }
    }
}
