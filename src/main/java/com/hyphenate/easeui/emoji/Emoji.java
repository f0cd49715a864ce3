/*
 * Immutable pair of an emoji code as it appears in text and the drawable resource id that
 * EmojiUtil shows in its place.
 */
package com.hyphenate.easeui.emoji;

/**
 * 一个表情：文本中的编码（如 "[微笑]"）和它的图片。
 */
public class Emoji {

    private final String content;
    private final int imageRes;

    public Emoji(String content, int imageRes) {
        this.content = content;
        this.imageRes = imageRes;
    }

    /** 插入文本的编码 */
    public String getContent() {
        return content;
    }

    public int getImageRes() {
        return imageRes;
    }
}
