package adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.PriseViewHolder;
import bean.PriseListBean;
import cn.lemon.view.a.b_2;
import cn.lemon.view.a.d_2;

/**
 * 描述：点击列表适配器类
 */

public class PriseListAdapter extends d_2<PriseListBean> {

    public PriseListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public b_2<PriseListBean> a(ViewGroup parent, int viewType) {
        // Plain PriseViewHolder rows; this adapter registers no click listener on them.
        return new PriseViewHolder(parent);
    }

}
