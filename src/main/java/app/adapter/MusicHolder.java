/*
 * Binds a music bean into a card with name, description, cover and discussion count, and routes
 * taps to two listeners. setData passes the bean to bindMusic, which also stores it for the click
 * handler. An adapter item click goes through dispatchClick with the adapter's bean. Taps on the
 * cover or on the play icon go through onClick with the stored bean.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bean.MusicListBean;

import com.bds.rong.app.R;

import app.image.ImageLoader;

/**
 * Describe: 首页热门数据
 */
public class MusicHolder extends cn.lemon.view.adapter.BaseViewHolder implements View.OnClickListener {
    private TextView nameView, playerView, commentView;
    private ImageView backgroundImage, playIcon;
    /**
     * Last bound bean, read by onClick for cover and play taps.
     */
    private MusicListBean music;
    private OnMusicClickListener clickListener;
    private OnMusicPlayListener playListener;

    @Override
    public void onItemViewClick(Object data) {
        dispatchClick((MusicListBean) data);
    }

    @Override
    public void setData(Object data) {
        bindMusic((MusicListBean) data);
    }

    public MusicHolder(ViewGroup parent) {
        super(parent, R.layout.item_thread_music);
    }

    public void bindMusic(MusicListBean bean) {
        super.setData(bean);
        music = bean;
        nameView.setText(bean.getName());
        playerView.setText(bean.getDesc());
        // The cover URL gets a "-middle" suffix appended.
        ImageLoader.loadCover(context, bean.getLogo()+"-middle" , backgroundImage);
        commentView.setText(bean.getThread_num() + "讨论");
        // Reset on every bind so a recycled card starts with the play icon.
        playIcon.setImageResource(R.drawable.music_play);
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        commentView = (TextView) findViewById(R.id.comment_num);
        playerView = (TextView) findViewById(R.id.music_player);
        nameView = (TextView) findViewById(R.id.music_name);
        backgroundImage = (ImageView) findViewById(R.id.music_bg);
        playIcon = (ImageView) findViewById(R.id.music_play);
        // A tap on the background image is reported like an item click, with the bean from the
        // last bind; a tap on the play icon goes to the play listener.
        backgroundImage.setOnClickListener(this);
        playIcon.setOnClickListener(this);
    }

    /**
     * Passes the bean given by the adapter, unlike onClick, which uses the stored one.
     */
    public void dispatchClick(MusicListBean bean) {
        super.onItemViewClick(bean);
        if (clickListener != null) {
            clickListener.onMusicClick(itemView, getAdapterPosition(), bean);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_bg:
                if (clickListener != null) {
                    clickListener.onMusicClick(itemView, getAdapterPosition(), music);
                }
                break;
            case R.id.music_play:
                // There is no null check here, so setPlayListener must be called before the play
                // icon can be tapped.
                playListener.onPlay(getAdapterPosition(), music);
                break;
            default:
                break;
        }
    }

    public void setClickListener(OnMusicClickListener listener) {
        this.clickListener = listener;
    }

    public void setPlayListener(OnMusicPlayListener listener) {
        this.playListener = listener;
    }

    /**
     * Receives the adapter position and bean when the play icon is tapped.
     */
    public interface OnMusicPlayListener {

        void onPlay(int position, MusicListBean music);

    }

    /**
     * Receives both item clicks and cover taps, with the row view, position and bean.
     */
    public interface OnMusicClickListener {

        void onMusicClick(View view, int position, MusicListBean music);

    }
}
