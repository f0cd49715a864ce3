/*
 * Shows another user's profile page: a header card filled from one profile request, above a paged,
 * pull-to-refresh list of that user's posts. The follow state (isFollow and follow_count) is
 * shared by the profile callback, the follow toggle callback and the share dialog callback, and
 * each change updates the header button and sets an activity result for the caller. Tapping a
 * post's comment button remembers that post and opens a bottom comment bar with an emoji panel; a
 * successful comment bumps that post's comment count in place. DownLoadData relies on the views
 * and adapter that init sets up.
 */
package com.example.wls.demo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.AnalyticsHelper;
import base.BaseActivity;
import base.BaseTitleBar;
import base.request.CommentPoster;

import bean.AritcleListBean;
import bean.CommentListBean;
import bean.OtherPersonBeen;

import adapter.ArticleCommentAdapter;

import chat.ui.ChatActivity;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.bds.rong.app.R;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.emoji.Emoji;
import com.hyphenate.easeui.emoji.EmojiUtil;
import com.hyphenate.easeui.emoji.FaceFragment;
import com.lzy.okhttputils.model.HttpParams;

import custem.InitializeService;

import app.dialog.ShareDialog2;

import fragment.MineFragment;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import app.image.ImageLoader;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.DateUtil;
import util.KeyboardWatcher;
import util.ToastUtil;
import util.UserSession;

