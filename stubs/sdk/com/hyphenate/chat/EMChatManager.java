// Stand-in for the Hyphenate (Easemob) chat SDK, not served by any registry: the conversations of
// every user who logged in on this device, kept in memory. A sent message lands in the sender's
// conversation and, unread, in the receiver's (for a chat room: in every other member's).
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    /** user id -> (conversation id -> conversation) */
    private final Map<String, Map<String, EMConversation>> store = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    /**
     * Unlike the real SDK, which sends the message to the server asynchronously, this stub
     * delivers it at once, in memory on this device, before returning. The listeners also run on
     * the caller's thread.
     */
    public void sendMessage(EMMessage message) {
        String from = message.getFrom();
        String to = message.getTo();
        EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.ChatRoom
                ? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat;
        List<String> receivers = new ArrayList<>();
        if (type == EMConversation.EMConversationType.ChatRoom) {
            receivers.addAll(EMClient.getInstance().chatroomManager().membersOf(to));
        } else {
            receivers.add(to);
        }
        receivers.remove(from);
        synchronized (this) {
            conversation(from, to, type).add(message, false);
            for (String receiver : receivers) {
                conversation(receiver, type == EMConversation.EMConversationType.ChatRoom ? to : from, type).add(message, true);
            }
        }
        if (receivers.contains(EMClient.getInstance().getCurrentUser())) {
            for (EMMessageListener listener : listeners) {
                listener.onMessageReceived(Collections.singletonList(message));
            }
        }
    }

    /** the current user's conversation, or null */
    public synchronized EMConversation getConversation(String id) {
        return conversations().get(id);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations().get(id);
        if (conversation == null && createIfNotExists) {
            conversation = conversation(EMClient.getInstance().getCurrentUser(), id, type);
        }
        return conversation;
    }

    /** the current user's conversations by id */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new HashMap<>(conversations());
    }

    /** they are in memory already */
    public void loadAllConversations() {
    }

    /**
     * deleteMessages is ignored here: the conversation and its messages leave memory either way.
     * In the real SDK, that flag decides whether the stored messages are deleted too.
     */
    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        return conversations().remove(id) != null;
    }

    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    private Map<String, EMConversation> conversations() {
        String user = EMClient.getInstance().getCurrentUser();
        Map<String, EMConversation> map = store.get(user);
        return map == null ? new HashMap<String, EMConversation>() : map;
    }

    private EMConversation conversation(String user, String id, EMConversation.EMConversationType type) {
        Map<String, EMConversation> map = store.get(user);
        if (map == null) {
            map = new HashMap<>();
            store.put(user, map);
        }
        EMConversation conversation = map.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id, type);
            map.put(id, conversation);
        }
        return conversation;
    }
}
