/*
 * Binds one channel card in a grid: name, logo, post and follower counts, distance from the user's
 * stored location, and a follow toggle. A tap on the toggle reads the label on screen, stores the
 * current follower count, and sends a follow or unfollow request. The FollowCallback built for
 * that request captures the channel, the direction and the count at that moment. When the server
 * answers, the callback updates the bean, refreshes this card only if it still shows that bean,
 * and pushes the change to the category and left-list fragments through their static instances.
 * Tapping the card itself opens the channel detail screen and logs a view event.
 */
package app.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.ImageLoader;
import base.AnalyticsHelper;
import bean.MoreChannelBean;
import bean.SuggestChannelBean;

import cn.lemon.view.adapter.BaseViewHolder;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.ChannelDetailActivity;
import com.lzy.okhttputils.model.HttpParams;

import fragment.CaegoryFragment;
import fragment.ChannelMoreLeftFragment;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import java.text.DecimalFormat;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.DistanceUtil;
import util.ToastUtil;
import util.UserSession;

public class ChannelMoreHolder extends BaseViewHolder {
    private TextView nameText;
    private TextView followText;
    private TextView articleText;
    private TextView distanceText;
    private TextView followStatusText;
    private LinearLayout followLayout;
    private ImageView gridImage;
    /**
     * The bean currently bound; FollowCallback compares against it by reference to decide whether
     * a reply may still touch this card's views.
     */
    private MoreChannelBean channel;
    /**
     * Follower count read from the bean at click time. The follow callback steps its own copy by
     * one when the server confirms; that copy is the source for the refreshed label.
     */
    private int followNum;

    public ChannelMoreHolder(ViewGroup parent) {
        super(parent, R.layout.adapter_gridview2);
    }

    @Override
    public void setData(Object data) {
        bindChannel((MoreChannelBean) data);
    }

