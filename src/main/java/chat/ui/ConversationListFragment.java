/*
 * Builds the list of one-to-one conversations from the chat client and binds each row from the
 * conversation plus the name and avatar stored in the chat model. onCreateView creates the list,
 * its adapter and the empty label. refresh() then refills the shared conversations list that the
 * adapter reads and toggles the empty label. Because refresh uses the adapter and the label, it
 * needs onCreateView to have run first. Tapping a row starts ChatActivity with that conversation's
 * id, name and avatars.
 */
package chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.image.ImageLoader;
import chat.ChatClient;
import chat.DemoModel;

/**
 * The recent one-to-one conversations, newest first; a tap opens ChatActivity. Reloaded on every
 * resume.
 */
public class ConversationListFragment extends Fragment {
    /**
     * Written only by refresh(); the adapter reads it for both the item count and the row data.
     */
    private List<EMConversation> conversations = new ArrayList<>();
    private ConversationAdapter adapter;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_list, container, false);
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.conversation_list);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        emptyView = (TextView) view.findViewById(R.id.conversation_empty);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        conversations.clear();
        // When no user is logged in, the list stays empty and the empty label is shown.
        if (ChatClient.getInstance().isLoggedIn()) {
            for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
                // Room and group conversations are dropped, and so are conversations with no last
                // message. The comparator below relies on that, since it reads getLastMessage()
                // from both sides.
                if (conversation.getType() == EMConversation.EMConversationType.Chat && conversation.getLastMessage() != null) {
                    conversations.add(conversation);
                }
            }
        }
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // b is compared before a, so the order is descending: last-message times 200 and
                // 100 put the 200 conversation first. Long.compare avoids the overflow a
                // subtraction cast to int could cause.
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class ConversationAdapter extends RecyclerView.Adapter<ConversationHolder> {
        private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

        @Override
        public ConversationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ConversationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation, parent, false));
        }

        @Override
        public void onBindViewHolder(ConversationHolder holder, int position) {
            EMConversation conversation = conversations.get(position);
            final String id = conversation.conversationId();
            DemoModel model = ChatClient.getInstance().getModel();
            // Falls back to the conversation id when the model has no name for it.
            final String name = TextUtils.isEmpty(model.getContactName(id)) ? id : model.getContactName(id);
            // Name and avatar come from what ChatActivity passed to saveContact when that chat was
            // opened.
            final String logo = model.getContactLogo(id);
            EMMessage last = conversation.getLastMessage();
            holder.nameView.setText(name);
            holder.messageView.setText(((EMTextMessageBody) last.getBody()).getMessage());
            holder.timeView.setText(format.format(new Date(last.getMsgTime())));
            int unread = conversation.getUnreadMsgCount();
            // The count text is set even when the badge is hidden at zero.
            holder.unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            holder.unreadView.setText(String.valueOf(unread));
            ImageLoader.loadCircleAvatar(getActivity(), logo, holder.avatarView);
            // The listener is replaced on every bind so a recycled row opens the conversation it
            // currently shows. It captures the final id, name and logo from this bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No "chatType" extra is passed, so ChatActivity opens a one-to-one chat,
                    // matching the Chat-only filter in refresh().
                    startActivity(new Intent(getActivity(), ChatActivity.class)
                            .putExtra("userId", id)
                            .putExtra("userName", name)
                            .putExtra("userLogo", logo)
                            .putExtra("myLogo", AppContext.getPersonBeen().getAvatar()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return conversations.size();
        }
    }

    /**
     * Caches the row's views once per inflated row.
     */
    private static class ConversationHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameView, messageView, timeView, unreadView;

        ConversationHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.conversation_avatar);
            nameView = (TextView) itemView.findViewById(R.id.conversation_name);
            messageView = (TextView) itemView.findViewById(R.id.conversation_message);
            timeView = (TextView) itemView.findViewById(R.id.conversation_time);
            unreadView = (TextView) itemView.findViewById(R.id.conversation_unread);
        }
    }
}
