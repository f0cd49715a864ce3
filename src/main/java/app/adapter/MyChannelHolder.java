/*
 * Binds a channel the user follows into a row with its name, category, post and follower counts,
 * creation time and logo. setData passes the bean to bindChannel, which stores it and wires the
 * settings button to the optional OnChannelClickListener. An adapter item click goes to
 * openChannelDetail, which opens the channel screen using the stored bean.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bean.MyChannelBean;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.ChannelDetailActivity;

import java.text.DecimalFormat;
import java.util.HashMap;

import base.AnalyticsHelper;
import app.image.ImageLoader;

/**
 * Describe: 我关注的小组  --小组界面
 */
public class MyChannelHolder extends cn.lemon.view.adapter.BaseViewHolder {
    private TextView nickView, nameView, followView, articleView, timeView;
    /**
     * Last bound bean; openChannelDetail takes the id and name from here.
     */
    private MyChannelBean channel;
    /**
     * Optional; settings taps are ignored while it is null.
     */
    public OnChannelClickListener listener;
    private ImageView headImage;
    private Button settingButton;
    @Override
    public void onItemViewClick(Object data) {
        openChannelDetail((MyChannelBean) data);
    }

    @Override
    public void setData(Object data) {
        bindChannel((MyChannelBean) data);
    }

    public MyChannelHolder(ViewGroup parent) {
        super(parent, R.layout.item_my_channel);
    }

    public void bindChannel(final MyChannelBean bean) {
        super.setData(bean);
        channel = bean;
        // The counts must be numeric strings, or parseInt throws. Counts of 10000 and up show in
        // ten-thousands, so 25000 shows as "2.5W" with the "帖子" suffix.
        double thNum=Integer.parseInt(bean.getThread_num());
        String threadNum=thNum>=10000?(formatCount((thNum/10000))+"W"):bean.getThread_num();
        articleView.setText(threadNum + "帖子");
        double foNum=Integer.parseInt(bean.getFollow_num());
        String followNum=foNum>=10000?(formatCount((foNum / 10000))+"W"):bean.getFollow_num();
        followView.setText(followNum + "关注");
        // The second-level type fills nameView and the channel name fills nickView.
        nameView.setText(bean.getGroup_second_type());
        nickView.setText(bean.getName());
        timeView.setText(bean.getCreate_time() + "创建");
        ImageLoader.loadRoundedImage(context, bean.getLogo(), headImage);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChannelClick(getAdapterPosition(), bean);
                }

            }
        });
        // Reapplied on every bind rather than once at creation.
        itemView.setBackgroundResource(R.drawable.recycler_bg);
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        articleView = (TextView) findViewById(R.id.channel_article);
        followView = (TextView) findViewById(R.id.channel_follow);
        timeView = (TextView) findViewById(R.id.channel_time);
        nickView = (TextView) findViewById(R.id.channel_nick);
        nameView = (TextView) findViewById(R.id.channel_name);
        settingButton = (Button) findViewById(R.id.channel_setting);
        headImage = (ImageView) findViewById(R.id.channel_head);
    }
    public void openChannelDetail(MyChannelBean bean) {
        super.onItemViewClick(bean);
            // The "type" extra is "white" only when the bean's id equals the app's white group id;
            // any other channel is sent as "black".
            context.startActivity(new Intent(context, ChannelDetailActivity.class).putExtra("group_id", channel.getId()).putExtra("group_name", channel.getName()).putExtra("type", bean.getId().equals(AppContext.getWhite_group_id())?"white":"black"));
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("forumId", channel.getId());
            map.put("forumName", channel.getName());
            AnalyticsHelper.sendEventWithParams(context, "ForumView", map);

    }
    /**
     * At most one decimal digit with a trailing zero dropped, so 1.0 prints as "1" and 1.26 prints
     * as "1.3".
     */
    String formatCount(double num){
        DecimalFormat decimalFormat=new DecimalFormat("#.#");
        return decimalFormat.format(num);
    }

    public void setListener(OnChannelClickListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the adapter's owner to handle the settings button; it gets the adapter
     * position and bean.
     */
    public interface OnChannelClickListener {

        void onChannelClick(int position, MyChannelBean channel);

    }
}
