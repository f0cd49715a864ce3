/*
 * Shows the locally cached list of users who followed the current user, read from
 * TuiFollowCacheHelper by the current PersonBeen id and shown in reverse of the query order. No
 * network request is made: refresh only dismisses the indicator, and load-more immediately reports
 * no more data. The right header button offers to clear the cache after a confirmation dialog.
 */
package com.example.wls.demo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.TuiFollowAdapter;

import base.BaseActivity;

import cn.lemon.view.RefreshRecyclerView;

import com.bds.rong.app.R;
import com.hyphenate.easeui.db.TuiFollowCache;
import com.hyphenate.easeui.db.TuiFollowCacheHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AttentionMeActivity extends BaseActivity {
    private LinearLayout content_null;
    private RefreshRecyclerView mRecyclerView;
    private TuiFollowAdapter meAdapter;
    private TextView titleView, rightView;
    private TuiFollowCacheHelper tuiFollowCacheHelper;
    private List<TuiFollowCache> list;

    @Override
    protected int getViewResid() {
        return R.layout.activity_message_layout;
    }

    @Override
    public void init() {
        list = new ArrayList<>();
        tuiFollowCacheHelper = new TuiFollowCacheHelper(getApplicationContext());
        // When no PersonBeen is set, the list stays null, which later shows the empty view instead
        // of filling the adapter.
        if (AppContext.getPersonBeen() != null) {
            list = tuiFollowCacheHelper.queryListUser(AppContext.getPersonBeen().getId());
        } else {
            list = null;
        }

        if (list != null) {
            // Reversed in place, so the adapter receives the rows in the opposite order from the
            // query.
            Collections.reverse(list);
        }
        titleView = (TextView) findViewById(R.id.title_view);
        titleView.setText("关注我的");
        rightView = (TextView) findViewById(R.id.bt_right_tv);
        rightView.setText(getString(R.string.clear));
        content_null = (LinearLayout) findViewById(R.id.content_null);
        content_null.setVisibility(View.GONE);
        mRecyclerView = (RefreshRecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        meAdapter = new TuiFollowAdapter(getApplicationContext());
        mRecyclerView.setAdapter(meAdapter);
        mRecyclerView.setRefreshAction(new cn.lemon.view.adapter.Action() {
            @Override
            public void onAction() {
                mRecyclerView.dismissSwipeRefresh();
            }
        });
        // All rows are already loaded from the cache, so load-more has nothing to fetch.
        mRecyclerView.setLoadMoreAction(new cn.lemon.view.adapter.Action() {
            @Override
            public void onAction() {
                mRecyclerView.showNoMore();
            }
        });
        if (list == null) {
            content_null.setVisibility(View.VISIBLE);
        } else {
            meAdapter.addAll(list);
        }
    }


    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.bt_left_back:
                this.finish();
                break;
            case R.id.bt_right_to:
                // The dialog appears only when there is at least one cached row; with an empty or
                // null list the button does nothing.
                if (list != null && list.size() > 0) {
                    new AlertDialog.Builder(this).setTitle("确定清空数据?")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {//添加"Yes"按钮
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Clears the cache through deleteAllPush, then empties the
                                    // in-memory list and the adapter so the screen matches, and
                                    // shows the empty view.
                                    tuiFollowCacheHelper.deleteAllPush();
                                    content_null.setVisibility(View.VISIBLE);
                                    list.clear();
                                    meAdapter.clear();
                                }
                            }).setNegativeButton("否", new DialogInterface.OnClickListener() {//添加取消
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the helper and list references when the screen is destroyed.
        tuiFollowCacheHelper = null;
        list = null;
    }
}
