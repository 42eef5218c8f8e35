/*
 * Turns a RequestObject, which holds a method path and a parameter map, into a URL string. The
 * string is the base URL, then the method, then '?', then the map entries joined as key=value
 * pairs with '&'.
 */
package com.frame.httputils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

public class RequestBuilder {
    public static class RequestObject
    {
        public String method;
        public HashMap<String,Object> map = new HashMap<>();
    }
    public static String build(RequestObject object,String baseUrl){
        StringBuffer buffer = new StringBuffer();
        if(object.map != null){
            // HashMap iteration order is unspecified, so the parameters can appear in the URL in a
            // different order from insertion.
            Iterator<String> it = object.map.keySet().iterator();
            while (it.hasNext()){
                buffer.append("&");
                String key = it.next();
                // A null value becomes the text "null"; keys are appended as they are, values URL-encoded.
                String value = "" + object.map.get(key);
                buffer.append(key);
                buffer.append("=");
                buffer.append(encode(value));
            }
        }
        String params = buffer.toString();
        // Every pair is written with a leading '&', so only the first is stripped. For example,
        // method "login" with map {user="a b"} gives ".../login?user=a+b". An empty or null map
        // still leaves a trailing '?'.
        if(params != null && params.startsWith("&")){
            params = params.substring(1);
        }
        String url = baseUrl  +  object.method +"?" + params;
        return url;
    }
    private static String encode(String s){
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every JVM must support UTF-8, so this only turns the checked exception into an
            // unchecked one.
            throw new RuntimeException(e);
        }
    }
    public static String build(RequestObject object){
        // The fixed base already ends in '/', so a method starting with '/' would yield a double
        // slash.
        return  build(object,"http://www.appserver.example/");
    }

}
