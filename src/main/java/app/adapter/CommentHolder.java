/*
 * Binds one comment into a discussion list row and toggles the comment's praise through a network
 * request. bindData fills the views and sets click listeners on each bind. A praise tap copies the
 * bean's state into praiseState and praiseCount, and requestPraise sends the comment id.
 * PraiseCallback then flips those fields, writes them back to the tapped bean and refreshes the
 * row if it still shows that bean. The article id used for the author label is read once, in the
 * constructor.
 */
package app.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.CommentListBean;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.ArticalDetailActivity;
import com.example.wls.demo.OtherPeopleActivity;
import com.hyphenate.easeui.emoji.EmojiUtil;
import com.lzy.okhttputils.model.HttpParams;

import app.image.ImageLoader;
import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;
import util.ApiConfig;
import util.ToastUtil;
import util.UserSession;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 评论列表中的Item
 */
public class CommentHolder extends cn.lemon.view.adapter.BaseViewHolder {

    // 普通评论项目
    private TextView nameTv;
    private TextView timeTv;
    private TextView authorTv;
    private TextView praiseTv;
    private TextView contentTv;
    private TextView replyCountTv;
    private ImageView headImg;
    private LinearLayout allLinear;
    // 评论中回复项目
    private TextView titleMoreTv;
    private TextView contentMoreTv;
    private ImageView headMoreImg;
    private LinearLayout moreLayout;

    /**
     * 父窗口的风格
     */
    private String viewMode;
    /**
     * 评论对应的文章ID
     */
    private String articleId;
    /**
     * 用来记录点赞变化的情况
     */
    private int praiseState;
    /**
     * Loaded from the bean on each praise tap and changed by PraiseCallback, together with
     * praiseState.
     */
    private int praiseCount;
    /**
     * The bean currently shown. PraiseCallback compares against it to decide whether to touch the
     * views.
     */
    private CommentListBean comment;

    /**
     * 当点击评论时触发
     */
    public interface OnCommentClickListener {

        void onCommentClick(int position, CommentListBean comment);

    }

    public OnCommentClickListener listener;

    @Override
    public void onItemViewClick(Object data) {
        notifyListener((CommentListBean) data);
    }

    @Override
    public void setData(Object data) {
        bindData((CommentListBean) data);
    }

    public CommentHolder(ViewGroup parent, String viewMode) {
        super(parent, R.layout.item_discuss_list);
        this.viewMode = viewMode;
        // Called only for its side effect of storing the id in articleId. When there is no
        // ArticalDetailActivity instance or its id is null, articleId stays null for this holder's
        // life.
        getArticleId();
    }

    /**
     * Returns "" and leaves articleId unchanged when there is no instance or no id.
     */
    public String getArticleId(){
        if (ArticalDetailActivity.instance==null){
            return "";
        }
        if (ArticalDetailActivity.instance.getId()==null){
            return "";
        }
        return articleId=ArticalDetailActivity.instance.getId();
    }

