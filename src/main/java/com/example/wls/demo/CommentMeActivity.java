/*
 * Lists comments addressed to the current user from a local TuiComentCache store and lets the user
 * reply to one of them. init loads the cached rows for the logged-in person's id and reverses
 * their order. It then fills the adapter, or shows the empty view when no person is logged in, and
 * zeroes the unread-comment count. Nothing is fetched from the network, so refresh and load-more
 * only stop their indicators. A tapped row triggers onCommentClick, which opens the reply bar and
 * records the target comment id and anonymous flag. sendReply reads both fields, so a row must be
 * tapped first.
 */
package com.example.wls.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;

import bean.AnonymousBean;
import bean.CommentListBean;

import adapter.CommentMeAdapter;

import app.image.ImageLoader;

import app.popup.AnonymousPopup;

import cn.lemon.view.RefreshRecyclerView;

import cn.lemon.view.adapter.Action;

import com.bds.rong.app.R;
import com.hyphenate.easeui.db.TuiComentCache;
import com.hyphenate.easeui.db.TuiComentCacheHelper;
import com.hyphenate.easeui.emoji.Emoji;
import com.hyphenate.easeui.emoji.EmojiUtil;
import com.hyphenate.easeui.emoji.FaceFragment;
import com.lzy.okhttputils.model.HttpParams;

import httputils.callback.ProgressCallback;
import httputils.request.HttpRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.KeyboardWatcher;
import util.ToastUtil;
import util.UserSession;

/**
 * 评论我的
 */
public class CommentMeActivity extends BaseActivity implements CommentMeAdapter.OnCommentClickListener, FaceFragment.OnEmojiClickListener, AnonymousPopup.OnAnonymousSelectListener{

    private CommentMeAdapter adapter;
    private EditText editText;
    private LinearLayout discussLayout;
    private FrameLayout emojiContainer;
    private FaceFragment faceFragment;
    private RelativeLayout chooseLayout;
    private ImageView chooseImg;
    private String anonymousId;
    private AnonymousPopup anonymousPopup;
    private LinearLayout emptyView;
    /**
     * The rows loaded from the local store. It is null when no person is logged in, which is why
     * the clear button checks for null and size before using it.
     */
    public List<TuiComentCache> comments;
    private TuiComentCacheHelper cacheHelper;
    private RefreshRecyclerView recyclerView;
    private String commentId;
    /**
     * 发送回复功能
     */
    private HttpRequest request;
    /**
     * The clicked row's anonymous flag. "1" shows the identity chooser and sends anonymous_id.
     * sendReply uses the plain endpoint only for "0"; any other value goes to the anonymous
     * endpoint.
     */
    private String anonymousFlag;
    private String inputText = "";
    private HttpParams params;
    private TextView clearButton;
    private TextView titleView;

