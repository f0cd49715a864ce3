/*
 * Builds the settings screen: it shows the cache size and can clear it, keeps a notification
 * switch in step with the server, and routes button taps to the weather dialog, update check,
 * scanner, about page and logout. DownLoadData wires everything after init has found the views.
 * The logout and clear-cache dialogs are built there once and only shown later from btnClick. The
 * switch state flows two ways: loadNotifySetting reads "basic_notify" from the server into the
 * switch and the chat model, and a user toggle writes the same key back through saveNotifySetting.
 * LogoutHelper reports back through onLogoutSuccess or onLogoutError, and both close the screen.
 */
package com.example.wls.demo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import base.BaseActivity;
import base.request.LogoutHelper;

import chat.ChatClient;
import chat.DemoModel;

import com.bds.rong.app.R;
import com.lzy.okhttputils.model.HttpParams;

import custem.CacheManager;

import app.dialog.WeatherTypeDialog;

import app.update.UpdateChecker;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import myview.SwitchButton;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import util.ApiConfig;
import util.UserSession;

import zxing.ui.MipcaActivityCapture;

public class SettingActivity extends BaseActivity implements View.OnClickListener, LogoutHelper.LogoutListener {

    /**
     * Logout request helper. init registers this activity as its listener, so the result of a
     * logout arrives in onLogoutSuccess or onLogoutError.
     */
    private LogoutHelper requestPresenter;
    private Handler handler = new Handler();
    private String cacheSize;
    private TextView cacheSizeText;
    private AlertDialog.Builder logoutDialogBuilder;
    private SwitchButton defaultSwitch;
    private DemoModel demoModel;
    /**
     * Last known notify flag, "1" for on and "0" for off. It is set either by the server reply in
     * NotifyCallback or by a toggle of the switch.
     */
    private String notifyState;

    @Override
    protected int getViewResid() {
        return R.layout.setting_layout;
    }

