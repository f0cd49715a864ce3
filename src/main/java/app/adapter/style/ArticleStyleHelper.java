/*
 * Builds the comment preview for a post list: the name and a full-width colon, then the content,
 * with emoji codes turned into images sized to the TextView's line height.
 */
package app.adapter.style;

import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.bds.rong.app.R;
import com.hyphenate.easeui.emoji.EmojiUtil;

/**
 * 帖子列表中的评论预览："用户名：内容"，用户名着色，内容中的表情编码显示为图片。
 */
public class ArticleStyleHelper {

    public void setCommentText(TextView textView, String username, String content) {
        String name = username == null ? "" : username;
        SpannableStringBuilder text = new SpannableStringBuilder(name + "：");
        // The span covers only 0..name.length(), so the colon stays uncolored, and
        // EXCLUSIVE_EXCLUSIVE keeps the appended content out of the color span.
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), R.color.wg_comment_name)),
                0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(EmojiUtil.getEmojiText(textView.getContext(), content, textView.getLineHeight()));
        textView.setText(text);
    }
}
