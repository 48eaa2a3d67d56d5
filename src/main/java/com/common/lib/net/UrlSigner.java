/*
 * Sorts the params through a TreeMap, encodes them with HttpRequest.encode, and signs those bytes
 * with SignUtil. It then appends the query and the sign, joining with & when the url already has a
 * query.
 */
package com.common.lib.net;

import com.common.lib.util.SignUtil;

import java.util.Map;
import java.util.TreeMap;

/** Appends params, sorted by name, to a url and signs them (sign = md5 of the sorted query). */
public class UrlSigner {

    public String buildUrl(String url, Map<String, String> params) {
        String query = HttpRequest.encode(new TreeMap<>(params));
        String sign = SignUtil.sign(query.getBytes());
        return url + (url.contains("?") ? "&" : "?") + query + "&sign=" + sign;
    }
}
