package chat;

import android.content.Context;

import com.hyphenate.chat.EMClient;

/**
 * The app's entry to the chat SDK: started by AppContext, asked by the splash whether a chat
 * session exists, and holding the chat settings model.
 */
public class ChatClient {
    private static ChatClient instance;
    private Context context;
    private DemoModel model;

    public static synchronized ChatClient getInstance() {
        if (instance == null) {
            instance = new ChatClient();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        model = new DemoModel(this.context);
        EMClient.getInstance().init(this.context);
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    public DemoModel getModel() {
        return model;
    }
}
