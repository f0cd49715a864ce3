package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.ExchangeHolder;
import bean.AllExchangeBean;
import cn.lemon.view.a.b_2;
import cn.lemon.view.a.d_2;

public class ExchangeAdapter2 extends d_2<AllExchangeBean> implements ExchangeHolder.OnExchangeClickListener {

    /**
     * Refers only to the most recently created holder.
     */
    public ExchangeHolder holder;

    public ExchangeAdapter2(Context context) {
        super(context);
    }

    @Override
    public b_2<AllExchangeBean> a(ViewGroup parent, int viewType) {
        holder = new ExchangeHolder(parent);
        // Each new holder reports exchange clicks back to this adapter.
        holder.setListener(this);
        return holder;
    }

    @Override
    public void onExchange(View view, int adapterPosition, AllExchangeBean bean) {
        // The click is dropped when n is null.
        if (n != null) {
            n.onItemClick(view, adapterPosition, bean);
        }
    }
}
