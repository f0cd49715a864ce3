/*
 * Loads a chat room's owner and one page of its member IDs through the Hyphenate chat client, then
 * hands both to a registered listener. The caller sets the room ID with setRoomInfo and can set
 * setOffset before the task runs. fetchInBackground first fetches the room from the server, then
 * requests pageSize members starting at offset, and only then notifies the listener. Each fetch
 * logs its own failure and carries on, so the listener can receive null for either value.
 */
package fragment;

import android.util.Log;

import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import base.BackgroundTask;

import java.util.List;

/**
 * 聊天室成员加载任务
 */
public class ChatRoomMembersTask extends BackgroundTask {
    private String roomId;
    private String owner;
    private List<String> members;
    /**
     * Start index of the member page, passed straight to fetchChatRoomMembers; 0 asks for the
     * first page.
     */
    private int offset = 0;
    /**
     * Fixed page size of 20, so offset 40 asks for the third page of 20 members.
     */
    private int pageSize = 20;
    private OnMembersLoadedListener listener;

    /**
     * 构造
     */
    public ChatRoomMembersTask(String threadName, boolean showDialog) {
        super(threadName, showDialog);
    }

    /**
     * 设置房间参数
     * @param roomId 房间ID
     * @param members 成员
     */
    public void setRoomInfo(String roomId, List<String> members) {
        this.roomId = roomId;
        // This list is replaced by the server result in fetchInBackground, so it only matters
        // until the task runs.
        this.members = members;
    }

    /**
     * 设置offset
     * @param offset offset
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * 后台访问
     */
    @Override
    public void fetchInBackground() {
        // 获取最新的owner
        try {
            EMChatRoom room = EMClient.getInstance().chatroomManager().fetchChatRoomFromServer(roomId, true);
            // The owner is recorded only when the current user owns the room; otherwise, or when
            // the fetch throws, owner keeps its earlier value, which is null on a first run.
            if (room.getOwner().equals(EMClient.getInstance().getCurrentUser())) {
                owner = room.getOwner();
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }

        // Overwrites the members given to setRoomInfo, with null if the member request failed.
        members = fetchMembers();

        // Both arguments may be null here, so the listener must handle a missing owner and a
        // missing member list.
        if (listener != null) {
            listener.onOwnerAndMembersLoaded(owner, members);
        }
    }

    /**
     * 完后
     */
    @Override
    public void onFinish() {
    }

    /**
     * 获取成员
     * @return 成员列表
     */
    private List<String> fetchMembers() {
        List<String> numberList = null;
        try {
            // 获取最新的member
            numberList = EMClient.getInstance().chatroomManager().fetchChatRoomMembers(roomId, offset, pageSize);
            Log.e("numberList", "numberList: " + numberList.toString());
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        // Stays null when fetchChatRoomMembers throws, because the log line and the assignment are
        // skipped.
        return numberList;
    }

    /**
     * 加载数据的监听
     */
    public interface OnMembersLoadedListener {
        /**
         * 所有者和成员载入
         * @param owner 主人
         * @param members 成员
         */
        void onOwnerAndMembersLoaded(String owner, List<String> members);
    }

    /**
     * 设置监听
     * @param listener 监听
     */
    public void setListener(OnMembersLoadedListener listener) {
        this.listener = listener;
    }
}
