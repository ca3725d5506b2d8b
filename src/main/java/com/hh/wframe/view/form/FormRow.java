/*
 * Renders a form-group div around its children, drawn in the order they were added.
 */
package com.hh.wframe.view.form;

import com.hh.wframe.view.abs.AbsHtml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FormRow extends AbsHtml {

  private List<AbsHtml> htmls = new ArrayList<>();

  public FormRow() {
    propMap.put("class", "form-group");
  }

  public void add(AbsHtml... html) {
    // Each call appends, and earlier items are never replaced.
    Collections.addAll(htmls, html);
  }

  @Override
  public String getHtml() {
    StringBuilder sb = new StringBuilder();
    sb.append("<div" + this.toProps() + ">");
    for (AbsHtml html : htmls) {
      sb.append(html.getHtml());
    }
    sb.append("</div>");
    return sb.toString();
  }

}
