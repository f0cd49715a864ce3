/*
 * Shows the paged list of praises for one thread, whose id comes from the thread_id intent extra.
 * The first page is requested as soon as DownLoadData runs. Pull-to-refresh and load-more both go
 * through loadPraiseList, which after a one-second delay either resets page and total to start
 * over or moves page forward. Each reply reaches PraiseListCallback, which replaces or appends
 * adapter items depending on page and keeps total as the count of items added, which switches the
 * empty view.
 */
package com.example.wls.demo;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import adapter.PriseListAdapter;

import base.BaseActivity;
import base.BaseTitleBar;

import bean.PriseListBean;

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

public class PriseListActivity extends BaseActivity {
	private BaseTitleBar titleBar;
	private LinearLayout loadingLayout; //数据加载进度条
	private LinearLayout emptyLayout;   //无匹配数据View
	private PriseListAdapter adapter;
	/**
	 * Running count of items added since the last reset; while it is zero the empty view is shown.
	 */
	private int total;
	private RefreshRecyclerView recyclerView;
	private Handler handler;
	/**
	 * One-based page number sent to the server; a page-1 reply also clears the adapter.
	 */
	private int page = 1;
	private String threadId; //消息Id

	@Override
	protected int getViewResid() {
		return R.layout.activity_praise_list;
	}

	@Override
	protected void init() {
		super.init();
		handler = new Handler();
		titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.content_null);
		emptyLayout.setVisibility(View.GONE);
		recyclerView = (RefreshRecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		
		adapter = new PriseListAdapter(PriseListActivity.this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void DownLoadData() {
		super.DownLoadData();
		threadId = getIntent().getStringExtra("thread_id");
		titleBar.setRightLayoutVisibility(View.GONE);
		titleBar.getLeftBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		requestPraiseList();
		recyclerView.setRefreshAction(new Action() {
			@Override
			public void onAction() {
				loadPraiseList(true);
			}
		});
		
		recyclerView.setLoadMoreAction(new Action() {
			@Override
			public void onAction() {
				loadPraiseList(false);
			}
		});
	}
	
	private void loadPraiseList(final boolean isFresh) {
		// Runs one second later on the main thread. A refresh resets page to 1 and total to 0
		// before requesting, and load more raises page, for example from 2 to 3, and then
		// requests.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isFresh) {
					page = 1;
					total = 0;
					requestPraiseList();
					// The refresh spinner is dismissed as soon as the request is sent, not when
					// its reply arrives.
					recyclerView.dismissSwipeRefresh();
				} else {
					page++;
					requestPraiseList();
				}
			}
		}, 1000);
	}
	
	/**
	 * 点赞统计列表
	 */
	private void requestPraiseList() {
		HttpParams params = new HttpParams();
		params.put("thread_id", threadId);
		params.put("page", String.valueOf(page));
		HttpRequest request = new HttpRequest(ApiConfig.Endpoints.threadPraiseListUrl);
		// The TypeToken gives the callback the full List<PriseListBean> type, so the JSON parses
		// into a list.
		request.execute(params, new PraiseListCallback<List<PriseListBean>>(new TypeToken<List<PriseListBean>>() {}.getType()), false);
	}
	
	private class PraiseListCallback<T> extends JsonCallback<T> {
		
		public PraiseListCallback(Type type) {
			super(type);
		}
		
		@Override
		public void onAfter(boolean isFromCache, @Nullable T result, Call call, @Nullable Response response, @Nullable Exception exception) {
			super.onAfter(isFromCache, result, call, response, exception);
			// Hides the loading indicator after either outcome.
			loadingLayout.setVisibility(View.GONE);
		}
		
		@Override
		public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception exception) {
			super.onError(isFromCache, call, response, exception);
			// Any failure makes the empty view visible.
			emptyLayout.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onResponse(boolean isFromCache, T result, Request request, @Nullable Response response) {
			// Only page 1 runs adapter.clear() before the new items are added.
			if(page == 1) {
				adapter.clear();
			}
			List<PriseListBean> list = (List<PriseListBean>) result;
			total = total + list.size();
			adapter.addAll(list);
			// A page with no items triggers recyclerView.showNoMore().
			if(list.size() == 0)
				recyclerView.showNoMore();
			// Example: a page-1 reply with 0 items leaves total at 0 and shows the empty view,
			// while an empty later page keeps it hidden because total is still above 0.
			emptyLayout.setVisibility(total > 0?  View.GONE : View.VISIBLE);
		}
	}
}
