package com.hh.wframe.view;

import java.util.concurrent.atomic.AtomicLong;

public class PageUtil {

  private static final AtomicLong ID_SEQ = new AtomicLong();

  /**
   * Unique within the JVM, and usable as an id in jQuery selectors.
   */
  public static String genId() {
    return "hh_" + ID_SEQ.incrementAndGet();
  }

  /**
   * Gives ' key="value"', with '&' and '"' escaped, or "" for a null value.
   */
  public static String toTag(String key, String value) {
    if (value == null) {
      return "";
    }
    return " " + key + "=\"" + value.replace("&", "&amp;").replace("\"", "&quot;") + "\"";
  }

  public static String toIdTag(String id) {
    return toTag("id", id);
  }

  public static String toClassTag(String clazz) {
    return toTag("class", clazz);
  }

  public static String toCssLink(String href) {
    return "<link rel=\"stylesheet\"" + toTag("href", href) + ">\n";
  }

  public static String toJsPath(String src) {
    return "<script" + toTag("src", src) + "></script>\n";
  }

  public static String toLabelTag(String forId, String text, String clazz) {
    return "<label" + toTag("for", forId) + toClassTag(clazz) + ">" + text + "</label>";
  }

}
