// Stand-in for the Hyphenate (Easemob) chat SDK, not served by any registry: told when messages
// reach the current user's conversations (see EMChatManager.addMessageListener).
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);
}
