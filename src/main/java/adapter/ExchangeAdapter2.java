/*
 * Lists AllExchangeBean items in ExchangeHolder rows. Each holder's exchange callback goes to the
 * inherited onItemClickListener, with the view, adapter position and bean passed on unchanged.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.ExchangeHolder;
import bean.AllExchangeBean;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

public class ExchangeAdapter2 extends RecyclerAdapter<AllExchangeBean> implements ExchangeHolder.OnExchangeClickListener {

    /**
     * Reassigned for each new holder, so only the latest one is reachable through it.
     */
    public ExchangeHolder holder;

    public ExchangeAdapter2(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<AllExchangeBean> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        holder = new ExchangeHolder(parent);
        holder.setListener(this);
        return holder;
    }

    @Override
    public void onExchange(View view, int adapterPosition, AllExchangeBean bean) {
        // The click is dropped when onItemClickListener is null.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(view, adapterPosition, bean);
        }
    }
}
