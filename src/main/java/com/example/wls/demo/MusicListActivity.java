/*
 * Shows a paged list of music items fetched from the server, plays a tapped item through the play
 * service and opens a comment screen when a row is clicked. DownLoadData issues the first request
 * and registers refresh and load-more actions. Both actions go through loadData, which adjusts the
 * shared page counter before calling requestMusicList, and MusicListCallback clears the adapter on
 * page 1 and otherwise appends. onMusicClick keeps playingPosition and the playing flag in step
 * with the service so the adapter can redraw icons. The static instance, set in init and cleared
 * in onDestroy, lets other screens reach isPlaying, refreshPlayingItem and updateThreadNum.
 */
package com.example.wls.demo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import bean.AppKeyConfigBean;
import bean.MusicListBean;

import adapter.MusicListAdapter;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.bds.rong.app.R;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpParams;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import java.lang.reflect.Type;
import java.util.List;

import music.task.MusicFetchTask;
import music.model.Music;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.ToastUtil;

public class MusicListActivity extends BaseActivity implements MusicListAdapter.OnMusicClickListener,RecyclerAdapter.OnItemClickListener{
    private RefreshRecyclerView recyclerView;
    private MusicListAdapter adapter;
    /**
     * One-based page sent to the server; refresh sets it back to 1 and load-more increments it
     * before requesting.
     */
    private int page = 1;
    private int loadedCount;
    private Handler handler;

    /**
     * Adapter position of the last item whose play control was tapped; -1 means none yet.
     */
    private int playingPosition = -1;

    /**
     * Position of the row last opened for comments, so updateThreadNum knows which bean to change.
     */
    private int selectedPosition;
    /**
     * State read by the adapter through isPlaying; captured in onMusicClick before the service
     * toggles, not kept live.
     */
    private boolean playing = false;

    private LinearLayout loadingLayout;
    public static MusicListActivity instance = null;
    @Override
    protected int getViewResid() {
        return R.layout.activity_music_list;
    }

    @Override
    protected void init() {
        super.init();
        instance = this;
        handler = new Handler();
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        recyclerView = (RefreshRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MusicListAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnMusicClickListener(this);
        ((TextView)findViewById(R.id.title_view)).setText("音乐");
    }

    @Override
    protected void DownLoadData() {
        super.DownLoadData();
        requestMusicList();
        recyclerView.setRefreshAction(new Action() {
            @Override
            public void onAction() {
                loadData(true);
            }
        });
        recyclerView.setLoadMoreAction(new Action() {
            @Override
            public void onAction() {
                loadData(false);
            }
        });
    }


    /**
     * Runs the request 1000 ms after the gesture. On refresh the page goes back to 1 so the
     * callback clears the list, and the swipe spinner is dismissed as soon as the request is sent,
     * not when it returns.
     */
    private void loadData(final boolean refresh) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refresh) {
                    page = 1;
                    loadedCount = 0;
                    requestMusicList();
                    recyclerView.dismissSwipeRefresh();
                } else {
                    page++;
                    requestMusicList();
                }
            }
        }, 1000);
    }
    /**
     * 音乐列表
     */
    private void requestMusicList(){
        HttpParams httpParams = new HttpParams();
        httpParams.put("page", String.valueOf(page));
        // The cached config supplies the group id only when AppContext has none or an empty one.
        AppKeyConfigBean configBean=(AppKeyConfigBean) AppContext.aCache.getAsObject("config");
        httpParams.put("group_type_id", AppContext.getMusic_group_id()!=null&&!TextUtils.isEmpty(AppContext.getMusic_group_id())?
                AppContext.getMusic_group_id(): configBean.getMusic_group_id());
        // The TypeToken gives the callback the full generic type so the JSON body is parsed into a
        // List of MusicListBean.
        new HttpRequest(ApiConfig.Endpoints.groupTypeSubsetListUrl).execute(httpParams,new MusicListCallback<List<MusicListBean>>(new TypeToken<List<MusicListBean>>(){}.getType()),false);
    }
    /**
     * 音乐列表适配器监听
     */
    @Override
    public void onMusicClick(int position, MusicListBean bean) {
        // First tap from this list: the flag starts out false.
        if (playingPosition == -1) {
            playing = false;
            playingPosition = position;
        } else if (playingPosition != position) {
            //icon need to reset
            playing = false;
            // A different row was tapped, so the previous row is redrawn to reset its icon before
            // the position moves.
            adapter.notifyItemChanged(playingPosition);
            playingPosition = position;
        } else {
            // Same row tapped again: the flag records whether the service was playing just before
            // this tap toggles it.
            playing = getPlayService().isPlaying();
            playingPosition = position;
        }

        // While the service is playing, a tap on the same id pauses and any other id starts a
        // fresh fetch. While it is paused, a tap on the same id resumes. Otherwise the tapped item
        // is fetched and played.
        if (getPlayService().isPlaying()) {
            if (bean.getId() == getPlayService().getPlayingMusic().getId()) {
                getPlayService().playPause();
            } else {
                playMusic(bean);
            }
        } else {
            if (getPlayService().isPausing() && bean.getId() == getPlayService().getPlayingMusic().getId()) {
                getPlayService().playPause();
            } else {
                playMusic(bean);
            }
        }
    }

    /**
     * Returns the flag captured at the last tap, not the service's current state.
     */
    public boolean isPlaying() {
        return playing;
    }

    public void refreshPlayingItem() {
        adapter.notifyItemChanged(playingPosition);
    }

    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.bt_left_back:
                finish();
                break;
        }
    }
    private class MusicListCallback<T> extends JsonCallback<T> {
        public MusicListCallback(Type type) {
            super(type);
        }


        @Override
        public void onAfter(boolean isFromCache, @Nullable T result, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onAfter(isFromCache, result, call, response, e);
            // Hides the loading overlay in the after hook, whatever the outcome.
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(boolean fromCache, T result, Request request, @Nullable Response response) {
            // Page 1 means a first load or a refresh, so old rows are removed rather than appended
            // to.
            if (page == 1) {
                adapter.clear();
            }
            List<MusicListBean> beans = (List<MusicListBean>) result;
            adapter.addAll(beans);
            loadedCount += beans.size();
            // An empty page marks the end of the list; page keeps its incremented value.
            if (beans.size() == 0) {
                recyclerView.showNoMore();
            }
        }
    }
    /**
     * 播放音乐
     */
    private void playMusic(final MusicListBean bean) {
        // The fetch task turns the list bean into a playable Music; only on success is it handed
        // to the service and a toast with the item's name shown.
        new MusicFetchTask(this, bean) {
            @Override public void onPrepare() {
            }

            @Override public void onSuccess(Music music) {
                getPlayService().play(music);
                ToastUtil.show(AppContext.getInstance(), "即将播放" + bean.getName());
            }

            @Override public void onFail(Exception e) {
            }
        }.execute();
    }
    @Override
    public void onItemClick(View view, int position, Object o) {
        selectedPosition=position;
        MusicListBean bean=(MusicListBean)o;
        Intent intent = new Intent(MusicListActivity.this, MusicCommentActivity.class);
        Bundle b=new Bundle();
        b.putSerializable("music_msg",bean);
        intent.putExtras(b);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position, Object o) {

    }

    public void updateThreadNum(long thread_num) {
        // Writes the new thread count into the bean at selectedPosition and redraws that row, so
        // it depends on onItemClick having set the position first.
        MusicListBean bean=adapter.getItems().get(selectedPosition);
        bean.setThread_num(thread_num);
        adapter.notifyItemChanged(selectedPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference so it does not keep this destroyed activity reachable.
        instance=null;

    }
}
