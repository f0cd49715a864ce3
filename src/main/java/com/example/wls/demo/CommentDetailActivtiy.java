/*
 * Shows the replies to one comment in a pull-to-refresh list and lets a logged-in user post a
 * reply, under a chosen anonymous identity when the intent's type is "black". init reads the
 * intent extras and builds the views. DownLoadData then fetches page 1 and wires refresh and
 * load-more to a delayed reload; both read and move the shared page counter. CommentListCallback
 * clears the adapter for page 1 and appends for later pages. SendCommentCallback inserts the new
 * reply and stores it, with a running count, in the result intent. DownLoadData uses recyclerView
 * and type, which are set in init, so init has to run first.
 */
package com.example.wls.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;

import bean.AnonymousBean;
import bean.CommentDetailBean;

import adapter.CommentDetailAdapter;

import app.image.ImageLoader;

import app.popup.AnonymousPopup;

import cn.lemon.view.RefreshRecyclerView;

import cn.lemon.view.adapter.Action;

import com.bds.rong.app.R;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.emoji.Emoji;
import com.hyphenate.easeui.emoji.EmojiUtil;
import com.hyphenate.easeui.emoji.FaceFragment;
import com.lzy.okhttputils.model.HttpParams;

import httputils.callback.JsonCallback;
import httputils.callback.ProgressCallback;
import httputils.request.HttpRequest;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.KeyboardWatcher;
import util.ToastUtil;
import util.UserSession;

/**
 * 评论详情
 */
public class CommentDetailActivtiy extends BaseActivity implements FaceFragment.OnEmojiClickListener,AnonymousPopup.OnAnonymousSelectListener{

    private TextView titleView;
    private CommentDetailAdapter adapter;
    private RefreshRecyclerView recyclerView;
    private Handler handler;
    /**
     * Every list request sends this page number, counting from 1. Refresh resets it to 1 and
     * load-more increments it. CommentListCallback reads it to decide between replacing and
     * appending.
     */
    private int page = 1;             //默认第一页
    private EditText editText;
    /**
     * Both come from intent extras. type must be non-null, or the equals calls in init throw.
     * "white" selects the plain endpoints; any other value selects the anonymous ones, and only
     * "black" shows the identity chooser.
     */
    private String author,type;
    private FrameLayout emojiContainer;
    private FaceFragment faceFragment;
    private AnonymousPopup anonymousPopup;
    private RelativeLayout chooseLayout;
    private ImageView chooseImg;
    /**
     * Sent as anonymous_id only for "black" posts. It is set from the cached position in init or
     * from the popup, and stays null if neither happens.
     */
    private String anonymousId;
    /**
     * 发送评论
     */
    private String inputText = "";
    private String commentId;
    /**
     * Counts the replies posted successfully while this screen is open, starting at 0. It is
     * returned to the caller as the "size" extra.
     */
    private int commentCount;

