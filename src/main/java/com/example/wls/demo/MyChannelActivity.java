/*
 * Lists the groups of a user, taken from the "user_id" extra or, when that is empty, from the
 * session. DownLoadData requests the list and registers a pull-to-refresh action that re-requests
 * after a one-second delay; loadData from the refresh listener just calls DownLoadData again.
 * ChannelListCallback replaces the adapter contents on every response, shows the empty view when
 * there are none, and updates the card count from the cached profile. The empty view leads either
 * to IntegralActivity or to the create screen, and row taps open the control screen. Both screens
 * return through REQUEST_CHANNEL, where a true "toChange" extra triggers a reload.
 */
package com.example.wls.demo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;

import bean.MyChannelBean;
import bean.PersonBeen;

import adapter.MyChannelAdapter;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;

import com.bds.rong.app.R;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpParams;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.UserSession;
import util.recyclerUtils.SwipeRefreshHelper;

/**
 * 我的社群
 */
public class MyChannelActivity extends BaseActivity implements MyChannelAdapter.OnChannelClickListener, SwipeRefreshHelper.RefreshListener {
    private RefreshRecyclerView recyclerView;
    private MyChannelAdapter adapter;
    private Handler handler;
    private LinearLayout loadingLayout;
    public static MyChannelActivity instance = null;
    /**
     * Request code shared by the create and control screens; onActivityResult checks it to decide
     * whether to reload.
     */
    public static final int REQUEST_CHANNEL = 0xcb;
    private RelativeLayout channelNullView;
    private ImageView renzhengImage, jifenImage;
    private TextView jifenText;

    /**
     * Whose groups are listed; init resolves it once and every request sends it as user_id.
     */
    private String userId;
    @Override
    protected int getViewResid() {
        return R.layout.activity_my_channel;
    }

    @Override
    protected void init() {
        super.init();
        instance = this;
        handler = new Handler();
        userId = getIntent().getStringExtra("user_id");
        if(TextUtils.isEmpty(userId)){
            userId = UserSession.getInstance().getUserId();
        }
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        channelNullView = (RelativeLayout) findViewById(R.id.channel_null);
        renzhengImage = (ImageView) findViewById(R.id.img_renzheng);
        jifenImage = (ImageView) findViewById(R.id.img_jifen);
        jifenText = (TextView) findViewById(R.id.tv_jifen);
        recyclerView = (RefreshRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new MyChannelAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnChannelClickListener(this);
        ((TextView) findViewById(R.id.title_view)).setText(R.string.my_channel);
        findViewById(R.id.bt_right_to).setVisibility(View.GONE);
    }

    @Override
    public void loadData() {
        // Reruns DownLoadData, which both requests and sets the refresh action again.
        DownLoadData();
    }

    @Override
    protected void DownLoadData() {
        super.DownLoadData();
        requestChannels();
        recyclerView.setRefreshAction(new Action() {
            @Override
            public void onAction() {
                reloadChannels();
            }
        });
    }
    private void reloadChannels() {
        // Waits 1000 ms, then re-requests and dismisses the spinner right after sending, before
        // the response arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestChannels();
                recyclerView.dismissSwipeRefresh();
            }
        }, 1000);
    }
    private class ChannelListCallback<T> extends JsonCallback<T> {
        public ChannelListCallback(Type type) {
            super(type);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            // Failure hides the loading overlay; the list keeps whatever it already showed.
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(boolean isFromCache, T datas, Request request, @Nullable Response response) {
            // Each response carries the whole list, so it replaces the rows instead of appending.
            adapter.clear();
            loadingLayout.setVisibility(View.GONE);
            List<MyChannelBean> beans = (List<MyChannelBean>) datas;
            adapter.addAll(beans);
            if (beans.size() == 0) {
                recyclerView.showNoMore();
            }
            // The empty view, which also acts as the create button in btnClick, shows only when no
            // groups came back.
            channelNullView.setVisibility(beans.size() <= 0 ? View.VISIBLE : View.GONE);
            PersonBeen bean = AppContext.getPersonBeen();
            if (bean != null && bean.getUnused_num() != null) {
                // Integer.parseInt throws if the unused count is not numeric; a count above zero
                // picks the checked card image.
                jifenImage.setBackgroundResource(Integer.parseInt(bean.getUnused_num()) > 0 ? R.drawable.channel_check : R.drawable.channel_uncheck);
                jifenText.setText("社群卡X" + bean.getUnused_num() + "（用积分换）");
            }
        }
    }

    private void requestChannels() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("user_id", userId);
        new HttpRequest(ApiConfig.Endpoints.userGroupListUrl).execute(httpParams, new ChannelListCallback<List<MyChannelBean>>(new TypeToken<List<MyChannelBean>>() {
        }.getType()),false);
    }

    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.bt_left_back:
                finish();
                break;
            case R.id.channel_null:
                PersonBeen bean=AppContext.getPersonBeen();
                // Zero cards opens a prompt to earn points; more than zero opens the create
                // screen; a negative count does nothing.
                if(Integer.parseInt(bean.getUnused_num())==0){
                    new AlertDialog.Builder(this).setMessage("您还没有社群创建卡，快去赚取积分领取吧！").
                            setPositiveButton("立即去", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens IntegralActivity with currentId "1" and isOpen false,
                                    // then closes this screen.
                                    startActivity(new Intent(getApplicationContext(), IntegralActivity.class).putExtra("currentId","1").putExtra("isOpen",false));
                                    finish();
                                }
                            })
                            .setNegativeButton("再说吧", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }else if(Integer.parseInt(bean.getUnused_num())>0){
                    // isReturn is passed to the create screen; its result comes back under
                    // REQUEST_CHANNEL.
                    startActivityForResult(new Intent(getApplicationContext(), CreateChannelActivity.class).putExtra("isReturn", true), REQUEST_CHANNEL);
                }
                break;
        }
    }

    @Override
    public void onChannelClick(int position, MyChannelBean bean) {
        // Sends the row's description, logo and id so the control screen can show and act on this
        // group.
        startActivityForResult(new Intent(getApplicationContext(), ChannelControlActivity.class)
                .putExtra("channelDesc", bean.getDesc())
                .putExtra("channelLogo", bean.getLogo())
                .putExtra("channelId", bean.getId()), REQUEST_CHANNEL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored; only a non-null result with "toChange" true triggers a fresh
        // request.
        if (REQUEST_CHANNEL == requestCode) {
            if (data != null) {
                boolean toChange = data.getBooleanExtra("toChange", false);
                if (toChange) {
                    requestChannels();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        if (handler != null) {
            handler = null;
        }

    }

}
