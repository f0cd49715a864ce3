package adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.CommentHolder3;
import bean.CommentDetailBean;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

public class CommentDetailAdapter extends RecyclerAdapter<CommentDetailBean> {

    private String token;
    private String userId;

    /**
     * userId and token are fixed for the adapter's lifetime and handed to every holder it creates.
     */
    public CommentDetailAdapter(Context mContext,String userId,String token) {
        super(mContext);
        this.userId = userId;
        this.token = token;
    }

    @Override
    public BaseViewHolder<CommentDetailBean> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new CommentHolder3(parent,userId,token);
    }
}
