/*
 * Shows a centered dialog for choosing the weather type stored in UserSession. onCreate highlights
 * the stored choice in green. A tap stores the new value, recolors all three rows and posts a
 * close message. The value each row stores does not follow its layout id: weather_type1 stores 1,
 * weather_type2 stores 0, and weather_type3 stores 2. The constructor shows the dialog, so all of
 * this is wired before it returns.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bds.rong.app.R;

import util.UserSession;

/**
 * 天气类型选择
 */
public class WeatherTypeDialog extends Dialog {

    private Context context;
    /**
     * This is a self reference that the handler clears after dismissing, so later close messages
     * do nothing.
     */
    private Dialog dialog;

    private TextView type1View;
    private TextView type0View;
    private TextView type2View;

    /**
     * Each selection posts here. The dialog is dismissed only while showing, and only once.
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

    public WeatherTypeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        dialog = this;
        setupWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_weather_type);  //自定义的xml文件

        type1View = (TextView) findViewById(R.id.weather_type1);
        // The type0View field is bound to the layout's second row, weather_type2, so that row
        // means value 0.
        type0View = (TextView) findViewById(R.id.weather_type2);
        type2View = (TextView) findViewById(R.id.weather_type3);
        // A stored 0 highlights weather_type2 and 1 highlights weather_type1. Any other value,
        // including 2, highlights weather_type3.
        if (UserSession.getInstance().getWeatherType() == 0) {
            type0View.setTextColor(ContextCompat.getColor(context, R.color.title_green_color));
        } else if (UserSession.getInstance().getWeatherType() == 1) {
            type1View.setTextColor(ContextCompat.getColor(context, R.color.title_green_color));
        } else {
            type2View.setTextColor(ContextCompat.getColor(context, R.color.title_green_color));
        }

        type1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three rows are recolored so that exactly one is green. The dismissal runs
                // afterwards through the handler, on a later loop pass.
                UserSession.getInstance().setWeatherType(1);
                type1View.setTextColor(ContextCompat.getColor(context, R.color.title_green_color));
                type0View.setTextColor(ContextCompat.getColor(context, R.color.text_normal_color));
                type2View.setTextColor(ContextCompat.getColor(context, R.color.text_normal_color));
                handler.sendMessage(new Message());
            }
        });
        type0View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSession.getInstance().setWeatherType(0);
                type1View.setTextColor(ContextCompat.getColor(context, R.color.text_normal_color));
                type0View.setTextColor(ContextCompat.getColor(context, R.color.title_green_color));
                type2View.setTextColor(ContextCompat.getColor(context, R.color.text_normal_color));
                handler.sendMessage(new Message());
            }
        });
        type2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSession.getInstance().setWeatherType(2);
                type1View.setTextColor(ContextCompat.getColor(context, R.color.text_normal_color));
                type0View.setTextColor(ContextCompat.getColor(context, R.color.text_normal_color));
                type2View.setTextColor(ContextCompat.getColor(context, R.color.title_green_color));
                handler.sendMessage(new Message());
            }
        });
    }

    /**
     * Wrap-content size, centered, and a touch outside cancels without changing the stored type.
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
}
