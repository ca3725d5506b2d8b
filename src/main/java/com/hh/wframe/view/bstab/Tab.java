/*
 * Builds a table element configured through data- attributes and emits JavaScript statements that
 * find the table by id. Header cells and rows are collected in lists, and getHtml renders them in
 * order through each one's getHtml. Both constructors run init after the parent constructor, so
 * its defaults (striped class, locale, id field and toolbar switches) overwrite any matching
 * attributes and can then be changed with the setters. Boolean switches go through setProp, which
 * stores "true" or drops the attribute.
 */
package com.hh.wframe.view.bstab;

import com.hh.wframe.view.PageUtil;
import com.hh.wframe.view.abs.AbsHtml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tab extends AbsHtml {


  private List<AbsTh> thList = new ArrayList<>();
  private List<AbsTr> trList = new ArrayList<>();
  private String tHeadClass = null;

  public Tab() {
    init();
  }

  public Tab(String id) {
    super(id);
    init();
  }

  public void addTh(AbsTh... ths) {
    Collections.addAll(thList, ths);
  }

  /**
   * Stores the given list itself, so any later change the caller makes to that list shows up in
   * the rendered table.
   */
  public void setThList(List<AbsTh> ths) {
    this.thList = ths;
  }

  public void setThList(AbsTh... ths) {
    this.thList = new ArrayList<>();
    Collections.addAll(thList, ths);
  }

  public void addTr(AbsTr... trs) {
    Collections.addAll(trList, trs);
  }

  public void setTrList(List<AbsTr> trs) {
    this.trList = trs;
  }

  public void setTrList(AbsTr... trs) {
    this.trList = new ArrayList<AbsTr>();
    Collections.addAll(trList, trs);
  }


  public String gettHeadClass() {
    return tHeadClass;
  }

  public void settHeadClass(String tHeadClass) {
    this.tHeadClass = tHeadClass;
  }

  /**
   * The thead with its single header row is always written, even with no header cells. tbody opens
   * at the first row and closes at the last, so with one row both happen in one pass and with no
   * rows no tbody appears.
   */
  public String getHtml() {
    StringBuilder sb = new StringBuilder();
    sb.append("<table");
    sb.append(this.toProps());
    sb.append(">");

    sb.append("<thead ");
    if (tHeadClass != null) {
      sb.append(PageUtil.toClassTag(tHeadClass));
    }
    sb.append(">");
    sb.append("<tr>");
    for (AbsTh th : thList) {
      sb.append(th.getHtml());
    }

    sb.append("</tr></thead>");

    for (int i = 0; i < trList.size(); i++) {
      if (i == 0) {
        sb.append("<tbody>");
      }

      sb.append(trList.get(i).getHtml());

      if (i == trList.size() - 1) {
        sb.append("</tbody>");
      }
    }

    sb.append("</table>");
    return sb.toString();
  }


  public void setShowFullScreen(boolean fullScreen) {
    this.setProp("data-show-fullscreen", fullScreen);
  }

  public void setLocale(String locale) {
    propMap.put("data-locale", locale);
  }


  /**
   * Sets server-side paging even when pagination is false; only setClientPagination removes that
   * attribute.
   */
  public void setServerPagination(boolean pagination) {
    this.setProp("data-pagination", pagination);
    propMap.put("data-side-pagination", "server");
  }

  public void setShowRefresh(boolean showRefresh) {
    this.setProp("data-show-refresh", showRefresh);
  }

  public void setShowColumn(boolean showColumn) {
    this.setProp("data-show-columns", showColumn);
  }

  public void setShowSearch(boolean showSearch) {
    this.setProp("data-search", showSearch);
  }

  public void setClientPagination(boolean pagination) {
    this.setProp("data-pagination", pagination);
    propMap.remove("data-side-pagination");
  }

  public void setClick2Select(boolean click2Select) {
    this.setProp("data-click-to-select", click2Select);
  }

  public void setIdField(String idName) {
    this.addProp("data-id-field", idName);
  }

  public void setSortName(String sortName) {
    propMap.put("data-sort-name", sortName);
  }

  public void setHeight(int height) {
    propMap.put("data-height", height + "");
  }

  /**
   * Stores a CSS id selector, so "bar" becomes "#bar".
   */
  public void setToolbarId(String toolBarId) {
    propMap.put("data-toolbar", "#" + toolBarId);
  }

  public void setDataUrl(String dataUrl) {
    this.propMap.put("data-url", dataUrl);
  }

  public String getRefreshJsStmt(String refreshUrl) {
    return getRefreshJsStmt(getId(), refreshUrl);
  }

  /**
   * Appends "&m='+Math.random()" to the URL, so refreshUrl must already contain a query string.
   * For id "t1" and "/list?a=1" the result is $('#t1').bootstrapTable('refresh', {url:
   * '/list?a=1&m='+Math.random()}), which gives a different URL on each call.
   */
  public static String getRefreshJsStmt(String tabId, String refreshUrl) {
    StringBuilder sb = new StringBuilder();
    sb.append("$('#");
    sb.append(tabId);
    sb.append("').bootstrapTable('refresh', {url: '");
    sb.append(refreshUrl);
    sb.append("&m='+");
    sb.append("Math.random()");
    sb.append("})");
    return sb.toString();
  }

  public String getSelectRowJsStmt(String rowVar) {
    return getSelectRowJsStmt(getId(), rowVar);
  }

  public static String getSelectRowJsStmt(String tabId, String rowVar) {
    return "var " + rowVar + "=$('#" + tabId + "').bootstrapTable('getSelections')";
  }

  public String getSelectIdsStmt(String idsVar) {
    return getSelectIdsStmt(getId(), idsVar);
  }

  /**
   * Collects the values of checked checkboxes named btSelectItem inside the table into the fixed
   * variable __idArray, then joins them with commas into idsVar. The result is an empty string
   * when nothing is checked.
   */
  public static String getSelectIdsStmt(String tabId, String idsVar) {
    String s = "var __idArray=new Array();";
    s += "$(\"#" + tabId
        + " input:checkbox[name='btSelectItem']:checked\").each(function() {__idArray.push($(this).val());});";
    s += "var " + idsVar + "=__idArray.join(',')";
    return s;
  }


  /**
   * A false value removes the attribute instead of writing "false".
   */
  private void setProp(String prop, boolean set) {
    if (set) {
      propMap.put(prop, Boolean.toString(true));
    } else {
      propMap.remove(prop);
    }
  }


  private void init() {
    this.addClass("table-striped");
    propMap.put("data-toggle", "table");
    propMap.put("data-locale", "zh-CN");
    propMap.put("data-id-field", "id");

    this.setProp("data-show-fullscreen", true);
    this.setProp("data-show-refresh", true);
    this.setProp("data-show-columns", true);
    this.setProp("data-search", true);
    this.setProp("data-click-to-select", true);
    this.setProp("data-maintain-meta-data", true);
  }
}
