/*
 * Paints a bitmap as a rectangle with rounded corners and keeps the source's full size, for use as
 * a Glide transformation. The constructor turns the given radius into pixels using the system
 * display density. transform passes to roundCorners, and getId folds the radius into Glide's cache
 * key.
 */
package app.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆角
 */
public class RoundedCornersTransform extends BitmapTransformation {
    private float radius = 0f;
    public RoundedCornersTransform(Context context) {
        // Without a radius, the default is 4 before density scaling.
        this(context,4);
    }

    public RoundedCornersTransform(Context context, int round) {
        super(context);
        // Resources.getSystem() gives the device's display density regardless of the context
        // passed. Example: round 5 at density 2.0 gives a 10 px radius.
        this.radius = round * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool,toTransform);
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        //创建一个和原始图片一样大小位图
        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // A pooled ARGB_8888 bitmap the same size as the source is reused if one exists. Otherwise
        // a new one is made, so the rounded corners can be transparent.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        //得到画布
        Canvas canvas = new Canvas(bitmap);
        // CLAMP on both axes never tiles the shader, since the rounded rectangle covers exactly
        // the source bounds.
        Paint paint = new Paint();
        //建立一个 BitmapShader，将它赋给 Paint 的 shader。在设置一次 Shader 之后，可以多次使用。
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        //抗锯齿
        paint.setAntiAlias(true);
        //把原图画到上面
        canvas.drawRoundRect(new RectF(0f, 0f, source.getWidth(), source.getHeight()), radius,radius, paint);
        return bitmap;
    }

    @Override
    public String getId() {
        // The id ends with the rounded pixel radius, so loads with different radii are cached
        // apart. Example: radius 10.0 gives the class name followed by "10".
        return getClass().getName()+ Math.round(radius);
    }
}
