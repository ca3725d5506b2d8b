package com.hh.wframe.view.bstab;

import com.hh.wframe.view.js.JsFun;

/**
 * A bootstrap-table formatter (value,row,index) returning the html added to it.
 */
public class FormaterJsFun extends JsFun {

  public static final String ROW_ID = "row.id";

  public FormaterJsFun(String name) {
    super(name, "value", "row", "index");
    addStmt("var html=''");
  }

  /**
   * Each %s of html is replaced by the next JS expression, e.g. ROW_ID.
   */
  public void addHtml(String html, String... jsExprs) {
    String[] parts = html.split("%s", -1);
    StringBuilder sb = new StringBuilder("html+=").append(toJsStr(parts[0]));
    for (int i = 1; i < parts.length; i++) {
      sb.append("+").append(jsExprs[i - 1]).append("+").append(toJsStr(parts[i]));
    }
    addStmt(sb.toString());
  }

  @Override
  public String getHtml() {
    String fun = super.getHtml();
    return fun.substring(0, fun.length() - 1) + "return html;}";
  }

  private static String toJsStr(String s) {
    return "'" + s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r") + "'";
  }

}
