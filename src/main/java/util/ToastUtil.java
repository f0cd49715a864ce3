/*
 * Both public methods go through makeToast, which shows the toast directly on the main thread and
 * posts it there from any other thread.
 */
package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 提示，任何线程都可调用（非主线程时转到主线程）。
 */
public class ToastUtil {

    /**
     * Bound to the main looper at class load, so posts from worker threads run on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(Context context, String message) {
        makeToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String message) {
        makeToast(context, message, Toast.LENGTH_LONG);
    }

    private static void makeToast(final Context context, final String message, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The application context keeps the toast from holding on to an Activity.
            Toast.makeText(context.getApplicationContext(), message, duration).show();
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), message, duration).show();
            }
        });
    }
}
