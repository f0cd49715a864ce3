/*
 * Shows one group's details and lets the user follow or quit it. loadData finds the views, reads
 * the group id from the launching intent and registers this screen with a GroupDetailLoader, whose
 * onDetail callback fills in the header, location, follower count, follow button and avatar row.
 * btnClick sends each tap either to another screen, which gets the id or detail, or to a follow or
 * quit request. The follow button's visible label is the state that decides which request a tap
 * sends and how JoinCallback reads a success. After a success, other screens reached through
 * static instance fields are told to update.
 */
package com.example.wls.demo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.image.ImageLoader;

import base.BaseTitleActivity;
import base.request.GroupDetailLoader;

import bean.ForumMemberBean;
import bean.GroupDetailBean;

import com.bds.rong.app.R;
import com.lzy.okhttputils.model.HttpParams;

import fragment.CaegoryFragment;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.DistanceUtil;
import util.ToastUtil;
import util.UserSession;

/**
 * 群详情
 */

public class ChannelDatumActivity extends BaseTitleActivity implements GroupDetailLoader.GroupDetailListener {
    private ImageView logoView;
    private TextView nameView;
    private TextView descView;
    private TextView locationView;
    private TextView numberView;
    private LinearLayout memberContainer;
    private LinearLayout controlContainer;
    private TextView joinButton;
    /**
     * Combined list with group masters first, then ordinary members; filled in onDetail and drawn
     * by initSwipeBackFinish.
     */
    private List<ForumMemberBean> members;
    /**
     * Starts as an empty bean so btnClick and the callbacks have an object before the loader
     * answers; onDetail replaces it with the loaded detail.
     */
    private GroupDetailBean groupDetail;
    /**
     * Taken from the "groupId" intent extra; passed on to other screens under the keys "group_id"
     * and "channelId".
     */
    private String groupId;
    private RelativeLayout headLayout;

    @Override
    protected int getViewResid() {
        return R.layout.activity_channel_datum;
    }

