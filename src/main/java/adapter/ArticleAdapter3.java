/*
 * Shows AritcleListBean items in ArticleControlHolder rows. When a holder reports a delete, the
 * row at that adapter position is passed to the inherited remove.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.ArticleControlHolder;
import bean.AritcleListBean;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

public class ArticleAdapter3 extends RecyclerAdapter<AritcleListBean> implements ArticleControlHolder.ArticleControlListener{

    @Override
    public BaseViewHolder<AritcleListBean> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        ArticleControlHolder holder = new ArticleControlHolder(parent);
        holder.setControlListener(this);
        return holder;
    }

    public ArticleAdapter3(Context context) {
        super(context);
    }

    @Override
    public void onDelete(int adapterPosition) {
        // The position is used exactly as the holder reports it, so it must still match the
        // adapter's current data when the callback fires.
        remove(adapterPosition);
    }

}
