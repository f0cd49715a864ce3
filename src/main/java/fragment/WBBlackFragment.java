/*
 * Shows a paged, pull-to-refresh list of articles fetched from the anonymous-group thread
 * endpoint, with a comment bar for replying to one article under a chosen anonymous identity.
 * Fetching goes through requestArticles and ArticleListCallback, driven by the shared page and
 * loadedCount fields. Tapping an article's comment action records its position and bean, and opens
 * the input bar with an emoji picker and identity chooser. A successful post comes back through
 * onComment, which patches that same list item in place. Other screens reach the live fragment
 * through the static instance to update, insert or remove items.
 */
package fragment;

import android.content.Intent;
import android.graphics.Color;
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

import base.BaseFragment;
import base.request.AnonymousListLoader;
import base.request.CommentPoster;

import bean.AnonymousBean;
import bean.AritcleListBean;
import bean.CommentListBean;
import bean.Commentlist;

import adapter.ArticleAdapter;

import app.image.ImageLoader;
import app.params.ChannelParams;
import app.popup.AnonymousPopup;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.ArticalDetailActivity;
import com.example.wls.demo.LoginActivity;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.emoji.Emoji;
import com.hyphenate.easeui.emoji.EmojiUtil;
import com.hyphenate.easeui.emoji.FaceFragment;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import java.io.IOException;
import java.lang.reflect.Type;
import com.lzy.okhttputils.model.HttpParams;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.KeyboardWatcher;
import util.ToastUtil;
import util.UserSession;

public class WBBlackFragment extends BaseFragment implements View.OnClickListener, CommentPoster.CommentListener, ArticleAdapter.ArticleClickListener, ArticleAdapter.RefreshListener, RecyclerAdapter.OnItemClickListener, FaceFragment.OnEmojiClickListener, AnonymousPopup.OnAnonymousSelectListener {
    private RefreshRecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private Handler handler;
    public ArticleAdapter adapter;
    /**
     * One-based page number, and 1 marks a fresh load: ArticleListCallback clears the adapter only
     * when page is 1, so refreshes replace the list while later pages append to it.
     */
    private int page = 1;
    private boolean pending = false;
    /**
     * Set in initView and cleared in onDestroyView, so it is non-null only while the view exists;
     * callers of updateArticleStats, insertArticle or removeCurrentArticle through it should check
     * for null.
     */
    public static WBBlackFragment instance;
    private LinearLayout buttonLayout;
    private EditText editText;
    private RelativeLayout chooseLayout;
    private ImageView chooseImg;
    private AnonymousPopup chooseMenu;
    private FrameLayout emojiContainer;
    private FaceFragment faceFragment;
    private String content = "";
    private CommentPoster commentRequest;
    /**
     * Adapter index of the last article touched, written by onArticleClick and onItemClick;
     * onComment, updateArticleStats and removeCurrentArticle all act on this index.
     */
    private int position;
    private Intent loginIntent;
    /**
     * Set only by onArticleClick; the send button reads its id, so a comment is sent for whichever
     * article was last chosen for commenting.
     */
    private AritcleListBean article;
    /**
     * Stays empty until an identity is picked from the popup or restored by updateAnonymousInfo,
     * and is passed to submitComment as it is.
     */
    private String anonymousId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wb;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        instance = this;
        handler = new Handler();
        loginIntent = new Intent();
        commentRequest = new CommentPoster();
        loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        recyclerView = (RefreshRecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ArticleAdapter(getContext());
        adapter.setShowDivider(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundColor(Color.parseColor("#e5e5e5"));

        adapter.setOnItemClickListener(this);
        adapter.setRefreshListener(this);
        adapter.setArticleClickListener(this);

        emojiContainer = (FrameLayout) view.findViewById(R.id.Container);
        faceFragment = FaceFragment.Instance();
        faceFragment.setListener(this);

        // The face fragment is attached once and its container hidden, so the emoji button only
        // flips container visibility and never re-adds the fragment.
        getChildFragmentManager().beginTransaction().add(R.id.Container, faceFragment).commit();
        emojiContainer.setVisibility(View.GONE);
        chooseLayout = (RelativeLayout) view.findViewById(R.id.detail_choose_layout);
        chooseImg = (ImageView) view.findViewById(R.id.detail_choose_img);
        chooseLayout.setVisibility(View.VISIBLE);
        editText = (EditText) view.findViewById(R.id.detail_edit);
        new KeyboardWatcher().attachHideOnDoubleTap(editText, emojiContainer);
        buttonLayout = (LinearLayout) view.findViewById(R.id.button_id);
        view.findViewById(R.id.send_btn).setOnClickListener(this);
        view.findViewById(R.id.detail_choose_emoji).setOnClickListener(this);
        chooseLayout.setOnClickListener(this);
    }

    /**
     * Both branches run after a 1000 ms delay on the handler. A refresh resets page to 1 and
     * loadedCount to 0. Load-more increments first, so page 3 becomes a request for page 4. The
     * refresh spinner is dismissed as soon as the request is issued, not when its response
     * arrives.
     */
    public void loadData(final boolean refresh) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refresh) {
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
        // The first page is requested right away with page still 1; the refresh and load-more
        // actions are only registered afterwards.
        AnonymousListLoader.loadAnonymousList();
        requestArticles();
        recyclerView.setRefreshAction(new Action() {
            @Override
            public void onAction() {
                loadData(true);
            }
        });
        recyclerView.setLoadMoreAction(new Action() {
            @Override
            public void onAction() {
                loadData(false);
            }
        });
    }

