/*
 * Binds one forum member row for a moderator and toggles whether that member may post. The group
 * id given to the constructor is sent with each request. setData fills the row and wires the ban
 * button to a confirm dialog. BanCallback captures the member at confirm time, so a late reply
 * flips the right bean and updates the button only while the row still shows that member. Group
 * masters get an invisible ban button.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bean.ForumMemberBean;

import cn.lemon.view.adapter.BaseViewHolder;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.lzy.okhttputils.model.HttpParams;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;
import app.image.ImageLoader;
import util.ApiConfig;
import util.ToastUtil;

/**
 * Function: 用户控制
 */
public class MemberControlHolder extends BaseViewHolder<ForumMemberBean> {

    private TextView nameText, describeText, timeText;
    private ImageView headImage;
    private Button banButton;

    private ForumMemberBean member;
    /**
     * Set by the constructor and sent as group_id in every disable-post request. The empty default
     * is overwritten at construction.
     */
    private String groupId = "";

    public MemberControlHolder(ViewGroup viewGroup, String groupId) {
        super(viewGroup, R.layout.item_control_member);
        this.groupId = groupId;
    }

    @Override
    public void setData(final ForumMemberBean bean) {
        super.setData(bean);

        // Saved so BanCallback can capture it when built and compare it with the member shown when
        // the reply arrives.
        member = bean;
        ImageLoader.loadCircleAvatar(AppContext.getInstance(), bean.getAvatar() + "-small", headImage);
        final String displayName;
        // Without a username the row shows 用户 followed by the member id, so id 15 gives 用户15.
        if (TextUtils.isEmpty(bean.getUsername())) {
            displayName = "用户" + bean.getId();
        } else {
            displayName = bean.getUsername();
        }
        nameText.setText(displayName);
        if (TextUtils.isEmpty(bean.getDescribe())) {
            describeText.setText("这人很懒,什么也没留下");
        } else {
            describeText.setText(bean.getDescribe());
        }
        // For a master the ban button keeps its space but is invisible, and the time text is
        // removed. For anyone else the time text is invisible but keeps its space, so the time
        // view is not shown in either case.
        banButton.setVisibility(bean.is_master() ? View.INVISIBLE : View.VISIBLE);
        timeText.setVisibility(bean.is_master() ? View.GONE : View.INVISIBLE);

        // allow_post "1" means the member may post, and the button then offers 禁止发帖 on
        // control_ban. Any other value offers 取消禁止 on has_been_complete.
        banButton.setBackgroundResource(bean.getAllow_post().equals("1") ? R.drawable.control_ban : R.drawable.has_been_complete);
        banButton.setText(bean.getAllow_post().equals("1") ? "禁止发帖" : "取消禁止");

        banButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wording is read from the bean at click time, so it reflects toggles
                // BanCallback has already made.
                String action = "确定禁止";
                if (!bean.getAllow_post().equals("1")) {
                    action = "取消禁止";
                }
                new AlertDialog.Builder(context)
                        .setMessage(action + " ‘" + displayName + "’ 发帖")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                HttpParams params = new HttpParams();
                                // type is the allow_post value being asked for. A member whose
                                // allow_post is "0" is sent type "1", and any other value is sent
                                // type "0". The callback flips the cached value along the same
                                // split.
                                if (bean.getAllow_post().equals("0")) {
                                    params.put("type", "1");
                                } else {
                                    params.put("type", "0");
                                }
                                params.put("group_id", groupId);
                                params.put("user_id", bean.getId());
                                HttpRequest request = new HttpRequest(ApiConfig.Endpoints.disablePostUrl);
                                // BanCallback is built inside the positive click, so banned
                                // captures the member this row shows at that moment.
                                request.execute(params, new BanCallback(String.class), false);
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
        describeText = findViewById(R.id.content);
        timeText = findViewById(R.id.time);
        headImage = findViewById(R.id.head);
        // The ban button uses the layout's to_top id.
        banButton = findViewById(R.id.to_top);
    }

    /**
     * Tapping a row does nothing beyond the base handling.
     */
    @Override
    public void onItemViewClick(ForumMemberBean bean) {
        super.onItemViewClick(bean);
    }

    /**
     * 禁止发帖
     */
    private class BanCallback<T> extends JsonCallback<T> {
        /** The member at confirm time; the holder may show another member by the reply. */
        private final ForumMemberBean banned = member;

        public BanCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            // The base handler runs before the toast. On error allow_post and the button keep
            // their old state, so the moderator can retry.
            ToastUtil.show(AppContext.getInstance(), getMessage());
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request,
                               @Nullable Response response) {
            // This flips the cached allow_post between "0" and "1" instead of reading the
            // response. member is the same object bind received, so that object changes too. The
            // text colour is left untouched here. Once the holder shows another member, only the
            // banned member's bean flips.
            if (member != banned) {
                banned.setAllow_post(banned.getAllow_post().equals("0") ? "1" : "0");
            } else if (member.getAllow_post().equals("0")) {
                // Allowing posting again restores the 禁止发帖 label and control_ban background,
                // matching how setData styles allow_post "1". No success toast is shown.
                banButton.setText("禁止发帖");
                member.setAllow_post("1");
                banButton.setBackgroundResource(R.drawable.control_ban);
            } else {
                banButton.setText("取消禁止");
                member.setAllow_post("0");
                banButton.setBackgroundResource(R.drawable.has_been_complete);
            }
        }
    }

}
