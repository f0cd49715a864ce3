/*
 * Sends a flower to a thread and, once the server accepts it, updates the like icon, the count
 * label and a temporary "+1" view. praise stores the views and values in fields for the callback.
 * If the session lacks enough score, it asks for confirmation, deducts score and sends. Otherwise
 * it sends only when the thread is not yet praised. The callback increments the count once, marks
 * the thread praised, animates, and reports the new state to the listener.
 */
package base.request;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.lzy.okhttputils.model.HttpParams;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.ToastUtil;
import util.UserSession;

public class PraiseHelper {
    private String threadId;

    private ImageView likeIcon;
    private int praised;
    private int likeCount;
    private TextView likeCountView;
    private TextView addCountView;
    /**
     * One animation is loaded from the application context when the helper is created and is
     * reused for every praise.
     */
    private Animation animation = AnimationUtils.loadAnimation(AppContext.getInstance(), R.anim.applaud_animation);

    /**
     * This flag only selects which drawable the icon gets after a successful praise.
     */
    private boolean alreadyLiked = false;

    public void setAlreadyLiked(boolean alreadyLiked) {
        this.alreadyLiked = alreadyLiked;
    }

    public void praise(Context context, ImageView likeIcon, TextView likeCountView, int praised, int likeCount, String threadId, TextView addCountView) {
        this.likeIcon = likeIcon;
        this.likeCountView = likeCountView;
        this.praised = praised;
        this.threadId = threadId;
        this.addCountView = addCountView;
        this.likeCount = likeCount;
        // The confirmation path sends without the praised check used in the else branch below.
        if (!UserSession.getInstance().hasEnoughScore()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("献花需要扣除9个积分")
                    .setPositiveButton("确认献花", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The score deduction is requested before the flower request is sent,
                            // not in the callback.
                            UserSession.getInstance().deductScore(true);
                            sendPraise();
                        }
                    })
                    .setNegativeButton("下次再献", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            // praised 0 means not yet praised; any other value only shows a toast and sends
            // nothing.
            if (praised == 0) {
                sendPraise();
            } else {
                ToastUtil.show(AppContext.getInstance(), "你已经送过花了^_^~");
            }
        }
    }

    private void sendPraise() {
        HttpRequest request = new HttpRequest(ApiConfig.Endpoints.offerFlowerUrl);
        HttpParams params = new HttpParams();
        params.put("thread_id", threadId);
        request.execute(params, new PraiseCallback(String.class), false);
    }

    private PraiseListener listener;

    public void setListener(PraiseListener listener) {
        this.listener = listener;
    }

    public interface PraiseListener {
        void onPrise(int praised, int likeCount);
    }

    private class PraiseCallback<T> extends JsonCallback<T> {
        public PraiseCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            ToastUtil.show(AppContext.getInstance(), getMessage());
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            // The success toast shows the message held by JsonCallback for this response.
            ToastUtil.show(AppContext.getInstance(), getMessage());
            // The count rises only while the stored flag is 0. For example, likeCount 4 with
            // praised 0 becomes 5 with praised 1; a later response on the same helper leaves it at
            // 5.
            if (praised == 0) {
                likeIcon.setBackgroundResource(alreadyLiked ? R.drawable.img_dianzan_ok : R.drawable.card_prise_check);
                likeCount += 1;
                praised = 1;
                // briefly show the "+1" animation
                addCountView.setVisibility(View.VISIBLE);
                addCountView.startAnimation(animation);
                // The Handler hides the "+1" view 1000 ms after the animation starts.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        addCountView.setVisibility(View.GONE);

                    }
                }, 1000);
            }
            // The label is made visible only once the count is positive, but its text is always
            // rewritten.
            if (likeCount > 0) likeCountView.setVisibility(View.VISIBLE);
            likeCountView.setText(likeCount + "");
            if (listener != null) {
                // The listener receives the updated flag and count so the caller can keep its own
                // copy in step.
                listener.onPrise(praised, likeCount);
            }
        }
    }
}
