package chat;

import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * Signs the app user in to the chat SDK; the chat account is the app user id (also its password).
 */
public class ChatManager {

    public static void login(final String userId) {
        EMClient client = EMClient.getInstance();
        if (client.isLoggedInBefore()) {
            if (userId.equals(client.getCurrentUser())) {
                return;
            }
            client.logout(true);
        }
        client.login(userId, userId, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.e("ChatManager", "chat login " + userId);
                EMClient.getInstance().chatManager().loadAllConversations();
            }

            @Override
            public void onError(int code, String error) {
                Log.e("ChatManager", "chat login failed " + code + " " + error);
            }
        });
    }
}