    public void updateAnonymousInfo() {
        // The cached "anonyposition" string is an index into the app's anonymous list. If it is
        // missing or empty, the current identity and avatar are left unchanged; otherwise it is
        // parsed to an int and used to look up the id and avatar.
        if (!TextUtils.isEmpty(AppContext.aCache.getAsString("anonyposition"))) {
            int postion = Integer.parseInt(AppContext.aCache.getAsString("anonyposition"));
            anonymousId = AppContext.getAnonymousList().get(postion).getAnonymous_id();
            ImageLoader.loadCircleAvatar(getActivity(), AppContext.getAnonymousList().get(postion).getAvatar() + "-small", chooseImg);
        }
    }

    public void requestArticles() {
        // Uses whatever page holds at call time, so callers must set page before calling; the
        // TypeToken makes the callback deliver a List<AritcleListBean>.
        HttpParams params = ChannelParams.createPageParams(page, false);
        HttpRequest request = new HttpRequest(ApiConfig.Endpoints.anoGroupThreadListUrl);
        request.execute(params, new ArticleListCallback<List<AritcleListBean>>(new TypeToken<List<AritcleListBean>>() {
        }.getType()), false);
    }

    /**
     * Running total of articles received since the last reset; for example, two pages of 10 give
     * 20, and a refresh sets it back to 0.
     */
    public int loadedCount;

    private class ArticleListCallback<T> extends JsonCallback<T> {

        public ArticleListCallback(Type type) {
            super(type);
        }


        @Override
        public void onAfter(boolean isFromCache, @Nullable T t, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onAfter(isFromCache, t, call, response, e);
            // Hiding the loading layout here, in the hook that also receives the optional
            // exception, clears it whether or not onResponse ran.
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            if (page == 1) adapter.clear();
            // The unchecked cast holds because requestArticles always builds this callback with a
            // List<AritcleListBean> type.
            List<AritcleListBean> list = (List<AritcleListBean>) t;
            int count = list.size();
            adapter.addAll(list);
            loadedCount += count;
            // An empty page is the only signal that stops load-more; a short but non-empty page
            // still leaves it active.
            if (list.size() == 0)
                recyclerView.showNoMore();
        }
    }

