/*
 * Shows MoreChannelBean rows, creating one MoreChannelHolder per row, with no listeners or extra
 * state of its own.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.MoreChannelHolder;
import bean.MoreChannelBean;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

/**
 * 描述：我的团队
 */

public class MoreChannelAdapter2 extends RecyclerAdapter<MoreChannelBean> {
    public MoreChannelAdapter2(Context mContext) {
        super(mContext);
    }

    @Override
    public BaseViewHolder<MoreChannelBean> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new MoreChannelHolder(parent);
    }
}
