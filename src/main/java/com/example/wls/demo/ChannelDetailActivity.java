/*
 * Shows one group's article feed as a paged, refreshable list, and lets the user comment on an
 * article, join the group or start a picture post. init reads the group id, name and type from the
 * intent and builds the views. DownLoadData then asks for the group details and the first page,
 * and wires pull-to-refresh and load-more to reloadArticles, which sets the shared page counter
 * before loadArticles runs. ArticleListCallback adds each page to the adapter and picks the list
 * or the empty view from loadedCount. Tapping an article's action records selectedIndex and
 * selectedArticle for the comment panel; tapping the article records clickedIndex, which
 * onActivityResult and the update methods use to change that row.
 */
package com.example.wls.demo;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.AnalyticsHelper;
import base.BaseActivity;
import base.request.CommentPoster;
import base.request.GroupDetailLoader;

import bean.AnonymousBean;
import bean.AritcleListBean;
import bean.CommentListBean;
import bean.GroupDetailBean;

import adapter.ArticleAdapter2;

import app.image.ImageLoader;
import app.popup.AnonymousPopup;

import cn.lemon.view.RefreshRecyclerView;

import com.bds.rong.app.R;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.emoji.Emoji;
import com.hyphenate.easeui.emoji.EmojiUtil;
import com.hyphenate.easeui.emoji.FaceFragment;
import com.lzy.okhttputils.model.HttpParams;

import custem.InitializeService;
import custem.floatingactionbutton.FloatingActionButton;
import custem.floatingactionbutton.FloatingActionsMenu;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import imagelib.SelectPictureActivity;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.KeyboardWatcher;
import util.ToastUtil;
import util.UserSession;

