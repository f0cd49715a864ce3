package adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.MoreChannelHolder;
import bean.MoreChannelBean;
import cn.lemon.view.a.b_2;
import cn.lemon.view.a.d_2;

/**
 * 描述：我的团队
 */

public class MoreChannelAdapter2 extends d_2<MoreChannelBean> {
    public MoreChannelAdapter2(Context mContext) {
        super(mContext);
    }

    /**
     * No listener is registered on these holders, so this adapter forwards no row taps.
     */
    @Override
    public b_2<MoreChannelBean> a(ViewGroup parent, int viewType) {
        MoreChannelHolder moreChannelHolder = new MoreChannelHolder(parent);
        return moreChannelHolder;
    }
}
