/*
 * Same comment list as the hot tab: a pull-to-refresh recycler view filled page by page from the
 * thread comment list endpoint. initData loads page 1 and binds refresh and load-more to
 * refresh(), which, after a delay, resets or bumps the page field and calls loadData.
 * NewCommentCallback checks that field when the response arrives, so it can clear the adapter for
 * page 1 or append later pages. The handler, adapter and recycler view come from initView and are
 * used by every later step.
 */
package fragment;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import adapter.CommentAdapter;

import base.BaseFragment;

import bean.CommentListBean;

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

public class MusicCommentNewFragment extends BaseFragment {
    private RefreshRecyclerView recyclerView;
    private CommentAdapter adapter;
    private Handler handler;
    /**
     * The page sent to the server, starting at 1. It is shared between refresh() and the response
     * callback.
     */
    private int page = 1;
    private LinearLayout loadingLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_layout;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        handler = new Handler();
        loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        recyclerView = (RefreshRecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter = new CommentAdapter(getActivity(), "white"));
    }

    @Override
    protected void initData() {
        super.initData();
        // Requests page 1 right away, then registers the swipe and load-more actions.
        loadData();

        recyclerView.setRefreshAction(new Action() {
            @Override
            public void onAction() {
                refresh(true);
            }
        });
        recyclerView.setLoadMoreAction(new Action() {
            @Override
            public void onAction() {
                refresh(false);
            }
        });
    }

    /**
     * Both actions wait 1000 ms on the handler. When isRefresh is true (pull-to-refresh), page goes back
     * to 1 and the list is replaced. When isRefresh is false (load-more), page is incremented so the next
     * response is appended.
     */
    private void refresh(final boolean isRefresh) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRefresh) {
                    page = 1;
                    loadData();
                    // The swipe spinner closes right after the request is sent, without waiting
                    // for the reply.
                    recyclerView.dismissSwipeRefresh();
                } else {
                    page ++;
                    loadData();
                }
            }
        },1000);
    }

    private void loadData() {
        HttpRequest request = new HttpRequest(ApiConfig.Endpoints.threadCommentListUrl);
        HttpParams params = new HttpParams();
        params.put("page",String.valueOf(page));
        // A TypeToken of List<CommentListBean> lets JsonCallback parse the array into the type
        // that onResponse casts to.
        request.execute(params, new NewCommentCallback(new TypeToken<List<CommentListBean>>(){}.getType()), false);
    }

    private class NewCommentCallback<T> extends JsonCallback<T> {

        public NewCommentCallback(Type type) {
            super(type);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            // Only delegates, so the loading layout is not hidden when a request fails.
            super.onError(isFromCache, call, response, e);
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            // When page is 1, the adapter is cleared so a refresh replaces the list. For page 2
            // onward, the new rows are added below the existing ones.
            if (page == 1) {
                adapter.clear();
            }
            List<CommentListBean> list = (List<CommentListBean>) t;
            adapter.addAll(list);
            loadingLayout.setVisibility(View.GONE);

            // Only an empty page reaches recyclerView.showNoMore().
            if (list.size() == 0) {
                recyclerView.showNoMore();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the handler reference set in initView.
        handler = null;
    }
}
