// Stand-in for the Umeng social SDK (share and social sign-in), not served by any registry:
// an image to share, given by URL or file path, or by drawable resource
// (nothing is sent anywhere, so it keeps none of it).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }

    public void setTitle(String title) {
    }
}
