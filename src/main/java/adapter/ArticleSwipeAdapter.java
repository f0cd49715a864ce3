/*
 * Shows AritcleListBean rows through PushViewHolder, registering itself as each holder's listener.
 * It removes a row when the holder reports a successful delete and passes row actions to
 * onItemClickListener.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.PushViewHolder;
import bean.AritcleListBean;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

/**
 * 描述：草稿箱文章列表适配器
 */

public class ArticleSwipeAdapter extends RecyclerAdapter<AritcleListBean> implements PushViewHolder.DeleteListener{

    public ArticleSwipeAdapter(Context mContext) {
        super(mContext);
    }

    public PushViewHolder articleHolder;

    @Override
    public BaseViewHolder<AritcleListBean> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        articleHolder = new PushViewHolder(parent);
        articleHolder.setItemListener(this);
        return articleHolder;
    }

    /**
     * Removal goes through the base adapter's remove, so the list data and the displayed rows drop
     * the item together.
     */
    @Override
    public void onDeleteSuccess(int position) {
        // The position of the successfully deleted item is passed on to remove.
        remove(position);
    }

    /**
     * Row actions are passed on only when onItemClickListener is set; otherwise they are dropped.
     */
    @Override
    public void onItemAction(View item, int position, AritcleListBean aritcleListBean) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(item, position, aritcleListBean);
        }
    }
}
