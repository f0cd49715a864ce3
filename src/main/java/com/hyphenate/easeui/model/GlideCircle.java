/*
 * Loads an image URL into an ImageView through Glide, cropped to a circle by CircleCropTransform,
 * and shows head_icon while loading and when loading fails.
 */
package com.hyphenate.easeui.model;

import android.content.Context;
import android.widget.ImageView;

import com.bds.rong.app.R;
import com.bumptech.glide.Glide;

import app.image.CircleCropTransform;

/**
 * 用 Glide 把网络图片显示为圆形头像。
 */
public class GlideCircle {

    public static void setGlideCircle(Context context, String url, ImageView imageView) {
        // Using the application context ties the request to the app rather than to the calling
        // screen's lifecycle.
        Glide.with(context.getApplicationContext())
                .load(url)
                .placeholder(R.drawable.head_icon)
                .error(R.drawable.head_icon)
                .transform(new CircleCropTransform(context))
                .into(imageView);
    }
}
