/*
 * Shows a paged list of posts with an optional header of up to three pinned posts, and an inline
 * comment box with an emoji panel. initView builds the views and wires the listeners, then
 * initData fetches the pinned posts unless they were closed today, fetches page 1, and routes
 * pull-down and load-more through loadDelayed. The articles field holds only the pinned posts, and
 * whether it is non-null and non-empty tells the code that the header occupies adapter position 0.
 * onArticleClick and onItemClick record selectedPosition and selectedArticle, which onComment,
 * updateArticleStats and removeCurrentArticle later use. The static instance gives other code
 * access to the fragment while its view exists.
 */
package fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseFragment;
import base.request.CommentPoster;

import bean.AppKeyConfigBean;
import bean.AritcleListBean;
import bean.CommentListBean;
import bean.Commentlist;

import adapter.ArticleAdapter;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.ArticalDetailActivity;
import com.example.wls.demo.LoginActivity;
import com.hyphenate.easeui.emoji.Emoji;
import com.hyphenate.easeui.emoji.EmojiUtil;
import com.hyphenate.easeui.emoji.FaceFragment;
import com.lzy.okhttputils.model.HttpParams;

import app.params.ChannelParams;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.KeyboardWatcher;
import util.TimeFormatter;
import util.ToastUtil;
import util.UserSession;

public class WBWhiteFragment extends BaseFragment implements View.OnClickListener, CommentPoster.CommentListener, ArticleAdapter.ArticleClickListener, ArticleAdapter.RefreshListener, RecyclerAdapter.OnItemClickListener, FaceFragment.OnEmojiClickListener {
    private LinearLayoutManager layoutManager;
    public ArticleAdapter articleAdapter;
    /**
     * Pinned posts from TopArticlesCallback, not the main list; set to null whenever the header is
     * removed.
     */
    private List<AritcleListBean> articles;
    private RefreshRecyclerView recyclerView;
    private View headerView;
    private LinearLayout loadingLayout;
    private Handler handler;
    private HttpRequest request;
    /**
     * 1-based page number sent with each list request; reset to 1 on refresh and raised by one on
     * load-more.
     */
    private int page = 1;
    private boolean isHalt = false;
    /**
     * Index into articleAdapter.getItems() of the post last clicked, used by the update, remove
     * and comment methods.
     */
    private int selectedPosition;
    private Intent intent;
    private TextView headTextOne;
    private TextView headTextTwo;
    private TextView headTextThree;
    private ImageView headCloseImage;
    private String currentDate;
    private AritcleListBean selectedArticle;
    private CommentPoster commentRequest;
    private LinearLayout commentLayout;
    /**
     * Running total of list items received since the last refresh reset.
     */
    public int loadedCount;
    /**
     * Set in initView and cleared in onDestroyView, so it is null whenever this fragment has no
     * view.
     */
    public static WBWhiteFragment instance = null;
    private FaceFragment faceFragment;
    private FrameLayout emojiContainer;
    private EditText commentEdit;
    private String commentText = "";
    /**
     * Sent as the last argument of every submitComment call.
     */
    private String replyTarget = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wb;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        instance = this;
        // One Intent is reused for every navigation; each branch calls setClass and puts its
        // extras again before starting.
        intent = new Intent();
        handler = new Handler();
        articles = new ArrayList<>();
        commentRequest = new CommentPoster();
        // Inflated once here; it is attached to the adapter only when pinned posts arrive.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_white_head_list, null);
        headTextOne = (TextView) headerView.findViewById(R.id.head_tv_one);
        headTextTwo = (TextView) headerView.findViewById(R.id.head_tv_two);
        headTextThree = (TextView) headerView.findViewById(R.id.head_tv_three);
        headCloseImage = (ImageView) headerView.findViewById(R.id.head_img_close);

