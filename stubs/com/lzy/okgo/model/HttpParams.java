// Stand-in for OkGo 2 (not served): request parameters, a key keeping one value unless told not to replace.
package com.lzy.okgo.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpParams {

    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<String, List<String>>();

    public void put(HttpParams params) {
        for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
            urlParamsMap.put(e.getKey(), new ArrayList<String>(e.getValue()));
        }
    }

    /**
     * A null key or value is stored here, while OkGo skips the pair.
     */
    public void put(String key, String value, boolean... isReplace) {
        boolean replace = isReplace.length == 0 || isReplace[0];
        List<String> values = urlParamsMap.get(key);
        if (values == null || replace) {
            values = new ArrayList<String>();
            urlParamsMap.put(key, values);
        }
        values.add(value);
    }

    public void put(Map<String, String> params, boolean... isReplace) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            put(e.getKey(), e.getValue(), isReplace);
        }
    }
}
