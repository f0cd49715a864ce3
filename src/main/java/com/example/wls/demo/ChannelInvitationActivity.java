/*
 * Shows a group's logo, name and location from the "GroupDetailBean" intent extra and lets the
 * user share an invitation link to that group through the Umeng share API. init reads the extra
 * and fills the views. btnClick maps each invite button to a platform, and shareInvitation builds
 * a web card from the same group and passes it to ShareAction together with shareListener, whose
 * callbacks report the outcome as a toast. onActivityResult forwards every result to
 * InitializeService.shareApi, so replies from the share target reach the SDK.
 */
package com.example.wls.demo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;

import base.BaseActivity;

import bean.GroupDetailBean;

import com.bds.rong.app.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import custem.InitializeService;

import java.lang.ref.WeakReference;

import util.ToastUtil;

/**
 * 邀请圈友页面
 */
public class ChannelInvitationActivity extends BaseActivity {

    /**
     * Holds the group passed in by the caller. It is read by init and shareInvitation, and cleared in
     * onDestroy.
     */
    private GroupDetailBean groupDetail;
    private ImageView logoView;
    private TextView nameView;
    private TextView locationView;

    @Override
    protected int getViewResid() {
        return R.layout.activity_channel_invitation;
    }

    @Override
    protected void init() {
        super.init();
        TextView titleView = (TextView) findViewById(R.id.title_view);
        titleView.setText("好友邀请");
        findViewById(R.id.bt_right_to).setVisibility(View.GONE);

        groupDetail = new GroupDetailBean();
        // The caller must supply a GroupDetailBean under the key "GroupDetailBean", because the
        // reads below dereference it without a null check. The object created on the previous line
        // is replaced here.
        groupDetail = (GroupDetailBean) getIntent().getSerializableExtra("GroupDetailBean");

        logoView = (ImageView) findViewById(R.id.channel_logo);
        nameView = (TextView) findViewById(R.id.channel_name);
        locationView = (TextView) findViewById(R.id.channel_location);

        nameView.setText(groupDetail.getName());
        locationView.setText(groupDetail.getLocal());
        // Posting to the logo view defers the rounded image load until the view's message queue
        // runs it, after init has returned.
        logoView.post(new Runnable() {
            @Override
            public void run() {
                ImageLoader.loadRoundedImage(AppContext.getInstance(), groupDetail.getLogo(), logoView);
            }
        });
    }

    /**
     * Each invite button maps to one Umeng platform: WeChat chat, QQ, WeChat Moments
     * (invite_peng), Qzone and Sina Weibo (invite_web). Any other view id does nothing.
     */
    public void btnClick(View view) {
        switch (view.getId()) {

            case R.id.bt_left_back:
                finish();
                break;

            case R.id.invite_weixin:
                shareInvitation(SHARE_MEDIA.WEIXIN);
                break;

            case R.id.invite_qq:
                shareInvitation(SHARE_MEDIA.QQ);
                break;

            case R.id.invite_peng:
                shareInvitation(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;

            case R.id.invite_kong:
                shareInvitation(SHARE_MEDIA.QZONE);
                break;

            case R.id.invite_web:
                shareInvitation(SHARE_MEDIA.SINA);
                break;
        }
    }

    /**
     * 分享圈子邀请
     */
    private void shareInvitation(SHARE_MEDIA platform) {
        // Falls back to "来自" + app name + "社群" when the group has no description. For example, an
        // empty description and the app name X give 来自X社群.
        String desc;
        if (TextUtils.isEmpty(groupDetail.getDesc())) {
            desc = "来自" + getResources().getString(R.string.app_name) + "社群";
        } else {
            desc = groupDetail.getDesc();
        }

        // Moments cards use the group name as both title and description, so desc only reaches the
        // card in the else branch.
        if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {

            UMWeb web = new UMWeb(groupDetail.getShare_url());
            web.setThumb(new UMImage(getApplicationContext(), groupDetail.getLogo()));
            web.setTitle(groupDetail.getName());
            web.setDescription(groupDetail.getName());
            new ShareAction(getHostActivity()).setPlatform(platform).setCallback(shareListener)
                    .withMedia(web).share();
        } else {

            UMWeb web = new UMWeb(groupDetail.getShare_url());
            web.setThumb(new UMImage(getApplicationContext(), groupDetail.getLogo()));
            web.setTitle(groupDetail.getName());
            web.setDescription(desc);
            new ShareAction(getHostActivity()).setPlatform(platform).setCallback(shareListener)
                    .withMedia(web).share();
        }
    }

    /**
     * Returns this activity. The weak reference is created and read at once while the activity is
     * still strongly held, so get() yields this.
     */
    private Activity getHostActivity() {
        WeakReference<Activity> weakReference = new WeakReference<Activity>(this);
        return weakReference.get();
    }

    /**
     * Callbacks for the share outcome. onStart does nothing, and the other three show a success,
     * failure or cancel toast using the application context.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA media) {

        }

        @Override
        public void onResult(SHARE_MEDIA media) {
            ToastUtil.show(AppContext.getInstance(), "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA media, Throwable throwable) {
            ToastUtil.show(AppContext.getInstance(), "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA media) {
            ToastUtil.show(AppContext.getInstance(), "分享取消");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the share API after the base class has handled it.
        InitializeService.shareApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        groupDetail = null;
    }
}
