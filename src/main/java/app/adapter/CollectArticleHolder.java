/*
 * Binds one post row of a collected-posts list: the first image if there is one, the author and
 * avatar, the sketch with emoji rendering, the time, and the comment and collect counts. Row
 * clicks are handed to the ArticleClickListener with the row's current adapter position. With no
 * listener set, a click does nothing beyond the base handling.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bean.AritcleListBean;

import cn.lemon.view.adapter.BaseViewHolder;

import com.bds.rong.app.R;
import com.hyphenate.easeui.emoji.EmojiUtil;

import java.io.IOException;

import app.image.ImageLoader;

/**
 * Function: 帖子的recyclerViewHolder
 */
public class CollectArticleHolder extends BaseViewHolder<AritcleListBean> {

    private ImageView articleImage, avatarImage;
    private TextView sketchText, createTimeText, usernameText;
    private TextView commentCountText, collectCountText;

    /**
     * Public, and also settable through setClickListener. It is read again on each item click, so
     * it can be replaced at any time.
     */
    public ArticleClickListener clickListener;

    public CollectArticleHolder(ViewGroup viewGroup) {
        super(viewGroup, R.layout.adapter_collection1);

    }

    @Override
    public void setData(final AritcleListBean bean) {
        super.setData(bean);
        // An empty image list hides the image view. Otherwise only the first URL, with "-middle"
        // appended, is loaded. getImage_url must not be null.
        if (bean.getImage_url().size() == 0) {
            articleImage.setVisibility(View.GONE);
        } else {
            articleImage.setVisibility(View.VISIBLE);
            ImageLoader.loadListImage(context, bean.getImage_url().get(0) + "-middle", articleImage);
        }

        // Without a username the row shows 用户 followed by the bean's id, so id 7 gives 用户7.
        if (TextUtils.isEmpty(bean.getUsername())) {
            usernameText.setText("用户" + bean.getId());
        } else {
            usernameText.setText(bean.getUsername());
        }
        ImageLoader.loadCircleAvatar(context, bean.getAvatar() + "-small",
                avatarImage);
        // Plain text is set first, so the sketch still shows if the emoji pass throws an
        // IOException, which is only printed.
        sketchText.setText(bean.getSketch());
        try {
            EmojiUtil.handlerEmojiTextView(sketchText, bean.getSketch(), context);
        } catch (IOException e) {
            e.printStackTrace();
        }
        createTimeText.setText(bean.getCreate_time());
        // An empty or null comment count shows 评论：0. The collect count has no such fallback and is
        // concatenated as it is.
        if (TextUtils.isEmpty(bean.getComment_num())) {
            commentCountText.setText("评论：0");
        } else {
            commentCountText.setText("评论：" + bean.getComment_num());
        }
        collectCountText.setText("收藏：" + bean.getCollect_num());
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        articleImage = (ImageView) findViewById(R.id.url);
        avatarImage = (ImageView) findViewById(R.id.avatal_url);
        sketchText = (TextView) findViewById(R.id.title);
        createTimeText = (TextView) findViewById(R.id.creat_time);
        usernameText = (TextView) findViewById(R.id.username);
        commentCountText = (TextView) findViewById(R.id.count_comment);
        collectCountText = (TextView) findViewById(R.id.count_collect);
        // The row background is set once here rather than in setData, because it does not depend
        // on the bean.
        itemView.setBackgroundResource(R.drawable.recycler_bg);
    }

    @Override
    public void onItemViewClick(AritcleListBean bean) {
        super.onItemViewClick(bean);
        if (clickListener != null) {
            clickListener.onClick(itemView, getAdapterPosition(), bean);
        }
    }

    public interface ArticleClickListener {
        public void onClick(View view, int position, AritcleListBean bean);
    }

    public void setClickListener(ArticleClickListener listener) {
        clickListener = listener;
    }

}
