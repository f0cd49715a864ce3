package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.CollectArticleHolder;
import bean.AritcleListBean;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

/**
 * 描述：专栏文章列表适配器类
 */

public class ArticleDetailListAdapter extends RecyclerAdapter<AritcleListBean> implements CollectArticleHolder.ArticleClickListener{

    public ArticleDetailListAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * Holds only the last holder created.
     */
    public CollectArticleHolder articleListHolder;

    @Override
    public BaseViewHolder<AritcleListBean> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        articleListHolder = new CollectArticleHolder(parent);
        articleListHolder.setClickListener(this);
        return articleListHolder;
    }

    @Override
    public void onClick(View item, int position, AritcleListBean aritcleListBean) {
        // Item actions from the holder are passed on to onItemClickListener with the row's position and bean, and
        // only when it is set.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(item, position, aritcleListBean);
        }
    }
}
