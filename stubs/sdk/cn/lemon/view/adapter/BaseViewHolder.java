// Stand-in for the cn.lemon.view RefreshRecyclerView library (not served by any registry):
// its BaseViewHolder, the row holder of RecyclerAdapter.
package cn.lemon.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    /** 上下文 (the parent's) */
    public Context context;

    public BaseViewHolder(ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        context = parent.getContext();
        onInitializeView();
    }

    /** 初始化视图, called once from the constructor */
    public void onInitializeView() {
    }

    /** 绑定数据 */
    public void setData(T data) {
    }

    /** 行点击 */
    public void onItemViewClick(T data) {
    }

    /** findViewById in the row */
    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        return (V) itemView.findViewById(id);
    }
}
