/*
 * Binds one notice that someone commented on the user's post: the commenter's name and avatar, the
 * comment text and image, the post's sketch and image, and a formatted time. The reply button
 * forwards the row's adapter position and cache to a ReplyClickListener. The avatar opens a
 * profile for non-anonymous commenters, and tapping the row opens the comment's detail screen.
 */
package app.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.bds.rong.app.R;
import com.example.wls.demo.AppContext;
import com.example.wls.demo.CommentDetailActivtiy;
import com.example.wls.demo.OtherPeopleActivity;
import com.hyphenate.easeui.db.TuiComentCache;
import com.hyphenate.easeui.emoji.EmojiUtil;

import java.io.IOException;

import app.image.ImageLoader;
import util.TimeFormatter;

/**
 * Function: 评论消息
 */
public class CommentHolder2 extends BaseViewHolder<TuiComentCache> {

    private TextView nameText, timeText, contentText, replyContentText, replyButton;
    private ImageView avatarImage, replyImage, contentImage;

    private ReplyClickListener replyListener;

    public CommentHolder2(ViewGroup viewGroup) {
        super(viewGroup, R.layout.item_comment);
    }

    @Override
    public void setData(final TuiComentCache cache) {
        super.setData(cache);

        nameText.setText(cache.getUsername());
        // An empty comment body hides the text view. Otherwise the text is set with every
        // "emoji2:" marker removed, so readable text shows until the emoji pass below runs.
        if (TextUtils.isEmpty(cache.getComent_conent())) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(cache.getComent_conent().replace("emoji2:", ""));
        }
        // getSketch is used without a null check, so the post sketch must be present. Its
        // "emoji2:" markers are stripped but no emoji pass runs on it.
        replyContentText.setText("评论我的：" + cache.getSketch().replace("emoji2:", ""));

        // Both images get "-small" appended and are hidden when their URL is empty or null:
        // replyImage for the post, contentImage for the comment.
        if (TextUtils.isEmpty(cache.getImage_url())) {
            replyImage.setVisibility(View.GONE);
        } else {
            replyImage.setVisibility(View.VISIBLE);
            ImageLoader.loadListImage(AppContext.getInstance(), cache.getImage_url() + "-small", replyImage);
        }

        if (TextUtils.isEmpty(cache.getComent_image_url())) {
            contentImage.setVisibility(View.GONE);
        } else {
            contentImage.setVisibility(View.VISIBLE);
            ImageLoader.loadListImage(AppContext.getInstance(), cache.getComent_image_url() + "-small", contentImage);
        }

        // The emoji pass is queued on the view and runs after setData returns. It uses the raw
        // comment text, markers included, and replaces the stripped text set above. It is queued
        // even when the comment is empty and the view is hidden.
        contentText.post(new Runnable() {
            @Override
            public void run() {
                try {
                    EmojiUtil.handlerEmojiTextView(contentText, cache.getComent_conent(), context);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // create_time must hold a whole number as text. It is parsed to a long for TimeFormatter,
        // and anything else makes parseLong throw NumberFormatException.
        timeText.setText(TimeFormatter.format(Long.parseLong(cache.getCreate_time())));
        ImageLoader.loadCircleAvatar(AppContext.getInstance(), cache.getAvatar() + "-small", avatarImage);

        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyListener != null) {
                    // The position is read when the button is clicked, not when it is bound, so it
                    // follows the row if it moves.
                    replyListener.onReply(getAdapterPosition(), cache);
                }
            }
        });

        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only anonymos "0" opens the commenter's profile. Any other value ignores the
                // click.
                if (cache.getAnonymos().equals("0")) {
                    Intent intent = new Intent(context, OtherPeopleActivity.class);
                    intent.putExtra("id", cache.getUser_id());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        nameText = findViewById(R.id.name);
        timeText = findViewById(R.id.time);
        contentText = findViewById(R.id.content);
        avatarImage = findViewById(R.id.attention_img);
        replyContentText = findViewById(R.id.reply_content);
        replyButton = findViewById(R.id.reply);
        replyImage = findViewById(R.id.reply_img);
        contentImage = findViewById(R.id.content_img);
    }

    @Override
    public void onItemViewClick(TuiComentCache cache) {
        super.onItemViewClick(cache);
        // Here anonymos "0" maps to white and any other value to black. The detail screen receives
        // only the comment id.
        context.startActivity(new Intent(context, CommentDetailActivtiy.class)
                .putExtra("id", cache.getComent_id())
                .putExtra("type", cache.getAnonymos().equals("0") ? "white" : "black"));
    }

    public interface ReplyClickListener {
        public void onReply(int position, TuiComentCache cache);
    }

    /**
     * Replaces any earlier listener. With null, the reply button does nothing.
     */
    public void setReplyListener(ReplyClickListener listener) {
        replyListener = listener;
    }

}
