// Stand-in for the Hyphenate (Easemob) chat SDK, not served by any registry: a chat room, kept in
// memory by EMChatRoomManager.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMChatRoom {

    private final String owner;
    final List<String> members = new ArrayList<>();

    EMChatRoom(String owner) {
        this.owner = owner;
        members.add(owner);
    }

    public String getOwner() {
        return owner;
    }

    /** the owner first, then the users who joined */
    public synchronized List<String> getMemberList() {
        return new ArrayList<>(members);
    }

    public synchronized int getMemberCount() {
        return members.size();
    }
}