    @Override
    protected int getViewResid() {
        return R.layout.activity_commentdetail_layout;
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    protected void init() {
        // Delays the refresh and load-more reloads; onDestroy drops any that are still pending.
        handler = new Handler();
        author = getIntent().getStringExtra("author");                //评论人（楼主）
        type = getIntent().getStringExtra("type");              //类型：white 或 black
        titleView = (TextView)findViewById(R.id.title_view);

        emojiContainer = (FrameLayout) findViewById(R.id.Container);
        //添加表情面板
        faceFragment = FaceFragment.Instance();
        // The panel fragment is added once here; the container stays hidden until the emoji button
        // toggles it.
        getSupportFragmentManager().beginTransaction().add(R.id.Container, faceFragment).commit();
        emojiContainer.setVisibility(View.GONE);

        /**
         * 马甲
         */
        chooseLayout = (RelativeLayout) findViewById(R.id.detail_choose_layout);
        chooseImg = (ImageView) findViewById(R.id.detail_choose_img);
        chooseLayout.setVisibility(type.equals("black")?View.VISIBLE:View.GONE);

        // The "anonyposition" cache entry is an index string into AppContext.getAnonymousList().
        // For example, "2" preselects the third identity and its avatar. A non-numeric value
        // throws NumberFormatException, and an index past the list end throws
        // IndexOutOfBoundsException.
        if (type.equals("black") && !TextUtils.isEmpty(AppContext.aCache.getAsString("anonyposition"))){
            int position = Integer.parseInt(AppContext.aCache.getAsString("anonyposition"));
            anonymousId = AppContext.getAnonymousList().get(position).getAnonymous_id();
            // "-small" is appended to the avatar address before it is loaded into the round image.
            ImageLoader.loadCircleAvatar(getApplicationContext(),AppContext.getAnonymousList().get(position).getAvatar()+"-small",chooseImg);
        }
        recyclerView = (RefreshRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new CommentDetailAdapter(getApplicationContext(),author,type);
        recyclerView.setAdapter(adapter);
        editText = (EditText) findViewById(R.id.detail_edit);
        new KeyboardWatcher().attachHideOnDoubleTap(editText, emojiContainer);
    }

    @Override
    protected void DownLoadData() {
        titleView.setText(R.string.title_name);
        // commentId must be read before loadComments, because every list request sends it as
        // comment_id.
        commentId = getIntent().getStringExtra("id");
        loadComments();
        recyclerView.setRefreshAction(new Action() {
            @Override
            public void onAction() {
                refreshComments(true);
            }
        });
        recyclerView.setLoadMoreAction(new Action() {
            @Override
            public void onAction() {
                refreshComments(false);
            }
        });
    }

    private void refreshComments(final boolean isRefresh){
        // Both actions wait 1000 ms before touching page and requesting.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRefresh) {
                    page = 1;
                    loadComments();
                   // The spinner is dismissed as soon as the request is dispatched, not when its
                   // response arrives.
                   recyclerView.dismissSwipeRefresh();
                }else {
                    // The page is advanced before the request is sent; a failed request lowers it
                    // again.
                    ++page;
                    loadComments();
                }
            }
        },1000);
    }


    /**
     * Dispatches on the clicked view's id; ids not listed here are ignored.
     */
    public void btnClick(View view){
        switch (view.getId()){
            case R.id.bt_left_back:
                finish();
                break;
            case R.id.detail_choose_layout:
                // A new popup is built on each tap, and the chosen identity comes back through
                // onAnonymousSelected.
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
                // The keyboard is hidden whichever way the panel toggles.
                KeyboardWatcher.hideKeyboard(editText);
                break;
            case R.id.send_btn:
                // The text is trimmed, so input made only of spaces counts as empty and gets the
                // toast. A logged-out user is sent to LoginActivity whatever the text holds.
                inputText = editText.getText().toString().trim();
                if (UserSession.getInstance().isLogin()){
                    if (!TextUtils.isEmpty(inputText)){
                        sendComment(inputText);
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

    private void loadComments(){
        HttpParams params = new HttpParams();
        params.put("comment_id",commentId);
        params.put("page", String.valueOf(page));
        // The endpoint follows type: "white" uses the plain detail URL, and every other value uses
        // the anonymous one.
        HttpRequest request = new HttpRequest(type.equals("white")?ApiConfig.Endpoints.commentDetailUrl:ApiConfig.Endpoints.anonymousCommentDetailUrl);
        // The TypeToken keeps the generic List<CommentDetailBean> type at runtime, so the JSON
        // array can be parsed into a list of beans.
        Type collectType = new TypeToken<List<CommentDetailBean>>(){}.getType();
        request.execute(params,new CommentListCallback(collectType),false);
    }

    private class CommentListCallback<T>extends JsonCallback<T>{

        public CommentListCallback(Type type) {
            super(type);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            // This undoes the load-more increment, so the next load-more asks for the same page
            // again. For example, page 3 becomes 4, the request fails, page returns to 3, and the
            // retry requests 4. Page 1 never drops below 1.
            if (page > 1) page--;
        }

        @Override
        public void onResponse(boolean fromCache, T result, Request request, @Nullable Response response) {
            // Refresh has already reset page to 1, so a refresh response replaces the list instead
            // of appending to it.
            if (page == 1){
                adapter.clear();
            }
            List<CommentDetailBean> list = (List<CommentDetailBean>) result;
            adapter.addAll(list);
            // Only an empty page calls recyclerView.showNoMore(). A short, non-empty page does not.
            if (list.size() == 0){
                recyclerView.showNoMore();
            }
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


    /**
     * 发送评论
     * @param inputText
     */
    private void sendComment(String inputText){
        HttpParams params = new HttpParams();
        params.put("comment_id",commentId);
        params.put("content",inputText);
        // "white" posts carry no identity; "black" posts send the selected anonymousId.
        if (type.equals("black"))
            params.put("anonymous_id",anonymousId);
        HttpRequest request = new HttpRequest(type.equals("white")?ApiConfig.Endpoints.replyCommentUrl:ApiConfig.Endpoints.anonymousReplyCommentUrl);
        // Passing CommentDetailBean.class parses the response as a single reply object rather than
        // a list.
        request.execute(params,new SendCommentCallback(this,CommentDetailBean.class),false);
    }

    private class SendCommentCallback<T> extends ProgressCallback<T>{

        public SendCommentCallback(Activity activity, Class<T> clazz) {
            super(activity, clazz);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            ToastUtil.show(AppContext.getInstance(),getMessage());
        }

        @Override
        public void onResponse(boolean fromCache, T result, Request request, @Nullable Response response) {
            CommentDetailBean detail = (CommentDetailBean) result;
            ToastUtil.show(AppContext.getInstance(),"评论成功");
            editText.setText("");
            // The new reply goes in at adapter position 1, so whatever sits at position 0 stays
            // first.
            adapter.insert(detail,1);
            commentCount++;
            KeyboardWatcher.hideKeyboard(editText);
            // Reuses the launching intent and adds the new bean under "list" and the running total
            // under "size". Each later success overwrites "list", so after two posts the caller
            // gets size 2 and only the second reply.
            Intent intent = CommentDetailActivtiy.this.getIntent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("list",detail);
            intent.putExtras(bundle);
            intent.putExtra("size",commentCount);
            setResult(ArticalDetailActivity.DISCUSS_RESULT,intent);
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null){
            // Passing null removes every pending delayed reload, so none can run after the
            // activity is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (anonymousPopup != null){
            anonymousPopup = null;
        }
        if (faceFragment != null){
            getSupportFragmentManager().beginTransaction().remove(faceFragment);
        }
        faceFragment = null;
    }

    @Override
    public void onEmojiDelete() {
        // The emoji panel's backspace works on the end of the text. If the text ends with "]",
        // everything from the last "[" onward is removed as one emoji token, so "hi[smile]"
        // becomes "hi". Otherwise, including a "]" with no "[" before it, a DEL key event removes
        // one character at the cursor. Every path re-renders the emoji.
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
            // The emoji's text token is appended at the end, not at the cursor, and the whole text
            // is then re-rendered.
            editText.getEditableText().append(emoji.getContent());
        }
        updateEmojiText();
    }

    private void updateEmojiText() {
        try {
            // The whole current text is re-parsed into emoji images each time. An IOException is
            // only printed, and the text stays as plain tokens.
            EmojiUtil.handlerEmojiText(editText, editText.getText().toString(), this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open emoji panel and returns without calling super, so the
            // activity stays open; the next back press reaches super.
            if (emojiContainer.getVisibility() == View.VISIBLE){
                emojiContainer.setVisibility(View.GONE);
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


}
