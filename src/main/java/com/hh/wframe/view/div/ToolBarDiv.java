/*
 * Renders a toolbar div holding one button group, with the items drawn in the order they were
 * added.
 */
package com.hh.wframe.view.div;

import com.hh.wframe.view.abs.AbsHtml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A btn-toolbar holding one btn-group.
 */
public class ToolBarDiv extends AbsHtml {

  private List<AbsHtml> groupList = new ArrayList<>();

  public ToolBarDiv() {
    propMap.put("class", "btn-toolbar");
    propMap.put("role", "toolbar");
  }

  public void add2Group(AbsHtml... htmls) {
    // A null array is ignored, but null items inside a non-null array are stored.
    if (htmls == null) {
      return;
    }
    Collections.addAll(groupList, htmls);
  }

  @Override
  public String getHtml() {
    // Each call builds a fresh string, so rendering twice gives the same markup.
    StringBuilder sb = new StringBuilder();
    sb.append("<div" + this.toProps() + ">");
    sb.append("<div class=\"btn-group\" role=\"group\">");
    for (AbsHtml html : groupList) {
      sb.append(html.getHtml());
    }
    sb.append("</div></div>");
    return sb.toString();
  }

}
