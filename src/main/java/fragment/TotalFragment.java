/*
 * Shows the ranking of total flowers. One request to the praise honour list with type "all" fills
 * TopRankAdapter with the top entries and fills a header with the current user's name, flower
 * count, ranking and avatar. initView inflates the header and finds its views, loadData sends the
 * request, and HonourCallback writes the result into the adapter and header. An error whose code
 * is 400 hides the list and header and shows the empty layout. Pull-to-refresh only closes the
 * spinner, so the data is fetched once per initData.
 */
package fragment;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.TopRankAdapter;

import base.BaseFragment;

import bean.PraiseHonourBean;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.lzy.okhttputils.model.HttpParams;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import app.image.ImageLoader;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;

/**
 * 总鲜花数
 */
public class TotalFragment extends BaseFragment{

    private RefreshRecyclerView recyclerView;
    private TopRankAdapter adapter;
    private View headView;
    private TextView nickname;
    private TextView headFlowerNum;
    private TextView decs;
    private ImageView headImage;
    /**
     * The last parsed response, which supplies both the list rows and the header fields.
     */
    private PraiseHonourBean honour;
    private LinearLayout loadingLayout;
    private LinearLayout contentNull;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_week;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        loadingLayout = (LinearLayout) getView().findViewById(R.id.loading_layout);
        contentNull = (LinearLayout) getView().findViewById(R.id.content_null);
        // The empty layout stays hidden unless onError sees code 400.
        contentNull.setVisibility(View.GONE);
        // The header is inflated on its own and only attached by setHeader once a response
        // arrives.
        headView = LayoutInflater.from(getContext()).inflate(R.layout.item_week_head_flower,null);
        recyclerView = (RefreshRecyclerView) getView().findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new TopRankAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        nickname = (TextView) headView.findViewById(R.id.week_nickname);
        headFlowerNum = (TextView) headView.findViewById(R.id.week_head_flower_num);
        headImage = (ImageView) headView.findViewById(R.id.week_head);
        decs = (TextView) headView.findViewById(R.id.week_decs);

    }

    @Override
    protected void initData() {
        super.initData();
        loadData();

        // Pull-to-refresh does not reload. Data is requested once, from initData.
        recyclerView.setRefreshAction(new Action() {
            @Override
            public void onAction() {
                recyclerView.dismissSwipeRefresh();
            }
        });
    }

    private void loadData() {
        HttpParams params = new HttpParams();
        params.put("type","all");
        HttpRequest request = new HttpRequest(ApiConfig.Endpoints.praiseHonourListUrl);
        // The Class argument lets JsonCallback parse the body straight into a PraiseHonourBean.
        request.execute(params, new HonourCallback(PraiseHonourBean.class), false);
    }

    private class HonourCallback<T> extends JsonCallback<T> {

        public HonourCallback(Class<T> type) {
            super(type);
        }

        @Override
        public void onAfter(boolean isFromCache, @Nullable T t, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onAfter(isFromCache, t, call, response, e);
            // Hides the loading layout after success and after failure alike.
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            // Only code 400 switches to the empty layout; other errors leave the views as they
            // are.
            if (getCode() == 400) {
                headView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                contentNull.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            honour = (PraiseHonourBean) t;
            adapter.addAll(honour.getTop());
            // The header is attached only once data has arrived, after the rows are added.
            adapter.setHeader(headView);
            // The whole ranking comes in one response and no load-more action is set, so the
            // footer is shown at once.
            recyclerView.showNoMore();

            nickname.setText(honour.getSelf().getUsername());
            headFlowerNum.setText(honour.getSelf().getP_num());
            // When the ranking equals 1, only "Ranked No. 1" is shown; otherwise the text adds the
            // gap, in flowers, to the place above.
            if (honour.getSelf().getRanking().equals(1)){
                decs.setText("排名第" + honour.getSelf().getRanking());
            }else {
                decs.setText("排名第" + honour.getSelf().getRanking() + "　　离前一名差" + honour.getSelf().getPreviousGap() + "朵");
            }
            // A "-small" suffix is added to the avatar URL before it is loaded as a circle.
            ImageLoader.loadCircleAvatar(AppContext.getInstance(), honour.getSelf().getAvatar() + "-small", headImage);
        }
    }
}
