// Stand-in for the Hyphenate (Easemob) chat SDK, not served by any registry: chat rooms on this
// device. A room is made when a logged-in user first joins it, owned by that user; joining adds the
// current user to its members, and fetching a room only reads it (null while nobody has joined).
package com.hyphenate.chat;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatRoomManager {

    private final Map<String, EMChatRoom> rooms = new HashMap<>();

    EMChatRoomManager() {
    }

    public synchronized EMChatRoom fetchChatRoomFromServer(String roomId) throws HyphenateException {
        return rooms.get(roomId);
    }

    public EMChatRoom fetchChatRoomFromServer(String roomId, boolean fetchMembers) throws HyphenateException {
        return fetchChatRoomFromServer(roomId);
    }

    /** the first pageSize members; cursor (the real SDK's paging cursor) is not used here */
    public List<String> fetchChatRoomMembers(String roomId, int cursor, int pageSize) throws HyphenateException {
        EMChatRoom room = fetchChatRoomFromServer(roomId);
        if (room == null) {
            throw new HyphenateException("Chat room does not exist");
        }
        List<String> members = room.getMemberList();
        return new ArrayList<>(members.subList(0, Math.min(pageSize, members.size())));
    }

    /** adds the current user to the room's members; the callback is called before this returns */
    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callBack) {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            callBack.onError(201, "User is not logged in");
            return;
        }
        EMChatRoom room = rooms.get(roomId);
        if (room == null) {
            room = new EMChatRoom(user);
            rooms.put(roomId, room);
        }
        synchronized (room) {
            if (!room.members.contains(user)) {
                room.members.add(user);
            }
        }
        callBack.onSuccess(room);
    }

    public synchronized void leaveChatRoom(String roomId) {
        EMChatRoom room = rooms.get(roomId);
        if (room != null) {
            synchronized (room) {
                room.members.remove(EMClient.getInstance().getCurrentUser());
            }
        }
    }

    synchronized List<String> membersOf(String roomId) {
        EMChatRoom room = rooms.get(roomId);
        return room == null ? new ArrayList<String>() : room.getMemberList();
    }
}
