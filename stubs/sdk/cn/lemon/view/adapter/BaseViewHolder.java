// Stand-in for the cn.lemon.view RefreshRecyclerView library (not served by any registry):
// its BaseViewHolder, the row holder of RecyclerAdapter. The short names are the ones its callers use.
package cn.lemon.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    /** 上下文 (the parent's) */
    public Context b;
    /** 行视图 */
    public View g;

    public BaseViewHolder(ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        b = parent.getContext();
        g = itemView;
        b();
    }

    /** 初始化视图, called once from the constructor */
    public void b() {
    }

    /** 绑定数据 */
    public void b(T data) {
    }

    /** 行点击 */
    public void a(T data) {
    }

    /** findViewById in the row */
    @SuppressWarnings("unchecked")
    public <V extends View> V c(int id) {
        return (V) g.findViewById(id);
    }

    /** 行位置 (adapter position, header included) */
    public int h() {
        return getAdapterPosition();
    }
}
