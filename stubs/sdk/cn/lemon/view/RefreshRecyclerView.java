// Stand-in for the cn.lemon.view RefreshRecyclerView library (not served by any registry):
// a pull-to-refresh list, a SwipeRefreshLayout holding a RecyclerView, that calls its load-more
// action when the list is scrolled to its end.
package cn.lemon.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.RecyclerAdapter;

public class RefreshRecyclerView extends FrameLayout {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RecyclerAdapter adapter;
    private Action refreshAction;
    private Action loadMoreAction;
    /** set while a load-more runs, cleared when the adapter's data changes */
    private boolean loadingMore;

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.setEnabled(false);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshAction != null) {
                    refreshAction.onAction();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy > 0 && !view.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        if (loadMoreAction == null || adapter == null || adapter.isNoMore() || loadingMore) {
            return;
        }
        loadingMore = true;
        loadMoreAction.onAction();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerAdapter adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loadingMore = false;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                loadingMore = false;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /** 下拉刷新动作 */
    public void setRefreshAction(Action action) {
        refreshAction = action;
        swipeRefreshLayout.setEnabled(true);
    }

    /** 加载更多动作 */
    public void setLoadMoreAction(Action action) {
        loadMoreAction = action;
    }

    /** 底部显示无更多 */
    public void showNoMore() {
        loadingMore = false;
        if (adapter != null) {
            adapter.showNoMore();
        }
    }

    /** 显示刷新状态 */
    public void showSwipeRefresh() {
        swipeRefreshLayout.setRefreshing(true);
    }

    /** 刷新状态取消 */
    public void dismissSwipeRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
