/*
 * Static helpers start Glide loads of URLs, files or resource ids into an ImageView, each with its
 * own placeholder, crop, fade, thumbnail and cache settings. Every call binds Glide to the
 * application context, so the request follows the application's lifecycle rather than the calling
 * screen's. The circle and rounded variants add the transformations from this package, and the
 * last two methods clear Glide's memory and disk caches.
 */
package app.image;

import android.content.Context;
import android.widget.ImageView;

import com.bds.rong.app.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

public class ImageLoader {

    /**
     * 显示图片（默认图片，失败图片）
     */
    public static void loadImage(Context context, String url, int errImage, int placeImage, ImageView imageView) {
        // The caller picks the placeholder and error drawables. thumbnail(0.1f) first shows a copy
        // at a tenth of the full size, and crossFade blends it into the full image when that
        // arrives.
        Glide
                .with(context.getApplicationContext())
                .load(url)
                .placeholder(placeImage)
                .error(errImage)
                .crossFade()
                .thumbnail(0.1f)
                .into(imageView);
    }


    /**
     * 显示图片
     *
     * @param context   上下文
     * @param url       图片url
     * @param imageView ImageView
     */
    public static void loadListImage(Context context, String url, ImageView imageView) {

        // This is like loadImage, but it centre-crops to fill the view and always uses the list
        // background drawable for both the placeholder and the error.
        Glide
                .with(context.getApplicationContext())
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.img_pinbg)
                .error(R.drawable.img_pinbg)
                .crossFade()
                .thumbnail(0.1f)
                .into(imageView);
    }


    /**
     * 显示图片
     *
     * @param context   上下文
     * @param url       图片url
     * @param imageView ImageView
     */
    public static void loadCover(Context context, String url, ImageView imageView) {
        // This matches loadListImage except for the drawable, which is the default cover for both
        // placeholder and error.
        Glide
                .with(context.getApplicationContext())
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.default_cover)
                .error(R.drawable.default_cover)
                .crossFade()
                .thumbnail(0.1f)
                .into(imageView);
    }

    /**
     * 显示大图
     *
     * @param context   上下文
     * @param url       大图url
     * @param imageView ImageView
     */
    public static void loadLargeImage(Context context, String url, ImageView imageView) {

        // asBitmap decodes a single still bitmap, so there is no cross-fade or thumbnail here.
        // DiskCacheStrategy.SOURCE keeps the downloaded original on disk rather than resized
        // copies.
        Glide
                .with(context.getApplicationContext())
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.img_pinbg)
                .error(R.drawable.img_pinbg)
                .into(imageView);

    }

    /**
     * 圆形头像显示
     */
    public static void loadCircleAvatar(Context context, String icon, ImageView img) {
        // A new CircleCropTransform is built on each call from the caller's context, not the
        // application context. The head icon is the placeholder and error image, so it is shown
        // uncropped.
        Glide.with(context.getApplicationContext())
                .load(icon)
                .placeholder(R.drawable.head_icon)
                .error(R.drawable.head_icon)
                .transform(new CircleCropTransform(context))
                .thumbnail(0.1f)
                .into(img);
    }

    /**
     * 圆形本地资源显示
     */
    public static void loadCircleResource(Context context, int icon, ImageView img) {
        // Loads a resource id through the circle crop, with no placeholder, error image or fade.
        Glide.with(context.getApplicationContext())
                .load(icon)
                .transform(new CircleCropTransform(context))
                .into(img);
    }

    /**
     * 圆角图片显示
     */
    public static void loadRoundedImage(Context context, String icon, ImageView img) {
        // The corner radius is 5, which RoundedCornersTransform scales by screen density. It uses
        // pic_lvyou as placeholder and error image, plus a tenth-size thumbnail.
        Glide.with(context.getApplicationContext())
                .load(icon)
                .placeholder(R.drawable.pic_lvyou)
                .error(R.drawable.pic_lvyou)
                .transform(new RoundedCornersTransform(context, 5))
                .thumbnail(0.1f)
                .into(img);
    }


    /**
     * 圆角本地资源显示
     */
    public static void loadRoundedResource(Context context, int icon, ImageView img) {
        // Uses a radius of 10, twice loadRoundedImage's, and sets no placeholder or error image.
        Glide.with(context.getApplicationContext())
                .load(icon)
                .transform(new RoundedCornersTransform(context, 10))
                .into(img);
    }


    /**
     * 显示图片文件
     *
     * @param context   上下文
     * @param imageFile 图片文件
     * @param imageView ImageView
     */
    public static void loadFile(Context context, File imageFile, ImageView imageView) {
        // Loads a local file with only a cross-fade. There is no crop, placeholder or error
        // drawable.
        Glide.with(context.getApplicationContext())
                .load(imageFile)
                .crossFade()
                .into(imageView);
    }

    /**
     * 圆形本地文件显示
     */
    public static void loadCircleFile(Context context, File icon, ImageView img) {
        Glide.with(context.getApplicationContext())
                .load(icon)
                .transform(new CircleCropTransform(context))
                .into(img);
    }


    /**
     * 加载资源id
     */
    public static void loadResource(Context context, int icon, ImageView img) {
        // Loads the resource with Glide's defaults. It differs from loadLocalResource only in
        // having no crossFade.
        Glide.with(context.getApplicationContext())
                .load(icon)
                .into(img);
    }


    /**
     * 加载本地资源
     */
    public static void loadLocalResource(Context context, int icon, ImageView img) {
        Glide.with(context.getApplicationContext())
                .load(icon)
                .crossFade()
                .into(img);
    }

    /**
     * 直角加载网络图片
     */
    public static void loadNetImage(Context context, String url, ImageView img) {
        Glide.with(context.getApplicationContext())
                .load(url)
                .crossFade()
                .into(img);

    }

    /**
     * 直角加载小图
     */
    public static void loadSmallImage(Context context, String url, ImageView img) {
        // The only URL loader that combines centre-crop with DiskCacheStrategy.SOURCE, so the
        // original download is cached and cropped again for each view.
        Glide.with(context.getApplicationContext())
                .load(url)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .crossFade()
                .thumbnail(0.1f)
                .into(img);

    }

    /**
     * 清除内存缓存
     */
    public static void clearMemoryCache(Context context) {
        // Glide requires clearMemory to run on the main thread.
        Glide.get(context.getApplicationContext()).clearMemory();
    }

    /**
     * 清除磁盘缓存
     */
    public static void clearDiskCache(Context context) {
        // Glide requires clearDiskCache to run on a background thread, because it deletes files.
        Glide.get(context.getApplicationContext()).clearDiskCache();
    }
}
