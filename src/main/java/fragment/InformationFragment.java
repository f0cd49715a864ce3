/*
 * Drives the message-centre tab. Its badges show unread comments, new follows and new collects
 * from UserSession, and each badge button clears its own flag before opening its list screen. A
 * ConversationListFragment is hosted as a child. The music chat room entry opens the room for
 * logged-in users. A background thread asks the chat SDK for the room's member count every minute.
 * The thread hands each result to the main-thread Handler through updateRunnable, and
 * onDestroyView interrupts it. The static instance lets other screens call onResume to refresh the
 * badges.
 */
package fragment;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseFragment;
import base.BaseTitleBar;

import chat.ui.ChatActivity;
import chat.ui.ConversationListFragment;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.AttentionMeActivity;
import com.example.wls.demo.CollectionMeActivity;
import com.example.wls.demo.CommentMeActivity;
import com.example.wls.demo.LoginActivity;
import com.example.wls.demo.MainActivity;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import util.UserSession;

public class InformationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in initView and cleared in onDestroyView. MineFragment's profile callback uses it to
     * refresh the badges.
     */
    public static InformationFragment instance                   = null;
    private BaseTitleBar              titleBar;
    private Intent                    intent;
    /**
     * Written by the polling thread and read by updateRunnable on the Handler's thread.
     */
    private int                       onlineCount;
    private int                       onlineCountExtra;
    private ImageView                 unreadFollowIcon, unreadCollectIcon;
    private TextView                  unreadCommentNum, musicRoomNum, movieRoomNum;
    public  ConversationListFragment  conversationFragment;
    /**
     * Holds the polling thread so onDestroyView can interrupt it.
     */
    private Thread                    pollThread;

    @Override protected int getLayoutId() {
        return R.layout.activity_information_layout;
    }

    @Override protected void initView(View v) {
        super.initView(v);
        intent = new Intent();
        instance = this;
        // Forces the scroll position back to the top each time the view is built.
        v.findViewById(R.id.scrollView).scrollTo(0, 0);
        unreadCommentNum = (TextView) v.findViewById(R.id.unread_comment);
        unreadFollowIcon = (ImageView) v.findViewById(R.id.unread_follow);
        unreadCollectIcon = (ImageView) v.findViewById(R.id.unread_collect);
        musicRoomNum = (TextView) v.findViewById(R.id.chat_music_room_num);
        movieRoomNum = (TextView) v.findViewById(R.id.chat_movie_room_num);
        v.findViewById(R.id.btn_comment_me).setOnClickListener(this);
        v.findViewById(R.id.btn_attention_me).setOnClickListener(this);
        v.findViewById(R.id.btn_collection_me).setOnClickListener(this);
        v.findViewById(R.id.btn_music).setOnClickListener(this);
        v.findViewById(R.id.btn_movie).setOnClickListener(this);
        titleBar = (BaseTitleBar) getView().findViewById(R.id.title_bar);
        titleBar.setLeftLayoutVisibility(View.GONE);
        titleBar.setRightLayoutVisibility(View.GONE);

        conversationFragment = new ConversationListFragment();
        // Hosts the conversation list inside R.id.container. onDestroyView removes it again.
        getChildFragmentManager().beginTransaction().add(R.id.container, conversationFragment).commit();
    }

    @Override public void onClick(View v) {
        // Each badge case hides its badge, resets the matching UserSession value, opens its screen
        // and then asks MainActivity to recompute its combined label. The label refresh comes
        // after the reset so it sees the cleared value.
        switch (v.getId()) {
            case R.id.btn_comment_me:
                unreadCommentNum.setVisibility(View.GONE);
                UserSession.getInstance().setUnreadCommentCount(0);
                intent.setClass(getActivity(), CommentMeActivity.class);
                startActivity(intent);
                MainActivity.instance.updateUnreadLabel();
                break;
            case R.id.btn_attention_me:
                unreadFollowIcon.setVisibility(View.GONE);
                UserSession.getInstance().setHasNewFollow(false);
                intent.setClass(getActivity(), AttentionMeActivity.class);
                startActivity(intent);
                MainActivity.instance.updateUnreadLabel();
                break;
            case R.id.btn_collection_me:
                unreadCollectIcon.setVisibility(View.GONE);
                UserSession.getInstance().setHasNewCollect(false);
                intent.setClass(getActivity(), CollectionMeActivity.class);
                startActivity(intent);
                MainActivity.instance.updateUnreadLabel();
                break;
            case R.id.btn_music:
                // Logged-in users enter the music room in chat-room mode with their own avatar.
                // Everyone else is sent to LoginActivity through the same reused intent.
                if(UserSession.getInstance().isLogin()) {
                    intent.setClass(getActivity(), ChatActivity.class);
                    intent.putExtra("chatType", ChatActivity.CHATTYPE_CHATROOM);
                    intent.putExtra("userId", musicRoomId);
                    intent.putExtra("myLogo", AppContext.getPersonBeen().getAvatar());
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Chat room id used for polling, for entering the room and for deleting its local conversation
     * on resume.
     */
    private String musicRoomId = "11572623769601";//音乐聊天室的ID

    @Override protected void initData() {
        super.initData();
        // Loops until interrupted. Each pass fetches the room from the server, takes its member
        // count or 0 when none comes back, posts the UI update and sleeps 60000 ms. A
        // HyphenateException is printed and skips the sleep, so the next fetch follows at once.
        pollThread = new Thread(new Runnable() {
            @Override public void run() {
                while (true) {
                    try {
                        //获取聊天室的信息
                        EMChatRoom cRoom = EMClient.getInstance().chatroomManager().fetchChatRoomFromServer(musicRoomId);
                        if(cRoom != null)
                            onlineCount = cRoom.getMemberCount();
                        else
                            onlineCount = 0;
                        Log.e("musicSize", "" + onlineCount);
                        handler.post(updateRunnable);
                        Thread.sleep(1000 * 60);
                    } catch (InterruptedException e) {
                        // Thrown from the sleep once onDestroyView interrupts the thread;
                        // returning ends the thread.
                        return;
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        pollThread.start();
    }

    /**
     * Created together with the fragment, so updateRunnable runs on that thread, where the
     * TextView may be changed.
     */
    private Handler handler = new Handler();
    private Runnable updateRunnable = new Runnable() {

        @Override public void run() {
            updateOnlineCount(onlineCount, onlineCountExtra);
        }

    };

    /**
     * 更新人数
     */
    public void updateOnlineCount(int onlineCount, int onlineCountExtra) {
        // A count of 12, for example, shows as "12人在线".
        musicRoomNum.setText(onlineCount + "人在线");
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        instance = null;
        pollThread.interrupt();
        getChildFragmentManager().beginTransaction().remove(conversationFragment).commitAllowingStateLoss();
        conversationFragment = null;
    }

    @Override public void onResume() {
        super.onResume();
        // Clears the local conversation for the music room each time the tab resumes.
        EMClient.getInstance().chatManager().deleteConversation(musicRoomId, true);
        refreshUnreadBadges();
    }
    public void refreshUnreadBadges() {
        // Leaves early when the badge views are not yet bound, because other screens may call this
        // through instance.
        if (unreadCollectIcon == null || unreadFollowIcon == null  || unreadCommentNum == null)
            return;
        if (UserSession.getInstance().hasNewCollect())
            unreadCollectIcon.setVisibility(View.VISIBLE);
        else
            unreadCollectIcon.setVisibility(View.GONE);
        if (UserSession.getInstance().hasNewFollow())
            unreadFollowIcon.setVisibility(View.VISIBLE);
        else
            unreadFollowIcon.setVisibility(View.GONE);
        // The comment badge hides at a count of 0 and shows the number otherwise; a count of 3
        // shows "3".
        unreadCommentNum.setVisibility(UserSession.getInstance().getUnreadCommentCount() == 0 ? View.GONE : View.VISIBLE);
        unreadCommentNum.setText("" + UserSession.getInstance().getUnreadCommentCount());
        // Null-checked here because MainActivity may not exist yet when this runs.
        if(MainActivity.instance != null)
            MainActivity.instance.updateUnreadLabel();
    }
}
