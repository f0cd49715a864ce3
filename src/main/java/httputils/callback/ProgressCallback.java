/*
 * Wraps the JsonCallback lifecycle in a modal progress dialog: onBefore shows it on the given
 * activity and onAfter dismisses it, so the two pair up around each request. Both call super
 * first, so the base class's own handling still runs.
 */
package httputils.callback;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lzy.okhttputils.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求期间显示一个进度对话框的 JsonCallback。
 */
public abstract class ProgressCallback<T> extends JsonCallback<T> {

    private final Activity activity;
    private ProgressDialog dialog;

    public ProgressCallback(Activity activity, Class<T> clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        // A finishing activity gets no dialog, which leaves the field null so onAfter skips the
        // dismissal.
        if (!activity.isFinishing()) {
            dialog = new ProgressDialog(activity);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("请稍候...");
            dialog.show();
        }
    }

    @Override
    public void onAfter(boolean isFromCache, T t, Call call, Response response, Exception e) {
        super.onAfter(isFromCache, t, call, response, e);
        // Dismissal is skipped once the activity is finishing; the field is cleared either way so
        // the next request starts fresh.
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