    @Override
    protected int getViewResid() {
        return R.layout.activity_channel_control;
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    protected void init() {
        comments = new ArrayList<>();
        cacheHelper = new TuiComentCacheHelper(getApplicationContext());
        if (AppContext.getPersonBeen() != null){
            // Rows are queried by the logged-in person's id, so each user sees only their own
            // cached comments.
            comments = cacheHelper.queryListUser(AppContext.getPersonBeen().getId());
        }else {
            comments = null;
        }
        // The rows are reversed in place, so the adapter shows them in the opposite order to the
        // query result.
        if (comments != null)
            Collections.reverse(comments);
        titleView = (TextView)findViewById(R.id.title_view);
        titleView.setText("评论我的");
        clearButton = (TextView) findViewById(R.id.bt_right_tv);
        clearButton.setText(getString(R.string.clear));
        emptyView = (LinearLayout) findViewById(R.id.content_null);
        emptyView.setVisibility(View.GONE);
        recyclerView = (RefreshRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new CommentMeAdapter(getApplicationContext());
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
        recyclerView.setRefreshAction(new Action() {
            @Override
            public void onAction() {
                // Everything is already loaded from the local store, so pull-to-refresh just
                // closes its spinner.
                recyclerView.dismissSwipeRefresh();
            }
        });
        recyclerView.setLoadMoreAction(new Action() {
            @Override
            public void onAction() {
                // Load-more has nothing further to fetch and shows the end marker at once.
                recyclerView.showNoMore();
            }
        });
        if (comments == null){
            emptyView.setVisibility(View.VISIBLE);
        }else {
            adapter.addAll(comments);
        }
        // Opening this screen counts as reading every comment, so the unread count is reset to 0.
        UserSession.getInstance().setUnreadCommentCount(0);

        discussLayout = (LinearLayout) findViewById(R.id.discuss_linear);
        // The reply bar stays hidden until a row is tapped.
        discussLayout.setVisibility(View.GONE);

        emojiContainer = (FrameLayout) findViewById(R.id.Container);
        //添加表情面板
        faceFragment = FaceFragment.Instance();
        getSupportFragmentManager().beginTransaction().add(R.id.Container, faceFragment).commit();
        emojiContainer.setVisibility(View.GONE);
        /**
         * 马甲
         */
        chooseLayout = (RelativeLayout) findViewById(R.id.detail_choose_layout);
        chooseImg = (ImageView) findViewById(R.id.detail_choose_img);
        editText = (EditText) findViewById(R.id.detail_edit);
        // This sets up the emoji panel, identity chooser and input the same way as the comment
        // detail screen.
        new KeyboardWatcher().attachHideOnDoubleTap(editText, emojiContainer);
    }

    public void btnClick(View view){
        switch (view.getId()){
            case R.id.bt_left_back:
                finish();
                break;
            case R.id.bt_right_to:
                // The dialog appears only when there are rows. Choosing "是" clears the in-memory
                // list, deletes the stored rows through deleteAllPush, empties the adapter and
                // shows the empty view. Choosing "否" only closes the dialog.
                if (comments != null && comments.size()>0){
                    AlertDialog builder = new AlertDialog.Builder(this)
                            .setTitle("确定清空所有数据?")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    comments.clear();
                                    cacheHelper.deleteAllPush();
                                    emptyView.setVisibility(View.VISIBLE);
                                    adapter.clear();
                                }
                            })
                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
                break;
            case R.id.detail_choose_layout:
                anonymousPopup = new AnonymousPopup(this);
                anonymousPopup.show(chooseLayout);
                anonymousPopup.setListener(this);
                break;
            case R.id.detail_choose_emoji:
                if (emojiContainer.getVisibility() == View.VISIBLE){
                    emojiContainer.setVisibility(View.GONE);
                }else {
                    emojiContainer.setVisibility(View.VISIBLE);
                }
                KeyboardWatcher.hideKeyboard(editText);
                break;
            case R.id.send_btn:
                inputText = editText.getText().toString().trim();
                if (UserSession.getInstance().isLogin()){
                    if (!TextUtils.isEmpty(inputText)){
                        sendReply(inputText);
                    }else {
                        ToastUtil.show(AppContext.getInstance(),"请填写内容");
                    }
                }else{
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onCommentClick(int position, TuiComentCache cache) {
        discussLayout.setVisibility(View.VISIBLE);
        // The flag comes from the tapped row and must be non-null, because equals is called on it
        // here and in sendReply.
        anonymousFlag = cache.getAnonymos();
        chooseLayout.setVisibility(anonymousFlag.equals("1")?View.VISIBLE:View.GONE);
        // As in the detail screen, a numeric "anonyposition" cache entry preselects that index's
        // identity and "-small" avatar. Non-numeric text throws, and so does an index past the
        // list end.
        if (anonymousFlag.equals("1") && !TextUtils.isEmpty(AppContext.aCache.getAsString("anonyposition"))){
            int anonymousPosition = Integer.parseInt(AppContext.aCache.getAsString("anonyposition"));
            anonymousId = AppContext.getAnonymousList().get(anonymousPosition).getAnonymous_id();
            ImageLoader.loadCircleAvatar(getApplicationContext(),AppContext.getAnonymousList().get(anonymousPosition).getAvatar()+"-small",chooseImg);
        }
        // Replies target the tapped row's comment id, so tapping another row redirects the next
        // send.
        commentId = cache.getComent_id();
        KeyboardWatcher.showKeyboard(editText);
        // The field is made focusable and given focus so the shown keyboard types into it.
        editText.setFocusable(true);                  //可聚焦
        editText.setFocusableInTouchMode(true);      //可被点击聚焦
        editText.requestFocus();
    }

    private void sendReply(String inputText){
        // "0" selects the plain reply URL; any other flag value selects the anonymous one.
        request = new HttpRequest(anonymousFlag.equals("0")?ApiConfig.Endpoints.replyCommentUrl:ApiConfig.Endpoints.anonymousReplyCommentUrl);
        params = new HttpParams();
        params.put("comment_id",commentId);
        params.put("content",inputText);
        if (anonymousFlag.equals("1"))
            params.put("anonymous_id",anonymousId);
        // The response is parsed as a CommentListBean, but ReplyCallback does not read the result.
        request.execute(params, new ReplyCallback(this,CommentListBean.class),false);
    }

    private class ReplyCallback<T> extends ProgressCallback<T>{

        public ReplyCallback(Activity activity, Class<T> clazz) {
            super(activity, clazz);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache,call,response,e);
            // getMessage comes from ProgressCallback and is shown as the failure toast.
            ToastUtil.show(AppContext.getInstance(),getMessage());
        }

        @Override
        public void onResponse(boolean fromCache, T result, Request request, @Nullable Response response) {
            // A successful reply clears the input, hides the bar and keyboard, and leaves the
            // local list unchanged.
            ToastUtil.show(AppContext.getInstance(),"回复成功");
            editText.setText("");
            discussLayout.setVisibility(View.GONE);
            KeyboardWatcher.hideKeyboard(editText);
        }
    }


    /**
     * 马甲回调
     * @param bean
     */
    @Override
    public void onAnonymousSelected(AnonymousBean bean) {
        anonymousId = bean.getAnonymous_id();
        ImageLoader.loadCircleAvatar(getApplicationContext(),bean.getAvatar()+"-small",chooseImg);
    }

    @Override
    public void onEmojiDelete() {
        // Deletes from the end. A trailing "[...]" emoji token is removed whole, so "ok[smile]"
        // becomes "ok". Any other ending, including a "]" with no "[", is removed one character at
        // a time by a DEL key event. The text is then re-rendered.
        String text = editText.getText().toString();
        if (text.isEmpty()) {
            return;
        }
        if ("]".equals(text.substring(text.length() - 1, text.length()))) {
            int index = text.lastIndexOf("[");
            if (index == -1) {
                int action = KeyEvent.ACTION_DOWN;
                int code = KeyEvent.KEYCODE_DEL;
                KeyEvent event = new KeyEvent(action, code);
                editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                updateEmojiText();
                return;
            }
            editText.getText().delete(index, text.length());
            updateEmojiText();
            return;
        }
        int action = KeyEvent.ACTION_DOWN;
        int code = KeyEvent.KEYCODE_DEL;
        KeyEvent event = new KeyEvent(action, code);
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
        updateEmojiText();
    }

    @Override
    public void onEmojiClick(Emoji emoji) {
        if (emoji != null) {
            // The emoji's text token is appended at the end, and the whole text is then turned
            // into emoji images again.
            editText.getEditableText().append(emoji.getContent());
        }
        updateEmojiText();
    }

    private void updateEmojiText() {
        try {
            // Re-parses the full text into emoji images. An IOException is only printed.
            EmojiUtil.handlerEmojiText(editText, editText.getText().toString(), this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the emoji panel first, then the reply bar, returning without super each
        // time. Only a back press with both closed reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           if (emojiContainer.getVisibility() == View.VISIBLE){
               emojiContainer.setVisibility(View.GONE);
               return false;
           }
           if (discussLayout.getVisibility() == View.VISIBLE){
               discussLayout.setVisibility(View.GONE);
               return false;
           }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The fields are nulled after super.onDestroy; nothing in this class reads them
        // afterwards.
        super.onDestroy();
        cacheHelper = null;
        emojiContainer = null;
        request = null;
        params = null;
        comments = null;
        if (anonymousPopup != null){
            anonymousPopup = null;
        }
        if (faceFragment != null){
            getSupportFragmentManager().beginTransaction().remove(faceFragment);
        }
        faceFragment = null;
    }

}