    public void bindData(final CommentListBean bean) {
        super.setData(bean);
        comment = bean;
        // An empty username shows the anonymous label.
        if (TextUtils.isEmpty(bean.getUsername())) {
            nameTv.setText("匿名: ");
        }else{
            nameTv.setText(bean.getUsername());
        }
        ImageLoader.loadCircleAvatar(AppContext.getInstance(),(bean.getAvatar()+"-small"), headImg);
        timeTv.setText(bean.getCreate_time());

        final String content = bean.getContent();
        // Emoji rendering is posted to the view's queue rather than done inline. content is held
        // in a final local so each posted run uses the text of its own bind. An IOException only
        // prints a stack trace.
        contentTv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    EmojiUtil.handlerEmojiTextView(contentTv,content,context);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        // The author label appears only when the comment's user id equals articleId. With
        // articleId null, equals returns false and the label stays hidden.
        if (bean.getUser_id().equals(articleId)) {
            authorTv.setVisibility(View.VISIBLE);
        } else {
            authorTv.setVisibility(View.GONE);
        }
        // 当存在回复评论时：
        if (Integer.parseInt(bean.getReply_num()) > 0) {
            replyCountTv.setVisibility(View.VISIBLE);
            replyCountTv.setText(bean.getReply_num() + "条回复");
        } else {
            replyCountTv.setVisibility(View.GONE);
        }
        Drawable drawable;
        if (bean.getIs_praise().equals("0")) {
            drawable = ContextCompat.getDrawable(AppContext.getInstance(), R.drawable.img_huifu);
        } else {
            drawable = ContextCompat.getDrawable(AppContext.getInstance(), R.drawable.img_huifu_check);
        }
        // setCompoundDrawables uses the drawable's bounds, so they must be set first or the icon
        // draws at zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        praiseTv.setCompoundDrawables(drawable, null, null, null);
        praiseTv.setText("" + bean.getPraise_num());
        praiseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State is re-read from the bean on each click. The callback writes its result
                // back into this bean, so the next click starts from the toggled values.
                praiseCount = Integer.parseInt(bean.getPraise_num());
                praiseState = Integer.parseInt(bean.getIs_praise());
                // The request is sent only when checkLogin returns true.
                if (UserSession.getInstance().checkLogin())
                    requestPraise(bean.getId());
            }
        });
        // The background is reset to white on every bind.
        itemView.setBackgroundColor(ContextCompat.getColor(AppContext.getInstance(), R.color.white));
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 仅在白色风格下跳转到他人页面
                if(viewMode.equals("white")){
                    Intent intent = new Intent(context, OtherPeopleActivity.class);
                    intent.putExtra("id", bean.getUser_id());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        nameTv = (TextView) findViewById(R.id.title);
        authorTv = (TextView) findViewById(R.id.author);
        timeTv = (TextView) findViewById(R.id.time);
        praiseTv = (TextView) findViewById(R.id.num);
        contentTv = (TextView) findViewById(R.id.content);
        // Long comments are cut to four lines with a trailing ellipsis.
        contentTv.setEllipsize(TextUtils.TruncateAt.END);
        contentTv.setMaxLines(4);

        headImg = (ImageView) findViewById(R.id.head);
        allLinear = (LinearLayout) findViewById(R.id.all_linear);
        replyCountTv = (TextView) findViewById(R.id.back_num);
        // The reply count is drawn underlined and anti-aliased.
        replyCountTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        replyCountTv.getPaint().setAntiAlias(true);

        titleMoreTv = (TextView) findViewById(R.id.title_more);
        contentMoreTv = (TextView) findViewById(R.id.content_more);
        headMoreImg = (ImageView) findViewById(R.id.head_more);
        moreLayout = (LinearLayout) findViewById(R.id.more_layout);
    }


    /**
     * Calls super.onItemViewClick first, then the listener only if one is set, passing getAdapterPosition() as the position.
     */
    public void notifyListener(CommentListBean commentResp) {
        super.onItemViewClick(commentResp);
        if (listener != null) {
            listener.onCommentClick(getAdapterPosition(), commentResp);
        }
    }

    public void setListener(OnCommentClickListener listener) {
        this.listener = listener;
    }


    /**
     * 请求点赞
     */
    private void requestPraise(String commentId) {
        HttpParams params = new HttpParams();
        params.put("comment_id", commentId);
        // The same request serves both praise and unpraise. PraiseCallback decides which happened
        // from praiseState, not from the reply.
        HttpRequest request = new HttpRequest(ApiConfig.Endpoints.praiseCommentUrl);
        request.execute(params, new PraiseCallback(String.class), false);
    }

    private class PraiseCallback<T> extends JsonCallback<T> {
        /** The comment at tap time; the holder may show another comment by the reply. */
        private final CommentListBean praised = comment;

        public PraiseCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            Drawable drawable;
            if (praiseState == 0) {
                drawable = ContextCompat.getDrawable(AppContext.getInstance(), R.drawable.img_huifu_check);
                ToastUtil.show(AppContext.getInstance(),"点赞成功");
                praiseCount += 1;
                praiseState=1;
            } else {
                drawable = ContextCompat.getDrawable(AppContext.getInstance(), R.drawable.img_huifu);
                ToastUtil.show(AppContext.getInstance(),"取消点赞");
                praiseCount -= 1;
                praiseState=0;
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // The toast shows even when the row now displays another comment.
            if (comment == praised) praiseTv.setCompoundDrawables(drawable, null, null, null);
            // Stored back as strings so a later rebind and the next click see the new values. The
            // view changes only while this holder still shows the praised comment.
            praised.setIs_praise(String.valueOf(praiseState));
            praised.setPraise_num(String.valueOf(praiseCount));
            if (comment == praised) praiseTv.setText(""+praiseCount);
        }
    }
}
