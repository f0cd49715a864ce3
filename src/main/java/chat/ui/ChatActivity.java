/*
 * Runs one chat screen, either with a single user or in a chat room, on top of the chat SDK's
 * EMClient. onCreate reads the extras and wires the views. It then gets the conversation,
 * registers the activity as a message listener and, for rooms, joins the room; onDestroy undoes
 * the listener and the room. refresh() is the only place the shared messages list changes: it
 * copies the conversation's messages into that list, marks them read and scrolls to the newest. It
 * runs after creation, after a room join, after each send and on any incoming message for this
 * chat, always on the UI thread.
 */
package chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bds.rong.app.R;
import com.example.wls.demo.NumberListActivity;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.image.ImageLoader;
import chat.ChatClient;

/**
 * A one-to-one or chat-room conversation. Extras: "userId" (the other user, or the room id),
 * "userName", "userLogo" (the other user's avatar), "myLogo" (my avatar) and "chatType" (3 = chat
 * room, otherwise one-to-one). Shows the messages and sends text; a chat room's title bar opens its members.
 */
public class ChatActivity extends AppCompatActivity implements EMMessageListener {
    public static final int CHATTYPE_CHATROOM = 3;

    /**
     * Holds either the other user's id or the room id. It is used as the conversation id, as the
     * send target, as the room to join and leave, and as the id incoming messages are matched
     * against.
     */
    private String toChatId;
    private String userLogo;
    private String myLogo;
    /**
     * Set once in onCreate. It selects the conversation type, the chat type of sent messages, the
     * join and leave calls, the field matched in onMessageReceived and how received rows are
     * labelled.
     */
    private boolean chatRoom;
    /**
     * refresh() dereferences this, so refresh must never be called before it is assigned in
     * onCreate.
     */
    private EMConversation conversation;
    /**
     * The adapter reads this list directly; refresh() refills it in place rather than replacing
     * it, so the adapter keeps the same reference.
     */
    private List<EMMessage> messages = new ArrayList<>();
    private MessageAdapter adapter;
    private RecyclerView listView;
    private EditText inputEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        toChatId = getIntent().getStringExtra("userId");
        String userName = getIntent().getStringExtra("userName");
        userLogo = getIntent().getStringExtra("userLogo");
        myLogo = getIntent().getStringExtra("myLogo");
        chatRoom = getIntent().getIntExtra("chatType", 1) == CHATTYPE_CHATROOM;

