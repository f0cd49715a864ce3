// Stand-in for the Umeng social SDK (share and social sign-in), not served by any registry:
// a web page to share (nothing is sent anywhere, so it keeps none of it).
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }
}
