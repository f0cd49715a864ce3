/*
 * Shows a full-width dialog at the bottom of the screen and reports the chosen publish type to a
 * PushTypeCallback: 1 for an article, 2 for pictures. The constructor shows it at once, which also
 * runs onCreate and wires the two options. setCallback must be called before an option is tapped.
 * The picture option only reports and closes when the camera permission check returns true;
 * otherwise the dialog stays open and a later tap checks again. Closing goes through the handler,
 * which dismisses once and clears the self reference.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bds.rong.app.R;

import app.update.PermissionHelper;

/**
 * 发布类型选择
 */
public class PushTypeDialog extends Dialog {

    /**
     * 选择类型回调
     */
    public interface PushTypeCallback {
        /**
         * 回调
         *
         * @param type 1：文章；2图片
         */
        void onTypeSelected(int type);
    }

    /**
     * This is the context passed to the camera permission request on each picture tap.
     */
    private Context context;
    private Dialog dialog;

    private PushTypeCallback callback;

    /**
     * The option clicks post here after reporting. The dialog is dismissed only while showing, and
     * only once.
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

    public PushTypeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        dialog = this;
        setupWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_push_type);  //自定义的xml文件

        findViewById(R.id.push_article).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the close message is posted, so it executes while the
                // dialog is still visible.
                callback.onTypeSelected(1);
                handler.sendMessage(new Message());
            }
        });

        findViewById(R.id.push_pictures).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new helper is created on every tap. When the check returns false, nothing is
                // reported and the dialog stays open.
                PermissionHelper permissionHelper = new PermissionHelper();
                if (permissionHelper.requestCameraPermission(context)) {
                    callback.onTypeSelected(2);
                    handler.sendMessage(new Message());
                }
            }
        });
    }

    /**
     * Full width, wrap-content height, and anchored to the bottom. A touch outside cancels the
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
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void setCallback(PushTypeCallback callback) {
        this.callback = callback;
    }
}
