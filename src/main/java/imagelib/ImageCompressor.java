/*
 * Compresses in two stages. A bounds-only decode picks a power-of-two sample size so that the
 * longer side fits within 1280 pixels. JPEG quality then steps down from 90 by 10 until the bytes
 * fit the limit or quality reaches 10. The final bytes are written to a new file in the app's
 * cache directory.
 */
package imagelib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.example.wls.demo.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 同步压缩一张图片：长边缩到 1280 像素以内，再降低 JPEG 质量直到不超过 maxSizeKb。
 * 结果写到缓存目录，失败返回 null。须在工作线程调用。
 */
public class ImageCompressor {

    private static final int MAX_SIDE = 1280;

    public static File compress(String path, int maxSizeKb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: for 4000x3000 the checks are 4000, 2000 and 1000, which stops at sample 4, so
        // the image decodes near 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            Log.e("ImageCompressor", "cannot decode " + path);
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality stops at 10, so bytes still above the limit are written anyway; with maxSizeKb
        // 200 the limit is 204800 bytes.
        while (out.size() > maxSizeKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The bitmap can be released here because the compressed bytes are already held in memory.
        bitmap.recycle();
        // The nanoTime suffix gives each call its own file name.
        File file = new File(AppContext.getInstance().getCacheDir(), "compress_" + System.nanoTime() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.writeTo(fos);
            return file;
        } catch (IOException e) {
            Log.e("ImageCompressor", "cannot write " + file, e);
            return null;
        }
    }
}
