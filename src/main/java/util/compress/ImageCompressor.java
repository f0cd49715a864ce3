/*
 * Shrinks one image into a JPEG in the app cache directory on a background thread. The builder
 * calls only store settings. start copies them and calls onStart. It then decodes the source at a
 * power-of-two sample size chosen from the gear and writes it at JPEG quality 60, reporting the
 * outcome through the main-looper handler. with must be called before start.
 */
package util.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 单张图片的异步压缩：with(context).load(file).quality(3).tag(name).listener(l).start()。
 * 结果写到缓存目录下的 tag.jpg。
 */
public class ImageCompressor {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private Context context;
    private File file;
    /**
     * Defaults to 3, the smallest output. Any value of 3 or more acts as 3, and anything below 2
     * acts as 1.
     */
    private int gear = 3;
    private String tag;
    private CompressListener listener;

    public ImageCompressor with(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public ImageCompressor load(File file) {
        this.file = file;
        return this;
    }

    /** 压缩档位：1 最轻，3 最重。 */
    public ImageCompressor quality(int gear) {
        this.gear = gear;
        return this;
    }

    /** 输出文件名（不含扩展名）。 */
    public ImageCompressor tag(String tag) {
        this.tag = tag;
        return this;
    }

    public ImageCompressor listener(CompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        // Settings are copied into finals so that later builder calls cannot change a compression
        // already running.
        final File source = file;
        final File target = new File(context.getCacheDir(),
                (tag != null ? tag : String.valueOf(System.currentTimeMillis())) + ".jpg");
        // Longest-side limit in pixels: 1280 for gear 3 or more, 1920 for gear 2, and 2560
        // otherwise.
        final int maxSide = gear >= 3 ? 1280 : gear == 2 ? 1920 : 2560;
        final CompressListener l = listener;
        if (l != null) {
            l.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    compress(source, target, maxSide);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (l != null) l.onSuccess(target);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (l != null) l.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static void compress(File source, File target, int maxSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        int sample = 1;
        // Example: a 4000 x 3000 image with limit 1280 tries 4000, then 2000, then 1000, which
        // fits, so sample 4 gives about 1000 x 750.
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        // Also reached when the bounds pass failed: outWidth is then -1, sample stays 1, and
        // decoding returns null.
        if (bitmap == null) {
            throw new IOException("无法读取图片: " + source);
        }
        FileOutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        } finally {
            // Runs even when compress throws, closing the file and freeing the bitmap's memory.
            out.close();
            bitmap.recycle();
        }
    }
}
