/*
 * Lists CommentListBean items in CommentHolder rows, each built with the viewMode given to the
 * constructor. Every holder reports comment clicks to this adapter, which passes the position and
 * bean on to commentListener when one is set.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.CommentHolder;
import bean.CommentListBean;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

/**
 * 评论与回复列表
 */

public class CommentAdapter extends RecyclerAdapter<CommentListBean> implements CommentHolder.OnCommentClickListener {

    private String viewMode;
    /**
     * Reassigned on every holder creation, so it refers only to the most recently created holder.
     */
    public CommentHolder holder;
    /**
     * Public, so it can be assigned directly as well as through setCommentListener; while it is
     * null, comment clicks are ignored.
     */
    public OnCommentListener commentListener;


    public CommentAdapter(Context context, String viewMode) {
        super(context);
        // viewMode is handed to every CommentHolder this adapter creates.
        this.viewMode = viewMode;
    }

    @Override
    public BaseViewHolder<CommentListBean> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        holder = new CommentHolder(parent, viewMode);
        holder.setListener(this);
        return holder;
    }

    @Override
    public void onCommentClick(int position, CommentListBean commentListBean) {
        if (commentListener != null) {
            commentListener.onComment(position, commentListBean);
        }
    }

    public interface OnCommentListener {
        void onComment(int position, CommentListBean bean);
    }

    public void setCommentListener(OnCommentListener commentListener) {
        this.commentListener = commentListener;
    }
}