        TextView titleView = (TextView) findViewById(R.id.chat_title);
        if (chatRoom) {
            titleView.setText(R.string.chat_room_title);
            // The members entry is made visible only for rooms; in the one-to-one case it keeps
            // whatever visibility the layout gives it.
            View members = findViewById(R.id.chat_members);
            members.setVisibility(View.VISIBLE);
            members.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ChatActivity.this, NumberListActivity.class).putExtra("room_id", toChatId));
                }
            });
        } else {
            // TextUtils.isEmpty is true for both null and "", so a missing name falls back to the
            // id.
            titleView.setText(TextUtils.isEmpty(userName) ? toChatId : userName);
            // ConversationListFragment later reads the name and avatar for this id back from the
            // same model.
            ChatClient.getInstance().getModel().saveContact(toChatId, userName, userLogo);
        }
        findViewById(R.id.chat_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (RecyclerView) findViewById(R.id.chat_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        inputEdit = (EditText) findViewById(R.id.chat_input);
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        // The type follows chatRoom, so it matches the chat type send() gives outgoing messages.
        // The true argument asks the SDK to create the conversation if none exists yet.
        conversation = EMClient.getInstance().chatManager().getConversation(toChatId,
                chatRoom ? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat, true);
        // Paired with removeMessageListener in onDestroy so the client stops calling back into
        // this activity once it is gone.
        EMClient.getInstance().chatManager().addMessageListener(this);
        if (chatRoom) {
            // The callback's thread is not assumed, so refresh is posted to the UI thread. A
            // failed join is only logged, and the screen keeps showing the history already stored.
            EMClient.getInstance().chatroomManager().joinChatRoom(toChatId, new EMValueCallBack<EMChatRoom>() {
                @Override
                public void onSuccess(EMChatRoom room) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    });
                }

                @Override
                public void onError(int code, String error) {
                    Log.e("ChatActivity", "join room failed " + code + " " + error);
                }
            });
        }
        // Shows the stored history at once, without waiting for the room join to finish.
        refresh();
    }

    @Override
    protected void onDestroy() {
        EMClient.getInstance().chatManager().removeMessageListener(this);
        if (chatRoom) {
            EMClient.getInstance().chatroomManager().leaveChatRoom(toChatId);
        }
        super.onDestroy();
    }

    private void send() {
        // Trimming means input made only of spaces sends nothing and leaves the field untouched.
        String text = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A new text message is one-to-one by default, so only the room case changes its chat type
        // before sending.
        EMMessage message = EMMessage.createTxtSendMessage(text, toChatId);
        if (chatRoom) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        inputEdit.setText("");
        // Reloads right after sendMessage, with no send callback, so the new row shows the message
        // as the conversation holds it at that moment.
        refresh();
    }

    /**
     * Rebuilds the whole list on each call instead of appending. Marking all messages read also
     * lowers the unread counts shown by MainActivity's label and the conversation list badge.
     */
    private void refresh() {
        messages.clear();
        messages.addAll(conversation.getAllMessages());
        conversation.markAllMessagesAsRead();
        adapter.notifyDataSetChanged();
        // Skipped when the list is empty, which would otherwise scroll to position -1.
        if (messages.size() > 0) {
            listView.scrollToPosition(messages.size() - 1);
        }
    }

    @Override
    public void onMessageReceived(List<EMMessage> list) {
        for (EMMessage message : list) {
            // Room messages are addressed to the room, so the room id is in getTo; one-to-one
            // messages carry the other user in getFrom. For example, a message from "bob" in room
            // "r1" matches toChatId "r1" only when chatRoom is true.
            String from = chatRoom ? message.getTo() : message.getFrom();
            if (toChatId.equals(from)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
                // A single refresh reloads everything, so the loop stops at the first matching
                // message; messages for other chats trigger nothing.
                return;
            }
        }
    }

    /**
     * Each row fills either its right half (sent by me) or its left half (received), chosen by the
     * message direction.
     */
    private class MessageAdapter extends RecyclerView.Adapter<MessageHolder> {
        private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

        @Override
        public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false));
        }

        @Override
        public void onBindViewHolder(MessageHolder holder, int position) {
            EMMessage message = messages.get(position);
            String text = ((EMTextMessageBody) message.getBody()).getMessage();
            // 与上一条相隔五分钟以上才显示时间
            if (position == 0 || message.getMsgTime() - messages.get(position - 1).getMsgTime() > 5 * 60 * 1000) {
                // The gap is in milliseconds. 300000 (exactly five minutes) hides the time and
                // 300001 shows it; the first row always shows it.
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText(format.format(new Date(message.getMsgTime())));
            } else {
                holder.timeView.setVisibility(View.GONE);
            }
            // Both halves are set on every bind because holders are recycled. A holder last used
            // for a received message must have its left row hidden again.
            if (message.direct() == EMMessage.Direct.SEND) {
                holder.leftRow.setVisibility(View.GONE);
                holder.rightRow.setVisibility(View.VISIBLE);
                holder.rightText.setText(text);
                ImageLoader.loadCircleAvatar(ChatActivity.this, myLogo, holder.rightAvatar);
            } else {
                holder.rightRow.setVisibility(View.GONE);
                holder.leftRow.setVisibility(View.VISIBLE);
                // In rooms there is no single other user, so received text is prefixed with the
                // sender id and a full-width colon, and the avatar is loaded with a null address.
                holder.leftText.setText(chatRoom ? message.getFrom() + "：" + text : text);
                ImageLoader.loadCircleAvatar(ChatActivity.this, chatRoom ? null : userLogo, holder.leftAvatar);
            }
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }

    /**
     * Looks up the row's views once per inflated row, so binds don't search the view tree again.
     */
    private static class MessageHolder extends RecyclerView.ViewHolder {
        TextView timeView, leftText, rightText;
        View leftRow, rightRow;
        ImageView leftAvatar, rightAvatar;

        MessageHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.chat_time);
            leftRow = itemView.findViewById(R.id.chat_left_row);
            rightRow = itemView.findViewById(R.id.chat_right_row);
            leftText = (TextView) itemView.findViewById(R.id.chat_left_text);
            rightText = (TextView) itemView.findViewById(R.id.chat_right_text);
            leftAvatar = (ImageView) itemView.findViewById(R.id.chat_left_avatar);
            rightAvatar = (ImageView) itemView.findViewById(R.id.chat_right_avatar);
        }
    }
}
