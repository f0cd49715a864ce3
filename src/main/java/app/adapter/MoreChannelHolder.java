/*
 * Binds a channel bean into a grid cell that shows the channel's post and follower counts,
 * distance and logo, and toggles following with one tap. setData passes the bean to bindChannel
 * and the adapter's item click passes it to openChannelDetail. A tap on the cell layout sends a
 * follow or unfollow request, chosen by the button's current label. The callback created for that
 * request snapshots the channel, direction and follower count, then updates the bean, the cell if
 * it still shows that channel, and the category and channel-list fragments when they exist.
 */
package app.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.MoreChannelBean;
import bean.SuggestChannelBean;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.ChannelDetailActivity;
import com.lzy.okhttputils.model.HttpParams;

import fragment.CaegoryFragment;
import fragment.ChannelMoreRightFragment;

import java.text.DecimalFormat;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import base.AnalyticsHelper;
import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;
import util.ApiConfig.Endpoints;
import util.DistanceUtil;
import util.ToastUtil;
import util.UserSession;

import app.image.ImageLoader;

/***
 * 更多频道详情
 */
public class MoreChannelHolder extends cn.lemon.view.adapter.BaseViewHolder {
    /**
     * This holds the last bound bean. openChannelDetail reads it, not the bean passed to it; the
     * follow callback keeps the one bound when the item was tapped.
     */
    private MoreChannelBean channel;
    /**
     * Follower count label; rewritten both on bind and after a follow reply.
     */
    private TextView followView;
    private TextView articleView;
    private TextView nameView, distanceView;
    private ImageView gridImage;
    private LinearLayout itemLayout;
    /**
     * Follower count read from the bean at tap time; each new callback copies it as its starting
     * count.
     */
    private int followCount;
    private TextView followButton;

    @Override
    public void onItemViewClick(Object data) {
        openChannelDetail((MoreChannelBean) data);
    }

    @Override
    public void setData(Object data) {
        bindChannel((MoreChannelBean) data);
    }

    public MoreChannelHolder(ViewGroup parent) {
        super(parent, R.layout.adapter_gridview2);
    }

