/*
 * Renders a file input, with a label in front when one is set, and an accept attribute built from
 * the chosen AcceptType values. init runs after the parent constructor and sets type file, a
 * tooltip toggle and the default field name "__file", overwriting any of those entries. Each
 * AcceptType carries its MIME string in format.
 */
package com.hh.wframe.view.form;

import com.hh.wframe.view.PageUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FileInput extends TxtInput {

  protected List<AcceptType> acceptTypes;

  public enum AcceptType {

    text("text/plain"), image("image/*"), xls("application/vnd.ms-excel"),
    xlsx("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
    xml("application/xml"), video("video/*"), audio("audio/*"), zip("application/zip"),
    doc("application/msword"),
    docx("application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
    html("text/html"), pdf("application/pdf");

    public String format;

    AcceptType(String format) {
      this.format = format;
    }

  }

  public FileInput() {
    init();
  }

  public FileInput(String id) {
    super(id);
    init();
  }

  public String getOnChangeJs() {
    return propMap.get("onchange");
  }

  public void setOnChangeJs(String onChangeJs) {
    this.propMap.put("onchange", onChangeJs);
  }

  public String getDataShowPreview() {
    return propMap.get("data-show-preview");
  }

  public void setDataShowPreview(boolean dataShowPreview) {
    this.propMap.put("data-show-preview", String.valueOf(dataShowPreview));
  }

  /**
   * The list is created on the first call, so it stays null until then, and a null list means no
   * accept attribute is written. Duplicates are kept.
   */
  public void addAcceptType(AcceptType acceptType) {
    if (acceptTypes == null) {
      acceptTypes = new ArrayList<AcceptType>();
    }
    acceptTypes.add(acceptType);
  }

  protected String getAcceptTypeFormat(AcceptType acceptType) {
    return acceptType.format;
  }

  @Override
  public String getHtml() {
    StringBuffer sb = new StringBuffer();
    if (StringUtils.isNoneBlank(label)) {
      sb.append(PageUtil.toLabelTag(this.getId(), label, labelClazz));
    }

    sb.append("<input");
    sb.append(this.toProps());
    if (acceptTypes != null) {
      sb.append(" accept=\"");

      for (AcceptType acceptType : acceptTypes) {
        sb.append(acceptType.format).append(",");
      }

      sb.deleteCharAt(sb.length() - 1).append("\"");
    }
    sb.append('>');
    return sb.toString();
  }

  private void init() {
    this.propMap.put("type", "file");
    this.propMap.put("data-toggle", "tooltip");
    this.propMap.put("data-placement", "top");
    this.propMap.put("name", "__file");
  }

}
