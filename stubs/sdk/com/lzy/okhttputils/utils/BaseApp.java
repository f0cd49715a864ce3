// Small stand-in for the Application base class of the okhttputils HTTP helper library (com.lzy.okhttputils).
package com.lzy.okhttputils.utils;

import android.app.Application;
import android.content.Context;

public class BaseApp extends Application {

    public static Context applicationContext;
    private static BaseApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        applicationContext = getApplicationContext();
    }

    public static BaseApp getInstance() {
        return instance;
    }
}
