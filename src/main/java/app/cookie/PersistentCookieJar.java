/*
 * Keeps each response's cookies in the RecordStore under the response URL and, for each request,
 * returns the stored cookies for that URL that are still valid. Both calls are synchronized on the
 * jar, so saving and loading never interleave.
 */
package app.cookie;

import app.records.RecordStore;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The cookies of the upload client, kept in a RecordStore by host; expired ones are not sent.
 */
public class PersistentCookieJar implements CookieJar {
    private final RecordStore cache;

    public PersistentCookieJar(RecordStore cache) {
        this.cache = cache;
    }

    public RecordStore getCache() {
        return cache;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cache.storeRecords(url, new ArrayList<>(cookies));
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> valid = new ArrayList<>();
        // A cookie is dropped when its expiry is not after the current time or when its domain and
        // path do not match url.
        for (Cookie cookie : cache.getRecords(url)) {
            if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                valid.add(cookie);
            }
        }
        return valid;
    }
}
