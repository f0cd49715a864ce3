/*
 * Turns a response body made of code, message and data into a typed result. parseNetworkResponse
 * reads the envelope and stores code and message, then either throws ApiException for a non-200
 * code or converts data with one shared Gson. onError takes the values from that exception or from
 * the HTTP response, so getCode and getMessage reflect the last outcome. The fields are volatile,
 * so a value written on one thread is visible to reads on another.
 */
package httputils.callback;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okhttputils.callback.AbsCallback;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 解析服务器返回的 {"code":int,"message":String,"data":...}。
 * code 为 200 时把 data 按给定的类或类型交给 onResponse（String 类型得到 data 的 JSON 文本，
 * data 本身是字符串时得到该字符串）；其他 code 或请求失败时走 onError。
 * 两种情况下都可以用 getCode() / getMessage() 读到服务器的 code 和 message。
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    public static final int SUCCESS = 200;

    private static final Gson gson = new Gson();

    private final Type type;
    private volatile int code;
    private volatile String message;

    public JsonCallback(Class<T> clazz) {
        this.type = clazz;
    }

    public JsonCallback(Type type) {
        this.type = type;
    }

    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        // The body is read once here; a body that is not a JSON object throws out of this method,
        // and an envelope without code throws a NullPointerException on the next line.
        JsonObject envelope = JsonParser.parseString(response.body().string()).getAsJsonObject();
        code = envelope.get("code").getAsInt();
        JsonElement msg = envelope.get("message");
        message = msg == null || msg.isJsonNull() ? "" : msg.getAsString();
        if (code != SUCCESS) {
            throw new ApiException(code, message);
        }
        JsonElement data = envelope.get("data");
        if (type == String.class) {
            if (data == null || data.isJsonNull()) {
                // A missing or JSON-null data gives String callers an empty string rather than
                // null.
                return (T) "";
            }
            // A primitive yields its plain text, so a data of "abc" gives abc without quotes,
            // while an object such as {"id":1} gives its JSON text.
            return (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        // For any other type, a missing data reaches Gson as null, and Gson then returns null.
        return gson.fromJson(data, type);
    }

    /** 失败时记下 code 和 message；子类覆盖时先调用 super.onError。 */
    @Override
    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
        if (e instanceof ApiException) {
            code = ((ApiException) e).code;
            message = e.getMessage();
        } else {
            // With no HTTP response, as on a connection failure, the code becomes -1; otherwise
            // the HTTP status is kept, for example 500.
            code = response != null ? response.code() : -1;
            message = "网络连接失败，请稍后再试";
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** 服务器返回的非 200 code。 */
    public static class ApiException extends Exception {
        public final int code;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
