/*
 * Binds one follower entry into a list row with a name, description and avatar. Tapping the follow
 * button asks for confirmation, then sends a request with the entry's id. When the reply arrives,
 * the listener gets onUnfollowed with the position read at confirm time, and the mine screen
 * reloads its profile if its instance is set. Row taps go to the listener's onItemClick.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.AttentionBean;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.lzy.okhttputils.model.HttpParams;

import app.image.ImageLoader;
import fragment.MineFragment;
import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;
import util.ApiConfig;

import okhttp3.Request;
import okhttp3.Response;

public class FansHolder extends cn.lemon.view.adapter.BaseViewHolder {

    private TextView nameTv;
    private TextView describeTv;
    private ImageView avatarImg;
    private TextView followBtn;

    private LinearLayout followLayout;

    /**
     * 点击列表子项或取消关注后触发
     */
    public interface OnFansActionListener {

        void onItemClick(View v, int position, AttentionBean bean);

        /**
         * Called after the unfollow request gets a response, with the position captured when the
         * request was made.
         */
        void onUnfollowed(int position);

    }

    public OnFansActionListener listener;

    /**
     * Adapter entry point. The cast assumes AttentionBean items.
     */
    @Override
    public void setData(Object data) {
        bindData((AttentionBean) data);
    }


    public FansHolder(ViewGroup parent) {
        super(parent, R.layout.item_fans);
    }

    public void bindData(final AttentionBean bean) {
        super.setData(bean);
        // An empty username falls back to "用户" plus the bean id.
        if(TextUtils.isEmpty(bean.getUsername())){
            nameTv.setText("用户"+bean.getId());
        }else {
            nameTv.setText(bean.getUsername());
        }
        // An empty description shows the no_desc string resource.
        if (TextUtils.isEmpty(bean.getDescribe())){
            describeTv.setText(context.getString(R.string.no_desc));
        }else {
            describeTv.setText(bean.getDescribe());
        }
        ImageLoader.loadCircleAvatar(AppContext.getInstance(),(bean.getAvatar()+"-small"), avatarImg);

        // Listeners are replaced on each bind so they close over the bean shown now.
        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmUnfollow(bean);
            }
        });
        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes itemView and getAdapterPosition() as the view and position. Nothing is done when no listener
                    // is set.
                    listener.onItemClick(itemView, getAdapterPosition(), bean);
                }
            }
        });
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        nameTv = (TextView) findViewById(R.id.name_tv);
        describeTv = (TextView) findViewById(R.id.describe_tv);
        avatarImg = (ImageView) findViewById(R.id.head_img);
        followBtn = (TextView) findViewById(R.id.attention_btn);
        followLayout = (LinearLayout) findViewById(R.id.fans_linear);

        // The row background is set once per holder here, not on each bind.
        followLayout.setBackgroundResource(R.drawable.recycler_bg);
    }

    public void setListener(OnFansActionListener listener) {
        this.listener = listener;
    }

    /**
     * 确认取消关注
     */
    private void confirmUnfollow(final AttentionBean bean) {
        // Nothing is sent unless the user presses 是. 否 only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle("确定取消关注?")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestUnfollow(bean);
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }


    private void requestUnfollow(final AttentionBean bean) {
        HttpParams params = new HttpParams();
        // The bean's id is sent as follow_id to doFollowUserUrl. The reply is typed as String and
        // is not read.
        params.put("follow_id", bean.getId());
        HttpRequest request = new HttpRequest(ApiConfig.Endpoints.doFollowUserUrl);
        request.execute(params, new UnfollowCallback(String.class), false);
    }

    private class UnfollowCallback<T> extends JsonCallback<T> {
        /** The row's position at confirm time; the holder may show another row by the reply. */
        private final int position = getAdapterPosition();

        public UnfollowCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            // Any response is taken as success. The position is the one read when the user
            // confirmed.
            if (listener != null) {
                listener.onUnfollowed(position);
            }
            // Skipped when MineFragment.instance is null. Otherwise reloadProfile is called with
            // false.
            if(MineFragment.instance!=null){
                MineFragment.instance.reloadProfile(false);
            }
        }
    }

}