    @Override
    protected void loadData() {
        super.loadData();
        members = new ArrayList<>();
        // On KitKat and later the header's top margin is set to the status bar height, which
        // pushes the header below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            headLayout = (RelativeLayout) findViewById(R.id.head_linear);
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) headLayout.getLayoutParams(); //取标题栏当前的布局参数
            linearParams.topMargin = AppContext.getStatusBarHeight(ChannelDatumActivity.this);
        }
        logoView = (ImageView) findViewById(R.id.channel_logo);
        nameView = (TextView) findViewById(R.id.channel_name);
        descView = (TextView) findViewById(R.id.channel_desc);
        locationView = (TextView) findViewById(R.id.channel_location);
        numberView = (TextView) findViewById(R.id.channel_number);
        memberContainer = (LinearLayout) findViewById(R.id.channel_member);
        joinButton = (TextView) findViewById(R.id.btn_join);
        controlContainer = (LinearLayout) findViewById(R.id.btn_control);
        groupDetail = new GroupDetailBean();
        groupId = getIntent().getStringExtra("groupId");
        // The loaded result arrives through onDetail, which this activity implements as the
        // listener.
        new GroupDetailLoader(groupId).setListener(this);
    }

    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.bt_left_back:
                finish();
                break;
            case R.id.btn_chengyuan:
                startActivity(new Intent(getApplicationContext(), ChannelMemberActivity.class)
                        .putExtra("group_id", groupId));
                break;
            case R.id.btn_join:
                // This check runs before the label check, so a group master gets the toast whether
                // the label offers follow or quit, and no request is sent.
                if (groupDetail.getIs_group_master().equals("1")) {
                    ToastUtil.show(AppContext.getInstance(), "你是群主，不能退出该社群！");
                    return;
                }

                // The label "关注社群" means the user is not following yet, so the follow request
                // (type "1") goes out at once; any other label leads to a confirmation dialog
                // before the quit request (type "0").
                if (joinButton.getText().toString().equals("关注社群")) {
                    joinOrQuitGroup(groupId, "1");
                    return;
                }
                new AlertDialog.Builder(this)
                        .setMessage("退出之后不能发帖子了，你确定退出该社群？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                joinOrQuitGroup(groupId, "0");
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                        .show();

                break;
            case R.id.btn_control:
                // The control screen gets the current description, logo and id; before onDetail
                // runs these come from the empty bean.
                startActivity(new Intent(getApplicationContext(), ChannelControlActivity.class)
                        .putExtra("channelDesc", groupDetail.getDesc())
                        .putExtra("channelLogo", groupDetail.getLogo())
                        .putExtra("channelId", groupId));
                break;
            case R.id.btn_invite: // 邀请
                Intent intent = new Intent(getApplicationContext(),
                        ChannelInvitationActivity.class);
                Bundle b = new Bundle();
                // The whole detail bean travels serialized in the bundle, so the invitation screen
                // receives the data as loaded at the time of the tap.
                b.putSerializable("GroupDetailBean", groupDetail);
                intent.putExtras(b);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDetail(GroupDetailBean detail) {
        groupDetail = detail;
        ImageLoader.loadRoundedImage(AppContext.getInstance(), groupDetail.getLogo(), logoView);
        nameView.setText(groupDetail.getName());

        // An empty or null description shows a fixed placeholder text.
        if (TextUtils.isEmpty(groupDetail.getDesc())) {
            descView.setText("这个群主很懒，什么也没有介绍");
        } else {
            descView.setText(groupDetail.getDesc());
        }

        double myLat = UserSession.getInstance().getLatitude();
        double myLng = UserSession.getInstance().getLongitude();
        // The server sends the coordinates as strings. They are parsed here so DistanceUtil can
        // compare them with the user's session position, and the result is shown in parentheses
        // after the place name.
        double otherLat = Double.parseDouble(groupDetail.getLat());
        double otherLng = Double.parseDouble(groupDetail.getLng());
        locationView.setText(groupDetail.getLocal() + " (" + DistanceUtil.getDistance(myLat, myLng, otherLat, otherLng)+ ")");

        numberView.setText(groupDetail.getFollow_num());
        // An is_follow of "0" shows the follow label; any other value shows the quit label, and
        // btnClick later reads that label.
        joinButton.setText(groupDetail.getIs_follow().equals("0") ? "关注社群" : "退出社群");
        // The control button is hidden only when is_group_master is exactly "0".
        controlContainer.setVisibility(groupDetail.getIs_group_master().equals("0") ? View.GONE : View.VISIBLE);
        // Masters are copied first with is_master true and an empty allow_post; members then keep
        // the server's allow_post with is_master false. For example, 1 master and 3 members give a
        // list of 4 with the master at index 0.
        int masterSize = groupDetail.getFollow_list().getMaster().size();
        int membSize = groupDetail.getFollow_list().getMember().size();
        for (int i = 0; i < masterSize; i++) {
            ForumMemberBean memberBean = new ForumMemberBean();
            memberBean.setId(groupDetail.getFollow_list().getMaster().get(i).getId());
            memberBean.setAvatar(groupDetail.getFollow_list().getMaster().get(i).getAvatar());
            memberBean.setUsername(groupDetail.getFollow_list().getMaster().get(i).getUsername());
            memberBean.setDescribe(groupDetail.getFollow_list().getMaster().get(i).getDescribe());
            memberBean.setIs_master(true);
            memberBean.setAllow_post("");
            members.add(memberBean);
        }
        for (int i = 0; i < membSize; i++) {
            ForumMemberBean memberBean = new ForumMemberBean();
            memberBean.setId(groupDetail.getFollow_list().getMember().get(i).getId());
            memberBean.setAvatar(groupDetail.getFollow_list().getMember().get(i).getAvatar());
            memberBean.setUsername(groupDetail.getFollow_list().getMember().get(i).getUsername());
            memberBean.setDescribe(groupDetail.getFollow_list().getMember().get(i).getDescribe());
            memberBean.setAllow_post(groupDetail.getFollow_list().getMember().get(i).getAllow_post());
            memberBean.setIs_master(false);
            members.add(memberBean);
        }
        initSwipeBackFinish();

    }

    /**
     * Clears the container, then inflates one datum_img view per entry in members, in list order.
     * The avatar URL gets "-small" appended before it is loaded as a cropped circle, so 4 entries
     * give 4 avatar views with the masters leading.
     */
    private void initSwipeBackFinish() {
        memberContainer.removeAllViews();
        int membSize = members.size();
        for (int i = 0; i < membSize; i++) {
            View convertView = getLayoutInflater().inflate(R.layout.datum_img, null);
            ImageView iv = (ImageView) convertView.findViewById(R.id.img_d);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadCircleAvatar(AppContext.getInstance(), members.get(i).getAvatar() + "-small", iv);
            memberContainer.addView(convertView);
        }
    }

    /**
     * The status string goes into the "type" parameter next to "group_id"; "1" follows the group
     * and "0" quits it.
     */
    private void joinOrQuitGroup(String groupId, String status) {
        HttpParams params = new HttpParams();
        params.put("group_id", groupId);
        params.put("type", status);
        new HttpRequest(ApiConfig.Endpoints.doFollowGroupUrl)
                .execute(params, new JoinCallback(String.class), false);
    }

    /**
     * An inner class rather than a static one, so it can reach joinButton, groupDetail and groupId
     * of the owning activity.
     */
    private class JoinCallback<T> extends JsonCallback<T> {
        public JoinCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            // Runs the base error handling first, then shows the message that getMessage returns
            // as a toast.
            ToastUtil.show(AppContext.getInstance(), getMessage());
        }

        @Override
        public void onResponse(boolean isFromCache, T data, Request request, @Nullable Response response) {
            // The response does not say which action was done, so it is inferred from the label as
            // it is now. The label must therefore stay unchanged between sending the request and
            // getting the reply, or the flip goes the wrong way.
            if (joinButton.getText().toString().equals("关注社群")) {
                groupDetail.setIs_follow("1");
                joinButton.setText("退出社群");
            } else {
                groupDetail.setIs_follow("0");
                joinButton.setText("关注社群");
                // After a quit succeeds, the channel is removed from the category list if that
                // fragment is alive.
                if (CaegoryFragment.instance != null) {
                    // A quit removes this group from the category fragment's list by its id.
                    CaegoryFragment.instance.removeChannel(groupId);
                }
            }
            // After either action succeeds, a live detail screen reloads its group details.
            if (ChannelDetailActivity.instance != null) {
                ChannelDetailActivity.instance.loadGroupDetail();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loaded detail and the member list are dropped once the activity is destroyed.
        groupDetail = null;
        members = null;
    }
}
