// Stand-in for the Hyphenate (Easemob) chat SDK, not served by any registry: its entry point.
// Any user name logs in (no password check); the logged-in name is kept in the SharedPreferences
// file "em_client" so it survives a restart; chats and rooms live in memory on this device.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

public class EMClient {

    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager();
    private SharedPreferences preferences;
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("em_client", Context.MODE_PRIVATE);
        currentUser = preferences.getString("current_user", null);
    }

    /** 登录; the callback is called before this returns */
    public void login(String userName, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(userName)) {
            callback.onError(101, "Invalid user name");
            return;
        }
        setCurrentUser(userName);
        callback.onSuccess();
    }

    public void logout(boolean unbindToken) {
        setCurrentUser(null);
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    private void setCurrentUser(String user) {
        currentUser = user;
        if (preferences != null) {
            preferences.edit().putString("current_user", user).apply();
        }
    }
}
