/*
 * Loads a URL into an ImageView with Glide, showing the loading drawable while it loads and the
 * failure drawable on error.
 */
package imagelib;

import android.content.Context;
import android.widget.ImageView;

import com.bds.rong.app.R;
import com.bumptech.glide.Glide;

/**
 * 按原比例显示网络图片（详情大图、启动广告）。
 */
public class ImageLoaderHelper {

    public static void loadImage(Context context, String url, ImageView imageView) {
        // Using the application context ties the load to the app's lifecycle rather than to a
        // screen.
        Glide.with(context.getApplicationContext())
                .load(url)
                .placeholder(R.drawable.wg_image_loading)
                .error(R.drawable.wg_image_failed)
                .into(imageView);
    }
}
