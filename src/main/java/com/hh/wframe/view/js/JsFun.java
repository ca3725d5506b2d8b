/*
 * Builds the text of a named JS function from its name, its parameter names and the statements
 * added in order.
 */
package com.hh.wframe.view.js;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A named JS function: function name(a,b){stmt1;stmt2;}
 */
public class JsFun extends AbsJsFun {

  private String funName;
  private String[] params;
  /**
   * Statements are kept in the order they were added, without the trailing semicolon that getHtml
   * appends.
   */
  private List<String> stmts = new ArrayList<>();

  public JsFun(String funName, String... params) {
    this.funName = funName;
    this.params = params;
  }

  public void addStmt(String stmt) {
    stmts.add(stmt);
  }

  public String getFunName() {
    return funName;
  }

  @Override
  public String getHtml() {
    StringBuilder sb = new StringBuilder();
    // With no params the varargs array is empty and join gives "", so the output is f().
    sb.append("function ").append(funName).append("(").append(StringUtils.join(params, ",")).append("){");
    for (String stmt : stmts) {
      // For JsFun("f","a","b") with the statements x=1 and y=2 this produces function
      // f(a,b){x=1;y=2;}. A statement that already ends in ; gets a second one.
      sb.append(stmt).append(";");
    }
    sb.append("}");
    return sb.toString();
  }

}