public class OtherPeopleActivity extends BaseActivity implements CommentPoster.CommentListener,
        ArticleCommentAdapter.OnCommentClickListener, RecyclerAdapter.OnItemClickListener,
        FaceFragment.OnEmojiClickListener, ShareDialog2.ShareCallback {

    private static final String TAG = "print";
    private FrameLayout Container;
    /**
     * 1-based page of the post list: refresh resets it to 1, load-more increments it, and
     * ArticleListCallback clears the adapter only when it is 1.
     */
    private int page = 1;
    /**
     * Post picked by OnCommentClick; the send button posts the comment against its id.
     */
    private AritcleListBean aritcleListBean;
    private OtherPersonBeen otherPersonBeen;
    /**
     * isFans and attion come from the launching intent and decide which result codes a follow
     * change reports.
     */
    private boolean isFans = false;
    private boolean attion = false;
    /**
     * 0 means not followed, any other value means followed; the intent value is overwritten once
     * the profile response arrives.
     */
    private int isFollow;
    private boolean followIsChange = false;// 关注状态是否有更改，若更改成功，返回时刷新预览
    private HttpRequest manager;
    private HttpParams params;
    private String userId;

    private CommentPoster commentUtil;
    private LinearLayout commentLayout;
    private EditText edit_tv;
    private BaseTitleBar titleBar;
    private Handler mHandler;
    /**
     * Index into the adapter's item list, one less than the adapter position because the header
     * takes position 0.
     */
    private int thisposition;
    private String commentString = "";
    private RefreshRecyclerView mRecyclerView;
    private ArticleCommentAdapter homeAdapter;
    private TextView tv_chat;
    private View header;
    private TextView tv_follow;
    private ImageView head_img;
    private ImageView img_sex;
    private TextView user_name;
    private TextView user_desc;
    private TextView follow_num;
    private TextView fans_num;
    private LinearLayout card_follow_linear;
    private LinearLayout loading_layout;
    /**
     * Number shown in follow_num; parsed from the profile, then moved by one on each local follow
     * change.
     */
    private int follow_count;
    private TextView tv_age;
    private FaceFragment faceFragment;
    @Override
    protected int getViewResid() {
        return R.layout.activity_other_people;
    }
    @Override
    protected void init() {

        // Posts the delayed refresh and load-more work in getData.
        mHandler = new Handler();
        commentUtil = new CommentPoster();

        userId = getIntent().getStringExtra("id");
        isFollow = getIntent().getIntExtra("isFollow", 0);

        // Inflated without a parent and handed to the adapter as its header row, so every post
        // sits one adapter position later than its list index.
        header = getLayoutInflater().inflate(R.layout.home_layout,null);
        mRecyclerView = (RefreshRecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        homeAdapter = new ArticleCommentAdapter(this );//朋友动态
        homeAdapter.setHeader(header);
        mRecyclerView.setAdapter(homeAdapter);
        homeAdapter.setOnCommentClickListener(this);
        homeAdapter.setOnItemClickListener(this);

        //标头里面的-------控件
        head_img = (ImageView) header.findViewById(R.id.card_head);
        img_sex = (ImageView) header.findViewById(R.id.card_sex_img);
        user_name = (TextView) header.findViewById(R.id.card_name);
        user_desc = (TextView) header.findViewById(R.id.card_desc);
        follow_num = (TextView) header.findViewById(R.id.follow_num);
        fans_num = (TextView) header.findViewById(R.id.fans_num);
        tv_chat = (TextView) header.findViewById(R.id.card_chat);
        tv_follow = (TextView) header.findViewById(R.id.card_follow);
        tv_age = (TextView) header.findViewById(R.id.card_sex_tv);
        card_follow_linear = (LinearLayout) header.findViewById(R.id.card_follow_linear);
        //标头里面的-------控件end
        isFans = getIntent().getBooleanExtra("isFans", false);
        attion = getIntent().getBooleanExtra("attion", false);

        titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        loading_layout = (LinearLayout)findViewById(R.id.loading_layout);

        //底部评论框控件
        Container = (FrameLayout) findViewById(R.id.Container);
        // The emoji panel is added once into Container and kept hidden; the emoji button only
        // toggles the container's visibility.
        faceFragment = FaceFragment.Instance();
        getSupportFragmentManager().beginTransaction().add(R.id.Container, faceFragment).commit();
        Container.setVisibility(View.GONE);
        edit_tv = (EditText)findViewById(R.id.detail_edit);
        KeyboardWatcher keyboardWatcher = new KeyboardWatcher();
        keyboardWatcher.attachHideOnDoubleTap(edit_tv, Container);
        commentLayout = (LinearLayout)findViewById(R.id.button_id);
        ////底部评论框控件 end

    }
    @Override
    protected void DownLoadData() {
        // The share button stays hidden until OtherPersonCallback has a profile to share, then it
        // is made visible again.
        titleBar.setRightLayoutVisibility(View.GONE);
        titleBar.getRightBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnClick(v);
            }
        });
        // Same exit path as the hardware back key: refresh MineFragment's profile only when a
        // follow toggle succeeded here.
        titleBar.getLeftBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followIsChange) {
                    if (MineFragment.instance != null) {
                        MineFragment.instance.reloadProfile(false);
                    }
                }
                OtherPeopleActivity.this.finish();
            }
        });
        // Both requests start together and finish in any order; page is still 1, so the list
        // response replaces the adapter contents.
        getOtherHome();
        getArtcleList();

        mRecyclerView.setRefreshAction(new cn.lemon.view.adapter.Action() {
            @Override
            public void onAction() {
                getData(true);
            }
        });

        mRecyclerView.setLoadMoreAction(new cn.lemon.view.adapter.Action() {
            @Override
            public void onAction() {
                getData(false);
            }
        });

    }


    /**
     * Runs the list request after a 1000 ms delay. Refresh resets page to 1 and dismisses the
     * swipe indicator as soon as the request is sent, not when it returns; load-more moves, for
     * example, page 2 to 3 before requesting.
     */
    private void getData(final boolean refresh) {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refresh) {
                    page = 1;
                    getArtcleList();
                    mRecyclerView.dismissSwipeRefresh();
                } else {
                    page++;
                    getArtcleList();
                }
            }
        }, 1000);
    }

    /**
     *辨认用户主页信息
     */
    private void getOtherHome() {
        // manager and params are shared fields, so each request replaces the objects left by the
        // previous one.
        manager = new HttpRequest(ApiConfig.Endpoints.hisHomeUrl);
        params = new HttpParams();
        params.put("user_id",userId);
        manager.execute(params, new OtherPersonCallback(OtherPersonBeen.class),false);
    }
    /**
     * 他的文章列表
     */
    private void getArtcleList() {
        manager = new HttpRequest(ApiConfig.Endpoints.userThreadListNipUrl);
        params = new HttpParams();
        params.put("user_id",userId);
        params.put("page", String.valueOf(page));
        // The TypeToken carries the List<AritcleListBean> type so JsonCallback can parse the
        // array; ArticleListCallback casts back to that type.
        manager.execute(params, new ArticleListCallback(new TypeToken<List<AritcleListBean>>() {}.getType()),false);
    }

    private class ArticleListCallback<T> extends JsonCallback<T> {
        public ArticleListCallback(Type type) {
            super(type);

        }
        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            // Page 1 replaces the list, later pages append; an empty page, e.g. page 3 returning
            // [], tells the view there is no more to load.
            if(page == 1){
                homeAdapter.clear();
            }
            List<AritcleListBean> mList = (List<AritcleListBean>) t;
            homeAdapter.addAll(mList);
            if(mList.size() == 0){
                mRecyclerView.showNoMore();
            }
        }
    }

    /**
     *关注
     */
    private class FollowToggleCallback<T> extends JsonCallback<T>{
        public FollowToggleCallback(Class<T> clazz) {
            super(clazz);
        }
        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            // Shows the callback's message on failure too, leaving isFollow and the button
            // unchanged.
            ToastUtil.show(AppContext.getInstance(), getMessage());
        }
        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            ToastUtil.show(AppContext.getInstance(), getMessage());
            // Flips the local state instead of reading it from the response: 0 becomes 1 with
            // follow_count + 1, anything else becomes 0 with follow_count - 1.
            if(isFollow == 0){
                isFollow = 1;
                follow_count ++;
                tv_follow.setText("已关注");
                tv_follow.setTextColor(ContextCompat.getColor(AppContext.getInstance(), R.color.text_normal_color));
                card_follow_linear.setBackgroundResource(R.drawable.card_chat_selector);
            }else{
                isFollow = 0;
                follow_count --;
                tv_follow.setText("+ 关注");
                card_follow_linear.setBackgroundResource(R.drawable.card_follow_selector);
                tv_follow.setTextColor(ContextCompat.getColor(AppContext.getInstance(), R.color.white));
            }
            // Marks that leaving this screen must reload MineFragment's profile.
            followIsChange = true;

            Intent intent = new Intent();
            // All branches share one intent, so extras pile up, and the last setResult wins: with
            // attion true and isFans false the caller gets ISFOLLOW_RESULT carrying follow,
            // isFollow and follow_count.
            if(attion){
                setResult(AttentionActivity.FOLLOW_REQUEST_CODE, intent.putExtra("follow", true));
            }
            if(isFans){
                setResult(FansActivity.FANS_REQUEST_CODE, intent.putExtra("fans", true));
            }else{
                Log.d(TAG, "onResponse: " + isFollow + "---" + follow_count);
                intent.putExtra("isFollow", isFollow);
                intent.putExtra("follow_count", follow_count);
                setResult(ArticalDetailActivity.ISFOLLOW_RESULT, intent);
            }
        }
    }

    /**
     *他的资料
     */
    private class OtherPersonCallback<T> extends JsonCallback<T>{
        public OtherPersonCallback(Class<T> clazz) {
            super(clazz);
        }
        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            loading_layout.setVisibility(View.GONE);
        }
        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            loading_layout.setVisibility(View.GONE);
            otherPersonBeen = (OtherPersonBeen) t;
            // Both fields arrive as numeric strings and are parsed into the shared follow state
            // that later toggles adjust.
            isFollow = Integer.parseInt(otherPersonBeen.getFollow_state());
            follow_count = Integer. parseInt(otherPersonBeen.getFollow_num());
            homeAdapter.setKeyword(otherPersonBeen.getThread_num());
            // "0" shows the follow button; any other state shows the followed style.
            if(otherPersonBeen.getFollow_state().equals("0")){
                tv_follow.setText("+ 关注");
                card_follow_linear.setBackgroundResource(R.drawable.card_follow_selector);
                tv_follow.setTextColor(ContextCompat.getColor(AppContext.getInstance(), R.color.white));
            }else{
                tv_follow.setText("已关注");
                tv_follow.setTextColor(ContextCompat.getColor(AppContext.getInstance(), R.color.text_normal_color));
                card_follow_linear.setBackgroundResource(R.drawable.card_chat_selector);
            }

            //显示性别
            if(TextUtils.isEmpty(otherPersonBeen.getSex())){
                img_sex.setBackgroundResource(R.drawable.card_nv);
                tv_age.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.sex_color_v));
            } else{
                if (otherPersonBeen.getSex().equals("0")){
                    img_sex.setBackgroundResource(R.drawable.card_nan);
                    tv_age.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.sex_color_n));
                }else{
                    img_sex.setBackgroundResource(R.drawable.card_nv);
                    tv_age.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.sex_color_v));
                }
            }
            // If the birthday cannot be turned into an age, the exception is printed and the age
            // text keeps its layout value.
            try {
                int age = DateUtil.getAge(otherPersonBeen.getBirthday());
                tv_age.setText("" + age);
            }catch (Exception e){
                e.printStackTrace();
            }

            // "-middle" is appended to the avatar URL before loading it as a circular image.
            ImageLoader.loadCircleAvatar(AppContext.getInstance(),otherPersonBeen.getAvatar()
                    + "-middle", head_img);
            user_name.setText(otherPersonBeen.getUsername());
            titleBar.setTitleCenter(otherPersonBeen.getUsername());
            titleBar.setRightLayoutVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(otherPersonBeen.getDescribe())){
                user_desc.setText("这人很懒，什么也没留下");
            }else{
                user_desc.setText(otherPersonBeen.getDescribe());
            }
            // follow_num shows the parsed count so later toggles can adjust it; fans_num shows the
            // server string as is.
            follow_num.setText("" + follow_count);
            fans_num.setText(otherPersonBeen.getFans_num());
        }
    }

    /**
     * Dispatches clicks by view id; the title bar's right button listener calls it as well.
     */
    public void btnClick(View v){
        switch (v.getId()){
            case R.id.bt_right_to:
                // Sharing needs the loaded profile; the dialog gets the user id, source type "2",
                // share text built from the username and avatar, and this activity as callback.
                if (otherPersonBeen != null) {
                    ShareDialog2 dialog = new ShareDialog2(OtherPeopleActivity.this, R.style.no_frame_dialog);
                    dialog.setArticleId(userId);
                    dialog.setSourceType("2");
                    dialog.setShareData(otherPersonBeen.getShareUserInfo(), "《" + otherPersonBeen.getUsername() + "》的主页",
                            otherPersonBeen.getAvatar(), "来自" + getString(R.string.app_name) + "用户", "");
                    dialog.setCallback(this);
                }
                break;
            case R.id.card_follow_linear:// 关注
                // Following needs a logged-in session; otherwise the login screen opens instead.
                if(UserSession.getInstance().isLogin()){
                    Follow();
                } else {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.card_chat:
                if(UserSession.getInstance().isLogin()){
                    // Chat, like sharing, does nothing until the profile has loaded.
                    if (otherPersonBeen != null) {
                        startActivity(new Intent(getApplicationContext(), ChatActivity.class)
                                .putExtra("userId", userId).putExtra("userName", otherPersonBeen.getUsername())
                                .putExtra("userLogo", otherPersonBeen.getAvatar()).putExtra("myLogo", AppContext.getPersonBeen().getAvatar()));
                    }
                } else {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.detail_choose_emoji:// 表情
                // Toggles the emoji panel and hides the soft keyboard in both cases.
                if (Container.getVisibility() == View.VISIBLE) {//之前显示，那么就隐藏
                    Container.setVisibility(View.GONE);
                } else {
                    Container.setVisibility(View.VISIBLE);
                }
                KeyboardWatcher.hideKeyboard(edit_tv);
                break;
            case R.id.send_btn:// 评论
                 // Trimmed first, so a comment of only spaces counts as empty and shows the
                 // fill-in toast.
                 commentString = edit_tv.getText().toString().trim();
                if (UserSession.getInstance().isLogin()){
                    if (!TextUtils.isEmpty(commentString)){
                        // Posts with type "white" against the post chosen in OnCommentClick;
                        // success arrives in onComment through the listener.
                        commentUtil.submitComment("white",aritcleListBean.getId(),commentString,"");
                        commentUtil.setListener(this);
                    }else {
                        ToastUtil.show(AppContext.getInstance(),"请填写内容");
                    }
                }else {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;

        }

    }

    /**
     * 关注
     */
    private void Follow() {
        // One endpoint serves both follow and unfollow; FollowToggleCallback works out the
        // direction from the current isFollow.
        manager = new HttpRequest(ApiConfig.Endpoints.doFollowUserUrl);
        params = new HttpParams();
        params.put("follow_id",userId);
        manager.execute(params,new FollowToggleCallback(String.class),false);
    }

    @Override
    public void onEmojiDelete() {
        String text = edit_tv.getText().toString();
        if (text.isEmpty()) {
            return;
        }
        if ("]".equals(text.substring(text.length() - 1, text.length()))) {
            int index = text.lastIndexOf("[");
            if (index == -1) {
                int action = KeyEvent.ACTION_DOWN;
                int code = KeyEvent.KEYCODE_DEL;
                KeyEvent event = new KeyEvent(action, code);
                edit_tv.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                displayEditView();
                return;
            }
            edit_tv.getText().delete(index, text.length());
            displayEditView();
            return;
        }
        int action = KeyEvent.ACTION_DOWN;
        int code = KeyEvent.KEYCODE_DEL;
        KeyEvent event = new KeyEvent(action, code);
        edit_tv.onKeyDown(KeyEvent.KEYCODE_DEL, event);
        displayEditView();
    }

    @Override
    public void onEmojiClick(Emoji emoji) {
        if (emoji != null) {
            // Adds the emoji's text at the end of the box, not at the cursor, then re-renders it.
            edit_tv.getEditableText().append(emoji.getContent());
        }
        displayEditView();
    }

    /**
     * 刷新editview
     */
    private void displayEditView() {

        // Re-renders the whole edit text through EmojiUtil; an IOException is printed and the text
        // is left as it was.
        try {
            EmojiUtil.handlerEmojiText(edit_tv,edit_tv.getText().toString(),this);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setOnShare(int followState) {
        // 0 means the user is now unfollowed, and any other value means followed. isFollow takes
        // followState as is. The 124 result is replaced by AttentionActivity's code when attion
        // is set.
        if(followState == 0){
            tv_follow.setText("+ 关注");
            follow_count --;
            card_follow_linear.setBackgroundResource(R.drawable.card_follow_selector);
            tv_follow.setTextColor(ContextCompat.getColor(AppContext.getInstance(), R.color.white));
        }else {
            tv_follow.setText("已关注");
            follow_count ++;
            tv_follow.setTextColor(ContextCompat.getColor(AppContext.getInstance(), R.color.text_normal_color));
            card_follow_linear.setBackgroundResource(R.drawable.card_chat_selector);
        }
        // Unlike FollowToggleCallback this does not set followIsChange, so leaving the screen
        // afterwards does not reload MineFragment's profile.
        isFollow = followState;
        Intent intent = new Intent();
        intent.putExtra("isFollow",isFollow);
        intent.putExtra("follow_count", follow_count);
        setResult(ArticalDetailActivity.ISFOLLOW_RESULT, intent);
        if(attion){
            setResult(AttentionActivity.FOLLOW_REQUEST_CODE, new Intent().putExtra("follow", true));
        }
    }

    @Override
    public void onShareOk() {

    }

    @Override
    public void OnCommentClick(int position, AritcleListBean article) {// 动态 评论

            // Turns the adapter position into a list index, e.g. adapter position 3 becomes item
            // 2; onComment adds the 1 back.
            thisposition = position-1;
            aritcleListBean = article;
            commentLayout.setVisibility(View.VISIBLE);
            // Opens the keyboard and moves focus to the edit box so typing can start at once.
            KeyboardWatcher.showKeyboard(edit_tv);
            edit_tv.setFocusable(true);
            edit_tv.setFocusableInTouchMode(true);
            edit_tv.requestFocus();

    }

    @Override
    public void onComment(CommentListBean comment) { //评论动态
        // Clears the box and closes the bar before updating the post that thisposition points at.
        edit_tv.setText("");

        closeCommemtlayout();
        // comment_num is stored as a string: it is parsed, raised by one, e.g. "4" to "5", and
        // stored back before redrawing that row.
        homeAdapter.getItems().get(thisposition).setComment_num(((Integer.parseInt(homeAdapter.getItems().get(thisposition).getComment_num())+1)+""));
        homeAdapter.notifyItemChanged(thisposition+1);
    }
    @Override
    public void onItemClick(View view, int position, Object data) {
        // While the comment bar is open, a tap on a post only closes the bar; otherwise it opens
        // the post's detail screen.
        if (!closeCommemtlayout()) {
            AritcleListBean mBean = (AritcleListBean) data;
            Intent intent = new Intent();
            intent.setClass(this,ArticalDetailActivity.class);//动态详情
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("AritcleListBean",mBean);
            intent.putExtras(mBundle);
            intent.putExtra("type", "white");
            startActivity(intent);
            //文章浏览
            HashMap<String, String> param = new HashMap<>();
            param.put("articleId", mBean.getUser_id());
            param.put("articleName", mBean.getSketch());
            AnalyticsHelper.sendEventWithParams(this, "ArticleView", param);
        }
    }
    @Override
    public void onItemLongClick(View view, int position, Object data) {

    }
    /**
     * 收起底部评论框，原本显示时返回true
     */
    public boolean closeCommemtlayout(){
        // Also hides the emoji panel. Item clicks and the back key use the return value to tell
        // whether the tap was spent on closing the bar.
        boolean flag = false;
        if (commentLayout.getVisibility() == View.VISIBLE){
            commentLayout.setVisibility(View.GONE);
            flag = true;
            if (Container.getVisibility() == View.VISIBLE){
                Container.setVisibility(View.GONE);
            }
        }
        return flag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns without calling super, so this back press only closes the comment bar and
            // the activity stays open.
            if (closeCommemtlayout()) {//主要为了本身点击返回键
                return false;
            } else {
                // Same as the title bar's back action: refresh MineFragment's profile only after a
                // successful follow toggle, then let the default back handling run.
                if (followIsChange) {
                    if (MineFragment.instance != null) {
                        MineFragment.instance.reloadProfile(false);
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the base handling, every result is also passed to
        // InitializeService.shareApi.
        InitializeService.shareApi.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops references to profile data, header, request objects and the emoji fragment once
        // the activity is destroyed.
        otherPersonBeen = null;
        header = null;
        manager = null;
        params = null;
        if (mHandler != null){
            mHandler = null;
        }
        if (faceFragment != null){
            getSupportFragmentManager().beginTransaction().remove(faceFragment);
        }
        faceFragment = null;
    }
}
