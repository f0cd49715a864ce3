/*
 * Shows a centered dialog that asks for a link name and address, and hands both trimmed values to
 * an AddLinkCallback. The constructor shows the dialog through setupWindow. Dialog.show runs
 * onCreate on the first show, so the views and button listeners exist before the constructor
 * returns. setCallback must be called before the confirm button is pressed. Both buttons close the
 * dialog by posting a message to the handler instead of calling dismiss directly.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;

import util.ToastUtil;

/**
 * 添加链接输入
 */
public class AddLinkDialog extends Dialog {

    /**
     * 添加链接回调
     */
    public interface AddLinkCallback {
        /**
         * 添加链接回调
         *
         * @param name    链接名称
         * @param address 链接地址
         */
        void onSubmit(String name, String address);
    }

    private Context context;
    /**
     * Points back at this instance. It is set to null once the handler has dismissed it, so a
     * second close message does nothing.
     */
    private Dialog dialog;

    private EditText nameInput;
    private EditText addressInput;
    private AddLinkCallback callback;

    /**
     * Every close path posts an empty message here. The dialog is dismissed at most once because
     * the reference is cleared after the first dismissal.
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
     * Calls setupWindow, so the dialog is already on screen when this returns; callers only attach
     * the callback afterwards.
     */
    public AddLinkDialog(Context context) {
        super(context);
        this.context = context;
        dialog = this;
        setupWindow();
    }

    public AddLinkDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        dialog = this;
        setupWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_push);  //自定义的xml文件
        nameInput = (EditText) findViewById(R.id.add_link_name);
        addressInput = (EditText) findViewById(R.id.add_link_address);
        findViewById(R.id.id_dialog_cleanchache_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendMessage(new Message());
            }
        });
        findViewById(R.id.id_dialog_cleanchache_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name made only of spaces trims to "" and is rejected with a toast. The dialog
                // stays open so the user can correct it.
                if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                    ToastUtil.show(AppContext.getInstance(), AppContext.getInstance().getString(R.string.add_link_name_null));
                    return;
                }
                if (TextUtils.isEmpty(addressInput.getText().toString().trim())) {
                    ToastUtil.show(AppContext.getInstance(), AppContext.getInstance().getString(R.string.add_link_address_null));
                    return;
                }
                // Both fields are trimmed again here, so "  a  " is delivered as "a". The dialog
                // only closes after the callback returns.
                callback.onSubmit(nameInput.getText().toString().trim(), addressInput.getText().toString().trim());
                handler.sendMessage(new Message());
            }
        });
    }

    /**
     * Uses wrap-content size, centered. A touch outside cancels the dialog. The final show()
     * triggers onCreate.
     */
    private void setupWindow() {
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void setCallback(AddLinkCallback callback) {
        this.callback = callback;
    }


}
