/*
 * Shows MoreChannelBean items, creating a ChannelMoreHolder for every row whatever the viewType.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.ChannelMoreHolder;
import bean.MoreChannelBean;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

public class MoreChannelAdapter extends RecyclerAdapter<MoreChannelBean> {
    public MoreChannelAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<MoreChannelBean> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new ChannelMoreHolder(parent);
    }
}
