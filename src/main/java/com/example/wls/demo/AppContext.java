/*
 * Application object that installs MultiDex, then in onCreate initialises the session,
 * preferences, cache, music, chat and HTTP helpers and measures the screen. It also holds app-wide
 * static state: the current PersonBeen, the usable screen size, the ACache handle, several group
 * ids and an anonymous list. Any screen can read or replace each of these through the static
 * getters and setters.
 */
package com.example.wls.demo;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;

import cache.ACache;

import bean.AnonymousBean;
import bean.PersonBeen;

import chat.ChatClient;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.interceptor.LoggerInterceptorPreference;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.utils.BaseApp;

import custem.InitializeService;

import httputils.setup.HttpInitializer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import music.MusicManager;

import util.UserSession;

public class AppContext extends BaseApp {
    /**
     * Starts as an empty PersonBeen rather than null, so callers that null-check it see a value
     * until a setter replaces it.
     */
    private static PersonBeen personBeen = new PersonBeen();
    public static int screenWidth = 0;
    /**
     * Display height minus the status bar height, set once in onCreate; for example, 1920 px with
     * a 72 px status bar gives 1848.
     */
    public static int screenHeight = 0;
    public static ACache aCache;
    //广场群群主ID
    private static String square_group_master_id = "";
    //白名单群ID
    private static String white_group_id = "";
    //黑名单群ID
    private static String black_group_id = "";

    //音乐群ID
    private static String music_group_id = "";
    private static List<AnonymousBean> anonymousList;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can be
        // loaded by the rest of startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        anonymousList = new ArrayList<>();
        UserSession.init(getApplicationContext());
        // Initialised during startup because other code, such as AboutActivity.syncCookies, reads
        // the app version from it.
        LoggerInterceptorPreference.init(getApplicationContext());
        aCache = ACache.get(getApplicationContext());
        MusicManager.init(getApplicationContext());
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // If the status bar lookup fails it returns 0, so screenHeight falls back to the full
        // display height.
        screenHeight = dm.heightPixels - getStatusBarHeight(getApplicationContext());
        ChatClient.getInstance().init(applicationContext);
        setHttpIntances();
        InitializeService.start(getApplicationContext());
    }

    //通过反射读取系统状态栏高度,失败时返回0
    public static int getStatusBarHeight(Context context) {
        Class<?> dimenClass = null;
        Object dimen = null;
        Field field = null;
        int resourceId = 0, height = 0;
        try {
            dimenClass = Class.forName("com.android.internal.R$dimen");
            dimen = dimenClass.newInstance();
            field = dimenClass.getField("status_bar_height");
            resourceId = Integer.parseInt(field.get(dimen).toString());
            height = applicationContext.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    private void setHttpIntances() {
        HttpParams params = new HttpParams();
        HttpHeaders headers = new HttpHeaders();
        // HttpInitializer is set up before OkHttpUtils is initialised and configured. All requests
        // share 20-second connect, read and write timeouts and the empty common headers and params
        // built above.
        HttpInitializer.init(this.getApplicationContext());
        OkHttpUtils.init(this);
        OkHttpUtils.getInstance()
                .debug("OkHttpUtils")
                .setConnectTimeout(20000)               //全局的连接超时时间
                .setReadTimeOut(20000)                  //全局的读取超时时间
                .setWriteTimeOut(20000)                 //全局的写入超时时间
                .addCommonHeaders(headers)               //全局公共头
                .addCommonParams(params);
    }

    public static PersonBeen getPersonBeen() {
        return personBeen;
    }

    public static void setPersonBeen(PersonBeen personBeen) {
        AppContext.personBeen = personBeen;
    }

    public static String getSquare_group_master_id() {
        return square_group_master_id;
    }

    public static void setSquare_group_master_id(String square_group_master_id) {
        AppContext.square_group_master_id = square_group_master_id;
    }

    public static String getBlack_group_id() {
        return black_group_id;
    }

    public static void setBlack_group_id(String black_group_id) {
        AppContext.black_group_id = black_group_id;
    }

    public static String getWhite_group_id() {
        return white_group_id;
    }

    public static void setWhite_group_id(String white_group_id) {
        AppContext.white_group_id = white_group_id;
    }

    public static List<AnonymousBean> getAnonymousList() {
        return anonymousList;
    }

    /**
     * Replaces the shared list reference; the previous list is not copied or merged.
     */
    public static void setAnonymousList(List<AnonymousBean> anonymousList) {
        AppContext.anonymousList = anonymousList;
    }

    public static String getMusic_group_id() {
        return music_group_id;
    }

    public static void setMusic_group_id(String music_group_id) {
        AppContext.music_group_id = music_group_id;
    }
}
