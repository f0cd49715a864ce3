/*
 * Binds a user bean into a follow-list row and lets the user follow or unfollow that person from
 * the row. setData passes the bean to bindFans, which fills the name, description and avatar,
 * styles the follow button from is_follow and wires two click handlers. A tap on the button sends
 * a follow request. Its callback captures the bean shown at tap time, restyles the button only if
 * the row still shows that bean, and asks the profile screen to reload. A tap elsewhere on the row
 * goes to the optional OnFansClickListener.
 */
package app.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.FansBean;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.lzy.okhttputils.model.HttpParams;

import fragment.MineFragment;

import httputils.callback.ProgressCallback;
import httputils.request.HttpRequest;
import util.ApiConfig.Endpoints;

import app.image.ImageLoader;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 用户关注列表
 */
public class FansHolder2 extends cn.lemon.view.adapter.BaseViewHolder {
    /**
     * The bean bound last. The follow callback keeps the one bound when the follow was tapped.
     */
    private FansBean fans;
    /**
     * Optional; a row tap is ignored while it is null.
     */
    public OnFansClickListener listener;
    private TextView attentionButton;
    private TextView nameView;
    private TextView describeView;
    private ImageView headImage;
    private LinearLayout itemLayout;

    @Override
    public void setData(Object data) {
        bindFans((FansBean)data);
    }

    public FansHolder2(ViewGroup parent) {
        super(parent, R.layout.item_fans);
    }


    public void bindFans(final FansBean bean) {
        super.setData(bean);
        fans = bean;
        if(TextUtils.isEmpty(bean.getUsername())){
            // With no username, the row shows a fixed prefix followed by the user id.
            nameView.setText("用户"+bean.getId()) ;
        }else{
            nameView.setText(bean.getUsername());
        }
        if(TextUtils.isEmpty(bean.getDescribe())){
            describeView.setText(context.getString(R.string.no_desc));
        }else{
            describeView.setText(bean.getDescribe());
        }

        ImageLoader.loadCircleAvatar(AppContext.getInstance(), bean.getAvatar()+"-small", headImage);
        // is_follow 0 means not yet followed: the button offers to follow with the white-on-filled
        // style. Any other value gets the gray style with the opposite label.
        if(bean.getIs_follow()==0){
            attentionButton.setText(AppContext.getInstance().getString(R.string.attention));
            attentionButton.setBackgroundResource(R.drawable.has_been_complete);
            attentionButton.setTextColor(ContextCompat.getColor(AppContext.getInstance(),R.color.white));
        }else{
            attentionButton.setText(AppContext.getInstance().getString(R.string.no_attention));
            attentionButton.setBackgroundResource(R.drawable.button_indicator);
            attentionButton.setTextColor(ContextCompat.getColor(AppContext.getInstance(),R.color.text_gray_color));
        }
        attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same request is sent for follow and unfollow; the server decides the
                // direction from follow_id alone.
                sendFollow(bean.getId());
            }
        });
        itemLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFansAction(itemView, getAdapterPosition(), bean);
                }
            }
        });
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        headImage = (ImageView) findViewById(R.id.head_img);
        nameView = (TextView) findViewById(R.id.name_tv);
        describeView=(TextView) findViewById(R.id.describe_tv);
        attentionButton=(TextView) findViewById(R.id.attention_btn);
        itemLayout=(LinearLayout) findViewById(R.id.fans_linear);
        // Background is set once at creation, not per bind.
        itemLayout.setBackgroundResource(R.drawable.recycler_bg);
    }

    public void setListener(OnFansClickListener listener) {
        this.listener = listener;
    }

    //关注用户
    private void sendFollow(String id){
        HttpParams params = new HttpParams();
        params.put("follow_id", id);
        // context must be an Activity, or this cast throws ClassCastException before the request
        // is made.
        new HttpRequest(Endpoints.doFollowUserUrl).execute(params, new FansFollowCallback  <String>((Activity) context, String.class), false);
    }

    /**
     * The field initializer below runs when the callback is constructed inside sendFollow, so it
     * pins the bean that is bound at the moment of the tap.
     */
    private class FansFollowCallback<T> extends ProgressCallback<T> {
        /** The row's bean at tap time; the holder may show another row by the reply. */
        private final FansBean followed = fans;

        public FansFollowCallback(Activity activity,Class<T> clas){
            super(activity,clas);
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            // The reply body is not read. The button and is_follow flip from their current value,
            // using the same two styles as bindFans. Once the holder shows another row, only the
            // followed row's bean flips.
            if(fans!=followed){
                followed.setIs_follow(followed.getIs_follow()==0?1:0);
            }else if(fans.getIs_follow()==0){
                attentionButton.setBackgroundResource(R.drawable.button_indicator);
                attentionButton.setText(R.string.no_attention);
                attentionButton.setTextColor(ContextCompat.getColor(AppContext.getInstance(),R.color.text_gray_color));
                fans.setIs_follow(1);
            }else{
                attentionButton.setBackgroundResource(R.drawable.has_been_complete);
                attentionButton.setText(R.string.attention);
                attentionButton.setTextColor(ContextCompat.getColor(AppContext.getInstance(),R.color.white));
                fans.setIs_follow(0);
            }
            // Asks the profile screen, when one exists, to reload so its follow counts match.
            if(MineFragment.instance!=null){
                MineFragment.instance.reloadProfile(false);
            }
        }
    }


    /**
     * Implemented by the adapter's owner to handle a tap on a row; it receives the row view, the
     * adapter position and the bound bean.
     */
    public interface OnFansClickListener {

        void onFansAction(View view, int position, FansBean fans);

    }
}
