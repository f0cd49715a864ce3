/*
 * Performs a blocking update check. requestUpdateInfo builds the query URL with this app's version
 * name from getVersionName and executes the call synchronously on the shared client. It then maps
 * the data object of a successful answer to UpdateInfo, so it must not be called on the main
 * thread.
 */
package app.update;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import bean.UpdateInfo;
import httputils.callback.JsonCallback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import util.ApiConfig;

/**
 * Asks the server whether a newer version exists: GET BASE_URL/api/updateInfo?version=<versionName>,
 * answer data {"isShow":bool,"isForce":bool,"msg":String,"updateAddr":String}. Runs on the caller's
 * (worker) thread.
 */
public class UpdateInfoRequest {
    /**
     * One static client is shared by every instance, so all checks reuse the same connection pool
     * and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private Context context;

    public UpdateInfoRequest(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the server answers with an error code.
     */
    public UpdateInfo requestUpdateInfo() throws IOException {
        HttpUrl url = HttpUrl.get(ApiConfig.BASE_URL + "/api/updateInfo").newBuilder()
                .addQueryParameter("version", getVersionName()).build();
        // execute() blocks until a response arrives and throws IOException on network failure; the
        // HTTP status is not checked, only the JSON code field.
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        try {
            JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // Both a code other than JsonCallback.SUCCESS and a success answer without data give
            // null, so callers cannot tell these cases apart.
            if (json.get("code").getAsInt() != JsonCallback.SUCCESS || !json.has("data")) {
                return null;
            }
            return new Gson().fromJson(json.get("data"), UpdateInfo.class);
        } finally {
            // Closing in finally releases the connection even when parsing throws or null is
            // returned early.
            response.close();
        }
    }

    private String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "1.0";
        }
    }
}
