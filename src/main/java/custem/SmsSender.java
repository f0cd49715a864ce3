/*
 * Sends a code request for one mobile number through a shared OkHttp client. Problems are reported
 * with a toast, and a successful send shows nothing. Each instance tracks one request at a time:
 * sendCode cancels the previous one before starting, and cancel drops it.
 */
package custem;

import android.util.Log;

import com.example.wls.demo.AppContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import httputils.callback.JsonCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import util.ApiConfig;
import util.ToastUtil;

/**
 * 发送短信验证码：POST ApiConfig.BASE_URL + "/sms/send"，表单参数 mobile。
 */
public class SmsSender {

    private static final String TAG = "SmsSender";
    /**
     * One client for all instances, so they share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private Call call;

    public void sendCode(String mobile) {
        // An older call still in flight ends in onFailure with isCanceled true and stays silent,
        // so a quick second tap cannot toast a network failure for the first request.
        cancel();
        Request request = new Request.Builder()
                .url(ApiConfig.BASE_URL + "/sms/send")
                .post(new FormBody.Builder().add("mobile", mobile).build())
                .build();
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures caused by cancel stay silent; real network errors are logged and
                // toasted.
                if (!call.isCanceled()) {
                    Log.e(TAG, "send failed", e);
                    ToastUtil.show(AppContext.getInstance(), "验证码发送失败");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, and string() consumes it.
                String body = response.body().string();
                response.close();
                String message = "验证码发送失败";
                // A reply that is not a JSON object, or that has no code field, throws a
                // RuntimeException below; it is caught there and code stays -1, which counts as
                // failure.
                int code = -1;
                try {
                    JsonObject json = new JsonParser().parse(body).getAsJsonObject();
                    code = json.get("code").getAsInt();
                    if (json.has("message")) {
                        message = json.get("message").getAsString();
                    }
                } catch (RuntimeException e) {
                    Log.e(TAG, "bad answer: " + body);
                }
                // Any code other than JsonCallback.SUCCESS shows the server's message, or the
                // default text when the reply carries none.
                if (code != JsonCallback.SUCCESS) {
                    ToastUtil.show(AppContext.getInstance(), message);
                }
            }
        });
    }

    /** 取消正在发送的请求 */
    public void cancel() {
        if (call != null) {
            call.cancel();
            // Cleared so that a later cancel does nothing.
            call = null;
        }
    }
}
