/*
 * Lists AttentionBean entries in FansHolder rows, with this adapter as each holder's listener. An
 * unfollow reported by a holder removes that position from the adapter. Item clicks are passed to
 * the inherited onItemClickListener when one is set.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.FansHolder;
import bean.AttentionBean;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

public class AttentionAdapter extends RecyclerAdapter<AttentionBean> implements FansHolder.OnFansActionListener {

    /**
     * Reassigned each time a holder is created, so it refers only to the last holder built.
     */
    public FansHolder holder;

    public AttentionAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<AttentionBean> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        holder =  new FansHolder(parent);
        holder.setListener(this);
        return holder;
    }

    @Override
    public void onUnfollowed(int adapterPosition) {
        remove(adapterPosition);
    }

    @Override
    public void onItemClick(View view, int adapterPosition, AttentionBean bean) {
        if(onItemClickListener != null){
            onItemClickListener.onItemClick(view ,adapterPosition ,bean);
        }
    }
}
