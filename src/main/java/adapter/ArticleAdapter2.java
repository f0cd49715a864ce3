/*
 * Binds AritcleListBean items to ArticleHolder rows for one channel type and passes holder
 * callbacks outward. Each holder is created with the channelType given to the constructor and gets
 * this adapter as its update and comment listener. Update callbacks go to actionListener and
 * comment clicks go to clickListener, each only when it is non-null; otherwise the event is
 * dropped.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.ArticleHolder;
import bean.AritcleListBean;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

public class ArticleAdapter2 extends RecyclerAdapter<AritcleListBean> implements ArticleHolder.OnArticleCommentListener, ArticleHolder.OnArticleUpdateListener{

    private String channelType;
    private OnArticleActionListener actionListener;
    private OnArticleClickListener clickListener;

    public ArticleAdapter2(Context context, String channelType) {
        super(context);
        // channelType is passed to every ArticleHolder this adapter creates.
        this.channelType = channelType;
    }

    @Override
    public BaseViewHolder<AritcleListBean> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // channelType has no setter, so showing another channel type takes a new adapter instance.
        ArticleHolder holder = new ArticleHolder(parent, channelType);
        holder.setUpdateListener(this);
        holder.setCommentListener(this);
        return holder;
    }

    @Override
    public void onItemUpdate(int position, AritcleListBean data) {
        // The position and bean come straight from the holder; no lookup in the adapter's own data
        // happens here.
        if(actionListener != null){
            actionListener.onArticleAction(position, data);
        }
    }

    @Override
    public void onCommentClick(int position, AritcleListBean data) {
        if(clickListener != null){
            clickListener.onArticleClick(position, data);
        }
    }

    public void setActionListener(OnArticleActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setClickListener(OnArticleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnArticleClickListener{
        void onArticleClick(int position ,AritcleListBean bean);
    }

    public interface OnArticleActionListener{
        void onArticleAction(int position ,AritcleListBean bean);
    }
}
