/*
 * Lays pictures over emoji codes while the characters stay as they are. getEmojiText finds each
 * bracketed token with CODE and looks it up in TABLE; for a known code it covers the token with an
 * ImageSpan. handlerEmojiText and handlerEmojiTextView pass the view's line height as the picture
 * size. getEmojiList exposes TABLE in insertion order for FaceFragment's grid. Unknown bracketed
 * tokens stay plain text.
 */
package com.hyphenate.easeui.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.bds.rong.app.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情编码与图片互换：文本中的 "[名称]" 显示为图片（ImageSpan），文本本身仍是编码，
 * getText().toString() 即得回编码。
 */
public class EmojiUtil {

    /**
     * Matches a '[' followed by one or more characters that are not brackets, then ']'. In "[[微笑]"
     * the match starts at the second bracket, so a stray '[' does not swallow the code after it.
     */
    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");
    /**
     * LinkedHashMap keeps insertion order, and that order is the order of the emojis in the panel.
     */
    private static final Map<String, Integer> TABLE = new LinkedHashMap<>();

    static {
        TABLE.put("[微笑]", R.drawable.wg_emoji_smile);
        TABLE.put("[大笑]", R.drawable.wg_emoji_laugh);
        TABLE.put("[害羞]", R.drawable.wg_emoji_shy);
        TABLE.put("[流泪]", R.drawable.wg_emoji_cry);
        TABLE.put("[生气]", R.drawable.wg_emoji_angry);
        TABLE.put("[惊讶]", R.drawable.wg_emoji_surprise);
        TABLE.put("[疑问]", R.drawable.wg_emoji_question);
        TABLE.put("[睡觉]", R.drawable.wg_emoji_sleep);
        TABLE.put("[爱心]", R.drawable.wg_emoji_heart);
        TABLE.put("[玫瑰]", R.drawable.wg_emoji_rose);
        TABLE.put("[赞]", R.drawable.wg_emoji_good);
        TABLE.put("[鼓掌]", R.drawable.wg_emoji_clap);
    }

    /** 全部表情，按面板顺序 */
    public static List<Emoji> getEmojiList() {
        List<Emoji> list = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : TABLE.entrySet()) {
            list.add(new Emoji(entry.getKey(), entry.getValue()));
        }
        // The returned list is read-only, and each call builds fresh Emoji objects.
        return Collections.unmodifiableList(list);
    }

    /** 把文本中的表情编码换成图片，光标移到末尾 */
    public static void handlerEmojiText(EditText editText, String text, Context context) throws IOException {
        editText.setText(getEmojiText(context, text, editText.getLineHeight()));
        // setText resets the cursor, so the cursor is moved to the end of the new text.
        editText.setSelection(editText.length());
    }

    /** 把文本中的表情编码换成图片 */
    public static void handlerEmojiTextView(TextView textView, String text, Context context) throws IOException {
        textView.setText(getEmojiText(context, text, textView.getLineHeight()));
    }

    /** 文本中认得的表情编码都带上图片，size 为图片边长（像素） */
    public static SpannableStringBuilder getEmojiText(Context context, CharSequence text, int size) {
        // Null text yields an empty builder instead of an exception.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        Matcher matcher = CODE.matcher(builder);
        while (matcher.find()) {
            // A token such as "[abc]" matches the pattern but is not in TABLE, so it is skipped
            // and shown as text.
            Integer res = TABLE.get(matcher.group());
            if (res == null) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, res);
            // Without bounds the drawable has zero size. Here it becomes a size-by-size square,
            // for example 48×48 pixels for a line height of 48.
            drawable.setBounds(0, 0, size, size);
            // Setting a span leaves the characters unchanged, so the matcher's positions in the
            // same builder stay valid while the loop continues.
            builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
