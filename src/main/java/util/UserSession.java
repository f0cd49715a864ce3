/*
 * Keeps login state, user identity, location, unread flags, filters and settings in one private
 * SharedPreferences file named "user_session", behind a process-wide instance. init must run
 * before getInstance, which otherwise returns null. All setters write through apply. Missing
 * string keys read as "", booleans as false, and ints as 0.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.example.wls.demo.LoginActivity;

/**
 * 登录状态与用户设置，保存在 SharedPreferences 中。
 */
public class UserSession {

    /**
     * Replaced on each init call; every instance reads and writes the same "user_session" file.
     */
    private static UserSession instance;

    private final Context context;
    private final SharedPreferences sp;

    private UserSession(Context context) {
        this.context = context;
        this.sp = context.getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Keeps only the application context, so the singleton never holds an Activity.
        instance = new UserSession(context.getApplicationContext());
    }

    public static UserSession getInstance() {
        return instance;
    }

    private String getString(String key) {
        // Missing keys read as "" rather than null, so callers can test isEmpty.
        return sp.getString(key, "");
    }

    private void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        sp.edit().putString(key, value).apply();
    }

    private boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    private void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    // 登录
    public boolean isLogin() {
        return getBoolean("login");
    }

    public void setLogin(boolean login) {
        putBoolean("login", login);
    }

    /** 已登录返回 true；未登录时打开登录页并返回 false。 */
    public boolean checkLogin() {
        if (isLogin()) {
            return true;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        // The stored context is the application context, not an Activity, and starting an Activity
        // from it needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return false;
    }

    public String getUserId() {
        return getString("user_id");
    }

    public void setUserId(String userId) {
        putString("user_id", userId);
    }

    public String getMobile() {
        return getString("mobile");
    }

    public void setMobile(String mobile) {
        putString("mobile", mobile);
    }

    /** 本地保存的密码，没有时为 null。 */
    public String getPassword() {
        return sp.getString("password", null);
    }

    /** 推送客户端 id。 */
    public String getClientId() {
        return getString("client_id");
    }

    /** 退出登录：清除用户相关的数据，保留位置与设置。 */
    public void clear() {
        // Client id, city, filters, update and display settings are kept as well, since only these
        // seven keys are removed.
        sp.edit().remove("login").remove("user_id").remove("mobile").remove("password")
                .remove("unread_comment").remove("new_follow").remove("new_collect").apply();
    }

    // 位置
    public double getLatitude() {
        // Doubles are stored as strings because SharedPreferences has no double type. Before any
        // setLatitude, the "0" default gives 0.0.
        return Double.parseDouble(sp.getString("latitude", "0"));
    }

    public void setLatitude(double latitude) {
        // String.valueOf gives text that Double.parseDouble reads back to the same value.
        putString("latitude", String.valueOf(latitude));
    }

    public double getLongitude() {
        return Double.parseDouble(sp.getString("longitude", "0"));
    }

    public void setLongitude(double longitude) {
        putString("longitude", String.valueOf(longitude));
    }

    /** 城市名，有区县时为 "城市-区县"。 */
    public String getCityName() {
        return getString("city_name");
    }

    public void setCityName(String cityName) {
        putString("city_name", cityName);
    }

    // 未读提示
    public int getUnreadCommentCount() {
        // 0 when never set; clear removes the key, so it reads 0 again.
        return sp.getInt("unread_comment", 0);
    }

    public void setUnreadCommentCount(int count) {
        sp.edit().putInt("unread_comment", count).apply();
    }

    public boolean hasNewFollow() {
        return getBoolean("new_follow");
    }

    public void setHasNewFollow(boolean value) {
        putBoolean("new_follow", value);
    }

    public boolean hasNewCollect() {
        return getBoolean("new_collect");
    }

    public void setHasNewCollect(boolean value) {
        putBoolean("new_collect", value);
    }

    // 筛选
    public String getFilterTime() {
        return getString("filter_time");
    }

    public void setFilterTime(String value) {
        putString("filter_time", value);
    }

    public String getFilterDistance() {
        return getString("filter_distance");
    }

    public void setFilterDistance(String value) {
        putString("filter_distance", value);
    }

    public String getFilterAge() {
        return getString("filter_age");
    }

    public void setFilterAge(String value) {
        putString("filter_age", value);
    }

    public String getFilterGender() {
        return getString("filter_gender");
    }

    public void setFilterGender(String value) {
        putString("filter_gender", value);
    }

    // 版本更新
    public boolean isDownloading() {
        // Stays true until setDownloading(false) is called; clear does not reset it.
        return getBoolean("downloading");
    }

    public void setDownloading(boolean value) {
        putBoolean("downloading", value);
    }

    public boolean isUpdateIgnored() {
        return getBoolean("update_ignored");
    }

    public void setUpdatePrompted(boolean value) {
        putBoolean("update_prompted", value);
    }

    public String getUpdatePromptDate() {
        return getString("update_prompt_date");
    }

    public void setUpdatePromptDate(String date) {
        putString("update_prompt_date", date);
    }

    // 其他设置
    public int getWeatherType() {
        // 0 when never set.
        return sp.getInt("weather_type", 0);
    }

    public void setWeatherType(int type) {
        sp.edit().putInt("weather_type", type).apply();
    }

    public void setNotifyDisabled(boolean value) {
        putBoolean("notify_disabled", value);
    }

    public boolean isShowExplain() {
        return getBoolean("show_explain");
    }

    /** 首页置顶头部是否已关闭。 */
    public boolean isWhiteHeadClosed() {
        return getBoolean("white_head_closed");
    }

    public void setWhiteHeadClosed(boolean value) {
        putBoolean("white_head_closed", value);
    }

    public String getWhiteDate() {
        return getString("white_date");
    }

    public void setWhiteDate(String date) {
        putString("white_date", date);
    }

    /** 献花扣积分的提示是否已确认过。 */
    public boolean hasEnoughScore() {
        return getBoolean("praise_confirmed");
    }

    /**
     * Only stores the flag that hasEnoughScore reads; no score is changed here.
     */
    public void deductScore(boolean value) {
        putBoolean("praise_confirmed", value);
    }
}
