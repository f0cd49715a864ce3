/*
 * Two timers run in parallel. jumpHandler's delayed message 1000 performs the jump, while a
 * java.util.Timer posts message 1 every second to countdownHandler. countdownHandler counts down
 * the skip label and loads the advert image. A cover advert reply restarts the 3 s jump delay, and
 * once its image has loaded, the icon becomes a link to ExchangeBookActivity. Whichever path
 * leaves first removes the pending jump, so the next screen isn't opened a second time. onDestroy
 * cancels whatever is left and stops location, while the location listener stores the city name
 * and coordinates in UserSession.
 */
package com.example.wls.demo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import base.BaseTitleActivity;
import base.request.AppConfigLoader;

import bean.CoverAdvertBean;

import chat.ChatClient;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bds.rong.app.R;
import com.hyphenate.chat.EMClient;
import com.lzy.okhttputils.interceptor.LoggerInterceptorPreference;
import com.lzy.okhttputils.model.HttpParams;

import app.update.PermissionHelper;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import imagelib.ImageLoaderHelper;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

import util.ApiConfig;
import util.UserSession;

/**
 * Splash screen: starts location, loads app config and a cover advert, then opens MainActivity
 * (the first-run guide before that) after 3 s unless the user skips or opens the advert first.
 */
public class WelcomeActivity extends BaseTitleActivity {
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Preference file read by nextScreen; this screen only reads guideKey from it.
     */
    private final String prefName = "my_pref_taste";
    private boolean pendingFlag;

    private final String guideKey = "guide_activity";
    private Intent mainIntent = new Intent();

    /**
     * Seconds shown on the skip button. countdownHandler decrements it, and it is reset to 3 when
     * an advert arrives.
     */
    private int countdown=3;
    private Timer countdownTimer;
    private Handler countdownHandler;

    private String skipText="跳过";
    private ImageView welcomeIcon;
    private boolean adFlag;
    /**
     * Becomes true once the advert image load has run. Icon taps require it, and it stops the
     * image from being loaded again.
     */
    private boolean adLoaded=false;
    private boolean adReceived=false;
    private CoverAdvertBean coverAdvert;

    private final int jumpWhat=1000;
    private Button skipButton;

