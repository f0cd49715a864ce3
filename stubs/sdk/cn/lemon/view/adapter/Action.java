// Stand-in for the cn.lemon.view RefreshRecyclerView library (not served by any registry):
// its Action, the callback given to RefreshRecyclerView.setRefreshAction / setLoadMoreAction.
package cn.lemon.view.adapter;

public interface Action {

    /** 执行动作 */
    void onAction();
}
