package adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.ChannelMoreHolder;
import bean.MoreChannelBean;
import cn.lemon.view.a.b_2;
import cn.lemon.view.a.d_2;

public class MoreChannelAdapter extends d_2<MoreChannelBean> {
    public MoreChannelAdapter(Context context) {
        super(context);
    }

    /**
     * Every call builds a new ChannelMoreHolder. viewType is not used, so every row gets the same
     * holder type.
     */
    @Override
    public b_2<MoreChannelBean> a(ViewGroup parent, int viewType) {
        return new ChannelMoreHolder(parent);
    }
}
