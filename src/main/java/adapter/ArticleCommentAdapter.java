/*
 * Shows AritcleListBean rows through ArticleViewHolder and passes the holder's two callbacks out
 * of the adapter. Comment clicks go to an OnCommentClickListener set on this adapter, and row
 * actions go to the inherited onItemClickListener. The keyword string is handed to each holder
 * only at creation, so setKeyword should be called before the list creates its rows.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.ArticleViewHolder;
import bean.AritcleListBean;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

/**
 * 描述：评论列表适配器类
 */

public class ArticleCommentAdapter extends RecyclerAdapter<AritcleListBean> implements  ArticleViewHolder.CommentClickListener,ArticleViewHolder.ItemClickListener<AritcleListBean>{

    public ArticleCommentAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * Refers to the most recently created holder only; each call to onCreateBaseViewHolder
     * overwrites it.
     */
    public ArticleViewHolder commentHolder;
    private String keyword = "";

    @Override
    public BaseViewHolder<AritcleListBean> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        commentHolder = new ArticleViewHolder(parent);
        // The keyword is read here, once per holder, so holders created before a later setKeyword
        // call keep the old value.
        commentHolder.setNumber(keyword);
        commentHolder.setItemListener(this);
        commentHolder.setCommentListener(this);
        return commentHolder;
    }

    /**
     * Changes only the value given to holders created from now on; nothing here re-binds existing
     * rows.
     */
    public void setKeyword(String keyword){
        this.keyword = keyword;
    }

    @Override
    public void onCommentClick(int position, AritcleListBean bean) {
        // Comment clicks go to commentClickListener and row taps to onItemClickListener; each is dropped when its
        // target is unset.
        if (commentClickListener != null) {
            commentClickListener.OnCommentClick(position,bean);
        }
    }

    @Override
    public void onItemAction(View item, int position,AritcleListBean data) {

        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(item, position, data);
        }
    }

    private OnCommentClickListener commentClickListener;
    public void setOnCommentClickListener(OnCommentClickListener l){
        commentClickListener = l;
    }

    public interface OnCommentClickListener {
        void OnCommentClick(int position,AritcleListBean aritcleListBean);
    }

}
