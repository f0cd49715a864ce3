/*
 * Shows the weekly praise ranking: a ranked list plus a header card with the current user's own
 * name, count, rank and avatar. initView builds the list and inflates the header. initData sends
 * one request with type "week" and sets a refresh action. HonourCallback fills the adapter and the
 * header from a single PraiseHonourBean response, hides the loading layout after any outcome, and
 * switches to the empty layout when the error code is 400.
 */
package fragment;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseFragment;

import bean.PraiseHonourBean;

import adapter.TopRankAdapter;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.lzy.okhttputils.model.HttpParams;

import app.image.ImageLoader;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;

/**
 * 赞帖榜 周排行
 */

public class WeekFragment extends BaseFragment {
    private RefreshRecyclerView recyclerView;
    private TopRankAdapter honourAdapter;
    private PraiseHonourBean honour;
    private LinearLayout loadingLayout;
    private LinearLayout emptyLayout;
    private TextView nicknameText;
    private TextView flowerNumText;
    private ImageView avatarImage;
    private TextView descText;
    private View headView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_week;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        loadingLayout = (LinearLayout) getView().findViewById(R.id.loading_layout);
        emptyLayout=(LinearLayout) getView().findViewById(R.id.content_null);
        // The empty layout stays hidden unless the request fails with code 400.
        emptyLayout.setVisibility(View.GONE);
        // Inflated once; it is attached to the adapter only after a successful response.
        headView = LayoutInflater.from(getContext()).inflate(R.layout.item_week_head_flower, null);
        recyclerView = (RefreshRecyclerView) getView().findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        honourAdapter = new TopRankAdapter(getActivity());
        recyclerView.setAdapter(honourAdapter);
        nicknameText = (TextView) headView.findViewById(R.id.week_nickname);
        flowerNumText = (TextView) headView.findViewById(R.id.week_head_flower_num);
        avatarImage=(ImageView)headView.findViewById(R.id.week_head);
        descText=(TextView)headView.findViewById(R.id.week_decs);
    }

    @Override
    protected void initData() {
        super.initData();
        requestHonour();
        recyclerView.setRefreshAction(new Action() {
            @Override
            public void onAction() {
                // A pull-down only calls recyclerView.dismissSwipeRefresh(); it does not request the
                // ranking again.
                recyclerView.dismissSwipeRefresh();
            }
        });
    }

    /**
     * Sends one request with type "week", so the whole weekly ranking arrives in one response with
     * no paging.
     */
    private void requestHonour() {
        HttpParams params=new HttpParams();
        params.put("type","week");
        new HttpRequest(ApiConfig.Endpoints.praiseHonourListUrl).execute(params, new HonourCallback(PraiseHonourBean.class), false);
    }

    private class HonourCallback<T> extends JsonCallback<T> {

        /**
         * 构造
         *
         * @param clazz 类
         */
        public HonourCallback(Class<T> clazz) {
            super(clazz);
        }

        /**
         * 请求后事件
         *
         * @param isFromCache 是否来自缓存
         * @param t           数据
         * @param call        请求
         * @param response    响应
         * @param e           异常
         */
        @Override
        public void onAfter(boolean isFromCache, @Nullable T t, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onAfter(isFromCache, t, call, response, e);
            // onAfter follows both success and failure, so the loading layout never stays on
            // screen.
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            // Only error code 400 hides the header and the list and shows the empty layout; other
            // errors leave the views as they were.
            if (getCode() == 400) {
                headView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 请求成功后回调
         *
         * @param isFromCache 是否来自缓存
         * @param t           数据
         * @param request     请求
         * @param response    响应
         */
        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            honour= (PraiseHonourBean)t;
            // The top list replaces the adapter items, and the header is attached after it.
            // showNoMore is called because no further pages are requested.
            honourAdapter.setItems(honour.getTop());
            honourAdapter.setHeader(headView);
            recyclerView.showNoMore();
            nicknameText.setText(honour.getSelf().getUsername());
            flowerNumText.setText(honour.getSelf().getP_num());
            // When getRanking() equals the Integer 1, only the rank is shown; otherwise the text
            // also gives the gap to the previous rank from getPreviousGap().
            if (honour.getSelf().getRanking().equals(1))
                descText.setText("排名第"+honour.getSelf().getRanking());
            else
                descText.setText("排名第"+honour.getSelf().getRanking()+"　　离前一名差"+honour.getSelf().getPreviousGap()+"朵");
            // "-small" is appended to the avatar address before it is loaded as a circular image.
            ImageLoader.loadCircleAvatar(AppContext.getInstance(), honour.getSelf().getAvatar()+"-small", avatarImage);
        }
    }
}
