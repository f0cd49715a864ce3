/*
 * Keeps one process-wide ProgressDialog in a static field and shares it between callers. Both
 * create methods return the existing dialog if there is one, so whichever was created first wins.
 * For example, calling createUploadDialog while a spinner exists returns that spinner with its old
 * message. showDialog and setProgress act on that single instance. dismissDialog clears it, so the
 * next create call builds a fresh one.
 */
package app.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Window;

/**
 * 加载进度
 */
public class LoadingDialogs {

    /**
     * This is the single shared instance. It is null until a create call runs and again after
     * dismissDialog.
     */
    public static ProgressDialog progressDialog;

    /**
     * 初始化等待框
     *
     * @param activity Activity实例
     * @param message  提示语
     */
    public static ProgressDialog createMessageDialog(Activity activity, String message) {
        // The instance is created under a class lock with a second null check, so concurrent
        // callers still get one dialog. The message argument is ignored if a dialog already
        // exists.
        if (progressDialog == null) {
            synchronized (LoadingDialogs.class) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // "..." is appended, so "请稍等" is shown as "请稍等...".
                    progressDialog.setMessage(message + "...");
                }
            }
        }

        return progressDialog;
    }

    /**
     * 初始化上传进度框
     *
     * @param activity Activity实例
     */
    public static ProgressDialog createUploadDialog(Activity activity) {
        if (progressDialog == null) {
            synchronized (LoadingDialogs.class) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // A horizontal bar with max 100 lets setProgress take a percentage, e.g. 40
                    // fills 40% of the bar.
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setCancelable(true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage("图片上传中...");
                    progressDialog.setMax(100);
                }
            }
        }

        return progressDialog;
    }


    public static void showDialog() {
        // This is a no-op when nothing has been created yet or the dialog is already visible, so
        // repeated calls do not stack.
        if (progressDialog == null || progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
    }

    /**
     * The shared instance is cleared even if it is no longer showing, e.g. after a back press
     * cancelled it, so the next create call makes a new one.
     */
    public static void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * A create call must come first; with max 100 from createUploadDialog the value is a
     * percentage.
     */
    public static void setProgress(int progress) {
        progressDialog.setProgress(progress);
    }
}
