/*
 * Checks the app's shared foundation against real input: JSON replies unwrapped by JsonCallback,
 * the login gate, distance formatting and the disk cache. The HTTP test serves fixed bodies from a
 * local HttpServer on a free port and sends each request through HttpRequest into a Probe. call
 * blocks until that probe has recorded an outcome. The other tests rely on the AppTest base and
 * its nextStarted and waitFor helpers.
 */
package parts;

import com.example.wls.demo.AppContext;
import com.example.wls.demo.LoginActivity;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpParams;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import bean.MoreChannelBean;
import bean.PersonBeen;
import cache.ACache;
import httputils.callback.JsonCallback;
import httputils.request.HttpRequest;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import support.AppTest;
import util.DistanceUtil;
import util.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The foundation's rules: the HTTP envelope, the session, distances and the disk cache. */
public class FoundationTest extends AppTest {

    /** Records what a JsonCallback hands on, as the app's callbacks read it. */
    static class Probe<T> extends JsonCallback<T> {
        /**
         * Holds one entry per outcome, the parsed object on success or "code message" on error, so
         * a test reads got.get(0) in either case.
         */
        final List<Object> got = new ArrayList<>();

        Probe(java.lang.reflect.Type type) {
            super(type);
        }

        @Override
        public void onResponse(boolean isFromCache, T t, Request request, Response response) {
            got.add(t);
        }

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {
            // The parent's onError runs before getCode and getMessage are read, so the recorded
            // pair is what the parent left after handling this error.
            super.onError(isFromCache, call, response, e);
            got.add(getCode() + " " + getMessage());
        }
    }

    /**
     * Returns once the probe holds at least one entry, so the caller can read got.get(0) at once.
     */
    private static <T> Probe<T> call(String url, Probe<T> probe) {
        new HttpRequest(url).execute(new HttpParams(), probe, false);
        waitFor(() -> !probe.got.isEmpty());
        return probe;
    }

    @Test
    public void jsonCallbackReadsTheEnvelope() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress to build the
        // base URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The bodies cover the envelope's cases: an object, a list, a non-200 code with a
            // message, and a non-JSON text for any other path.
            String body = path.equals("/one") ? "{\"code\":200,\"message\":\"ok\",\"data\":{\"id\":\"7\",\"username\":\"ann\"}}"
                    : path.equals("/list") ? "{\"code\":200,\"message\":\"ok\",\"data\":[{\"id\":\"1\",\"name\":\"a\"},{\"id\":\"2\",\"name\":\"b\"}]}"
                    : path.equals("/denied") ? "{\"code\":401,\"message\":\"请先登录\",\"data\":null}" : "oops";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Only /broken gets HTTP 500; /denied is HTTP 200 with code 401 inside its envelope,
            // so one error comes from the transport status and the other from the body.
            exchange.sendResponseHeaders(path.equals("/broken") ? 500 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        try {
            PersonBeen person = (PersonBeen) call(base + "/one", new Probe<PersonBeen>(PersonBeen.class)).got.get(0);
            assertEquals("7", person.getId());
            assertEquals("ann", person.getUsername());

            // A TypeToken carries the generic List type, which a Class object cannot express, so
            // the elements come back as MoreChannelBean.
            List<MoreChannelBean> list = (List<MoreChannelBean>) call(base + "/list",
                    new Probe<List<MoreChannelBean>>(new TypeToken<List<MoreChannelBean>>() {}.getType())).got.get(0);
            assertEquals(2, list.size());
            assertEquals("b", list.get(1).getName());

            // The envelope's code and message are passed on as they are; for the HTTP 500 the
            // recorded pair is the status code with the app's fixed network-failure message.
            assertEquals("401 请先登录", call(base + "/denied", new Probe<String>(String.class)).got.get(0));
            assertEquals("500 网络连接失败，请稍后再试", call(base + "/broken", new Probe<String>(String.class)).got.get(0));
        } finally {
            // Because the server stops in finally, the last call, made after the try, reaches a
            // closed port.
            http.stop(0);
        }
        // nobody listens: the call fails before any response
        assertEquals("-1 网络连接失败，请稍后再试", call(base + "/one", new Probe<String>(String.class)).got.get(0));
    }

    @Test
    public void theLoginGateOpensTheLoginScreenUntilLoggedIn() {
        // checkLogin both answers and, when the user is logged out, starts LoginActivity; after
        // setLogin(true) no activity is started, so nextStarted gives null.
        UserSession session = UserSession.getInstance();
        assertFalse(session.checkLogin());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        session.setLogin(true);
        assertTrue(session.checkLogin());
        assertNull(nextStarted());
    }

    @Test
    public void distanceBetweenTwoPlaces() {
        // Beijing Tiananmen to Shanghai People's Square: about 1067 km
        String far = DistanceUtil.getDistance(39.9087, 116.3975, 31.2304, 121.4737);
        // The pattern accepts 1060.0 to 1079.9 km with one decimal. Short distances come out in
        // whole metres and longer ones in km with one decimal: 0.01 degree, about 1112 m, gives
        // 1.1km.
        assertTrue(far, far.matches("10[67]\\d\\.\\dkm"));
        // 0.001 degree of latitude is about 111 m
        assertEquals("111m", DistanceUtil.getDistance(30.0, 120.0, 30.001, 120.0));
        assertEquals("0m", DistanceUtil.getDistance(30.0, 120.0, 30.0, 120.0));
        assertEquals("1.1km", DistanceUtil.getDistance(30.0, 120.0, 30.01, 120.0));
    }

    @Test
    public void diskCacheKeepsStringsAndObjectsUntilTheyExpire() throws Exception {
        // The app-wide cache and the one got again from ACache.get on the same application read
        // the same store, so values put through one are read through the other.
        ACache cache = AppContext.aCache;
        cache.put("anonyposition", "3");
        // The third argument is a lifetime in seconds: the 1100 ms sleep below outlasts this 1,
        // while entries put without one stay.
        cache.put("usedClassify", "[{id=1}]", 1);
        PersonBeen person = new PersonBeen();
        person.setUsername("ann");
        cache.put("config", person);

        ACache again = ACache.get(RuntimeEnvironment.getApplication());
        assertEquals("3", again.getAsString("anonyposition"));
        assertEquals("[{id=1}]", again.getAsString("usedClassify"));
        assertEquals("ann", ((PersonBeen) again.getAsObject("config")).getUsername());
        // An object stored with put is read back with getAsObject; getAsString on its key gives
        // null, as it does for a key that was never stored.
        assertNull(again.getAsString("config"));
        assertNull(again.getAsString("missing"));

        Thread.sleep(1100);
        assertNull(again.getAsString("usedClassify"));
        assertEquals("3", again.getAsString("anonyposition"));
    }
}
