/*
 * Compresses images one per loop pass on the BackgroundTask thread. Each fetchInBackground takes
 * the next queued path, compresses it toward MAX_SIZE_KB and posts the file to the listener on the
 * main thread. When the queue is empty it calls stop(), whose onFinish posts onAllCompressed.
 */
package base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import imagelib.ImageCompressor;

/**
 * 图片排队压缩：逐张压缩 setImages 给的图片，每张完成回调 onImageCompressed，全部完成回调 onAllCompressed（主线程）。
 */
public class ImageCompressTask extends BackgroundTask {

    private static final int MAX_SIZE_KB = 220;

    /**
     * Shared between the thread adding paths and the worker polling them, so every access locks on
     * the queue.
     */
    private final LinkedList<String> queue = new LinkedList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnCompressListener listener;

    public ImageCompressTask(String threadName, boolean showDialog) {
        super(threadName, showDialog);
    }

    public void setImages(Context context, ArrayList<String> paths) {
        synchronized (queue) {
            queue.addAll(paths);
        }
    }

    public void setListener(OnCompressListener listener) {
        this.listener = listener;
    }

    @Override
    public void fetchInBackground() {
        String path;
        synchronized (queue) {
            path = queue.poll();
        }
        // Paths added after the empty queue has triggered stop() wait until reset() resumes the
        // loop.
        if (path == null) {
            stop();
            return;
        }
        final File file = ImageCompressor.compress(path, MAX_SIZE_KB);
        // A null result gives no callback for this path, and the next pass moves on to the
        // following image.
        if (file == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onImageCompressed(file);
                }
            }
        });
    }

    @Override
    public void onFinish() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAllCompressed();
                }
            }
        });
    }

    /** 取消剩余的压缩 */
    public void cancel() {
        // Clearing the listener first means callbacks already posted find null and do nothing.
        listener = null;
        release();
    }

    public interface OnCompressListener {
        void onImageCompressed(File file);

        void onAllCompressed();
    }
}
