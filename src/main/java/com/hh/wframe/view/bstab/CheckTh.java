/*
 * Header cell that marks its column as a checkbox or radio selection column. It renders as an
 * empty th that carries only attributes.
 */
package com.hh.wframe.view.bstab;

public class CheckTh extends AbsTh {

  public CheckTh(String fieldName) {
    super(fieldName);
    propMap.put("data-checkbox", Boolean.toString(true));
  }

  /**
   * Removes one of data-checkbox and data-radio before setting the other, so only one is ever in
   * the map.
   */
  public void setRadio(boolean radio) {
    if (radio) {
      propMap.remove("data-checkbox");
      propMap.put("data-radio", Boolean.toString(true));
    } else {
      propMap.remove("data-radio");
      propMap.put("data-checkbox", Boolean.toString(true));
    }
  }

  @Override
  public String getHtml() {
    StringBuilder sb = new StringBuilder();
    sb.append("<th ");
    sb.append(this.toProps());
    sb.append(">");
    sb.append("</th>");
    return sb.toString();
  }

}