    @Override
    protected void init() {
        requestPresenter = new LogoutHelper();
        requestPresenter.setListener(this);

        // The logout entry; both logout callbacks hide it before closing the screen.
        logonText = (TextView) findViewById(R.id.text_backlogon);
        findViewById(R.id.bt_right_to).setVisibility(View.GONE);
        cacheSizeText = (TextView) findViewById(R.id.setting_text_most);

        findViewById(R.id.bt_left_back).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.title_view);
        titleView.setText(getString(R.string.setting));

    }

    @Override
    protected void DownLoadData() {
        super.DownLoadData();
        try{

            cacheSize = CacheManager.getCacheSize(getApplicationContext());
            cacheSizeText.setText(cacheSize);

            // Auto-clear only checks sizes whose text contains "MB", and it compares the integer
            // part with 30. For example "35.7MB" becomes "35.7", then 35; since 35 > 30 the cache
            // is wiped and "0B" is shown. "30.9MB" gives 30 and is kept. Sizes in other units are
            // never cleared here, and a parse failure lands in the catch below, leaving the
            // displayed size unchanged.
            if(cacheSize.indexOf("MB")!=-1){
                String subCacheSize = cacheSize.replace("MB", "");
                int cacheNum;
                if(subCacheSize.indexOf(".")!=-1){
                    cacheNum = Integer.parseInt(subCacheSize.substring(0, cacheSize.indexOf(".")));
                }else{
                    cacheNum = Integer.parseInt(subCacheSize);
                }
                if(cacheNum > 30){
                    CacheManager.clearAllCache(this);
                    cacheSizeText.setText("0B");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // The chat model always receives the notification, sound and vibrate flags together;
        // nothing on this screen sets them separately.
        demoModel = ChatClient.getInstance().getModel();
        defaultSwitch = (SwitchButton) findViewById(R.id.sb_default);

        // Asks the server for the saved notify flag. The reply arrives asynchronously in
        // NotifyCallback, which sets the switch.
        loadNotifySetting();

        // Each toggle updates the session's disabled flag and the three chat alerts, then sends
        // the new flag to the server. A user change is therefore stored both locally and remotely.
        defaultSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    UserSession.getInstance().setNotifyDisabled(false);
                    demoModel.setNotificationEnabled(true);
                    demoModel.setSoundEnabled(true);
                    demoModel.setVibrateEnabled(true);

                    notifyState = "1";
                    saveNotifySetting(notifyState);
                }else{
                    UserSession.getInstance().setNotifyDisabled(true);
                    demoModel.setNotificationEnabled(false);
                    demoModel.setSoundEnabled(false);
                    demoModel.setVibrateEnabled(false);
                    notifyState = "0";
                    saveNotifySetting(notifyState);
                }
            }
        });

        // Logged-out users get no logout entry, so the logout dialog can't be opened.
        if(!UserSession.getInstance().isLogin()){
            findViewById(R.id.text_backlogon).setVisibility(View.GONE);
        }

        logoutDialogBuilder = new AlertDialog.Builder(this);
        logoutDialogBuilder.setTitle("确定退出当前用户?");
        logoutDialogBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Fires the logout request, then hands the dialog to dismissHandler instead of
                // dismissing it here. The outcome comes back later through the LogoutListener
                // callbacks.
                requestPresenter.requestLogout();
                Message msg = new Message();
                msg.obj = dialog;
                dismissHandler.sendMessage(msg);
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //获取Message对象
                Message msg = new Message();
                msg.obj = dialog;
                dismissHandler.sendMessage(msg);
            }
        });

        // Clearing runs synchronously inside the click. The success toast and the "0B" text appear
        // only after a fixed 2500 ms delay on handler, not at the moment clearing ends.
        clearCacheDialogBuilder = new AlertDialog.Builder(this);
        clearCacheDialogBuilder.setTitle("提示").setMessage("确定要删除所有缓存吗？图片被清除。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                util.ToastUtil.show(SettingActivity.this, "正在删除缓存···");
                            }
                        });
                        CacheManager.clearAllCache(SettingActivity.this);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                util.ToastUtil.show(SettingActivity.this, "清除成功");

                                cacheSizeText.setText("0B");
                            }
                        }, 2500);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which){
                        dialog.dismiss();
                    }
                });

    }



    /**
     * Dispatches taps by view id. Ids not listed in the switch are ignored.
     */
    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.setting_btn_weather_setting: //天气预报设置
                new WeatherTypeDialog(this, R.style.no_frame_dialog);
                break;
            case R.id.setting_btn_check_update:  //检验新版本
                // An update check starts only when the session reports no download in progress;
                // otherwise a toast shows the downing string.
                if(!UserSession.getInstance().isDownloading())
                    new UpdateChecker(this, true).checkForUpdate();
                else
                    util.ToastUtil.show(getApplicationContext(), getResources().getString(R.string.downing));
                break;
            case R.id.setting_btn_saosao:   //扫一扫
                intent.setClass(getApplicationContext(), MipcaActivityCapture.class);
                startActivity(intent);
                break;
            case R.id.setting_btn_clear:  //清楚缓存
                clearCache();
                break;
            case R.id.setting_btn_about:   //关于我们
                intent.setClass(getApplicationContext(), AboutActivity.class);
                intent.putExtra("titleName", "关于");
                startActivity(intent);
                break;
            case R.id.text_backlogon:
                logoutDialogBuilder.show();
                break;
        }
    }

    private AlertDialog.Builder clearCacheDialogBuilder;

    /**
     * Dismisses the dialog carried in msg.obj; a null obj is ignored. Both logout buttons post
     * here rather than calling dismiss themselves, so dismissal happens on a later turn of the
     * message queue.
     */
    Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) { //关闭消息中携带的对话框
            DialogInterface dialog = (DialogInterface) msg.obj;
            if(dialog!=null){
                dialog.dismiss();
            }
        }
    };

    public void clearCache() {
        clearCacheDialogBuilder.show();
    }


    /**
     * Only the back button registers this activity as its click listener, so any click that
     * reaches here closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    private TextView logonText;

    /**
     * Success and error are handled the same way: the logout entry is hidden, the same logout_t
     * text is toasted, and the screen closes.
     */
    @Override
    public void onLogoutSuccess() {
        logonText.setVisibility(View.GONE);
        util.ToastUtil.show(AppContext.getInstance(), getString(R.string.logout_t));
        finish();
    }

    @Override
    public void onLogoutError() {
        logonText.setVisibility(View.GONE);
        util.ToastUtil.show(AppContext.getInstance(), getString(R.string.logout_t));
        finish();
    }



    /*
  * 通知开关
  * */
    private void loadNotifySetting(){
        // The query carries no parameters.
        HttpParams params = new HttpParams();

        new HttpRequest(ApiConfig.Endpoints.querySettingUrl).execute(params, new NotifyCallback<String>(String.class), false);

    }

    private class NotifyCallback<T> extends JsonCallback<T> {
        public NotifyCallback(Class<T> clazz) {
            super(clazz);
        }
        @Override
        public void onResponse(boolean isFromCache, T responseObj, okhttp3.Request request, @Nullable Response response) {
            // The reply text is parsed as a JSON object whose "basic_notify" string decides the
            // state. A missing key or a malformed body throws JSONException, which leaves the
            // switch and the chat model as they were.
            String resultStr = responseObj.toString();
            Log.e("src", resultStr);

            try {
                JSONObject dataObj = new JSONObject(resultStr);
                notifyState = dataObj.getString("basic_notify");

                // Only the exact string "0" means off. Any other value, such as "1" or "2", turns
                // all three alerts on.
                if(notifyState.equals("0")){
                    defaultSwitch.setChecked(false);
                    demoModel.setNotificationEnabled(false);
                    demoModel.setSoundEnabled(false);
                    demoModel.setVibrateEnabled(false);
                }else{
                    defaultSwitch.setChecked(true);
                    demoModel.setNotificationEnabled(true);
                    demoModel.setSoundEnabled(true);
                    demoModel.setVibrateEnabled(true);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps the flag as {"basic_notify":"1"} (or "0") and sends that JSON text as the value of the
     * "setting" parameter.
     */
    private void saveNotifySetting(String status){
        JSONObject settingObj = new JSONObject();
        HttpParams params = new HttpParams();
        try {
            settingObj.put("basic_notify", status);
            params.put("setting", settingObj.toString());
            new HttpRequest(ApiConfig.Endpoints.modifySettingUrl).execute(params, new LogCallback<String>(String.class), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * onResponse only logs the reply; nothing here reverts the switch or the chat model.
     */
    private class LogCallback<T> extends JsonCallback<T> {
        public LogCallback(Class<T> clazz) {
            super(clazz);
        }
        @Override
        public void onResponse(boolean isFromCache, T responseObj, okhttp3.Request request, @Nullable Response response) {
            String resultStr = responseObj.toString();
            Log.e("src", resultStr);
        }
    }
}
