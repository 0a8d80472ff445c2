// Stand-in for xUtils 2 (not served): query and form parameters, URL-encoded in the charset given.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestParams {

    private final String charset;
    private final List<String[]> queryParams = new ArrayList<String[]>();
    private final List<String[]> bodyParams = new ArrayList<String[]>();

    public RequestParams() {
        this("UTF-8");
    }

    public RequestParams(String charset) {
        this.charset = charset;
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    String appendQuery(String url) {
        if (queryParams.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + encode(queryParams);
    }

    RequestBody formBody() {
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=" + charset),
                encode(bodyParams));
    }

    private String encode(List<String[]> pairs) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] p : pairs) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p[0], charset)).append('=')
                        .append(p[1] == null ? "" : URLEncoder.encode(p[1], charset));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return sb.toString();
    }
}
