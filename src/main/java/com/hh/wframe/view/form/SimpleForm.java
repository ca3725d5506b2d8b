/*
 * Renders a form that posts by default, with its rows drawn in the order added.
 */
package com.hh.wframe.view.form;

import com.hh.wframe.view.abs.AbsHtml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SimpleForm extends AbsHtml {

  private List<FormRow> rows = new ArrayList<>();

  public SimpleForm() {
    // This only sets the form's own method. FormBtn ignores it and always posts through jQuery
    // using the action and the serialized fields.
    propMap.put("method", "post");
  }

  public void setAction(String action) {
    propMap.put("action", action);
  }

  public void add(FormRow... row) {
    Collections.addAll(rows, row);
  }

  @Override
  public String getHtml() {
    StringBuilder sb = new StringBuilder();
    sb.append("<form" + this.toProps() + ">");
    for (FormRow row : rows) {
      sb.append(row.getHtml());
    }
    sb.append("</form>");
    return sb.toString();
  }

}
