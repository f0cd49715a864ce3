/*
 * Shows a centered dialog with a close button and four platform buttons; each platform button
 * shares the image at imageUrl through the Umeng ShareAction API. The constructor shows the dialog
 * immediately. setImageUrl is read only when a platform is tapped, so it can be set after
 * construction but must be set before a tap. Results arrive at the shared UMShareListener: success
 * shows a toast and notifies the optional ShareResultCallback, while failure and cancel only show
 * a toast. Unlike the share buttons, the close button and dismissal go through the handler and the
 * dismiss listener.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.WeakReference;

import util.ToastUtil;

/**
 * 图片分享
 */
public class ImageShareDialog extends Dialog {

    /**
     * 分享结果回调
     */
    public interface ShareResultCallback {
        /**
         * 发送成功
         */
        void onShareSuccess();
    }

    /**
     * resolveActivity returns the same object it was given, so this field keeps an ordinary strong
     * reference to the activity.
     */
    private Activity activity;
    /**
     * This is a self reference that the handler clears after dismissing, so repeated close
     * messages are ignored.
     */
    private Dialog dialog;
    private String imageUrl;

    private ShareResultCallback callback;

    /**
     * Read on every share. Changing it between taps shares the new image.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The close button posts here. The dialog is dismissed only if it is still showing, and only
     * once.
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
     * The dialog is shown from inside the constructor, which also runs onCreate and wires the
     * buttons.
     */
    public ImageShareDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = resolveActivity(activity);
        dialog = this;
        setupWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recharger);  //自定义的xml文件
        findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendMessage(new Message());
            }
        });
        // The buttons map to platforms as follows: dialog_weixin to WEIXIN, dialog_peng to
        // WEIXIN_CIRCLE, dialog_qq to QQ, and dialog_qzone to QZONE. None of the share buttons
        // closes the dialog.
        findViewById(R.id.dialog_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo(SHARE_MEDIA.WEIXIN);
            }
        });
        findViewById(R.id.dialog_peng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        findViewById(R.id.dialog_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo(SHARE_MEDIA.QQ);
            }
        });
        findViewById(R.id.dialog_qzone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo(SHARE_MEDIA.QZONE);
            }
        });
        // After dismissal the listener field is null, so any share started later would pass a null
        // callback to ShareAction.
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (shareListener != null)
                    shareListener = null;
            }
        });
    }

    private void setupWindow() {
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        // Unlike the other dialogs here, a touch outside does not close this one; only the close
        // button or back does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Only onResult reaches the ShareResultCallback, and only if one was set. Errors and
     * cancellations just show a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.show(AppContext.getInstance(), "分享成功");
            if (callback != null) {
                callback.onShareSuccess();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(AppContext.getInstance(), "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show(AppContext.getInstance(), "分享取消");
        }
    };

    /**
     * Builds a UMImage from imageUrl with an empty title and sends it with empty text, so the
     * shared content is only the image.
     */
    private void shareTo(SHARE_MEDIA platform) {
        String share_body = "来自" + getContext().getString(R.string.app_name) + "活动分享";
        UMImage image = new UMImage(activity, imageUrl);
        image.setTitle("");
        new ShareAction(activity).setPlatform(platform).
                setCallback(shareListener).
                withText("").
                withMedia(image).
                share();

    }

    /**
     * Wrapping and unwrapping right away yields the argument itself, which is still strongly
     * referenced by the caller.
     */
    private Activity resolveActivity(Activity activity) {
        return new WeakReference<>(activity).get();
    }
}
