/*
 * Shows PriseListBean rows, creating one PriseViewHolder per row, with no listeners or extra
 * state.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.PriseViewHolder;
import bean.PriseListBean;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

/**
 * 描述：点击列表适配器类
 */

public class PriseListAdapter extends RecyclerAdapter<PriseListBean> {

    public PriseListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public BaseViewHolder<PriseListBean> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new PriseViewHolder(parent);
    }

}