public class ChannelDetailActivity extends BaseActivity
        implements
        CommentPoster.CommentListener,
        GroupDetailLoader.GroupDetailListener,
        ArticleAdapter2.OnArticleClickListener,
        ArticleAdapter2.OnArticleActionListener,
        FaceFragment.OnEmojiClickListener,
        AnonymousPopup.OnAnonymousSelectListener {
    /**
     * Points at the live activity between init and onDestroy and is null otherwise; being public
     * and static, code outside the class can call methods such as updateArticleStats through it.
     */
    public static ChannelDetailActivity instance = null;
    /**
     * Passed when opening an article's detail; a result carrying "isdelete" true removes
     * clickedIndex from the list.
     */
    public static int REQUEST_CODE_DELETE = 321;
    /**
     * Checked in onActivityResult; a result with "pushOK" true reloads the feed from page 1.
     */
    public static int REQUEST_CODE_PUBLISH = 432;
    /**
     * Used for login screens started for a result; on return the group details are fetched again.
     */
    public static final int REQUEST_CODE_LOGIN = 125;

    /**
     * Created in init and used only to delay reloads by 1000 ms; onDestroy drops pending callbacks
     * and nulls it.
     */
    private Handler handler;
    private CommentPoster commentPoster;

    /**
     * channelType falls back to "white" when the intent has none, and "black" turns on the
     * anonymous identity picker; commentText keeps the trimmed text of the last send.
     */
    private String groupId,
            groupName,
            channelType,
            commentText = "";
    //dialog的头像框id
    private String anonymousId;
    private RefreshRecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout emptyLayout;
    private ArticleAdapter2 adapter;
    private TextView titleView, joinButton;
    private EditText commentEdit;
    private FloatingActionsMenu actionsMenu;
    private LinearLayout inputLayout;
    /**
     * selectedIndex is the row whose comment panel is open, clickedIndex is the row last opened in
     * detail, and loadedCount totals the articles received since the last reset to page 1.
     */
    private int selectedIndex, clickedIndex, loadedCount;
    private AritcleListBean selectedArticle;
    /**
     * 1-based page sent to the server: load-more increments it, refresh and a successful publish
     * reset it to 1, and a failed load above page 1 steps it back.
     */
    private int page = 1;
    private FaceFragment faceFragment;
    private FrameLayout emojiContainer;
    /**
     * Read from the "isWelcome" extra; when true, leaving by back opens MainActivity first.
     */
    private boolean fromWelcome = false;
    /**
     * Starts as an empty bean until onDetail replaces it; the post buttons read getAllow_post from
     * it, and JoinResponseCallback changes it in place.
     */
    public GroupDetailBean groupDetail;
    private RelativeLayout chooseLayout;
    private ImageView chooseImage;
    private AnonymousPopup chooseDialog;

    @Override
    protected int getViewResid() {
        return R.layout.activity_channel_detail;
    }

    @Override
    protected void init() {
        super.init();

        instance = this;

        handler = new Handler();
        commentPoster = new CommentPoster();
        groupDetail = new GroupDetailBean();

        fromWelcome = this.getIntent().getBooleanExtra("isWelcome", false);
        groupId = this.getIntent().getStringExtra("group_id");
        groupName = this.getIntent().getStringExtra("group_name");
        channelType = this.getIntent().getStringExtra("type");
        // An empty or missing type becomes "white"; this must happen before the adapter is built,
        // because the adapter receives the type.
        channelType = TextUtils.isEmpty(channelType) ? "white" : channelType;

        actionsMenu = (FloatingActionsMenu) this.findViewById(R.id.multiple_actions);

        FloatingActionButton actionA = (FloatingActionButton) this.findViewById(R.id.action_a);
        actionA.setIcon(R.drawable.p_picture);
        FloatingActionButton actionB = (FloatingActionButton) this.findViewById(R.id.action_b);
        actionB.setIcon(R.drawable.p_video);
        FloatingActionButton actionC = (FloatingActionButton) this.findViewById(R.id.action_c);
        actionC.setIcon(R.drawable.p_video_b);

        joinButton = (TextView) this.findViewById(R.id.join_btn);

        emptyLayout = (LinearLayout) this.findViewById(R.id.content_null);
        emptyLayout.setVisibility(View.GONE);
        // Raised above its siblings so that, when shown, it draws over the list.
        emptyLayout.bringToFront();
        loadingLayout = (LinearLayout) this.findViewById(R.id.loading_layout);

        recyclerView = (RefreshRecyclerView) this.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new ArticleAdapter2(this, channelType);
        recyclerView.setAdapter(adapter);

        adapter.setActionListener(this);
        adapter.setClickListener(this);

        titleView = (TextView) this.findViewById(R.id.title_view);
        titleView.setText(groupName);

        ImageView rightImage = (ImageView) this.findViewById(R.id.bt_right_img);
        rightImage.setBackgroundResource(R.drawable.channel_ziliao);

        emojiContainer = (FrameLayout) this.findViewById(R.id.Container);
        // The emoji fragment is added to its container, then the container is hidden; the emoji
        // button toggles it.
        faceFragment = FaceFragment.Instance();
        //绑定FaceFragment
        getSupportFragmentManager().beginTransaction().add(R.id.Container, faceFragment).commit();
        emojiContainer.setVisibility(View.GONE);
        commentEdit = (EditText) this.findViewById(R.id.detail_edit);
        new KeyboardWatcher().attachHideOnDoubleTap(commentEdit, emojiContainer);
        inputLayout = (LinearLayout) this.findViewById(R.id.button_id);
        chooseLayout = (RelativeLayout) this.findViewById(R.id.detail_choose_layout);
        chooseImage = (ImageView) this.findViewById(R.id.detail_choose_img);
        // Hidden until onArticleAction shows it for a "black" channel.
        chooseLayout.setVisibility(View.GONE);
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    protected void DownLoadData() {
        super.DownLoadData();
        // Details and the first page are requested before the refresh and load-more actions are
        // registered.
        loadGroupDetail();
        loadArticles();

        recyclerView.setRefreshAction(new cn.lemon.view.adapter.Action() {
            @Override
            public void onAction() {
                reloadArticles(true);
            }
        });
        recyclerView.setLoadMoreAction(new cn.lemon.view.adapter.Action() {
            @Override
            public void onAction() {
                reloadArticles(false);
            }
        });
    }

    private void reloadArticles(final boolean refresh) {
        // Both actions run 1000 ms later on the handler. Refresh resets page and loadedCount, so
        // the callback clears the adapter (page is 1) and the empty check counts afresh; load-more
        // moves page from, for example, 2 to 3, and the error path moves it back to 2.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refresh) {
                    page = 1;
                    loadedCount = 0;
                    loadArticles();
                    // The spinner is dismissed right after the request starts, not when the
                    // response arrives.
                    recyclerView.dismissSwipeRefresh();
                } else {
                    page++;
                    loadArticles();
                }
            }
        }, 1000);
    }

    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.bt_left_back:
                // Coming from the welcome flow, MainActivity is started before this screen
                // finishes.
                if (fromWelcome) {
                    returnToMain();
                }
                ChannelDetailActivity.this.finish();
                break;
            case R.id.join_btn:
                if (UserSession.getInstance().isLogin()) {
                    // Sends type "1" for this group; on success JoinResponseCallback hides the
                    // join button.
                    requestGroupAction(groupId, "1");
                } else {
                    // Started for a result so that REQUEST_CODE_LOGIN in onActivityResult
                    // re-fetches the group details.
                    Intent loginIntent = intent.setClass(this, LoginActivity.class);
                    loginIntent.putExtra("type", "ChannelDetailActivity");
                    startActivityForResult(loginIntent, REQUEST_CODE_LOGIN);
                }
                break;
            case R.id.action_a:
                if (UserSession.getInstance().isLogin()) {
                    //先判断用户有没有被禁言
                    if (groupDetail.getAllow_post().equals("1")) {
                        // Reached only when allow_post is "1". It opens the picker for up to 3
                        // pictures and passes the group's id as classify_id.
                        intent.setClass(getApplicationContext(), SelectPictureActivity.class);
                        intent.putExtra("intent_max_num", 3);
                        intent.putExtra("picture", true);

                        //加个标识 , 没有二级查询
                        intent.putExtra("noResult", true);

                        intent.putExtra("classify_id", groupDetail.getId());
                        startActivity(intent);
                    } else {
                        ToastUtil.show(AppContext.getInstance(), "你已经被该社群禁止发帖子了^_^");
                    }
                } else {
                    Intent loginIntent = intent.setClass(this, LoginActivity.class);
                    loginIntent.putExtra("type", "ChannelDetailActivity");
                    startActivityForResult(loginIntent, REQUEST_CODE_LOGIN);
                }
                break;
            case R.id.action_b:
                //如果没账号 提示登录
                if (UserSession.getInstance().isLogin()) {
                    if (groupDetail.getAllow_post().equals("1")) {

                    } else {
                        ToastUtil.show(AppContext.getInstance(), "你已经被该社群禁止发帖子了^_^");
                    }
                } else {
                    Intent loginIntent = intent.setClass(this, LoginActivity.class);
                    loginIntent.putExtra("type", "ChannelDetailActivity");
                    startActivityForResult(loginIntent, REQUEST_CODE_LOGIN);
                }
                break;
            case R.id.action_c:
                if (UserSession.getInstance().isLogin()) {
                    if (groupDetail.getAllow_post().equals("1")) {

                    } else {
                        ToastUtil.show(AppContext.getInstance(), "你已经被该社群禁止发帖子了^_^");
                    }
                } else {
                    Intent loginIntent = intent.setClass(this, LoginActivity.class);
                    loginIntent.putExtra("type", "ChannelDetailActivity");
                    startActivityForResult(loginIntent, REQUEST_CODE_LOGIN);
                }
                break;
            case R.id.bt_right_to:
                // Opens the group's info screen, passing groupId.
                Intent datumIntent = intent.setClass(this, ChannelDatumActivity.class)
                        .putExtra("groupId", groupId);
                startActivity(datumIntent);
                break;
            case R.id.detail_choose_layout:
                // A new popup is built on each tap; the choice comes back through
                // onAnonymousSelected.
                chooseDialog = new AnonymousPopup(this);
                chooseDialog.show(chooseLayout);
                chooseDialog.setListener(this);//初始化监听器
                break;
            case R.id.detail_choose_emoji:
                // Toggles the emoji panel, and hides the soft keyboard in both cases.
                if (emojiContainer.getVisibility() == View.VISIBLE) {
                    emojiContainer.setVisibility(View.GONE);
                } else {
                    emojiContainer.setVisibility(View.VISIBLE);
                }
                KeyboardWatcher.hideKeyboard(commentEdit);
                break;
            case R.id.send_btn:
                // Text is trimmed first, so input made only of spaces counts as empty and shows
                // the toast.
                commentText = commentEdit.getText().toString().trim();
                if (UserSession.getInstance().isLogin()) {
                    if (!TextUtils.isEmpty(commentText)) {
                        // selectedArticle is set only by onArticleAction, so sending assumes the
                        // panel was opened for an article. A black channel comments under the
                        // picked anonymous identity.
                        commentPoster.submitComment(channelType, selectedArticle.getId(),
                                commentText, anonymousId);
                        commentPoster.setListener(this);
                    } else {
                        ToastUtil.show(AppContext.getInstance(), "请填写内容");
                    }
                } else {
                    // Unlike the other login paths, this one is not started for a result, so
                    // nothing reloads on return.
                    Intent loginIntent = intent.setClass(this, LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
        }

    }

    /**
     * Builds a loader for groupId and registers this activity as its listener; the result arrives
     * in onDetail. onActivityResult repeats these steps after login.
     */
    public void loadGroupDetail() {
        GroupDetailLoader loader = new GroupDetailLoader(groupId);
        loader.setListener(this);
    }

    @Override
    public void onDetail(GroupDetailBean detail) {
        // 刷新圈详情
        groupDetail = detail;
        // The whole bean is replaced, so later allow_post checks use server values, and the title
        // switches from the intent's name to the server's.
        titleView.setText(detail.getName());
    }

    /**
     * Reads the shared page field when called, so callers must set page first. The TypeToken lets
     * the callback parse the body as List<AritcleListBean>.
     */
    public void loadArticles() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("group_id", groupId);
        httpParams.put("page", String.valueOf(page));

        HttpRequest requst = new HttpRequest(ApiConfig.Endpoints.groupThreadListUrl);
        requst.execute(
                httpParams,
                new ArticleListCallback<List<AritcleListBean>>(new TypeToken<List<AritcleListBean>>() {
                }.getType()),
                false
        );
    }

    @Override
    public void onArticleClick(int index, AritcleListBean article) {
        // While the comment panel is open, the first tap only closes it and opens nothing.
        if (hideCommentPanel()) return;

        // Recorded before opening the detail, because the delete result and
        // updateArticleStats/updateArticleTop act on this row.
        clickedIndex = index;

        Intent intent = new Intent();
        intent.setClass(this, ArticalDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("AritcleListBean", article);
        intent.putExtras(bundle);
        intent.putExtra("isDetail", true);
        intent.putExtra("type", channelType);
        startActivityForResult(intent, REQUEST_CODE_DELETE);

        HashMap<String, String> eventLog = new HashMap<>();
        eventLog.put("articleId", article.getId());
        eventLog.put("articleName", article.getSketch());
        // Logs an "ArticleView" event with the article's id and sketch.
        AnalyticsHelper.sendEventWithParams(this, "ArticleView", eventLog);
    }

    /**
     * 设置当前评论使用的马甲
     */
    @Override
    public void onAnonymousSelected(final AnonymousBean bean) {
        //当用户选择了不同的头像框时就记录
        anonymousId = bean.getAnonymous_id();
        ImageLoader.loadCircleAvatar(ChannelDetailActivity.this, bean.getAvatar() + "-small", chooseImage);
    }

    @Override
    public void onComment(final CommentListBean comment) {
        // The comment count is stored as a string: for example, "4" is parsed, incremented and
        // stored as "5", then only that row is redrawn.
        commentEdit.setText("");
        hideCommentPanel();
        adapter.getItems()
                .get(selectedIndex)
                .setComment_num(
                        String.valueOf(
                                Integer.parseInt(
                                        adapter.getItems().get(selectedIndex).getComment_num()
                                ) + 1
                        )
                );
        adapter.notifyItemChanged(selectedIndex);
    }

    @Override
    public void onArticleAction(final int index, AritcleListBean article) {
        /*当用户选择了不同的头像框时就回显*/
        chooseLayout.setVisibility(channelType.equals("black") ?
                View.VISIBLE : View.GONE);

        // For a black channel, the cached "anonyposition" value is an index into
        // AppContext.getAnonymousList() and restores the last identity and its avatar. If the key
        // is absent or empty, anonymousId keeps its previous value.
        if (channelType.equals("black")) {
            if (!TextUtils.isEmpty(AppContext.aCache.getAsString("anonyposition"))) {
                int anonymousPosition = Integer.parseInt(AppContext.aCache.getAsString("anonyposition"));
                anonymousId = AppContext.getAnonymousList().get(anonymousPosition).getAnonymous_id();
                ImageLoader.loadCircleAvatar(
                        getApplicationContext(),
                        AppContext.getAnonymousList().get(anonymousPosition).getAvatar() + "-small",
                        chooseImage
                );
            }
        }

        // Stored before the panel opens, because send_btn submits against selectedArticle and
        // onComment updates the count at selectedIndex.
        selectedIndex = index;
        selectedArticle = article;
        inputLayout.setVisibility(View.VISIBLE);
        KeyboardWatcher.showKeyboard(commentEdit);
        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        commentEdit.requestFocus();
    }

    /**
     * 删除输入框中最后一个表情或字符
     **/
    @Override
    public void onEmojiDelete() {
        // On empty text, nothing happens.
        String text = commentEdit.getText().toString();
        if (text.isEmpty()) {
            return;
        }
        //最后一个字符
        CharSequence lastStr = text.substring(text.length() - 1, text.length());
        // A trailing "]" is taken as the end of an emoji code, and everything from the last "[" is
        // deleted at once: for example, "hi[smile]" becomes "hi". Otherwise, or when no "["
        // exists, a DEL key press removes one character. Every path re-renders the emoji images.
        if ("]".equals(lastStr)) {
            int start = text.lastIndexOf("[");
            if (start == -1) {
                KeyEvent delKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                commentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, delKey);
                updateEmojiText();
            } else {
                commentEdit.getText().delete(start, text.length());
                updateEmojiText();
            }
        } else {
            KeyEvent delKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            commentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, delKey);
            updateEmojiText();
        }
    }

    /**
     * 把点击的表情追加到输入框
     **/
    @Override
    public void onEmojiClick(Emoji emoji) {
        if (emoji != null) {
            // The emoji's content is appended at the end of the text, not at the cursor; a null
            // emoji only triggers a re-render.
            commentEdit.getEditableText().append(emoji.getContent());
        }
        updateEmojiText();
    }

    /**
     * 把[]更改成图片
     */
    private void updateEmojiText() {
        try {
            // Re-renders the whole text so that emoji codes show as images; an IOException is only
            // printed.
            EmojiUtil.handlerEmojiText(commentEdit, commentEdit.getText().toString(), this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored here; every other result goes to shareApi before the
        // request codes are checked.
        if (data == null) return;

        InitializeService.shareApi.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PUBLISH) {
            if (data.getBooleanExtra("pushOK", false)) {
                // After a successful publish the list is cleared and page 1 is reloaded with the
                // spinner shown, and this screen sets its own result with "isdelete" false.
                page = 1;
                loadedCount = 0;
                adapter.clear();
                loadArticles();
                recyclerView.showSwipeRefresh();
                setResult(PublishActivity.REQUEST_CODE,
                        new Intent().putExtra("isdelete", false));
            }
        } else if (requestCode == REQUEST_CODE_DELETE) {
            if (data.getBooleanExtra("isdelete", false)) {
                // Removes the row opened in detail and redraws the whole list.
                adapter.getItems().remove(clickedIndex);
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_CODE_LOGIN) {
            // After login the details are fetched again, so the join state and allow_post reflect
            // the logged-in user.
            GroupDetailLoader loader = new GroupDetailLoader(groupId);
            loader.setListener(this);
        }
    }

    /**
     * Overwrites the counts and flags on the clickedIndex row and redraws only that row, so it
     * must be called while clickedIndex still names the article opened in detail.
     */
    public void updateArticleStats(String isPraise, String praiseNum, String commentNum, String shareNum, String isFollow) {
        adapter.getItems().get(clickedIndex).setIs_praise(isPraise);
        adapter.getItems().get(clickedIndex).setPraise_num(praiseNum);
        adapter.getItems().get(clickedIndex).setComment_num(commentNum);
        adapter.getItems().get(clickedIndex).setShare_num(shareNum);
        adapter.getItems().get(clickedIndex).setIs_follow(isFollow);
        adapter.notifyItemChanged(clickedIndex);
    }

    public void updateArticleTop(String top) {
        // Sets the top flag on the clicked row, then redraws the whole list.
        adapter.getItems().get(clickedIndex).setTop(top);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle and removes pending delayed reloads, so none runs against this
        // destroyed screen.
        instance = null;

        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (faceFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(faceFragment);
        }

        faceFragment = null;
    }

    /**
     * Posts group_id and the given type to the follow endpoint; JoinResponseCallback handles the
     * reply.
     */
    private void requestGroupAction(final String groupId, final String isFollow) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("group_id", groupId);
        httpParams.put("type", isFollow);

        HttpRequest request = new HttpRequest(ApiConfig.Endpoints.doFollowGroupUrl);
        request.execute(httpParams, new JoinResponseCallback<String>(String.class), false);
    }

    /**
     * 隐藏回复面板，如果面板显示中
     */
    public boolean hideCommentPanel() {
        // Returns true only if the comment panel was open, hiding the emoji panel along with it;
        // callers use the result to swallow the tap or back press.
        if (inputLayout.getVisibility() == View.VISIBLE) {
            inputLayout.setVisibility(View.GONE);
            if (emojiContainer.getVisibility() == View.VISIBLE) {
                emojiContainer.setVisibility(View.GONE);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 点击返回键
     **/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back with the panel open only closes the panel. Otherwise, from the welcome flow,
            // MainActivity is started and then the default back handling runs.
            if (hideCommentPanel()) return false;
            if (fromWelcome) {
                returnToMain();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void returnToMain() {
        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TOP makes an existing MainActivity in the task come forward with the activities
        // above it removed.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
    }

    /**
     * On success it marks the local groupDetail as followed and allowed to post without
     * re-fetching, and hides the join button; on error it shows the callback's message.
     */
    private class JoinResponseCallback<T> extends JsonCallback<T> {

        public JoinResponseCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            ToastUtil.show(AppContext.getInstance(), getMessage());
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            // 更新详情
            groupDetail.setIs_follow("1");
            groupDetail.setAllow_post("1");

            joinButton.setVisibility(View.GONE);
        }
    }

    private class ArticleListCallback<T> extends JsonCallback<T> {

        public ArticleListCallback(Type type) {
            super(type);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            // A page that failed is asked for again by the next load-more.
            if (page > 1) page--;
        }

        @Override
        public void onAfter(boolean isFromCache, @Nullable T t, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onAfter(isFromCache, t, call, response, e);
            // Runs after success or error, so the first-load indicator is hidden either way.
            loadingLayout.setVisibility(View.GONE);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            // Page 1 clears the adapter first, so a refresh replaces the list; later pages append.
            if (page == 1) {
                adapter.clear();
            }
            List<AritcleListBean> list = (List<AritcleListBean>) t;
            adapter.addAll(list);
            // For example, a first page of 10 and a second page of 0 give loadedCount 10: the
            // no-more footer shows and the list stays visible. An empty first page leaves
            // loadedCount at 0 and shows the empty view.
            loadedCount += list.size();
            if (list.size() == 0) {
                recyclerView.showNoMore();
            }
            if (loadedCount > 0) {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
