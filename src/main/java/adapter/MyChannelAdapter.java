/*
 * Shows MyChannelBean rows through MyChannelHolder, registering itself as each holder's listener.
 * Channel clicks go only to this adapter's own OnChannelClickListener.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.adapter.MyChannelHolder;
import bean.MyChannelBean;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

/**
 * 描述：我的专栏适配器
 */

public class MyChannelAdapter extends RecyclerAdapter<MyChannelBean> implements MyChannelHolder.OnChannelClickListener{


    public MyChannelAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public BaseViewHolder<MyChannelBean> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // The holder is kept in a local variable, so the adapter keeps no reference to any created
        // row.
        MyChannelHolder myChannelHolder = new MyChannelHolder(parent);
        myChannelHolder.setListener(this);
        return myChannelHolder;
    }

    /**
     * Channel clicks go only to channelClickListener, never to onItemClickListener; with no listener set they are
     * dropped.
     */
    @Override
    public void onChannelClick(int position, MyChannelBean myChannelBean) {
        if (channelClickListener != null) {
            channelClickListener.onChannelClick(position,myChannelBean);
        }
    }

    public interface OnChannelClickListener {
        void onChannelClick(int position,MyChannelBean bean);
    }

    /**
     * Public and also settable by setOnChannelClickListener; a null value silences channel clicks.
     */
    public OnChannelClickListener channelClickListener;
    public void setOnChannelClickListener(OnChannelClickListener l){
        channelClickListener = l;
    }
}