    /**
     * Counts arrive as strings and must parse as integers, or parseInt throws during the bind. At
     * 10000 or more they are divided by 10000 and shown with one decimal and a "W" suffix: 12345
     * becomes 1.2345 and then "1.2W". Below that, the original string is shown unchanged.
     */
    public void bindChannel(final MoreChannelBean moreChannel) {

        super.setData(moreChannel);
        channel = moreChannel;

        double thread_num = Integer.parseInt(moreChannel.getThread_num());
        double follow_num = Integer.parseInt(moreChannel.getFollow_num());
        String returnThread;
        String returnNumber;
        if(thread_num>=10000){
            returnThread=format((thread_num / 10000)) + "W";
        }else{
            returnThread=moreChannel.getThread_num();
        }
        if(follow_num>=10000){
            returnNumber=format((follow_num / 10000)) + "W";
        }else{
            returnNumber=moreChannel.getFollow_num();
        }

        articleText.setText("帖子:"+returnThread);
        followText.setText("关注:" + returnNumber);
        // Only the exact string "0" shows the follow label; any other value shows the followed
        // label. The click listener later compares against this label, so the two strings must
        // stay in step.
        if (moreChannel.getIs_follow().equals("0")) {   //用于判断是否关注了
            followStatusText.setText("关注");
        } else {
            followStatusText.setText("已关注");
        }
        nameText.setText(moreChannel.getName());
        ImageLoader.loadRoundedImage(AppContext.getInstance(), moreChannel.getLogo(), gridImage);

        // The channel's lat and lng must be numeric strings, because Double.parseDouble throws on
        // anything else.
        distanceText.setText("距离" + DistanceUtil.getDistance(UserSession.getInstance().getLatitude(), UserSession.getInstance().getLongitude(), Double.parseDouble(moreChannel.getLat()), Double.parseDouble(moreChannel.getLng())));
        // A new listener replaces the previous one on each bind, so a recycled card never acts on
        // an earlier channel.
        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This must run before setFollow, because FollowCallback copies followNum in its
                // field initializer when it is constructed.
                followNum = Integer.parseInt(moreChannel.getFollow_num());
                // The direction of the request is chosen from the label now on screen. The label
                // is not changed until the server answers; the callback keeps the direction read
                // when it is built and applies the matching change.
                if (followStatusText.getText().toString().equals("关注")) {

                    setFollow(moreChannel.getId(), "1");
                    // The analytics event is sent only for follow taps, at request time, whether
                    // or not the server later succeeds.
                    HashMap<String, String> eventMap = new HashMap<>();
                    eventMap.put("forumId", moreChannel.getId());
                    eventMap.put("forumName", moreChannel.getName());
                    AnalyticsHelper.sendEventWithParams(context, "FollowFourm", eventMap);    //操作关注论坛
                } else {
                    setFollow(moreChannel.getId(), "0");
                }

            }
        });

    }

    /**
     * The "#.#" pattern keeps at most one fraction digit and drops a trailing zero: 1.0 prints "1"
     * and 1.2345 prints "1.2".
     */
    String format(double volume) {
        DecimalFormat df = new DecimalFormat("#.#");
        return df.format(volume);
    }

    /**
     * Type "1" asks to follow and "0" to unfollow, matching the is_follow values the callback
     * writes. A fresh FollowCallback is built for each request, so overlapping taps each keep
     * their own snapshot.
     */
    private void setFollow(final String group_id, String type) {
        HttpParams params = new HttpParams();
        params.put("group_id", group_id);
        params.put("type", type);
        new HttpRequest(ApiConfig.Endpoints.doFollowGroupUrl).execute(params, new FollowCallback(String.class), false);
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        nameText = (TextView) findViewById(R.id.name_channel);
        followText = (TextView) findViewById(R.id.channel_follow);
        articleText = (TextView) findViewById(R.id.channel_article);
        distanceText = (TextView) findViewById(R.id.distance);
        gridImage = (ImageView) findViewById(R.id.grid_img);
        followLayout = (LinearLayout) findViewById(R.id.cha_linear);
        followStatusText = (TextView) findViewById(R.id.cha_tv);
    }

    @Override
    public void onItemViewClick(Object data) {
        openChannelDetail((MoreChannelBean) data);
    }

    public void openChannelDetail(MoreChannelBean channel) {
        super.onItemViewClick(channel);
        context.startActivity(new Intent(context, ChannelDetailActivity.class).putExtra("group_id", channel.getId())
                .putExtra("group_name",channel.getName()));

        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("forumId", channel.getId());
        eventMap.put("forumName", channel.getName());
        AnalyticsHelper.sendEventWithParams(context, "ForumView", eventMap);  //查看论坛事件
    }

    /**
     * Built once per request inside setFollow. Its field initializers run then, so they read
     * channel, the label and followNum as they stand at the tap.
     */
    private class FollowCallback<T> extends JsonCallback<T> {
        /**
         * The channel, the direction and the count at tap time: the holder may show another channel
         * by the reply, and an earlier reply may have flipped the label and the count already.
         */
        private final MoreChannelBean followed = channel;
        private final boolean follow = followStatusText.getText().toString().equals("关注");
        private int num = followNum;

        public FollowCallback(Class<T> clazz) {
            super(clazz);
        }

        /**
         * On failure neither the card nor the bean changes; only the message from JsonCallback is
         * toasted.
         */
        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            ToastUtil.show(AppContext.getInstance(), getMessage());
        }

        @Override
        public void onResponse(boolean isFromCache, T o, Request request, @Nullable Response response) {
            // follow is the direction the request was sent with. The labels change only while this
            // holder still shows the channel.
            if (follow) {
                ToastUtil.show(AppContext.getInstance(), "关注成功");
                if (channel == followed) followStatusText.setText("已关注");
                followed.setIs_follow("1");
                // The count moves by one from the tap-time snapshot, not from the bean, and is
                // written back as a string: a snapshot of 9999 becomes 10000 on follow, which the
                // block below shows as "1W".
                num++;
                followed.setFollow_num(num + "");
            } else {
                ToastUtil.show(AppContext.getInstance(), "已取消");
                if (channel == followed) followStatusText.setText("关注");
                followed.setIs_follow("0");
                num--;
                followed.setFollow_num(num + "");
            }
            String follow_num = "";
            // Dividing by 10000.0 keeps the fraction, which integer division by 10000 would drop.
            if (num >= 10000) {
                follow_num = format((num / 10000.0)) + "W";
            } else {
                follow_num = String.valueOf(num);
            }
            if (channel == followed) followText.setText("关注:" + follow_num);
            // The category fragment gets a new SuggestChannelBean on follow and a removal by id on
            // unfollow. The left fragment is told only when the category fragment instance exists,
            // because its check sits inside this block.
            if (CaegoryFragment.instance != null) {
                SuggestChannelBean suggestChannel = new SuggestChannelBean();
                suggestChannel.setId(followed.getId());
                suggestChannel.setDesc(followed.getDesc());
                suggestChannel.setName(followed.getName());
                suggestChannel.setLogo(followed.getLogo());
                if (followed.getIs_follow().equals("1")) {
                    CaegoryFragment.instance.addChannel(suggestChannel);
                } else {
                    CaegoryFragment.instance.removeChannel(followed.getId());
                }
                if (ChannelMoreLeftFragment.instance != null) {
                    ChannelMoreLeftFragment.instance.updateChannel(followed);
                }
            }


        }

    }
}
