/*
 * Wraps the inherited card rendering in a centered modal dialog: an outer div with the element's
 * attributes, a dialog div carrying the size class, and a content div.
 */
package com.hh.wframe.view.div;

import com.hh.wframe.view.PageUtil;

public class ModalDiv extends CardDiv {

  public static final String MODAL_LG = "modal-lg";
  public static final String MODAL_SM = "modal-sm";
  public static final String MODAL_XL = "modal-xl";

  private String sizeClass = "";
  private String modalSizeDivId = null;

  public ModalDiv() {
    init();
  }

  public ModalDiv(String id) {
    super(id);
    init();
  }

  public void setSizeClass(String sizeClass) {
    this.sizeClass = sizeClass;
  }

  public void setModalSizeDivId(String modalSizeDivId) {
    this.modalSizeDivId = modalSizeDivId;
  }

  @Override
  public String getHtml() {
    // Clears the shared sb buffer first so that repeated calls do not pile up earlier output. The
    // inherited addAll is called between opening the three divs and closing them.
    sb.setLength(0);
    sb.append("<div" + this.toProps() + ">");
    sb.append("<div");
    sb.append(PageUtil.toIdTag(modalSizeDivId));
    sb.append(PageUtil.toClassTag("modal-dialog modal-dialog-centered " + sizeClass));
    sb.append(">");

    sb.append("<div class=\"modal-content\">");

    super.addAll();

    sb.append("</div>").append("</div>").append("</div>");

    return sb.toString();
  }

  /**
   * Runs after the parent constructor, so the modal header, body and footer classes and the "modal
   * fade" class replace whatever was set there.
   */
  private void init() {
    headerClass = "modal-header";
    bodyClass = "modal-body";
    footerClass = "modal-footer";
    propMap.put("class", "modal fade");
  }

}
