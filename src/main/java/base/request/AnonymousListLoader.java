/*
 * Fetches the list of anonymous identities from the server and stores it in AppContext. It also
 * makes sure a selected identity index is cached, then asks the black-group fragment to refresh
 * its anonymous info. loadAnonymousList sends the request with an empty parameter set, and the
 * nested callback does all of the side effects once the typed list arrives.
 */
package base.request;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import bean.AnonymousBean;

import com.example.wls.demo.AppContext;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpParams;

import fragment.WBBlackFragment;

import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import util.ApiConfig;

public class AnonymousListLoader {


    public static void loadAnonymousList() {
        HttpRequest request = new HttpRequest(ApiConfig.Endpoints.anonymousListUrl);
        HttpParams params = new HttpParams();
        // The anonymous TypeToken subclass captures the full generic type List<AnonymousBean>, so
        // JsonCallback can parse the body into a typed list instead of a single bean class.
        request.execute(params, new AnonymousListCallback(new TypeToken<List<AnonymousBean>>() {
        }.getType()), false);
    }

    private static class AnonymousListCallback<T> extends JsonCallback<T> {
        public AnonymousListCallback(Type type) {
            super(type);
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response) {
            List<AnonymousBean>  anonymousBeanList= (List<AnonymousBean>) t;
            AppContext.setAnonymousList(anonymousBeanList);
            // "anonyposition" holds the selected identity's index as a string; a value already in
            // the cache is left as it is.
            String position = AppContext.aCache.getAsString("anonyposition");
            // default to the first anonymous identity
            if(TextUtils.isEmpty(position)) {
                AppContext.aCache.put("anonyposition","0");
            }

           // The fragment is reached through its static instance field and is only told to update
           // when one currently exists.
           if(WBBlackFragment.instance != null) {
               WBBlackFragment.instance.updateAnonymousInfo();
           }
        }



    }
}
