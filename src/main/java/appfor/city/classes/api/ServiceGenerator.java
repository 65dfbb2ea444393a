/*
 * Builds the Retrofit instance behind Methods: an OkHttp client, optionally with a cookie jar kept
 * in a private "cookies" preferences file, a Gson converter, and callbacks delivered on the main
 * thread. OkHttp passes each response's cookies to saveFromResponse and calls loadForRequest
 * before each request. The jar writes every cookie as a Base64 string of a serialized
 * SerializableHttpCookie, reads all of them back and keeps those that match the request URL.
 */
package appfor.city.classes.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the portal API.
 */
public class ServiceGenerator {

    /**
     * With a context, the portal's cookies are kept in the preferences and survive a restart.
     * lenient and serializeNulls set the Gson converter.
     */
    public static Retrofit generate(String baseUrl, Context context, boolean lenient, boolean serializeNulls) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // Without a context the client keeps OkHttp's default jar, which stores no cookies.
        if (context != null) {
            client.cookieJar(new PersistentCookieJar(context.getSharedPreferences("cookies", Context.MODE_PRIVATE)));
        }
        GsonBuilder gson = new GsonBuilder();
        if (lenient) {
            gson.setLenient();
        }
        if (serializeNulls) {
            gson.serializeNulls();
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                // the answers are handed to the screens on the main thread
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create(gson.create()))
                .build();
    }

    /**
     * Stores each cookie as a SerializableHttpCookie under its domain, path and name.
     */
    static class PersistentCookieJar implements CookieJar {

        private final SharedPreferences store;

        PersistentCookieJar(SharedPreferences store) {
            this.store = store;
        }

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            SharedPreferences.Editor editor = store.edit();
            for (Cookie cookie : cookies) {
                // One entry per domain, path and name, e.g. domain example.org, path / and name
                // sid give "example.org/|sid"; a later cookie with the same key replaces the
                // stored one.
                String key = cookie.domain() + cookie.path() + "|" + cookie.name();
                // A cookie that has already expired deletes the stored copy, which is how a server
                // removes a cookie.
                if (cookie.expiresAt() < System.currentTimeMillis()) {
                    editor.remove(key);
                    continue;
                }
                HttpCookie httpCookie = new HttpCookie(cookie.name(), cookie.value());
                httpCookie.setDomain(cookie.domain());
                httpCookie.setPath(cookie.path());
                httpCookie.setSecure(cookie.secure());
                // Persistent cookies keep their remaining lifetime in seconds, e.g. one expiring
                // in 3,600,000 ms gets 3600; session cookies get -1.
                httpCookie.setMaxAge(cookie.persistent() ? (cookie.expiresAt() - System.currentTimeMillis()) / 1000 : -1);
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    new ObjectOutputStream(bytes).writeObject(new SerializableHttpCookie(httpCookie));
                    // NO_WRAP keeps the string on one line and matches the flag used when
                    // decoding.
                    editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
                } catch (IOException ignored) {
                    // a cookie that can't be written is only kept for this request
                }
            }
            // All changes from one response are applied together.
            editor.apply();
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = new ArrayList<>();
            // Every stored entry is read for each request; only matches(url) below narrows them.
            for (Object value : store.getAll().values()) {
                try {
                    HttpCookie httpCookie = ((SerializableHttpCookie) new ObjectInputStream(new ByteArrayInputStream(Base64.decode((String) value, Base64.NO_WRAP))).readObject()).getCookie();
                    // The rebuilt cookie takes the stored name, value, domain and path.
                    Cookie cookie = new Cookie.Builder().name(httpCookie.getName()).value(httpCookie.getValue())
                            .domain(httpCookie.getDomain()).path(httpCookie.getPath()).build();
                    // matches compares the request's host with the cookie's domain and its path
                    // with the cookie's path.
                    if (cookie.matches(url)) {
                        cookies.add(cookie);
                    }
                } catch (IOException | ClassNotFoundException ignored) {
                    // an unreadable cookie is skipped
                }
            }
            return cookies;
        }
    }
}
