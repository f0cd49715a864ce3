// Stand-in for the Umeng social SDK (share and social sign-in), not served by any registry:
// social sign-in. No platform app is reached: the profile comes from the SharedPreferences file
// "social_login" (keys <platform>_openid, _access_token, _name, _iconurl, _gender, e.g. qq_name),
// with defaults made from the platform's name, and is handed to the listener on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static UMShareAPI instance;

    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /** 授权: openid and access_token */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        complete(platform, UMAuthListener.ACTION_AUTHORIZE, listener);
    }

    /** 用户资料: also name/screen_name, iconurl/profile_image_url and gender */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        complete(platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    /** nothing to finish: no platform screen is opened */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void complete(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        final Map<String, String> data = profile(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, action, data);
            }
        });
    }

    private Map<String, String> profile(SHARE_MEDIA platform) {
        SharedPreferences preferences = context.getSharedPreferences("social_login", Context.MODE_PRIVATE);
        String key = platform.name().toLowerCase();
        String openid = preferences.getString(key + "_openid", key + "_openid");
        String name = preferences.getString(key + "_name", platform.name() + "用户");
        String icon = preferences.getString(key + "_iconurl", "");
        Map<String, String> data = new HashMap<>();
        data.put("uid", openid);
        data.put("openid", openid);
        data.put("access_token", preferences.getString(key + "_access_token", key + "_token"));
        data.put("name", name);
        data.put("screen_name", name);
        data.put("iconurl", icon);
        data.put("profile_image_url", icon);
        data.put("gender", preferences.getString(key + "_gender", platform == SHARE_MEDIA.QQ ? "男" : "1"));
        return data;
    }
}
