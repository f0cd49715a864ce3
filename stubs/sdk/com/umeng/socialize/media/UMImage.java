// Stand-in for the Umeng social SDK (share and social sign-in), not served by any registry:
// an image to share, given by URL or file path, or by drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private String url;
    private int resId;
    private String title;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
