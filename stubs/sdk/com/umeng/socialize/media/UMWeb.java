// Stand-in for the Umeng social SDK (share and social sign-in), not served by any registry:
// a web page to share.
package com.umeng.socialize.media;

public class UMWeb {

    private String url;
    private UMImage thumb;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
