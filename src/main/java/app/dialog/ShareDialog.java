/*
 * Shows a bottom action sheet for one post with share, collect, delete, ban, pin, report and
 * cancel items. The constructor shows the window, which runs onCreate and binds the item views, so
 * every setter that touches a view must be called after construction, and setSelf before
 * setGroupMaster. Share opens ShareDialog2 with this object as its callback; collect, delete, pin
 * and ban each send one request whose onResponse closes the sheet, and all but ban also report
 * back through the registered ShareCallback. Failures only show a toast and leave the sheet open.
 * Each close the code triggers goes through the handler, which dismisses once and then clears the
 * dialog reference.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import base.AnalyticsHelper;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.ReportActivity;
import com.lzy.okhttputils.model.HttpParams;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import util.ApiConfig;
import util.ToastUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class ShareDialog extends Dialog implements View.OnClickListener, ShareDialog2.ShareCallback {

    private Dialog dialog;
    private Activity activity;

    private TextView shareView;         // 分享
    private TextView collectView;       // 收藏
    private TextView deleteView;        // 删除
    private TextView banView;    // 禁言
    private TextView topView;           // 置顶
    private TextView reportView;        // 举报
    private TextView cancelView;        // 取消

    private View dividerShare;
    private View dividerCollect;
    private View dividerDelete;
    private View dividerBan;
    private View dividerTop;

    private int collectState;           // 1是已经收藏了，0是未收藏，点击直接取消收藏和收藏
    /**
     * Defaults to false, so without setSelf a collect tap sends a request rather than showing the
     * toast.
     */
    private boolean isSelf = false;
    private boolean groupMaster;
    private String threadId;
    private String userId;

    private String shareType;
    private String shareUrl;
    private String articleName;
    private String shareImageUrl;
    private String shareContent = "";
    private String shareVideo;


    private String topState; // 1 是置顶 0 未置顶
    private String groupId;


    /**
     * Owner's listener; every use checks for null, so it may stay unset.
     */
    private ShareCallback callback;

    public ShareDialog(Activity context, int theme) {
        super(context, theme);
        this.activity = context;
        dialog = this;
        // Comes last because show() in initWindow runs onCreate, which binds the views the setters
        // below change.
        initWindow();
    }

    @Override
    public void setOnShare(int position) {
        if (callback != null) {
            callback.setOnShare(position);
        }

        handler.sendMessage(new Message());
    }

    @Override
    public void onShareOk() {
        if (callback != null) {
            callback.onShareOk();
        }

        handler.sendMessage(new Message());
    }

    /**
     * Implemented by the owner of the post; each method receives the state after the action, such
     * as setCollect(1) after a successful collect from state 0.
     */
    public interface ShareCallback {
        void setCollect(int collectState);
        void deleteBack(String threadId);
        void forumTopBack(String topState);
        void setOnShare(int position);
        void onShareOk();
    }

    public void setCallback(ShareCallback callback){
        this.callback = callback;
    }

    /************************************************* 数据设置 *************************************************/

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void setUserId(String userId){
        this.userId = userId;
    }

    /**
     * Stored only to be handed to ShareDialog2 when the share item is tapped.
     */
    public void setShareInfo(String shareUrl, String articleName, String shareImageUrl, String shareContent, String shareVideo) {
        this.shareUrl = shareUrl;
        this.articleName = articleName;
        this.shareImageUrl = shareImageUrl;
        this.shareContent = shareContent;
        this.shareVideo = shareVideo;
    }

    /**
     * Only true changes the layout: delete appears, and report and collect are hidden. false
     * leaves the inflated layout as it is. Call this before setGroupMaster, which reads isSelf.
     */
    public void setSelf(boolean self) {
        isSelf = self;
        if (isSelf) {
            deleteView.setVisibility(View.VISIBLE);
            reportView.setVisibility(View.GONE);
            collectView.setVisibility(View.GONE);
            dividerCollect.setVisibility(View.GONE);
        }
    }

    public void setCollectState(int state, String type) {
        collectState = state;
        // Only 1 relabels; any other value keeps the label from the layout. type must not be null,
        // and "black" hides the collect item and its divider.
        if (collectState == 1) {
            collectView.setText("取消收藏");
        }

        if(type.equals("black")){
            collectView.setVisibility(View.GONE);
            dividerCollect.setVisibility(View.GONE);
        }
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    /**
     * When groupMaster is false the layout does not change. Both branches read isSelf, so setSelf must
     * be called first.
     */
    public void setGroupMaster(boolean groupMaster) {
        this.groupMaster = groupMaster;
        // With both true, the user's own post shows pin but not delete or report; with groupMaster
        // on someone else's post, report, ban and pin show along with their dividers.
        if (this.groupMaster && isSelf) {
            deleteView.setVisibility(View.GONE);
            reportView.setVisibility(View.GONE);
            topView.setVisibility(View.VISIBLE);

            dividerDelete.setVisibility(View.GONE);
        } else if (this.groupMaster && !isSelf) {
            deleteView.setVisibility(View.GONE);
            reportView.setVisibility(View.VISIBLE);
            banView.setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);

            dividerDelete.setVisibility(View.GONE);
            dividerBan.setVisibility(View.VISIBLE);
            dividerTop.setVisibility(View.VISIBLE);
        }
    }

    public void setTopState(String topState){
        this.topState = topState;
        // Any value other than "0" counts as pinned; topState must not be null here, and
        // requestTop and ForumTopCallback read it again.
        if (topState.equals("0")) {
            topView.setText("置顶");
        } else {
            topView.setText("取消置顶");
        }
    }

    public void setGroupId(String groupId){
        this.groupId = groupId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_befor_share);


        // The ids item1 to item7 map in order to share, collect, delete, ban, pin, report and
        // cancel, matching the cases in onClick.
        shareView = (TextView) findViewById(R.id.item1);
        collectView = (TextView) findViewById(R.id.item2);
        deleteView = (TextView) findViewById(R.id.item3);
        banView = (TextView) findViewById(R.id.item4);
        topView = (TextView) findViewById(R.id.item5);
        reportView = (TextView) findViewById(R.id.item6);
        cancelView = (TextView) findViewById(R.id.item7);

        dividerShare = findViewById(R.id.item1_line);
        dividerCollect = findViewById(R.id.item2_line);
        dividerDelete = findViewById(R.id.item3_line);
        dividerBan = findViewById(R.id.item4_line);
        dividerTop = findViewById(R.id.item5_line);

        shareView.setOnClickListener(this);
        collectView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        banView.setOnClickListener(this);
        topView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item1:
                // This sheet stays open here. It closes when ShareDialog2 calls setOnShare or
                // onShareOk on it, after it is registered through setCallback.
                ShareDialog2 dialog = new ShareDialog2(activity,R.style.no_frame_dialog);
                dialog.setArticleId(threadId);
                dialog.setShareData(shareUrl, articleName, shareImageUrl, shareContent, shareVideo);
                dialog.setShareSource(userId);
                dialog.setSourceType(shareType);
                dialog.setCallback(this);
                break;
            case R.id.item2:
                if(isSelf){
                    ToastUtil.show(AppContext.getInstance(), "不能收藏自己的");
                }else {
                    requestCollect();
                }
                // Runs in both branches, so the event is sent even when the toast stops the
                // request.
                logArticleKeep();
                break;
            case R.id.item3:
                requestDelete();
                break;
            case R.id.item4:
                requestBan();
                break;
            case R.id.item5:
                requestTop();
                break;
            case R.id.item6:
                // Report opens its own page with the thread id and closes the sheet at once, with
                // no request.
                getContext().startActivity(new Intent(getContext(),ReportActivity.class).putExtra("thread_id",threadId));
                handler.sendMessage(new Message());
                break;
            case R.id.item7:
                handler.sendMessage(new Message());
                break;
            default:
                break;
        }
    }

    private void initWindow() {
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width at the bottom with the same animation style as the category sheet.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.choice_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void requestCollect() {
        HttpParams params = new HttpParams();
        params.put("thread_id", threadId);

        HttpRequest request = new HttpRequest(ApiConfig.Endpoints.collectThreadUrl);
        request.execute(params, new CollectCallback(String.class), false);
    }

    private void requestDelete() {
        HttpParams params = new HttpParams();
        params.put("thread_id", threadId);

        HttpRequest request = new HttpRequest(ApiConfig.Endpoints.deleteThreadUrl);
        request.execute(params, new DeleteCallback(String.class), false);
    }

    private void requestTop() {
        HttpParams params = new HttpParams();
        params.put("thread_id", threadId);
        // Sends the opposite of the current state: topState "0" sends type "1", anything else
        // sends "0", and ForumTopCallback reports that same new value.
        if (topState.equals("0")) {
            params.put("type","1");
        } else {
            params.put("type","0");
        }

        HttpRequest request = new HttpRequest(ApiConfig.Endpoints.doTopThreadUrl);
        request.execute(params, new ForumTopCallback(String.class), false);
    }

    private void requestBan() {
        HttpParams params = new HttpParams();
        params.put("type", "0");
        params.put("group_id", groupId);
        // Sends userId, the value from setUserId that the share item also passes to ShareDialog2
        // as its source.
        params.put("user_id", userId);

        HttpRequest request = new HttpRequest(ApiConfig.Endpoints.disablePostUrl);
        request.execute(params, new BanCallback(String.class), false);
    }

    /**
     * 收藏
     */
    private class CollectCallback<T> extends JsonCallback<T> {

        public CollectCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            // Errors only toast; no dismiss is queued, so the sheet stays open for another try.
            // The other three callbacks handle errors the same way.
            super.onError(isFromCache, call, response, e);
            ToastUtil.show(AppContext.getInstance(), getMessage());
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            // Toggles from the state given to setCollectState: 0 reports 1, any other value
            // reports 0. The toast sits inside this null check, so without a callback only the
            // dismiss runs.
            if(callback != null){
                if (collectState == 0) {
                    callback.setCollect(1);
                    ToastUtil.show(AppContext.getInstance(), "收藏成功");
                } else {
                    callback.setCollect(0);
                    ToastUtil.show(AppContext.getInstance(), "取消收藏");
                }
            }
            handler.sendMessage(new Message());
        }
    }
    /**
     * 删除
     */
    private class DeleteCallback<T> extends JsonCallback<T> {

        public DeleteCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            ToastUtil.show(AppContext.getInstance(), getMessage());
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            // getMessage comes from JsonCallback.
            ToastUtil.show(AppContext.getInstance(), getMessage());

            if(callback != null){
                // Passes the same threadId the request sent, so the owner knows which post went
                // away.
                callback.deleteBack(threadId);
            }

            handler.sendMessage(new Message());
        }
    }

    /**
     * 置顶
     */
    private class ForumTopCallback<T> extends JsonCallback<T> {

        public ForumTopCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            ToastUtil.show(AppContext.getInstance(), getMessage());
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            ToastUtil.show(AppContext.getInstance(), getMessage());
            if (callback != null) {
                if(topState.equals("0")){
                    callback.forumTopBack("1");
                }else {
                    callback.forumTopBack("0");
                }
            }
            handler.sendMessage(new Message());
        }
    }

    /**
     * 禁言
     */
    private class BanCallback<T> extends JsonCallback<T> {
        public BanCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            ToastUtil.show(AppContext.getInstance(), getMessage());
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            // Unlike the other callbacks, no ShareCallback method is called here.
            ToastUtil.show(AppContext.getInstance(), getMessage());
            handler.sendMessage(new Message());
        }
    }

    private void logArticleKeep(){
        HashMap<String,String> map = new HashMap<>();
        // Both values come from setThreadId and setShareInfo; unset ones go in as null, which
        // HashMap accepts.
        map.put("articleId",threadId);
        map.put("articleName",articleName);
        AnalyticsHelper.sendEventWithParams(activity,"ArticleKeep",map);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The reference is cleared after the first dismiss, so extra messages, for example
            // from ShareDialog2 and a request callback both closing the sheet, do nothing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    };
}