        recyclerView = (RefreshRecyclerView) view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        articleAdapter = new ArticleAdapter(getContext());
        articleAdapter.setShowDivider(true);
        recyclerView.setAdapter(articleAdapter);
        articleAdapter.setOnItemClickListener(this);
        articleAdapter.setRefreshListener(this);
        articleAdapter.setArticleClickListener(this);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        /**
         * 初始化表情
         */
        emojiContainer = (FrameLayout) view.findViewById(R.id.Container);
        faceFragment = FaceFragment.Instance();
        faceFragment.setListener(this);
        // The emoji panel is added to its container once and kept hidden until the emoji button
        // toggles it.
        getChildFragmentManager().beginTransaction().add(R.id.Container, faceFragment).commit();
        emojiContainer.setVisibility(View.GONE);
        commentEdit = (EditText) view.findViewById(R.id.detail_edit);
        new KeyboardWatcher().attachHideOnDoubleTap( commentEdit, emojiContainer);
        commentLayout = (LinearLayout) view.findViewById(R.id.button_id);
        view.findViewById(R.id.send_btn).setOnClickListener(this);
        view.findViewById(R.id.detail_choose_emoji).setOnClickListener(this);
        headTextOne.setOnClickListener(this);
        headTextTwo.setOnClickListener(this);
        headTextThree.setOnClickListener(this);
        headCloseImage.setOnClickListener(this);

    }

    /**
     * Delays each load by 1000 ms. A pull-down resets page and loadedCount before requesting page
     * 1; load-more advances page, so page 3 follows page 2. dismissSwipeRefresh runs as soon as
     * the request is sent, not when it answers. onDestroyView removes any pending run.
     */
    public void loadDelayed(final boolean isPullDown) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isPullDown) {
                    page = 1;
                    loadedCount = 0;
                    requestArticles();
                    recyclerView.dismissSwipeRefresh();
                } else {
                    page++;
                    requestArticles();
                }
            }
        }, 1000);
    }

    @Override
    protected void initData() {
        super.initData();
        currentDate = TimeFormatter.getCurrentDate();
        // Pinned posts are fetched unless the header was closed today: a close holds for the day
        // stored with it.
        if (!UserSession.getInstance().isWhiteHeadClosed() || (TextUtils.isEmpty(UserSession.getInstance().getWhiteDate()) || !UserSession.getInstance().getWhiteDate().equals(currentDate))) {
            requestGroupArticles();
        }
        // The main list is always requested, starting at page 1.
        requestArticles();
        recyclerView.setRefreshAction(new Action() {

            @Override
            public void onAction() {
                loadDelayed(true);
            }
        });
        recyclerView.setLoadMoreAction(new Action() {
            @Override
            public void onAction() {
                loadDelayed(false);
            }
        });
    }

    /**
     *获取最新帖子列表
     */
    public void requestArticles() {
        // Both request methods share the request field, so each call replaces the earlier
        // reference. The response goes to ArticleListCallback, which clears the adapter when page
        // is 1.
        request = new HttpRequest(ApiConfig.Endpoints.dynamicThreadListUrl);
        request.execute(ChannelParams.createPageParams(page, true), new ArticleListCallback<List<AritcleListBean>>(new com.google.gson.reflect.TypeToken<List<AritcleListBean>>() {
        }.getType()), false);

    }

    /**
     * 获取置顶内容
     */
    private void requestGroupArticles() {
        AppKeyConfigBean aCacheConfig= (AppKeyConfigBean) AppContext.aCache.getAsObject("config");
        HttpParams params=new HttpParams();
        // Uses the group ID held by AppContext when it is non-empty; otherwise uses the one from
        // the cached "config" object.
        params.put("group_id",AppContext.getWhite_group_id()!=null&&!TextUtils.isEmpty(AppContext.getWhite_group_id())?AppContext.getWhite_group_id():aCacheConfig.getWhite_group_id());
        request = new HttpRequest(ApiConfig.Endpoints.postsPosListUrl);
        request.execute(params, new TopArticlesCallback<List<AritcleListBean>>(new com.google.gson.reflect.TypeToken<List<AritcleListBean>>() {
        }.getType()), false);
    }

    @Override
    public void onRefresh() {
        articleAdapter.clear();
        articleAdapter.removeHeader();
        articles = null;
        recyclerView.showSwipeRefresh();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                loadedCount = 0;
                requestArticles();
                recyclerView.dismissSwipeRefresh();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        // The three header texts open the pinned posts at indices 0, 1 and 2. head_tv_two and
        // head_tv_three are made visible only when at least two or three pinned posts arrived.
        switch (v.getId()) {
            case R.id.head_tv_one:
                intent.setClass(getContext().getApplicationContext(), ArticalDetailActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("AritcleListBean", articles.get(0));
                intent.putExtras(mBundle);
                intent.putExtra("type", "white");
                startActivity(intent);
                break;
            case R.id.head_tv_two:
                intent.setClass(getContext().getApplicationContext(), ArticalDetailActivity.class);
                Bundle mBundle2 = new Bundle();
                mBundle2.putSerializable("AritcleListBean", articles.get(1));
                intent.putExtras(mBundle2);
                intent.putExtra("type", "white");
                startActivity(intent);
                break;
            case R.id.head_tv_three:
                intent.setClass(getContext().getApplicationContext(), ArticalDetailActivity.class);
                Bundle mBundle3 = new Bundle();
                mBundle3.putSerializable("AritcleListBean", articles.get(2));
                intent.putExtras(mBundle3);
                intent.putExtra("type", "white");
                startActivity(intent);
                break;
            case R.id.head_img_close:
                // Closing the header clears articles so positions are no longer shifted. It stores
                // the closed flag with today's date, so initData skips the pinned request for the
                // rest of that day.
                articleAdapter.removeHeader();
                articles = null;
                articleAdapter.notifyItemChanged(0);
                UserSession.getInstance().setWhiteHeadClosed(true);
                UserSession.getInstance().setWhiteDate(TimeFormatter.getCurrentDate());
                break;
            case R.id.detail_choose_emoji:// 选择表情
                if (emojiContainer.getVisibility() == View.VISIBLE) {
                    emojiContainer.setVisibility(View.GONE);
                } else {
                    emojiContainer.setVisibility(View.VISIBLE);
                }
                // The keyboard is hidden whether the panel opens or closes, so the two never show
                // together.
                KeyboardWatcher.hideKeyboard(commentEdit);
                break;
            case R.id.send_btn:// 发表评论
                commentText = commentEdit.getText().toString().trim();
                if (UserSession.getInstance().isLogin()) {
                    if ((!TextUtils.isEmpty(commentText))) {
                        // selectedArticle comes from onArticleClick, which opens this comment box.
                        // The result arrives through onComment, once this fragment is registered
                        // as the listener.
                        commentRequest.submitComment("white", selectedArticle.getId(), commentText, replyTarget);
                        commentRequest.setListener(this);
                    } else {
                        ToastUtil.show(AppContext.getInstance(), "请填写内容");
                    }
                } else {
                    // A user who is not logged in is sent to the login screen, and nothing is
                    // submitted.
                    intent.setClass(getActivity(), LoginActivity.class);//跳转至登录页面
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onArticleClick(int position, AritcleListBean selectedArticle) {
        // Adapter positions count the pinned header when it is shown, so one is subtracted; with
        // the header present, position 3 becomes index 2.
        if ((articles != null) && (articles.size() > 0)) {
            this.selectedPosition = position - 1;
        } else {
            this.selectedPosition = position;
        }
        this.selectedArticle = selectedArticle;
        commentLayout.setVisibility(View.VISIBLE);
        KeyboardWatcher.showKeyboard(commentEdit);
        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        commentEdit.requestFocus();
    }

    @Override
    public void onEmojiDelete() { // 点击删除按钮
        String text = commentEdit.getText().toString();
        if (text.isEmpty()) {
            return;
        }

        if ("]".equals(text.substring(text.length() - 1, text.length()))) {
            int index = text.lastIndexOf("[");
            if (index == -1) {
                int action = KeyEvent.ACTION_DOWN;
                int code = KeyEvent.KEYCODE_DEL;
                KeyEvent event = new KeyEvent(action, code);
                commentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                updateEmojiText();
                return;
            }

            commentEdit.getText().delete(index, text.length());
            updateEmojiText();
            return;
        }

        int action = KeyEvent.ACTION_DOWN;
        int code = KeyEvent.KEYCODE_DEL;
        KeyEvent event = new KeyEvent(action, code);
        commentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
        updateEmojiText();
    }

    @Override
    public void onEmojiClick(Emoji emoji) {  // 点击表情
        if (emoji!=null) {
            // The emoji's content is appended at the end of the text, not at the cursor. A null
            // emoji still triggers a re-render.
            commentEdit.getEditableText().append(emoji.getContent());
        }
        updateEmojiText();
    }

    /**
     * Re-parses the whole comment text through EmojiUtil so emoji tokens are redrawn. An
     * IOException is only printed, and the text stays as typed.
     */
    private void updateEmojiText()
    {
        try {
            EmojiUtil.handlerEmojiText(commentEdit, commentEdit.getText().toString(), getActivity());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, int position, Object content) {
        // While the comment box is open, a tap on a post only closes the box and does not open the
        // post.
        if (hideCommentBox()) {
            return;
        }
        // Stores the item's index, whether or not the pinned header takes adapter position 0.
        selectedPosition = articleAdapter.getItems().indexOf(content);
        AritcleListBean clickedArticle = (AritcleListBean) content;
        intent.setClass(getContext().getApplicationContext(), ArticalDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("AritcleListBean", clickedArticle);
        intent.putExtras(bundle);
        intent.putExtra("type", "white");
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position, Object content) {

    }


    /**
     * Overwrites the counters of the post at selectedPosition and redraws the whole list. Nothing
     * happens when the adapter holds no items.
     */
    public void updateArticleStats(String isPraise, String praiseNumber, String commentNumber, String shareNumber, String isFollow) {
        if (articleAdapter.getItems().size() != 0){
            articleAdapter.getItems().get(selectedPosition).setIs_praise(isPraise);
            articleAdapter.getItems().get(selectedPosition).setPraise_num(praiseNumber);
            articleAdapter.getItems().get(selectedPosition).setComment_num(commentNumber);
            articleAdapter.getItems().get(selectedPosition).setShare_num(shareNumber);
            articleAdapter.getItems().get(selectedPosition).setIs_follow(isFollow);
            articleAdapter.notifyDataSetChanged();
        }
    }

    public void addArticle(AritcleListBean aritcleListBean) {
        // Inserting at index 0 drops the pinned header and clears articles, so the new post
        // becomes the first adapter item and later positions are not shifted.
        articleAdapter.removeHeader();
        articles = null;
        articleAdapter.insert(aritcleListBean, 0);
    }

    public void removeCurrentArticle() {
        // Removes the post at selectedPosition from the adapter's item list and redraws the whole
        // list.
        articleAdapter.getItems().remove(selectedPosition);
        articleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onComment(CommentListBean commentListBean) {
        commentEdit.setText("");
        hideCommentBox();
        int comment_number = Integer.parseInt(articleAdapter.getItems().get(selectedPosition).getComment_num());
        comment_number++;
        articleAdapter.getItems().get(selectedPosition).setComment_num("" + comment_number);
        Commentlist commentlist = new Commentlist();
        commentlist.setId(commentListBean.getId());
        commentlist.setContent(commentListBean.getContent());
        commentlist.setThread_id(commentListBean.getThread_id());
        commentlist.setUser_id(commentListBean.getUser_id());
        commentlist.setUsername(commentListBean.getUsername());
        articleAdapter.getItems().get(selectedPosition).getComment_list().add(0, commentlist);
        if ((articles != null) && (articles.size() > 0)) {
            articleAdapter.notifyItemChanged(selectedPosition + 1);
        }else {
            articleAdapter.notifyItemChanged(selectedPosition);
        }
    }

    /**
     * 隐藏评论框和表情框
     */
    public boolean hideCommentBox() {
        if (commentLayout.getVisibility() == View.VISIBLE) {
            commentLayout.setVisibility(View.GONE);
            if (emojiContainer.getVisibility() == View.VISIBLE) {
                emojiContainer.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }

    /**
     * 滑动距离超过500时回到顶部
     */
    public void scrollToTopIfNeeded() {
        int scrollOffset = getScrollOffset();
        // The threshold is 500 in the units of getScrollOffset, which are pixels from view heights
        // and offsets.
        if (scrollOffset > 500) {
            recyclerView.getRecyclerView().scrollToPosition(0);
            Log.e("sssssssssss", ".........................................");
        }
    }

    /**
     * 计算recyclerview 的滑动距离
     */
    public int getScrollOffset() {
        int postion = layoutManager.findFirstVisibleItemPosition();
        View view = layoutManager.findViewByPosition(postion);
        // An empty or still loading list has no row on screen, so nothing has been scrolled.
        if (view == null) {
            return 0;
        }
        int itemHeight = view.getHeight();
        // Assumes every row is as tall as the first visible one. For position 4, height 200 and
        // top -50, the result is 4 * 200 + 50 = 850.
        return postion * itemHeight - view.getTop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static reference, then drops pending delayed loads so they cannot run against
        // destroyed views.
        instance = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取文章列表回调
     *
     * @param <T> 文章列表模型
     */
    private class ArticleListCallback<T> extends JsonCallback<T> {

        /**
         * 构造
         *
         * @param type 类型
         */
        public ArticleListCallback(Type type) {
            super(type);
        }


        /**
         * 请求结束
         *
         * @param isFromCache 是否来自缓存
         * @param t           数据
         * @param call        请求
         * @param response    响应
         * @param e           异常
         */
        @Override
        public void onAfter(boolean isFromCache, @Nullable T t, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onAfter(isFromCache, t, call, response, e);
            // onAfter runs after a success and after a failure, so the loading layout is hidden in
            // both cases.
            loadingLayout.setVisibility(View.GONE);
        }

        /**
         * 请求成功
         *
         * @param isFromCache 是否来自缓存
         * @param t           数据
         * @param request     请求
         * @param response    响应
         */
        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            // Page 1 replaces the list, and every other page appends. A page with zero items tells
            // the list there is no more to load.
            if (page == 1) {
                articleAdapter.clear();
            }
            List<AritcleListBean> entityList = (List<AritcleListBean>) t;
            int sum = entityList.size();
            articleAdapter.addAll(entityList);
            loadedCount += sum;
            if (entityList.size() == 0) {
                recyclerView.showNoMore();
            }
        }
    }

    private class TopArticlesCallback<T> extends JsonCallback<T> {

        /**
         * 构造
         *
         * @param type 类型
         */
        public TopArticlesCallback(Type type) {
            super(type);
        }


        /**
         * 请求成功
         *
         * @param isFromCache 是否来自缓存
         * @param t           数据
         * @param request     请求
         * @param response    响应
         */
        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            // Stores the pinned posts. The header is attached only when at least one arrived, and
            // each of the three texts is filled only if that index exists.
            articles = (List<AritcleListBean>) t;
            if ((articles != null) && (articles.size() > 0)) {
                articleAdapter.setHeader(headerView);
                if (articles.size() > 0) {
                    headTextOne.setText(articles.get(0).getSketch());
                }
                if (articles.size() > 1) {
                    headTextTwo.setText(articles.get(1).getSketch());
                    headTextTwo.setVisibility(View.VISIBLE);
                }
                if (articles.size() > 2) {
                    headTextThree.setText(articles.get(2).getSketch());
                    headTextThree.setVisibility(View.VISIBLE);
                }
            }

        }
    }
}
