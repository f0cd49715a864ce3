/*
 * Shows MusicListBean rows through MusicHolder and splits that holder's two callbacks. Row taps go
 * to the inherited onItemClickListener, and play requests go to the adapter's own
 * OnMusicClickListener.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.MusicHolder;
import bean.MusicListBean;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

/**
 * 描述：音乐适配器类
 */

public class MusicListAdapter extends RecyclerAdapter<MusicListBean> implements MusicHolder.OnMusicPlayListener,MusicHolder.OnMusicClickListener{

    /**
     * Only the holder created last, replaced on each onCreateBaseViewHolder call.
     */
    public MusicHolder musicHolder;

    public MusicListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public BaseViewHolder<MusicListBean> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        musicHolder = new MusicHolder(parent);
        musicHolder.setPlayListener(this);
        musicHolder.setClickListener(this);
        return musicHolder;
    }

    @Override
    public void onMusicClick(View item, int position, MusicListBean musicListBean) {
        // Row taps go to onItemClickListener, and only when it is set.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(item, position, musicListBean);
        }
    }

    /**
     * Play requests go to this adapter's own OnMusicClickListener, not to onItemClickListener, and are dropped when
     * none is set.
     */
    @Override
    public void onPlay(int position, MusicListBean bean) {
        if (musicClickListener != null) {
            musicClickListener.onMusicClick(position,bean);
        }
    }

    /**
     * Unlike the MusicHolder listener it receives, this callback gets only the position and bean,
     * with no View.
     */
    public interface OnMusicClickListener {
        void onMusicClick(int position,MusicListBean bean);
    }

    /**
     * Stays null until setOnMusicClickListener is called, and onPlay checks it for null first.
     */
    private OnMusicClickListener musicClickListener;

    public void setOnMusicClickListener(OnMusicClickListener l){
        musicClickListener = l;
    }
}
