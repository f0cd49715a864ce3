/*
 * Shows a centered result card after an exchange and sends the user on to the page that card
 * needs. onCreate bumps the stored person's unused count, then picks one of two looks by whether
 * the card name holds a fixed card-type substring; the click handler repeats that test and then
 * checks usageType to pick the next activity. After starting it, the handler closes
 * IntegralActivity and queues its own dismissal. All data arrives through the constructor because
 * show() in initWindow runs onCreate before the constructor returns.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.PersonBeen;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.CreateChannelActivity;
import com.example.wls.demo.IntegralActivity;
import com.example.wls.demo.RechargeActivity;
import com.example.wls.demo.SettingAddressActivity;

import app.image.ImageLoader;

import util.DimenUtils;

public class ExchangeDialog extends Dialog {

    private Dialog dialog;
    private Activity activity;
    private String imageUrl;
    private String cardName;
    private String cardId;
    private String usageType; // 邮寄方式
    private String cardLogId = ""; // 兑换记录id

    private Button goButton;

    public ExchangeDialog(Activity activity, int theme, String cardId, String cardName, String imageUrl, String usageType, String cardLogId) {
        super(activity, theme);
        this.activity = activity;
        this.dialog = this;
        this.cardName = cardName;
        this.imageUrl = imageUrl;
        this.cardId = cardId;
        this.usageType = usageType;
        this.cardLogId = cardLogId;
        // Runs after every field is set, since show() here triggers onCreate, which reads cardName
        // and imageUrl.
        initWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exchange);

        PersonBeen person = AppContext.getPersonBeen();
        // The count is kept as a String, so it is parsed, incremented and turned back into text:
        // "3" becomes "4". This runs once for each created dialog.
        person.setUnused_num(Integer.parseInt(person.getUnused_num())+1 +"");

        goButton = (Button) findViewById(R.id.go_to);

        ImageView imageView = (ImageView) findViewById(R.id.img);
        TextView nameView = (TextView) findViewById(R.id.name);
        nameView.setText(cardName);

        // Matching cards get a local drawable and no name text; the other branch loads imageUrl
        // instead.
        if (cardName.contains("话费卡")) {
            goButton.setText("立即充值");
            nameView.setVisibility(View.GONE);
            imageView.setBackgroundResource(R.drawable.img_kaquan_five);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            // The negative margin pulls the image 5 dp upward.
            params.topMargin = -DimenUtils.dpToPx(getContext(), 5);
        } else {
            goButton.setText("前往使用");
            ImageLoader.loadListImage(getContext(), imageUrl, imageView);
        }

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 页面跳转
                if (cardName.contains("话费卡")) {
                    getContext().startActivity(new Intent(getContext(), RechargeActivity.class).putExtra("card_id", cardId));
                } else if (usageType.equals("offline")) {
                    getContext().startActivity(new Intent(getContext(), SettingAddressActivity.class).putExtra("card_id", cardId).putExtra("card_log_id",cardLogId));
                } else {
                    getContext().startActivity(new Intent(getContext(), CreateChannelActivity.class));
                }

                IntegralActivity.instance.closeActivity();

                // Dismissal is queued, so it runs after this click handler has started the new
                // page and closed IntegralActivity.
                handler.sendMessage(new Message());
            }
        });
    }

    private void initWindow() {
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

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                // Clearing the reference makes any later message skip the dismiss.
                dialog = null;
            }
        }
    };
}
