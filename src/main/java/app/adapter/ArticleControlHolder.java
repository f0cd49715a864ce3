/*
 * Binds one post row in a moderation list and lets a moderator pin, unpin or reject that post.
 * setData fills the row and wires each button to a confirm dialog whose positive button sends a
 * request. The callbacks built at that moment capture the current post or adapter position, so a
 * reply that arrives after the holder was rebound still acts on the right post. Both callbacks ask
 * ChannelDetailActivity.instance, when set, to reload its articles, and a successful rejection
 * also reports the row's position to the listener given through setControlListener. setData writes
 * into the views looked up in onInitializeView.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bean.AritcleListBean;

import cn.lemon.view.adapter.BaseViewHolder;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.ArticalDetailActivity;
import com.example.wls.demo.ChannelDetailActivity;
import com.lzy.okhttputils.model.HttpParams;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import base.AnalyticsHelper;
import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;
import app.image.ImageLoader;
import util.ApiConfig;
import util.ToastUtil;

/**
 * Function: 帖子控制
 */
public class ArticleControlHolder extends BaseViewHolder<AritcleListBean> {

    private TextView nameText, contentText, timeText;
    private ImageView headImage;
    private Button deleteButton, toTopButton;

    private AritcleListBean article;

    /**
     * Receives the adapter position of a rejected post. It may stay null, in which case a
     * rejection only triggers the channel reload.
     */
    private ArticleControlListener controlListener;

    public ArticleControlHolder(ViewGroup viewGroup) {
        super(viewGroup, R.layout.item_control_articel);
    }

    @Override
    public void setData(final AritcleListBean bean) {
        super.setData(bean);

        // This is saved for the callbacks and for onItemViewClick, which read this field rather than their own
        // argument.
        article = bean;
        // The avatar address gets "-small" appended before it is loaded as a circle, the same
        // suffix the other holders here use for avatars.
        ImageLoader.loadCircleAvatar(AppContext.getInstance(), bean.getAvatar() + "-small", headImage);
        // A post without a username is shown as 用户 followed by its user_id, so user_id 42 gives
        // 用户42. displayName is final so both dialog messages below can use it.
        final String displayName;
        if (TextUtils.isEmpty(bean.getUsername())) {
            displayName = "用户" + bean.getUser_id();
        } else {
            displayName = bean.getUsername();
        }
        nameText.setText(displayName);
        contentText.setText(bean.getSketch());

        timeText.setText(bean.getCreate_time());

        // top "0" means not pinned, and the button then offers 置顶帖子 on control_delete with grey
        // text. Any other value, such as "1", offers 取消置顶 on has_been_complete with white text.
        // getTop is compared with equals, so it must not be null.
        toTopButton.setBackgroundResource(bean.getTop().equals("0") ? R.drawable.control_delete : R.drawable.has_been_complete);
        toTopButton.setText(bean.getTop().equals("0") ? "置顶帖子" : "取消置顶");
        if (bean.getTop().equals("0")) {
            toTopButton.setTextColor(ContextCompat.getColor(AppContext.getInstance(), R.color.text_gray_color));
        } else {
            toTopButton.setTextColor(ContextCompat.getColor(AppContext.getInstance(), R.color.white));
        }

        // The dialog wording and the request type are read from the bean when the button is
        // clicked, not when it is bound. A toggle already applied by TopCallback therefore shows
        // up on the next click.
        toTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String action = "确定置顶";
                if (!bean.getTop().equals("0")) {
                    action = "取消置顶";
                }
                new AlertDialog.Builder(context)
                        .setMessage(action + " ‘" + displayName + "’ 的帖子")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                HttpParams params = new HttpParams();
                                params.put("thread_id", bean.getId());
                                // type is the state being asked for. A post whose top is "0" is
                                // sent type "1" to pin it, and any other top value is sent type
                                // "0" to unpin it.
                                if (bean.getTop().equals("0")) {
                                    params.put("type", "1");
                                } else {
                                    params.put("type", "0");
                                }
                                HttpRequest request = new HttpRequest(ApiConfig.Endpoints.doTopThreadUrl);
                                // TopCallback is built here, after the moderator confirms, so its
                                // topped field captures the post this row shows at that moment.
                                request.execute(params, new TopCallback(String.class), false);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        // Rejecting (打回) sends only thread_id. The row is not removed here; DeleteCallback leaves
        // that to the listener.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setMessage("确定打回 ‘" + displayName + "’ 的帖子")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                HttpParams params = new HttpParams();
                                params.put("thread_id", bean.getId());
                                HttpRequest request = new HttpRequest(ApiConfig.Endpoints.rejectThreadUrl);
                                // DeleteCallback reads getAdapterPosition while it is constructed,
                                // which happens when the positive button is pressed.
                                request.execute(params, new DeleteCallback(String.class), false);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        nameText = findViewById(R.id.name);
        contentText = findViewById(R.id.content);
        timeText = findViewById(R.id.time);
        headImage = findViewById(R.id.head);
        deleteButton = findViewById(R.id.delete);
        toTopButton = findViewById(R.id.to_top); // 置顶帖子
    }

