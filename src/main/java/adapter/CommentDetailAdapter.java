package adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.CommentHolder3;
import bean.CommentDetailBean;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

public class CommentDetailAdapter extends RecyclerAdapter<CommentDetailBean> {

    private String listType;
    private String userId;

    /**
     * userId and listType are fixed for the adapter's lifetime and handed to every holder it creates.
     */
    public CommentDetailAdapter(Context mContext,String userId,String listType) {
        super(mContext);
        this.userId = userId;
        this.listType = listType;
    }

    @Override
    public BaseViewHolder<CommentDetailBean> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new CommentHolder3(parent,userId,listType);
    }
}
