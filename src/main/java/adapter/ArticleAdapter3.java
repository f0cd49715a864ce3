package adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.ArticleControlHolder;
import bean.AritcleListBean;
import cn.lemon.view.a.b_2;
import cn.lemon.view.a.d_2;

public class ArticleAdapter3 extends d_2<AritcleListBean> implements ArticleControlHolder.ArticleControlListener{

    @Override
    public b_2<AritcleListBean> a(ViewGroup parent, int viewType) {
        ArticleControlHolder holder = new ArticleControlHolder(parent);
        // Each holder reports delete actions back to this adapter.
        holder.setControlListener(this);
        return holder;
    }

    public ArticleAdapter3(Context context) {
        super(context);
    }

    @Override
    public void onDelete(int adapterPosition) {
        f(adapterPosition);
    }

}
