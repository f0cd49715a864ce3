package chat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Chat settings kept in SharedPreferences: new-message notification, its sound and vibration. It
 * also remembers the name and avatar of each chat partner, for the conversation list.
 */
public class DemoModel {
    private SharedPreferences preferences;

    public DemoModel(Context context) {
        preferences = context.getSharedPreferences("chat_settings", Context.MODE_PRIVATE);
    }

    public void setNotificationEnabled(boolean enabled) {
        preferences.edit().putBoolean("notification", enabled).apply();
    }

    public void setSoundEnabled(boolean enabled) {
        preferences.edit().putBoolean("sound", enabled).apply();
    }

    public void setVibrateEnabled(boolean enabled) {
        preferences.edit().putBoolean("vibrate", enabled).apply();
    }

    public void saveContact(String userId, String name, String logo) {
        preferences.edit().putString("name_" + userId, name).putString("logo_" + userId, logo).apply();
    }

    public String getContactName(String userId) {
        return preferences.getString("name_" + userId, null);
    }

    public String getContactLogo(String userId) {
        return preferences.getString("logo_" + userId, null);
    }
}
