package adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.CommentHolder3;
import bean.CommentDetailBean;
import cn.lemon.view.a.b_2;
import cn.lemon.view.a.d_2;

public class CommentDetailAdapter extends d_2<CommentDetailBean> {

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
    public b_2<CommentDetailBean> a(ViewGroup parent, int viewType) {
        return new CommentHolder3(parent,userId,token);
    }
}
