/*
 * Feeds AritcleListBean items into ThreadHolder2 rows and turns holder callbacks into
 * adapter-level events. Each new holder gets this adapter as both its thread listener and its
 * comment listener. A click therefore travels from the holder to the adapter and then to the
 * listener the screen registered. Thread actions go to the inherited onItemClickListener, the over
 * click goes to refreshListener and comment clicks go to articleClickListener; when the matching
 * listener is null the event is dropped.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.ThreadHolder2;
import bean.AritcleListBean;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

/**
 * description : 帖子列表
 */
public class ArticleAdapter extends RecyclerAdapter<AritcleListBean> implements ThreadHolder2.OnCommentClickListener ,ThreadHolder2.OnThreadActionListener{

    /**
     * Overwritten by every onCreateBaseViewHolder call, so it points only at the most recently
     * created holder, not at any particular row.
     */
    public ThreadHolder2 holder;
    private boolean showDivider;

    //简单点击
    private ArticleClickListener articleClickListener;

    /**
     * Read only when a holder is built, so set it before rows are first created; rows that already
     * exist keep the value they were built with.
     */
    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public ArticleAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<AritcleListBean> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        holder = new ThreadHolder2(parent ,showDivider);
        holder.setThreadListener(this);
        holder.setCommentListener(this);
        return holder;
    }

    @Override
    public void onThreadAction(View view, int adapterPosition, AritcleListBean bean) {
        if(onItemClickListener != null){
            onItemClickListener.onItemClick(view ,adapterPosition ,bean);
        }
    }

    @Override
    public void onOverClick() {
        if(refreshListener != null){
            refreshListener.onRefresh();
        }
    }

    @Override
    public void onCommentClick(int adapterPosition, AritcleListBean bean) {
        if(articleClickListener != null){
            articleClickListener.onArticleClick(adapterPosition ,bean);
        }
    }

    public interface RefreshListener{
        void onRefresh();
    }

    private RefreshListener refreshListener;

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 简单的帖子点击回调接口
     */
    public interface ArticleClickListener{
        void onArticleClick(int position ,AritcleListBean bean);
    }

    public void setArticleClickListener(ArticleClickListener articleClickListener) {
        this.articleClickListener = articleClickListener;
    }
}
