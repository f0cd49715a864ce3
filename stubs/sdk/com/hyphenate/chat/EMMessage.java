// Stand-in for the Hyphenate (Easemob) chat SDK, not served by any registry: a text message.
package com.hyphenate.chat;

public class EMMessage {

    public enum ChatType {
        Chat, ChatRoom
    }

    public enum Direct {
        SEND, RECEIVE
    }

    private String from;
    private String to;
    private long msgTime;
    private ChatType chatType = ChatType.Chat;
    private EMTextMessageBody body;

    /** 创建一条由当前用户发给 username (用户或聊天室) 的文本消息 */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage();
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = username;
        message.msgTime = System.currentTimeMillis();
        message.body = new EMTextMessageBody(content);
        return message;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public EMTextMessageBody getBody() {
        return body;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    /** SEND when the current user sent it */
    public Direct direct() {
        return from != null && from.equals(EMClient.getInstance().getCurrentUser()) ? Direct.SEND : Direct.RECEIVE;
    }
}
