/*
 * Builds a playable Music for a music list item by asking the server for its audio address.
 * execute calls onPrepare on the caller's thread, then makes the blocking HTTP call on a new
 * thread. The result goes to onSuccess, or the failure to onFail, through the activity's UI
 * thread. Subclasses supply the three callbacks, and each execute starts one new thread.
 */
package music.task;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import bean.MusicListBean;
import httputils.callback.JsonCallback;
import music.model.Music;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import util.ApiConfig;

/**
 * Turns a music list item into a playable Music: asks the server for the item's audio address
 * (GET BASE_URL/api/musicUrl?group_id=id, answer data {"url": ...}) on a worker thread, then calls
 * back on the main thread.
 */
public abstract class MusicFetchTask {
    /**
     * Shared by all tasks so that OkHttp can reuse its connections.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private Activity activity;
    private MusicListBean bean;

    public MusicFetchTask(Activity activity, MusicListBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    public abstract void onPrepare();

    public abstract void onSuccess(Music music);

    public abstract void onFail(Exception e);

    public void execute() {
        onPrepare();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception in this block, whether from the network, the JSON or a missing
                // field, skips onSuccess and goes to onFail.
                try {
                    final Music music = new Music();
                    music.setId(bean.getId());
                    music.setTitle(bean.getName());
                    music.setPath(fetchUrl());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess(music);
                        }
                    });
                } catch (final Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onFail(e);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Blocking call, so it runs only on the worker thread. Example: with id 42 the request is
     * BASE_URL/api/musicUrl?group_id=42.
     */
    private String fetchUrl() throws IOException {
        HttpUrl url = HttpUrl.get(ApiConfig.BASE_URL + "/api/musicUrl").newBuilder()
                .addQueryParameter("group_id", String.valueOf(bean.getId())).build();
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        try {
            JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // A code other than JsonCallback.SUCCESS becomes an IOException carrying the server's
            // message, or "music url" when the answer has none.
            if (json.get("code").getAsInt() != JsonCallback.SUCCESS) {
                throw new IOException(json.has("message") ? json.get("message").getAsString() : "music url");
            }
            return json.getAsJsonObject("data").get("url").getAsString();
        } finally {
            // Closing in finally releases the connection whether parsing succeeded or threw.
            response.close();
        }
    }
}