    public void bindChannel(final MoreChannelBean bean) {
        super.setData(bean);
        channel = bean;
        // Both counts must be numeric strings, or parseInt throws NumberFormatException. They
        // become doubles so the division below keeps decimals.
        double thNum = Integer.parseInt(bean.getThread_num());
        double foNum = Integer.parseInt(bean.getFollow_num());
        // At 10000 or more the count is shown in units of ten thousand. For example, 12345 becomes
        // 1.2345, shown as "1.2W", while 9999 stays as the raw string.
        String threadNum = thNum >= 10000 ? (formatCount((thNum / 10000)) + "W") : bean.getThread_num();
        String followNum = foNum >= 10000 ? (formatCount(foNum / 10000) + "W") : bean.getFollow_num();
        articleView.setText("帖子:" + threadNum);
        followView.setText("关注:" + followNum);
        if (bean.getIs_follow().equals("0")) {
            followButton.setText("关注");
        } else {
            followButton.setText("已关注");
        }
        nameView.setText(bean.getName());
        ImageLoader.loadRoundedImage(AppContext.getInstance(), bean.getLogo(), gridImage);
        // Distance from the session's stored position to the channel's lat/lng. Both must parse as
        // doubles.
        distanceView.setText("距离" + DistanceUtil.getDistance(UserSession.getInstance().getLatitude(), UserSession.getInstance().getLongitude(), Double.parseDouble(bean.getLat()), Double.parseDouble(bean.getLng())));

        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // followCount must be set before followGroup, because the callback built there
                // copies followCount and the button label when it is constructed.
                followCount = Integer.parseInt(bean.getFollow_num());
                // The label, not the bean's is_follow, decides the direction, so a label flipped
                // by an earlier reply sends the opposite request.
                if (followButton.getText().toString().equals("关注")) {
                    followGroup(bean.getId(), "1");
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("forumId", bean.getId());
                    map.put("forumName", bean.getName());
                    // The analytics event is sent only for a follow, not for an unfollow.
                    AnalyticsHelper.sendEventWithParams(context, "FollowFourm", map);
                } else {
                    followGroup(bean.getId(), "0");
                }

            }
        });
    }


    @Override
    public void onInitializeView() {
        super.onInitializeView();
        nameView = (TextView) findViewById(R.id.name_channel);
        followView = (TextView) findViewById(R.id.channel_follow);
        articleView = (TextView) findViewById(R.id.channel_article);
        distanceView = (TextView) findViewById(R.id.distance);
        gridImage = (ImageView) findViewById(R.id.grid_img);
        itemLayout = (LinearLayout) findViewById(R.id.cha_linear);
        followButton = (TextView) findViewById(R.id.cha_tv);
    }

    /**
     * Opens the channel's detail screen with its id and name, then records a ForumView analytics
     * event.
     */
    public void openChannelDetail(MoreChannelBean bean) {
        super.onItemViewClick(bean);
            context.startActivity(new Intent(context, ChannelDetailActivity.class).putExtra("group_id", channel.getId()).putExtra("group_name", channel.getName()));
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("forumId", channel.getId());
            map.put("forumName", channel.getName());
            AnalyticsHelper.sendEventWithParams(context, "ForumView", map);

    }

    /**
     * Gives at most one decimal digit and drops a trailing zero, so 2.0 prints as "2" and 1.25
     * prints as "1.2" (DecimalFormat rounds half to even).
     */
    String formatCount(double num) {
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        return decimalFormat.format(num);
    }

    /**
     * type "1" asks to follow and "0" asks to unfollow.
     */
    private void followGroup(String id, String type) {
        HttpParams params = new HttpParams();
        params.put("group_id", id);
        params.put("type", type);
        new HttpRequest(Endpoints.doFollowGroupUrl).execute(params, new ChannelFollowCallback<String>(String.class), false);
    }

    private class ChannelFollowCallback<T> extends JsonCallback<T> {
        /**
         * The channel, the direction and the count at tap time: the holder may show another channel
         * by the reply, and an earlier reply may have flipped the label and the count already.
         */
        private final MoreChannelBean followed = channel;
        /**
         * True when the label offered to follow at tap time, so this callback represents a follow
         * request.
         */
        private final boolean follow = followButton.getText().toString().equals("关注");
        private int num = followCount;

        public ChannelFollowCallback(Class<T> cls) {
            super(cls);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            // Shows the error message through a toast; no label or bean is changed on failure.
            ToastUtil.show(AppContext.getInstance(), getMessage());
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            // follow is the direction the request was sent with. The labels change only while this
            // holder still shows the channel.
            if (follow) {
                ToastUtil.show(AppContext.getInstance(), "关注成功");
                if (channel == followed) followButton.setText("已关注");
                followed.setIs_follow("1");
                num++;
                followed.setFollow_num(num + "");
            } else {
                ToastUtil.show(AppContext.getInstance(), "已取消");
                if (channel == followed) followButton.setText("关注");
                followed.setIs_follow("0");
                num--;
                followed.setFollow_num(num + "");
            }
            // This divides by 10000.0 because num is an int; integer division would lose
            // the decimal. For example, 15000 gives "1.5W".
            String count = num >= 10000 ? (formatCount((num / 10000.0)) + "W") : String.valueOf(num);
            if (channel == followed) followView.setText("关注:" + count);
            // The fragment updates are nested, so ChannelMoreRightFragment is refreshed only while
            // CaegoryFragment also exists.
            if (CaegoryFragment.instance != null) {
                // A SuggestChannelBean is built from the followed channel so the category screen
                // can add it to its list.
                SuggestChannelBean bean = new SuggestChannelBean();
                bean.setId(followed.getId());
                bean.setDesc(followed.getDesc());
                bean.setName(followed.getName());
                bean.setLogo(followed.getLogo());
                if (followed.getIs_follow().equals("1")) {
                    CaegoryFragment.instance.addChannel(bean);
                } else {
                    CaegoryFragment.instance.removeChannel(followed.getId());
                }
                if (ChannelMoreRightFragment.instance != null) {
                    ChannelMoreRightFragment.instance.updateChannel(followed);
                }
            }
        }
    }
}
