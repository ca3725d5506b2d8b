/*
 * Renders a Bootstrap card: an outer div with class card, holding optional header, body and footer
 * sections.
 */
package com.hh.wframe.view.div;

import com.hh.wframe.view.PageUtil;
import com.hh.wframe.view.abs.AbsHtml;

public class CardDiv extends AbsHtml {

  /**
   * These section classes are protected so subclasses can swap in their own.
   */
  protected String headerClass = "card-header";
  protected String bodyClass = "card-body";
  protected String footerClass = "card-footer";

  private String headerHtml;
  private String bodyHtml;
  private String footerHtml;

  public CardDiv() {
    propMap.put("class", "card");
  }

  public CardDiv(String id) {
    super(id);
    propMap.put("class", "card");
  }

  public void setHeaderHtml(String headerHtml) {
    this.headerHtml = headerHtml;
  }

  public void setBodyHtml(String bodyHtml) {
    this.bodyHtml = bodyHtml;
  }

  public void setFooterHtml(String footerHtml) {
    this.footerHtml = footerHtml;
  }

  @Override
  public String getHtml() {
    // Appends to the inherited sb rather than a local builder, then returns its whole contents.
    sb.append("<div" + this.toProps() + ">");
    addAll();
    sb.append("</div>");
    return sb.toString();
  }

  /**
   * Appends to sb the header, body and footer that are set, each in a div of its class.
   */
  protected void addAll() {
    addSection(headerClass, headerHtml);
    addSection(bodyClass, bodyHtml);
    addSection(footerClass, footerHtml);
  }

  private void addSection(String clazz, String html) {
    // A section left null is skipped entirely, while an empty string still produces an empty div.
    if (html != null) {
      sb.append("<div" + PageUtil.toClassTag(clazz) + ">").append(html).append("</div>");
    }
  }

}
