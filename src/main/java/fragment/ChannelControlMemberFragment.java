/*
 * Shows a paged list of the members of one channel, whose id comes from the hosting activity's
 * "channelId" intent extra. initView builds the views and the adapter, and lazyLoad requests page
 * 1 and wires up pull-to-refresh and load-more. Both of those go through a one-second delayed post
 * that resets or advances the page counter before calling fetchMembers. Each reply reaches
 * MemberListCallback, which flattens the reply's masters and ordinary members into ForumMemberBean
 * rows and adds them to the adapter. The page and memberCount fields are shared between the
 * delayed actions and the callback, which reads page to decide whether to clear the list first.
 */
package fragment;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import adapter.MemberListAdapter;

import base.BaseFragment;
import base.request.ForumUsersBean;

import bean.ForumMemberBean;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.lzy.okhttputils.model.HttpParams;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;

public class ChannelControlMemberFragment extends BaseFragment {
    private RefreshRecyclerView recyclerView;
    private MemberListAdapter memberAdapter;
    private List<ForumMemberBean> members;
    private LinearLayout contentNullLayout;
    private LinearLayout loadingLayout;

    private Handler handler;
    /**
     * Page number sent with each request; while it is 1, the next reply replaces the list instead
     * of extending it.
     */
    private int page = 1;
    private String groupId = "";
    /**
     * Running total of rows received since the last refresh; a total of zero after a reply shows
     * the empty-content layout.
     */
    private int memberCount;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_used_inter;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        handler = new Handler();

        // 获取数据
        groupId = getActivity().getIntent().getStringExtra("channelId");
        members = new ArrayList<>();

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
        contentNullLayout = (LinearLayout) rootView.findViewById(R.id.content_null);
        // The empty view starts hidden; onResponse decides its visibility once a reply arrives.
        contentNullLayout.setVisibility(View.GONE);
        recyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setBackgroundColor(ContextCompat.getColor(AppContext.getInstance(), R.color.white));

        // The adapter receives the channel id as well as the context.
        memberAdapter = new MemberListAdapter(getActivity(), groupId);
        recyclerView.setAdapter(memberAdapter);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The first page is requested before the actions are attached, so the initial load skips
        // the one-second delay.
        fetchMembers();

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
        // Refresh and load-more both wait one second on the handler created in initView before
        // touching page or requesting.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRefresh) {
                    // Refresh resets page to 1 and memberCount to 0, so the callback clears the
                    // adapter and recounts from scratch; the swipe indicator is dismissed right
                    // after the request is sent, not when it answers.
                    page = 1;
                    memberCount = 0;
                    fetchMembers();
                    recyclerView.dismissSwipeRefresh();
                } else {
                    // Load-more from page 2 requests page 3, and because page is no longer 1 the
                    // reply is appended.
                    page += 1;
                    fetchMembers();
                }
            }
        }, 1000);
    }

    private void fetchMembers() {
        HttpParams params = new HttpParams();
        params.put("group_id", groupId);
        params.put("page", String.valueOf(page));

        // group_id and page go out as strings, and the callback is built with ForumUsersBean.class
        // so the reply is parsed into that type.
        new HttpRequest(ApiConfig.Endpoints.groupUserListUrl).execute(params, new MemberListCallback(ForumUsersBean.class), false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (handler != null) {
            handler = null;
        }

        members.clear();
        // Nulling members is what the callback checks to drop replies that arrive after the view
        // is gone.
        members = null;
    }

    private class MemberListCallback<T> extends JsonCallback<T> {
        public MemberListCallback(Class<T> cls) {
            super(cls);
        }

        @Override
        public void onAfter(boolean fromCache, @Nullable T t, Call call, @Nullable Response response, @Nullable Exception exception) {
            super.onAfter(fromCache, t, call, response, exception);

            // The loading indicator is hidden in onAfter, which is given either a result or an
            // exception, so onResponse does not repeat it.
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            // After an error the list stops offering further pages.
            recyclerView.showNoMore();
        }

        @Override
        public void onResponse(boolean fromCache, T t, Request request, @Nullable Response response) {
            // A reply that arrives after onDestroyView finds members null and is dropped.
            if (members == null) {
                return;
            }
            // Only a page-1 reply clears the adapter; later pages are added after the existing
            // rows.
            if (page == 1) {
                memberAdapter.clear();
            }

            final ForumUsersBean bean = (ForumUsersBean) t;
            // members is reused as a buffer for a single reply: it is cleared here, filled from
            // this reply only, then added to the adapter, so it never holds more than one page.
            members.clear();
            // 达人
            for (int i = 0; i < bean.getMaster().size(); i++) {
                ForumMemberBean master = new ForumMemberBean();
                master.setId(bean.getMaster().get(i).getId());
                master.setAvatar(bean.getMaster().get(i).getAvatar());
                master.setUsername(bean.getMaster().get(i).getUsername());
                master.setDescribe(bean.getMaster().get(i).getDescribe());
                // Masters are flagged is_master and get an empty allow_post, while ordinary
                // members copy allow_post from the server.
                master.setIs_master(true);
                master.setAllow_post("");
                members.add(master);
            }

            // 成员
            for (int i = 0; i < bean.getMember().size(); i++) {
                ForumMemberBean member = new ForumMemberBean();
                member.setId(bean.getMember().get(i).getId());
                member.setAvatar(bean.getMember().get(i).getAvatar());
                member.setUsername(bean.getMember().get(i).getUsername());
                member.setDescribe(bean.getMember().get(i).getDescribe());
                member.setAllow_post(bean.getMember().get(i).getAllow_post());
                member.setIs_master(false);
                members.add(member);
            }

            memberAdapter.addAll(members);
            // For example, replies of 10 and 4 rows give memberCount 14; a refresh sets it back to
            // 0 first.
            memberCount += members.size();

            // An empty page ends load-more, but the empty layout appears only if memberCount is
            // also 0.
            if (members.size() == 0) {
                recyclerView.showNoMore();
            }

            contentNullLayout.setVisibility(memberCount == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
