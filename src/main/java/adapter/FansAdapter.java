/*
 * Shows FansBean rows through FansHolder2, registering itself as each holder's listener. It passes
 * row actions on to the inherited onItemClickListener.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.FansHolder2;
import bean.FansBean;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

/**
 * 描述：粉丝列表适配器
 */

public class FansAdapter extends RecyclerAdapter<FansBean> implements FansHolder2.OnFansClickListener{

    public FansAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * Keeps only the latest holder created, replaced on every onCreateBaseViewHolder call.
     */
    public FansHolder2 fansHolder;

    @Override
    public BaseViewHolder<FansBean> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        fansHolder = new FansHolder2(parent);
        fansHolder.setListener(this);
        return fansHolder;
    }

    @Override
    public void onFansAction(View item, int position,FansBean fansBean) {
        // Row taps are forwarded only when onItemClickListener is set; otherwise they are dropped.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(item, position, fansBean);
        }
    }
}
