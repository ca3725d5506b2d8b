package com.hh.wframe.wlib;

import com.hh.wframe.view.PageUtil;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The libraries of a page, each once, in the order added.
 */
public class LibBean {

  private String context;
  private Set<LibType> libs = new LinkedHashSet<>();

  /**
   * A null context (not set yet) is taken as "".
   */
  public LibBean(String context) {
    this.context = context == null ? "" : context;
  }

  /**
   * Adds the types the type needs first, then the type.
   */
  public void addLib(LibType type) {
    for (LibType need : type.needs) {
      addLib(need);
    }
    addSingleLib(type);
  }

  public void addSingleLib(LibType type) {
    libs.add(type);
  }

  public String getCss() {
    StringBuilder sb = new StringBuilder();
    for (LibType type : libs) {
      for (String css : type.css) {
        sb.append(PageUtil.toCssLink(context + css));
      }
    }
    return sb.toString();
  }

  public String getJs() {
    StringBuilder sb = new StringBuilder();
    for (LibType type : libs) {
      for (String js : type.js) {
        sb.append(PageUtil.toJsPath(context + js));
      }
    }
    return sb.toString();
  }

}
