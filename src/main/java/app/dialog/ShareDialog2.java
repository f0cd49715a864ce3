/*
 * Shows a bottom sheet that shares either a local image or a web link through the Umeng
 * ShareAction API to five platforms, or plain text through the system chooser. The setters only
 * store state that is read at tap time, so they may be called after the constructor has already
 * shown the dialog. A platform tap runs shareTo, records an analytics event when articleId is
 * non-empty, and then posts a close message. The shared UMShareListener shows the LoadingDialogs
 * spinner when a share starts and clears it on every outcome. On success it also reports the share
 * to the server and calls onShareOk.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.lzy.okhttputils.model.HttpParams;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import base.AnalyticsHelper;
import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.ToastUtil;

public class ShareDialog2 extends Dialog {

    /**
     * onShareOk is called from the listener after a platform reports success. The chooser option
     * never triggers it.
     */
    public interface ShareCallback {
        void onShareOk();
        void setOnShare(int position);
    }

    private Activity activity;
    private ShareCallback callback;
    private Dialog dialog;
    private String shareUrl, shareTitle, shareImageUrl, shareText, shareVideo, shareSource;
    /**
     * articleId defaults to "", which skips the analytics event. shareType "1" makes reportShare
     * send thread_id, and isTask "0" is sent as is_task.
     */
    private String articleId = "", shareContent_str = "",sourceType="2",shareType = "1",isTask = "0";
    private boolean imageOnly;
    private String imageFile;

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setShareSource(String share_source) {
        this.shareSource = share_source;
    }

    /**
     * This must run after construction because it reads activity. It also builds shareText, which
     * only the system chooser option uses, e.g. title "T" and url "u" give "【T】\nu\n(想看更多...)"
     * followed by the download line.
     */
    public void setShareData(String shareUrl, String shareTitle, String shareImageUrl, String shareContent,String shareVideo) {
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.shareImageUrl = shareImageUrl;
        this.shareContent_str = shareContent;
        this.shareVideo = shareVideo;
        shareText = "【" + shareTitle + "】\n" + shareUrl +
                "\n(想看更多有趣的内容，马上下载 " + activity.getString(R.string.app_name) + ")\nhttp://a.app.qq.com/o/simple.jsp?pkgname=com.bds.rong.app";
        Log.e("ShareDialog", "shareUrl：" + shareUrl);
        Log.e("ShareDialog", "title：" + shareTitle);
        Log.e("ShareDialog", "shareImg：" + shareImageUrl);
        Log.e("ShareDialog", "share_content：" + shareContent);
        Log.e("ShareDialog", "shareVideo：" + shareVideo);
    }


    /**
     * When imageShare is true, shareTo ignores all link data and shares only the image at path.
     */
    public void setImageShare(boolean imageShare, String path) {
        this.imageOnly = imageShare;
        this.imageFile = path;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
    /**
     * Both values are sent unchanged as type and is_task in the success report.
     */
    public void setTypeAndTask(String type, String task) {
        this.shareType = type;
        this.isTask = task;
    }
    /**
     * Each tap posts a close message here. Dismissal happens on a later loop pass, after the click
     * handler has finished starting the share.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    };

    /**
     * Shows the dialog immediately via setupWindow, which also runs onCreate.
     */
    public ShareDialog2(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = resolveActivity(activity);
        dialog = this;
        setupWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);  //自定义的xml文件
        // Mapping: item1 to WEIXIN_CIRCLE, item2 to WEIXIN, item3 to QQ, item4 to QZONE, item5 to
        // SINA. Each one shares, tracks, then closes.
        findViewById(R.id.share_item1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                if (!TextUtils.isEmpty(articleId)) {
                    trackShare();
                }
                handler.sendMessage(new Message());
            }
        });
        findViewById(R.id.share_item2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo(SHARE_MEDIA.WEIXIN);
                if (!TextUtils.isEmpty(articleId)) {
                    trackShare();
                }
                handler.sendMessage(new Message());
            }
        });
        findViewById(R.id.share_item3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo(SHARE_MEDIA.QQ);
                if (!TextUtils.isEmpty(articleId)) {
                    trackShare();
                }
                handler.sendMessage(new Message());
            }
        });
        findViewById(R.id.share_item4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo(SHARE_MEDIA.QZONE);
                if (!TextUtils.isEmpty(articleId)) {
                    trackShare();
                }
                handler.sendMessage(new Message());
            }
        });
        findViewById(R.id.share_item5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo(SHARE_MEDIA.SINA);
                if (!TextUtils.isEmpty(articleId)) {
                    trackShare();
                }
                handler.sendMessage(new Message());
            }
        });
        // The system chooser path bypasses the share listener, so no loading spinner, server
        // report or onShareOk happens for it. Analytics is still recorded when articleId is set.
        findViewById(R.id.share_item7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent textIntent = new Intent(Intent.ACTION_SEND);
                textIntent.setType("text/plain");
                textIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                textIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                textIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(Intent.createChooser(textIntent, "转发到"));
                handler.sendMessage(new Message());
                if (!TextUtils.isEmpty(articleId)) {
                    trackShare();
                }
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendMessage(new Message());
            }
        });
        // The listener field is null after dismissal, so shareTo calls made afterwards would
        // register no callback.
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (shareListener != null)
                    shareListener = null;
            }
        });
    }

    /**
     * Full width at the bottom, with the choice_dialog animation. A touch outside cancels the
     * dialog.
     */
    private void setupWindow() {
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.choice_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * onStart reuses any existing LoadingDialogs instance, since createMessageDialog returns it
     * regardless of the message. Success, error and cancel each call dismissDialog, which also
     * clears the shared instance.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LoadingDialogs.createMessageDialog(activity, "请稍等");
            LoadingDialogs.showDialog();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LoadingDialogs.dismissDialog();
            ToastUtil.show(AppContext.getInstance(), "分享成功");
            // The server report is sent only after a confirmed success, never on error or cancel.
            reportShare();
            if (callback != null){
                callback.onShareOk();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LoadingDialogs.dismissDialog();
            ToastUtil.show(AppContext.getInstance(), "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LoadingDialogs.dismissDialog();
            ToastUtil.show(AppContext.getInstance(), "分享取消");
        }
    };

    /**
     * In image mode only imageFile is sent. In link mode a UMWeb carries shareUrl and shareTitle,
     * with a thumbnail from shareImageUrl or, when that is empty, the bundled share_logo drawable.
     */
    private void shareTo(SHARE_MEDIA platform) {
        if (imageOnly) {
            String share_body = "来自" + getContext().getString(R.string.app_name) + "活动分享";
            UMImage image = new UMImage(activity, imageFile);
            new ShareAction(activity).setPlatform(platform).
                    setCallback(shareListener).
                    withText("").
                    withMedia(image).
                    share();
        } else {
            String share_body;
            // With empty content the description falls back to the app name phrase, e.g. app_name
            // "X" gives "大家快来X一起玩吧！".
            if (TextUtils.isEmpty(shareContent_str)) {
                share_body = "大家快来" + getContext().getString(R.string.app_name) + "一起玩吧！";
            } else {
                share_body = shareContent_str;
            }
            if (TextUtils.isEmpty(shareImageUrl)) {
                // For WEIXIN_CIRCLE the description is the title rather than share_body. The same
                // rule applies in the image-thumbnail branch below.
                if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    UMWeb web = new UMWeb(shareUrl);
                    web.setThumb(new UMImage(activity, R.drawable.share_logo));
                    web.setTitle(shareTitle);
                    web.setDescription(shareTitle);
                    new ShareAction(activity).setPlatform(platform).setCallback(shareListener).withMedia(web).share();
                } else {
                    UMWeb web = new UMWeb(shareUrl);
                    web.setThumb(new UMImage(activity, R.drawable.share_logo));
                    web.setTitle(shareTitle);
                    web.setDescription(share_body);
                    new ShareAction(activity).setPlatform(platform).setCallback(shareListener).withMedia(web).share();
                }
            } else {
                if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    UMWeb web = new UMWeb(shareUrl);
                    web.setThumb(new UMImage(activity, shareImageUrl));
                    web.setTitle(shareTitle);
                    web.setDescription(shareTitle);
                    new ShareAction(activity).setPlatform(platform).setCallback(shareListener).withMedia(web).share();
                } else {
                    UMWeb web = new UMWeb(shareUrl);
                    web.setThumb(new UMImage(activity, shareImageUrl));
                    web.setTitle(shareTitle);
                    web.setDescription(share_body);
                    new ShareAction(activity).setPlatform(platform).setCallback(shareListener).withMedia(web).share();
                }
            }
        }
    }

    /**
     * thread_id is added only when shareType is "1". For example, shareType "2" and isTask "1"
     * send just type=2 and is_task=1. The response is discarded by ShareRequestCallback.
     */
    private void reportShare() {
        HttpParams httpParams = new HttpParams();
        if(shareType.equals("1")) {
            httpParams.put("thread_id",articleId);
        }
        httpParams.put("type",shareType);
        httpParams.put("is_task",isTask);
        new HttpRequest(ApiConfig.Endpoints.shareThreadUrl).execute(httpParams, new ShareRequestCallback<>(String.class), false);
    }

    /**
     * This runs on the tap, right after the share is started, so it records the attempt regardless
     * of the later outcome.
     */
    private void trackShare() {
        HashMap<String, String> map = new HashMap<>();
        map.put("articleId", articleId);
        map.put("articleName", shareTitle);
        AnalyticsHelper.sendEventWithParams(activity, "ArticleShare", map);
    }

    /**
     * Returns the argument itself, so the activity field holds a normal strong reference.
     */
    private Activity resolveActivity(Activity activity) {
        return new WeakReference<>(activity).get();
    }

    /**
     * The callback exists only to satisfy the request API; onResponse does nothing with the
     * result.
     */
    private class ShareRequestCallback<T> extends JsonCallback<T> {

        public ShareRequestCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {

        }
    }
}
