/*
 * Holds OkHttp cookies in memory, in a map from host name to a mutable list, and serves as both
 * the client's CookieJar and an ICookieStore. Responses reach add through saveFromResponse, and
 * requests read through loadForRequest, which filters the per-host list returned by get. The store
 * methods synchronize on the same instance, so they share one lock.
 */
package com.frame.httputils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps cookies in memory, grouped by host.
 */
public class MemoryCookieStore implements CookieJar,ICookieStore {
    /**
     * Keys are exact host strings, so cookies stored under one host are never returned for its
     * subdomains or parent domain.
     */
    private final HashMap<String, List<Cookie>> allCookies = new HashMap<>();

    @Override
    public synchronized void add(HttpUrl httpUrl,List<Cookie> cookies){
        // Creates the list for this host if none exists yet.
        List<Cookie> dbCookies = this.allCookies.get(httpUrl.host());
        if (dbCookies == null) {
            dbCookies = new ArrayList<>();
            this.allCookies.put(httpUrl.host(), dbCookies);
        }

        // drop stored cookies that the new ones replace by name
        List<Cookie> willRemoveCookies = new ArrayList();
        // Replacement matches on name alone, not on domain or path. Storing a cookie named sid
        // removes every stored sid for this host before the new one is added. Duplicates inside
        // the incoming list are all kept.
        for (Cookie cookie : cookies)
        {
            for (Cookie dbCookie : dbCookies) {
                if (cookie.name().equals(dbCookie.name())) {
                    willRemoveCookies.add(dbCookie);
                }
            }
        }
        // Matches are collected first and removed after both loops, because removing from
        // dbCookies while iterating over it would throw ConcurrentModificationException.
        dbCookies.removeAll(willRemoveCookies);

        dbCookies.addAll(cookies);
    }
    @Override
    public synchronized List<Cookie> get(HttpUrl url){
        List<Cookie> cookies = this.allCookies.get(url.host());
        // A lookup for an unknown host creates and stores an empty list. The stored list itself is
        // returned, not a copy, so callers share it with the map.
        if (cookies == null)
        {
            cookies = new ArrayList<>();
            this.allCookies.put(url.host(), cookies);
        }
        for (Iterator<Cookie> it = cookies.iterator(); it.hasNext();) {
            if (it.next() == null) {
                it.remove();
            }
        }
        return cookies;
    }

    @Override
    public synchronized boolean removeAll(){
        this.allCookies.clear();
        return true;
    }

    @Override
    public synchronized List<Cookie> getCookies(){
        List<Cookie> cookies = new ArrayList<>();
        for (String key : this.allCookies.keySet()) {
            cookies.addAll(this.allCookies.get(key));
        }
        return cookies;
    }

    @Override
    public synchronized boolean remove(HttpUrl uri, Cookie cookie){
        List<Cookie> cookies = this.allCookies.get(uri.host());
        if (cookie != null && cookies != null) {
            return cookies.remove(cookie);
        }
        return false;
    }

    @Override
    public void saveFromResponse(HttpUrl httpUrl,List<Cookie> list){
        add(httpUrl,list);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl httpUrl){
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : get(httpUrl)) {
            // Only cookies that have not expired and whose domain, path and secure rules match the
            // URL are sent. Expired cookies are filtered out here but stay in the store.
            if (cookie.expiresAt() > now && cookie.matches(httpUrl)) {
                result.add(cookie);
            }
        }
        return result;
    }
}
