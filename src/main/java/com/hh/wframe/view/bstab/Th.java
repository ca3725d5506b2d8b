/*
 * Plain header cell whose value text is written between the th tags. Alignment, width and
 * formatter name are stored as data- attributes.
 */
package com.hh.wframe.view.bstab;

public class Th extends AbsTh {


  /**
   * Repeats the field and alignment entries that the parent constructor already made, so the map
   * ends up with the same values.
   */
  public Th(String fieldName) {
    super(null);

    propMap.put("data-field", fieldName);
    propMap.put("data-align", AlighType.left.name());
  }

  public void setvAlign(AlighType align) {
    propMap.put("data-valign", align.name());
  }

  public void setAlign(AlighType align) {
    propMap.put("data-align", align.name());
  }

  public void setWidth(int width) {
    propMap.put("data-width", "" + width);
  }

  public void setFormatName(String formatName) {
    propMap.put("data-formatter", formatName);
  }

  @Override
  public String getHtml() {
    StringBuilder sb = new StringBuilder();
    sb.append("<th");
    sb.append(toProps());
    sb.append(">");
    sb.append(this.getValue());
    sb.append("</th>");
    return sb.toString();
  }

}
