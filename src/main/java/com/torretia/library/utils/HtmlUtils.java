package com.torretia.library.utils;

import org.jsoup.Jsoup;

/**
 * HTML 工具
 */
public class HtmlUtils {

    /**
     * 取整个 HTML 文档 body 里的内容（去掉 html/head/body 外壳），调用方再套上自己的页面
     */
    public static String getTextFromHtml(String html) {
        if (html == null)
            return "";
        return Jsoup.parse(html).body().html();
    }
}
