/*
 * Renders a form-control text input, placing a label before it when one is set.
 */
package com.hh.wframe.view.form;

import com.hh.wframe.view.PageUtil;
import com.hh.wframe.view.abs.AbsHtml;

import org.apache.commons.lang3.StringUtils;

public class TxtInput extends AbsHtml {

  protected String label;
  protected String labelClazz;

  public TxtInput() {
    init();
  }

  public TxtInput(String id) {
    super(id);
    init();
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setLabelClazz(String labelClazz) {
    this.labelClazz = labelClazz;
  }

  public void setName(String name) {
    propMap.put("name", name);
  }

  public void setValue(String value) {
    propMap.put("value", value);
  }

  @Override
  public String getHtml() {
    String html = "<input" + this.toProps() + ">";
    // With a single argument, isNoneBlank is true only for a non-blank label, so a null, empty or
    // blank label gives the bare input.
    if (StringUtils.isNoneBlank(label)) {
      // The label's for attribute uses this input's id, and labelClazz is written as its class
      // when it is not null.
      return PageUtil.toLabelTag(this.getId(), label, labelClazz) + html;
    }
    return html;
  }

  /**
   * type is set here, and subclasses set it again after this runs, as HiddenInput does.
   */
  private void init() {
    propMap.put("type", "text");
    propMap.put("class", "form-control");
  }

}
