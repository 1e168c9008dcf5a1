/*
 * Implements CookieStore over an in-memory map keyed by domain and name, and mirrors each change
 * to a private preference file. The constructor rebuilds the map from that file. add and both
 * remove methods change the same key in the map and in the file. get and getCookies skip expired
 * cookies, and every public method is synchronized on the store.
 */
package com.ralsavio.platform.member.network.rest.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A CookieStore that also keeps every cookie in a preference file, so cookies live through a
 * restart of the app. A cookie is stored as "name=value; Domain=...; Path=..." under the key
 * "domain|name"; its expiry is not stored, so a reloaded cookie lasts until it is replaced.
 */
public class PersistentCookieStore implements CookieStore {

    /**
     * The constructor reads only this file, so renaming it leaves every saved cookie behind.
     */
    private static final String COOKIE_FILE = "com.ralsavio.member.center.cookie_file";

    private final SharedPreferences mPreferences;
    /**
     * A LinkedHashMap keeps insertion order. Because add removes a key before putting it back, a
     * replaced cookie moves to the end.
     */
    private final Map<String, HttpCookie> mCookies = new LinkedHashMap<>();

    public PersistentCookieStore(Context context) {
        mPreferences = context.getSharedPreferences(COOKIE_FILE, Context.MODE_PRIVATE);
        // add writes only strings under this file, so the cast holds. Should a value parse to
        // several cookies, each goes under the same key and only the last one stays.
        for (Map.Entry<String, ?> entry : mPreferences.getAll().entrySet()) {
            for (HttpCookie cookie : HttpCookie.parse((String) entry.getValue())) {
                mCookies.put(entry.getKey(), cookie);
            }
        }
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        // CookieManager fills in the domain from the uri when the server gave none.
        if (cookie.getDomain() == null && uri != null) {
            // Setting the host as the domain gives the key and the match in get a real domain
            // instead of the string "null".
            cookie.setDomain(uri.getHost());
        }
        // For example, a cookie named sid with domain d gets the key "d|sid". The path is not part
        // of the key, so two cookies with the same name and domain but different paths replace
        // each other.
        String key = cookie.getDomain() + "|" + cookie.getName();
        // Removing first, from both the map and the file, means a replaced cookie leaves no stale
        // copy. A deleting cookie ends with nothing stored.
        mCookies.remove(key);
        SharedPreferences.Editor editor = mPreferences.edit().remove(key);
        // Max-Age 0 means the server deletes the cookie
        if (cookie.getMaxAge() != 0) {
            mCookies.put(key, cookie);
            editor.putString(key, encode(cookie));
        }
        // apply writes the file in the background, but the map is already updated, so reads in
        // this process see the change at once.
        editor.apply();
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        List<HttpCookie> result = new ArrayList<>();
        String host = uri.getHost();
        for (HttpCookie cookie : mCookies.values()) {
            // A uri without a host gets an empty list. The domain matches by exact,
            // case-insensitive equality or through HttpCookie.domainMatches, for example ".a.b"
            // for host "x.a.b". Path, port and secure are not checked.
            if (!cookie.hasExpired() && host != null
                    && (host.equalsIgnoreCase(cookie.getDomain()) || HttpCookie.domainMatches(cookie.getDomain(), host))) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> result = new ArrayList<>();
        for (HttpCookie cookie : mCookies.values()) {
            if (!cookie.hasExpired()) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> result = new ArrayList<>();
        for (HttpCookie cookie : mCookies.values()) {
            // Gives one http URI per distinct domain, in map order; contains drops the repeats.
            URI uri = URI.create("http://" + cookie.getDomain());
            if (!result.contains(uri)) {
                result.add(uri);
            }
        }
        return result;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        // The key is built the same way as in add, so the cookie must carry the domain it was
        // stored under; the uri argument plays no part. The result is true only when the map held
        // the key.
        String key = cookie.getDomain() + "|" + cookie.getName();
        mPreferences.edit().remove(key).apply();
        return mCookies.remove(key) != null;
    }

    @Override
    public synchronized boolean removeAll() {
        // Reports whether anything was in memory. clear() then empties the whole preference file,
        // which this class fills with cookies only.
        boolean hadCookies = !mCookies.isEmpty();
        mCookies.clear();
        mPreferences.edit().clear().apply();
        return hadCookies;
    }

    /**
     * Omits Max-Age, Secure and HttpOnly, so a reloaded cookie takes their defaults; its maxAge of
     * -1 makes hasExpired false until the cookie is replaced.
     */
    private static String encode(HttpCookie cookie) {
        StringBuilder sb = new StringBuilder();
        sb.append(cookie.getName()).append('=').append(cookie.getValue());
        if (cookie.getDomain() != null) {
            sb.append("; Domain=").append(cookie.getDomain());
        }
        if (cookie.getPath() != null) {
            sb.append("; Path=").append(cookie.getPath());
        }
        return sb.toString();
    }
}
