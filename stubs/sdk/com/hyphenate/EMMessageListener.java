// Stand-in for the Hyphenate (Easemob) chat SDK, not served by any registry: told when messages
// reach the current user's conversations (see EMChatManager.addMessageListener). Only
// onMessageReceived is ever called by this stand-in.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);

    void onMessageDelivered(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
