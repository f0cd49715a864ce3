/*
 * Logs the user out on the server and, whatever the outcome, clears the local login state. It
 * removes the stored cookie, logs out of the chat client and switches the mine screen to its
 * logged-out view. It also drops the cached person and clears the user session. requestLogout
 * sends the request, and both onError and onResponse run the same cleanup before telling the
 * listener which path was taken.
 */
package base.request;

import android.support.annotation.Nullable;

import com.example.wls.demo.AppContext;
import com.hyphenate.chat.EMClient;
import com.lzy.okhttputils.interceptor.LoggerInterceptorPreference;
import com.lzy.okhttputils.model.HttpParams;

import fragment.MineFragment;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;
import util.UserSession;

public class LogoutHelper {
    public void setListener(LogoutListener listener) {
        this.listener = listener;
    }

    public void requestLogout() {
        HttpRequest request = new HttpRequest(ApiConfig.Endpoints.logoutUrl);
        HttpParams params = new HttpParams();
        // The response is parsed as a String and its content is never read; only success or
        // failure matters.
        request.execute(params, new LogoutCallback(String.class), false);
    }

    public LogoutListener listener;

    // the local session is cleared whether the server call succeeds or fails
    private class LogoutCallback<T> extends JsonCallback<T> {
        public LogoutCallback(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            LoggerInterceptorPreference.getInstance().removeCookie();
            EMClient.getInstance().logout(true);
            // MineFragment.instance is dereferenced directly, so this cleanup needs that fragment
            // to exist when the callback runs.
            MineFragment.instance.showLoggedOut();
            AppContext.setPersonBeen(null);
            UserSession.getInstance().clear();
            // By the time the listener hears of the error, the local state has already been
            // cleared as on success.
            if (listener != null) {
                listener.onLogoutError();
            }
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            LoggerInterceptorPreference.getInstance().removeCookie();
            EMClient.getInstance().logout(true);
            // The steps match onError, so a change to the cleanup has to be made in both places.
            MineFragment.instance.showLoggedOut();
            AppContext.setPersonBeen(null);
            UserSession.getInstance().clear();
            if (listener != null) {
                listener.onLogoutSuccess();
            }
        }
    }

    public interface LogoutListener {
        void onLogoutSuccess();

        void onLogoutError();
    }
}
