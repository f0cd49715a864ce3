/*
 * Lists the articles published by the logged-in user, page by page, using the user id from
 * UserSession. Pull-to-refresh and load-more share one page counter and a running total.
 * loadArticles changes page after a one-second delay and calls requestArticleList, and
 * ArticleListCallback drops replies overtaken by a later page change. Tapping an item opens the
 * article detail and records a view event. When a REQUEST_CODE result returns, a deletion removes
 * the tapped row and any other result reloads from page 1. The static instance is set in init and
 * cleared in onDestroy.
 */
package com.example.wls.demo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.ArticleSwipeAdapter;

import base.AnalyticsHelper;
import base.BaseActivity;

import bean.AritcleListBean;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.bds.rong.app.R;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpParams;

import fragment.MineFragment;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.UserSession;

public class PublishActivity extends BaseActivity implements RecyclerAdapter.OnItemClickListener {
	/**
	 * Static handle to the live screen, set in init and cleared in onDestroy, so it is null while
	 * no such screen exists.
	 */
	public static PublishActivity instance = null;
	
	/**
	 * Count of rows shown; replies add to it and a deletion lowers it, and zero swaps in the empty
	 * view.
	 */
	private int total;
	private RefreshRecyclerView recyclerView;
	private LinearLayout emptyLayout;
	private ArticleSwipeAdapter adapter;
	private Handler handler;
	private int page = 1;
	private TextView titleView;
	private LinearLayout loadingLayout; //数据加载进度条
	/**
	 * Row last tapped; onActivityResult removes this row when the detail screen reports a
	 * deletion.
	 */
	private int clickedPosition;
	/**
	 * Request code that onActivityResult must match before it reads the isdelete extra.
	 */
	public static int REQUEST_CODE = 1234;
	
	@Override
	protected int getViewResid() {
		return R.layout.activity_dynamic_layout;
	}

	@Override
	protected void init() {
		instance = this;
		handler = new Handler();
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.content_null);
		emptyLayout.setVisibility(View.GONE);
		recyclerView = (RefreshRecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
		
		adapter = new ArticleSwipeAdapter(PublishActivity.this);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(this);
		titleView = (TextView) findViewById(R.id.title_view);
		titleView.setText(R.string.dynamic);
		findViewById(R.id.bt_right_to).setVisibility(View.GONE);
	}
	
	@Override
	protected void DownLoadData() {
		requestArticleList();
		recyclerView.setRefreshAction(new Action() {
			@Override
			public void onAction() {
				loadArticles(true);
			}
		});
		
		recyclerView.setLoadMoreAction(new Action() {
			@Override
			public void onAction() {
				loadArticles(false);
			}
		});
	}
	
	private void loadArticles(final boolean isFresh) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A refresh resets page and total; load more raises page, for example from 1 to 2,
				// and a failed load lowers it again in onError.
				if (isFresh) {
					page = 1;
					total = 0;
					requestArticleList();
					recyclerView.dismissSwipeRefresh();
				} else {
					page++;
					requestArticleList();
				}
			}
		}, 1000);
	}
	
	/**
	 * 获取用户发布的文章列表信息
	 */
	private void requestArticleList() {
		HttpParams params = new HttpParams();
		params.put("user_id", UserSession.getInstance().getUserId());
		params.put("page", String.valueOf(page));
		HttpRequest request = new HttpRequest(ApiConfig.Endpoints.userThreadListNipUrl);
		request.execute(params, new ArticleListCallback<List<AritcleListBean>>(new TypeToken<List<AritcleListBean>>() {}.getType()), false);
	}
	
	private class ArticleListCallback<T> extends JsonCallback<T> {
		// The page this request asked for; a refresh since then makes its answer stale.
		private final int requestedPage = page;
		
		public ArticleListCallback(Type type) {
			super(type);
		}
		
		@Override
		public void onAfter(boolean isFromCache, @Nullable T result, Call call, @Nullable Response response, @Nullable Exception exception) {
			super.onAfter(isFromCache, result, call, response, exception);
			loadingLayout.setVisibility(View.GONE);
		}
	
		@Override
		public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
			super.onError(isFromCache, call, response, e);
			// Undoes the load-more step, so the next load-more asks for the same page again.
			// Example: page 3 fails and page goes back to 2, and the next load-more requests 3
			// once more. Page never drops below 1.
			if (page > 1) page--;
		}
	
		@Override
		public void onResponse(boolean isFromCache, T result, Request request, @Nullable Response response) {
			// Example: load more sets page to 2, then a refresh sets it to 1 before the page-2
			// reply arrives; that reply has requestedPage 2 against page 1 and is ignored.
			if (requestedPage != page) return;
			if(page == 1) {
				adapter.clear();
			}
			List<AritcleListBean> list = (List<AritcleListBean>) result;
			adapter.addAll(list);
			total = total + list.size();
			if(list.size() == 0){
				recyclerView.showNoMore();
			}
			// The list and the empty view are swapped so exactly one of them is visible.
			if(total == 0) {
				emptyLayout.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}else{
				emptyLayout.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
			}
		}
	}

    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.bt_left_back:
                finish();
                break;

        default:
        	break;
        }
    }

	@Override
	public void onItemClick(View view, int position, Object data) {
		clickedPosition = position;
		AritcleListBean bean = (AritcleListBean) data;
		intent.setClass(getApplicationContext(), ArticalDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("AritcleListBean", bean);
		intent.putExtras(bundle);
		// The detail screen gets "black" or "white" from comparing the article's group id with the
		// app's black group id.
		intent.putExtra("type", bean.getGroup_id().equals(AppContext.getBlack_group_id()) ? "black" : "white");
		startActivity(intent);
		
		//统计 文章浏览
		HashMap<String, String> map = new HashMap<String, String>();
		// Records an ArticleView event with the article id and its sketch.
		map.put("articleId", "" + bean.getId());
		map.put("articleName", bean.getSketch());
		AnalyticsHelper.sendEventWithParams(this, "ArticleView", map);
	}

	@Override
	public void onItemLongClick(View view, int position, Object data) {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with data for REQUEST_CODE are handled. isdelete defaults to false, so any
		// result without it reloads the list from page 1.
		if(data != null && requestCode == REQUEST_CODE){
			boolean isDelete = data.getBooleanExtra("isdelete", false);
			if(isDelete) {
				// Removes the row locally instead of reloading and then updates the count; for
				// example total 1 becomes 0 and the empty view shows.
				adapter.remove(clickedPosition);
				total--;
				if(total == 0) {
					emptyLayout.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);
				} else {
					emptyLayout.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);
				}
				// Both branches ask the profile tab, when it exists, to reload with false.
				if(MineFragment.instance != null) {
					MineFragment.instance.reloadProfile(false);
				}
			}else {
				page = 1;
				total = 0;
				adapter.clear();
				requestArticleList();
				if(MineFragment.instance != null) {
					MineFragment.instance.reloadProfile(false);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		if(handler != null) {
			// Removes pending delayed loads so none of them runs after the screen is destroyed.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

}
