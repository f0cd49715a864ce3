/*
 * Shows AritcleListBean rows through ThreadHolder, registering itself as each holder's action
 * listener. It passes those actions on to the inherited onItemClickListener.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.ThreadHolder;
import bean.AritcleListBean;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

/**
 * 描述：社区适配器
 */

public class ArticleListAdapter  extends RecyclerAdapter<AritcleListBean> implements ThreadHolder.OnThreadActionListener{

    public ArticleListAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * Holds only the holder created last, replaced on every onCreateBaseViewHolder call.
     */
    public ThreadHolder articleHolder;

    @Override
    public BaseViewHolder<AritcleListBean> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        articleHolder = new ThreadHolder(parent);
        articleHolder.setListener(this);
        return articleHolder;
    }

    @Override
    public void onThreadAction(View item, int position,AritcleListBean aritcleListBean) {
        // Thread actions are forwarded to onItemClickListener with the tapped row's bean, and only when it is set.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(item, position, aritcleListBean);
        }
    }
}
