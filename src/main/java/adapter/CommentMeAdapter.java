/*
 * Shows TuiComentCache records in CommentHolder2 rows, with this adapter as each holder's reply
 * listener. A reply tap in a row is forwarded with its position and record to clickListener when
 * one is registered, and ignored otherwise.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.CommentHolder2;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;
import com.hyphenate.easeui.db.TuiComentCache;

/**
 * description : 评论我
 */
public class CommentMeAdapter extends RecyclerAdapter<TuiComentCache> implements CommentHolder2.ReplyClickListener {

    /**
     * Holds only the last holder created, since each onCreateBaseViewHolder call replaces it.
     */
    public CommentHolder2 holder;
    private OnCommentClickListener clickListener;

    public CommentMeAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<TuiComentCache> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        holder = new CommentHolder2(parent);
        holder.setReplyListener(this);
        return holder;
    }

    @Override
    public void onReply(int position, TuiComentCache data) {
        if(clickListener != null){
            clickListener.onCommentClick(position, data);
        }
    }

    public void setClickListener(OnCommentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnCommentClickListener{
        void onCommentClick(int position, TuiComentCache data);
    }
}
