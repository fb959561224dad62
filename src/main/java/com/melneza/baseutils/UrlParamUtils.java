/*
 * Collects parameters from whichever of '?' or '#' comes first. It then splits the rest on '?',
 * '#' and '&' alike, so query and fragment parameters land in one map.
 */
package com.melneza.baseutils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * The key=value parameters of a URL, from its query and from after '#' (hash-routed pages such as
 * "http://h/page#/route?hide_title=1").
 */
public class UrlParamUtils {

    public static HashMap<String, String> parseUrlParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        int q = url.indexOf('?');
        int h = url.indexOf('#');
        // Example: for a/b#/r?x=1, '#' comes first, the pieces are "/r" and "x=1", and only x=1 is
        // kept.
        int start = q < 0 ? h : (h < 0 ? q : Math.min(q, h));
        if (start < 0) {
            return params;
        }
        for (String pair : url.substring(start + 1).split("[?#&]")) {
            int eq = pair.indexOf('=');
            // Pieces without '=' or with an empty key are skipped. A repeated key keeps its last
            // value.
            if (eq <= 0) {
                continue;
            }
            params.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
        }
        return params;
    }

    public static HashMap<String, String> parseParams(String url) {
        return parseUrlParams(url);
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
