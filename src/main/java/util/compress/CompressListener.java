/*
 * ImageCompressor.start calls onStart first, then exactly one of onSuccess, with the written file,
 * or onError.
 */
package util.compress;

import java.io.File;

/**
 * 图片压缩的回调，都在主线程调用。
 */
public interface CompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