    @Override
    public void onRefresh() {
        // Unlike loadData(true), this clears the items and header at once and shows the spinner,
        // then does the same delayed reset-and-request.
        adapter.clear();
        adapter.removeHeader();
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
        switch (v.getId()) {
            case R.id.detail_choose_emoji:
                if (emojiContainer.getVisibility() == View.VISIBLE) {
                    emojiContainer.setVisibility(View.GONE);
                } else {
                    emojiContainer.setVisibility(View.VISIBLE);
                }
                // The keyboard is hidden both when opening and when closing the emoji panel.
                KeyboardWatcher.hideKeyboard(editText);
                break;
            case R.id.detail_choose_layout:
                // A new popup is built on every tap, and the fragment is registered as its
                // listener after it is shown.
                chooseMenu = new AnonymousPopup(getActivity());
                chooseMenu.show(chooseLayout);
                chooseMenu.setListener(this);
                break;
            case R.id.send_btn:
                content = editText.getText().toString().trim();
                // The login check comes first, so a logged-out user is sent to login even with an
                // empty input. A logged-in user with only whitespace gets a toast, because the
                // content was trimmed.
                if (UserSession.getInstance().isLogin()) {
                    if (!TextUtils.isEmpty(content)) {
                        commentRequest.submitComment("black", article.getId(), content, anonymousId);
                        commentRequest.setListener(this);
                    } else {
                        ToastUtil.show(AppContext.getInstance(), "请填写内容");
                    }
                } else {
                    loginIntent.setClass(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
        }
    }

    @Override
    public void onArticleClick(int position, AritcleListBean item) {
        this.position = position;
        article = item;
        buttonLayout.setVisibility(View.VISIBLE);
        // Besides showing the keyboard, the EditText is made focusable and given focus, so typing
        // goes into the comment bar at once.
        KeyboardWatcher.showKeyboard(editText);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    @Override
    public void onComment(CommentListBean item) {
        editText.setText("");
        hideCommentPanel();
        // The count is stored as a string, so it is parsed, incremented and turned back into a
        // string: "4" becomes "5".
        adapter.getItems().get(position).setComment_num((Integer.parseInt(adapter.getItems().get(position).getComment_num()) + 1) + "");
        Commentlist comment = new Commentlist();
        comment.setId(item.getId());
        comment.setContent(item.getContent());
        comment.setThread_id(item.getThread_id());
        comment.setUser_id(item.getUser_id());
        comment.setUsername(item.getUsername());
        // The new comment goes at index 0 of the article's comment list, so it shows first once
        // the item is redrawn.
        adapter.getItems().get(position).getComment_list().add(0, comment);
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onAnonymousSelected(AnonymousBean item) {
        anonymousId = item.getAnonymous_id();
        ImageLoader.loadCircleAvatar(getActivity(), item.getAvatar() + "-small", chooseImg);
    }

    // Removes a whole "[...]" emoji tag at the end, otherwise a single character
    @Override
    public void onEmojiDelete() {
        String text = editText.getText().toString();
        if (text.isEmpty()) {
            return;
        }
        // Example: "hi[smile]" ends in "]" and its last "[" is at index 2, so delete(2, 9) leaves
        // "hi". With no "[" present, a single character is deleted through a synthetic DEL key
        // press.
        if ("]".equals(text.substring(text.length() - 1, text.length()))) {
            int index = text.lastIndexOf("[");
            if (index == -1) {
                int action = KeyEvent.ACTION_DOWN;
                int code = KeyEvent.KEYCODE_DEL;
                KeyEvent event = new KeyEvent(action, code);
                editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                refreshEmojiText();
                return;
            }
            editText.getText().delete(index, text.length());
            refreshEmojiText();
            return;
        }
        int action = KeyEvent.ACTION_DOWN;
        int code = KeyEvent.KEYCODE_DEL;
        KeyEvent event = new KeyEvent(action, code);
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
        refreshEmojiText();
    }

    @Override
    public void onEmojiClick(Emoji emoji) {
        if (emoji != null) {
            // The emoji text is appended at the end of the text, not at the cursor. The whole text
            // is then re-rendered, even when emoji is null.
            editText.getEditableText().append(emoji.getContent());
        }
        refreshEmojiText();
    }

    private void refreshEmojiText() {
        try {
            // The full current text is handed to EmojiUtil on each change; an IOException is only
            // printed and the text stays as typed.
            EmojiUtil.handlerEmojiText(editText, editText.getText().toString(), getActivity());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        // While the comment bar is open, a tap only closes it. Otherwise the article is passed
        // serialized to the detail screen with type "black", and position is kept so
        // updateArticleStats can write results back to this row.
        if (!hideCommentPanel()) {
            this.position = position;
            AritcleListBean clickedArticle = (AritcleListBean) item;
            Intent intent = new Intent();
            intent.setClass(getContext().getApplicationContext(), ArticalDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("AritcleListBean", clickedArticle);
            intent.putExtras(bundle);
            intent.putExtra("type", "black");
            startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, Object item) {

    }

    public void updateArticleStats(String is_praise, String praise_num, String comment_num, String share_num, String is_follow) {
        // Writes to the item at the saved position only when the list is non-empty, then redraws
        // that one row.
        if (adapter.getItems().size() != 0) {
            adapter.getItems().get(position).setIs_praise(is_praise);
            adapter.getItems().get(position).setPraise_num(praise_num);
            adapter.getItems().get(position).setComment_num(comment_num);
            adapter.getItems().get(position).setShare_num(share_num);
            adapter.getItems().get(position).setIs_follow(is_follow);
            adapter.notifyItemChanged(position);
        }
    }

    public void insertArticle(AritcleListBean item) {
        // The header is removed before inserting, so the new article becomes the first row.
        adapter.removeHeader();
        adapter.insert(item, 0);
    }

    public void removeCurrentArticle() {
        adapter.remove(position);
    }

    /**
     * Returns true only if the input bar was visible; the emoji panel is closed along with it.
     * onItemClick uses the result to decide whether a tap just closes the bar.
     */
    public boolean hideCommentPanel() {
        boolean hide = false;
        if (buttonLayout.getVisibility() == View.VISIBLE) {
            buttonLayout.setVisibility(View.GONE);
            if (emojiContainer.getVisibility() == View.VISIBLE) {
                emojiContainer.setVisibility(View.GONE);
            }
            hide = true;
        }
        return hide;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        instance = null;
        // Drops the delayed refresh and load-more runnables, so none of them runs against the
        // destroyed views.
        handler.removeCallbacksAndMessages(null);
    }

}
