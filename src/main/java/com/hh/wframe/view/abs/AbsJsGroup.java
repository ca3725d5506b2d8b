package com.hh.wframe.view.abs;

import com.hh.wframe.view.js.JsFun;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Markup together with the JS functions that drive it.
 */
public abstract class AbsJsGroup implements HtmlInf {

  private List<JsFun> jsFuns = new ArrayList<>();

  public void addJsFun(JsFun... funs) {
    Collections.addAll(jsFuns, funs);
  }

  public List<JsFun> getJsFuns() {
    return jsFuns;
  }

}
