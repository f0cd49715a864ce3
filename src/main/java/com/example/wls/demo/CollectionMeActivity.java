/*
 * Shows the 收藏我的 records stored locally for the logged-in user, read through TuiCollectCacheHelper
 * in reverse query order. A right-hand button clears them after confirmation. No network request
 * is made: refresh only dismisses the spinner and load more only shows the end footer.
 */
package com.example.wls.demo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.TuiCollectAdapter;

import base.BaseActivity;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;

import com.bds.rong.app.R;
import com.hyphenate.easeui.db.TuiCollectCache;
import com.hyphenate.easeui.db.TuiCollectCacheHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 收藏我的页面
 */
public class CollectionMeActivity extends BaseActivity {

    private TextView titleView;
    private TextView rightText;
    private RefreshRecyclerView recyclerView;
    private TuiCollectAdapter adapter;
    private TuiCollectCacheHelper favoriteHelper;//数据库
    private List<TuiCollectCache> favorites;

    private LinearLayout contentNullLayout;

    @Override
    protected int getViewResid() {
        return R.layout.activity_message_layout;
    }

    @Override
    public void init() {
        favorites = new ArrayList<>();
        favoriteHelper = new TuiCollectCacheHelper(getApplicationContext());
        // Without a profile, favorites stays null, which shows the empty placeholder and keeps the
        // clear button from doing anything.
        if (AppContext.getPersonBeen() != null) {
            favorites = favoriteHelper.queryListUser(AppContext.getPersonBeen().getId());
        } else {
            favorites = null;
        }
        if (favorites != null) {
            // Reverses the query result, so the last row the helper returns is shown first.
            Collections.reverse(favorites);
        }
        titleView = (TextView) findViewById(R.id.title_view);
        titleView.setText("收藏我的");

        rightText = (TextView) findViewById(R.id.bt_right_tv);
        rightText.setText(getString(R.string.clear));

        contentNullLayout = (LinearLayout) findViewById(R.id.content_null);
        contentNullLayout.setVisibility(View.GONE);

        recyclerView = (RefreshRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new TuiCollectAdapter(getApplicationContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshAction(new Action() {
            @Override
            public void onAction() {
                recyclerView.dismissSwipeRefresh();
            }
        });

        recyclerView.setLoadMoreAction(new Action() {
            @Override
            public void onAction() {
                recyclerView.showNoMore();
            }
        });
        // Only a null list shows the placeholder. An empty but non-null list adds nothing to the
        // adapter and leaves the placeholder hidden.
        if (favorites == null) {
            contentNullLayout.setVisibility(View.VISIBLE);
        } else {
            adapter.addAll(favorites);
        }
    }

    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.bt_left_back:
                finish();
                break;

            case R.id.bt_right_to:
                // The confirmation dialog appears only when at least one record is listed.
                if (favorites != null && favorites.size() > 0) {
                    new AlertDialog.Builder(this).setTitle("确定清空数据?")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    contentNullLayout.setVisibility(View.VISIBLE);
                                    // The database, the in-memory list and the adapter are cleared
                                    // together, so none of them still holds the removed rows.
                                    favoriteHelper.deleteAllPush();
                                    favorites.clear();
                                    adapter.clear();
                                }
                            }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the database helper and the list once the screen is gone.
        favoriteHelper = null;
        favorites = null;
    }
}