    @Override
    public void onItemViewClick(AritcleListBean bean) {
        super.onItemViewClick(bean);

        Intent intent = new Intent();
        intent.setClass(context, ArticalDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("AritcleListBean", article);
        intent.putExtras(bundle);
        // type is "white" only when the post's group_id equals AppContext's white group id. Any
        // other group gives "black".
        intent.putExtra("type", bean.getGroup_id().equals(AppContext.getWhite_group_id()) ? "white" : "black");
        context.startActivity(intent);
        HashMap<String, String> params = new HashMap<>();
        params.put("articleId", article.getId());
        params.put("articleName", article.getSketch());
        AnalyticsHelper.sendEventWithParams(context, "ArticleView", params);
    }

    /**
     * Implemented by the list owner to drop the row at the given adapter position after a
     * rejection succeeds.
     */
    public interface ArticleControlListener {
        public void onDelete(int position);
    }

    /**
     * Replaces any earlier listener. Passing null means a rejection no longer removes rows.
     */
    public void setControlListener(ArticleControlListener listener) {
        controlListener = listener;
    }

    /**
     * 打回帖子
     */
    private class DeleteCallback<T> extends JsonCallback<T> {
        /** The row's position at confirm time; the holder may show another row by the reply. */
        private final int position = getAdapterPosition();

        public DeleteCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            // The base handler runs before the toast, and the toast shows whatever getMessage
            // returns after it. No list or button state changes on error.
            super.onError(isFromCache, call, response, e);
            ToastUtil.show(AppContext.getInstance(), getMessage());
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request,
                               @Nullable Response response) {
            // A success toast is shown before the listener and the reload run.
            ToastUtil.show(AppContext.getInstance(), getMessage());
            // The position read at confirm time is passed on. With no listener set, the row stays
            // in the list.
            if (controlListener != null) {
                controlListener.onDelete(position);
            }
            // ChannelDetailActivity.instance is a static reference checked for null, so the reload
            // only happens while that field is set.
            if (ChannelDetailActivity.instance != null) {
                ChannelDetailActivity.instance.loadArticles();
            }
        }
    }

    /**
     * 置顶帖子
     */
    private class TopCallback<T> extends JsonCallback<T> {
        /** The post at confirm time; the holder may show another post by the reply. */
        private final AritcleListBean topped = article;

        public TopCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            // As in DeleteCallback, the error only produces a toast. The post's top value and the
            // button keep their old state, so the moderator can retry.
            super.onError(isFromCache, call, response, e);
            ToastUtil.show(AppContext.getInstance(), getMessage());
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request,
                               @Nullable Response response) {
            // This toggles from the cached top value, not the response. "0" becomes "1" with white
            // text on has_been_complete, and anything else becomes "0" with the grey style,
            // matching the bind styling. No success toast is shown here, unlike DeleteCallback.
            // Once the holder shows another post, only the topped post's bean flips.
            if (article != topped) {
                topped.setTop(topped.getTop().equals("0") ? "1" : "0");
            } else if (article.getTop().equals("0")) {
                toTopButton.setText("取消置顶");
                article.setTop("1");
                toTopButton.setBackgroundResource(R.drawable.has_been_complete);
                toTopButton.setTextColor(ContextCompat.getColor(AppContext.getInstance(), R.color.white));
            } else {
                toTopButton.setText("置顶帖子");
                article.setTop("0");
                toTopButton.setBackgroundResource(R.drawable.control_delete);
                toTopButton.setTextColor(ContextCompat.getColor(AppContext.getInstance(), R.color.text_gray_color));
            }
            // The channel list is reloaded after the local toggle, whether or not the holder still
            // shows the topped post.
            if (ChannelDetailActivity.instance != null) {
                ChannelDetailActivity.instance.loadArticles();
            }
        }
    }

}