    /**
     * Performs the timed jump with FLAG_ACTIVITY_CLEAR_TOP. countdownTimer is not cancelled here;
     * that is left to onDestroy.
     */
    public Handler jumpHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case jumpWhat:
                    mainIntent.setClass(getApplicationContext(), nextScreen());
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                    finish();
                    break;
            }

            super.handleMessage(msg);

        }
    };

    @Override
    protected int getViewResid() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_welcome_layout;
    }

    @Override
    protected void loadData() {
        super.loadData();

        prefs = getSharedPreferences(prefName, 0);
        prefsEditor = prefs.edit();

        LoggerInterceptorPreference.getInstance().setLoginUrl(ApiConfig.Endpoints.loginUrl);
        LoggerInterceptorPreference.getInstance().setRegisterUrl(ApiConfig.Endpoints.registerUrl);


        // The location id is reset to "0" before startLocation begins.
        LoggerInterceptorPreference.getInstance().setCurrentLocationId("0");
        startLocation();

        AppConfigLoader.loadAppConfig();

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        skipButton=(Button) findViewById(R.id.btn_skip);
        welcomeIcon=(ImageView) findViewById(R.id.welcome_icon);
        loadCoverAdvert();


        // Default jump after 3000 ms; CoverAdvertCallback may replace it with a later one.
        jumpHandler.sendEmptyMessageDelayed(jumpWhat,3000);

        welcomeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until an advert exists and its image has been loaded.
                if(coverAdvert==null)
                    return;
                if(adLoaded){
                    // The pending jump is removed first so that MainActivity or the guide doesn't
                    // also open when the delay runs out.
                    jumpHandler.removeMessages(jumpWhat);
                    Intent intent=new Intent();
                    intent.setClass(getApplicationContext(), ExchangeBookActivity.class);
                    intent.putExtra("isWelcome", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                    countdownTimer.cancel();
                    WelcomeActivity.this.finish();
                }
            }
        });

    }

    private void loadCoverAdvert(){
        HttpParams params = new HttpParams();

        new HttpRequest(ApiConfig.Endpoints.coverAdvertUrl).execute(params, new CoverAdvertCallback<CoverAdvertBean>(CoverAdvertBean.class), false);

    }

    private class CoverAdvertCallback<T> extends JsonCallback<T> {
        public CoverAdvertCallback(Class<T> clazz) {
            super(clazz);
        }
        @Override
        public void onResponse(boolean isFromCache, T responseObj, okhttp3.Request request, @Nullable Response response) {
            coverAdvert=(CoverAdvertBean) responseObj;
            // Only an advert with a non-empty logo counts. jumpHandler is null after onDestroy, so
            // a late reply is ignored. The 3 s delay restarts from the moment of the reply: a
            // reply at 1.2 s moves the jump to 4.2 s, and the label switches to the advert
            // wording.
            if(jumpHandler!=null&&!TextUtils.isEmpty(coverAdvert.getLogo())){
                adReceived=true;
                jumpHandler.removeMessages(jumpWhat);
                countdown=3;
                skipText="跳过广告";
                jumpHandler.sendEmptyMessageDelayed(jumpWhat,3000);
            }

        }
    }

    @Override
    protected void onDataLoaded() {
        // Receives each Timer tick (what 1) on the thread that created this handler, since the
        // Timer thread can't update views itself. While countdown is above 0, the handler shows
        // skipText followed by the number, so a fresh start shows 3, 2, 1 and then stops changing.
        countdownHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    if (countdown > 0) {
                        if(skipButton!=null){
                            skipButton.setText(skipText + countdown);
                            countdown--;
                        }
                        // The image is loaded on the first tick after an advert with a logo
                        // arrives, and only while countdown is still above 0. adLoaded then
                        // prevents repeat loads.
                        if(coverAdvert!=null&&!TextUtils.isEmpty(coverAdvert.getLogo())&&!adLoaded){
                            welcomeIcon.post(new Runnable() {
                                @Override
                                public void run() {
                                    ImageLoaderHelper.loadImage(AppContext.getInstance(), coverAdvert.getLogo(), welcomeIcon);
                                    adLoaded=true;
                                }
                            });
                        }
                    }
                }
            }
        };
        startCountdown();
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    private void startCountdown(){
        countdownTimer = new Timer();
        // The first tick fires at once, then one every 1000 ms until the timer is cancelled. Each
        // run only posts a message.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                countdownHandler.sendMessage(msg);
            }
        }, 0, 1000);

    }

    /**
     * The first-run guide until GuideActivity has stored guideKey = "false", then MainActivity.
     */
    private Class<?> nextScreen() {
        return "false".equals(prefs.getString(guideKey, "")) ? MainActivity.class : GuideActivity.class;
    }

    /**
     * Skip: drops the pending jump and opens MainActivity (or the first-run guide) at once.
     */
    public void btnClick(View view){
        jumpHandler.removeMessages(jumpWhat);
        mainIntent.setClass(getApplicationContext(), nextScreen());
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        countdownTimer.cancel();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // For a logged-in chat user, groups and conversations are loaded every time this screen
        // starts.
        if (ChatClient.getInstance().isLoggedIn()) {
            EMClient.getInstance().groupManager().loadAllGroups();
            EMClient.getInstance().chatManager().loadAllConversations();
        }

    }

    public LocationClient locationClient = null;
    public BDLocationListener locationListener = new LocationReceiver();
    /**
     * Both start at 0.0, which the fix check below treats as a failure.
     */
    private double longitude=0.0;
    private double latitude=0.0;

    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                String city = "";
                // The city keeps a value only when it contains "市", which is then removed;
                // otherwise it stays empty. With city "X市" and district "Y" the session gets
                // "X-Y". With no district it gets "X", and with neither it gets "".
                if(!TextUtils.isEmpty(location.getCity())&&location.getCity().contains("市")){
                    city = location.getCity().replace("市", "");
                }
                if(!TextUtils.isEmpty(location.getDistrict())){
                    String district = location.getDistrict();
                    UserSession.getInstance().setCityName(city + "-" + district);
                }else{
                    UserSession.getInstance().setCityName(city);
                }

                // Coordinates are stored only if the latitude is non-zero and prints without an
                // exponent. A tiny value such as 1.0E-5 is rejected, while 39.9 is kept. The city
                // name has already been stored in either case.
                if(String.valueOf(latitude).indexOf("E")==-1&&latitude!=0){
                    UserSession.getInstance().setLatitude(latitude);
                    UserSession.getInstance().setLongitude(longitude);
                    Log.e("location", "lat: "+latitude +" lng: "+longitude);
                }else{
                    Log.e("location", "location: 获取定位失败");
                }

            }
        }

    }

    private void startLocation(){
        // Location starts only when requestLocationPermission returns true. Otherwise
        // locationClient stays null, which onDestroy checks before stopping it.
        if(new PermissionHelper().requestLocationPermission(this)) {
            locationClient = new LocationClient(getApplicationContext());
            locationClient.registerLocationListener(locationListener);
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            option.setScanSpan(0);
            option.setIsNeedAddress(true);
            option.setOpenGps(true);
            option.setLocationNotify(true);
            option.setIsNeedLocationDescribe(true);
            option.setIsNeedLocationPoiList(true);
            option.setIgnoreKillProcess(false);
            option.SetIgnoreCacheException(false);
            option.setEnableSimulateGps(false);
            locationClient.setLocOption(option);
            locationClient.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // jumpHandler is set to null after its message is removed, so advert replies that arrive
        // later skip their rescheduling.
        jumpHandler.removeMessages(jumpWhat);
        jumpHandler=null;
        coverAdvert=null;
        countdownTimer.cancel();
        countdownTimer=null;
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
            locationClient = null;
        }
    }

}
