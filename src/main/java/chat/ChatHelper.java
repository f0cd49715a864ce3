package chat;

/**
 * Makes a newly registered user the current chat user.
 */
public class ChatHelper {

    public static void setCurrentUser(String userId) {
        ChatManager.login(userId);
    }
}
