/*
 * Records custom events only as info log lines under the tag Analytics: the event id alone, or
 * followed by the parameter map's toString text.
 */
package base;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * 自定义事件统计。统计服务不在本工程中，事件只写入日志。
 */
public class AnalyticsHelper {

    private static final String TAG = "Analytics";

    public static void sendEvent(Context context, String eventId) {
        Log.i(TAG, eventId);
    }

    public static void sendEventWithParams(Context context, String eventId, Map<String, String> params) {
        Log.i(TAG, eventId + " " + params);
    }
}
