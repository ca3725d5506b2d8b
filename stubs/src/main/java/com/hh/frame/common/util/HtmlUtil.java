package com.hh.frame.common.util;

import org.jsoup.Jsoup;

/**
 * Stand-in for the maker's HtmlUtil (com.hh.frame, not available): pretty-printing through jsoup.
 */
public class HtmlUtil {

    public static String format(String page) {
        return Jsoup.parse(page).outerHtml();
    }

    public static String formatBody(String fragment) {
        return Jsoup.parseBodyFragment(fragment).body().html();
    }
}
