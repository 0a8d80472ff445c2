package com.dd369.doying.utils;

/**
 * Wraps an HTML fragment from the server into a page that fits the phone's width.
 */
public class WebViewUtils {
    public static String getHtml(String content) {
        return getHtml(content, null);
    }

    public static String getHtml(String content, String title) {
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">")
                .append("<style>img{max-width:100%;height:auto}body{margin:8px;word-wrap:break-word}</style></head><body>");
        if (title != null && !"".equals(title)) sb.append("<h3>").append(title).append("</h3>");
        return sb.append(content == null ? "" : content).append("</body></html>").toString();
    }
}
