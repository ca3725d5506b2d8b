package com.hh.wframe.view.js;

/**
 * Posts to the JS expression urlExpr and hands the JSON answer to the callback, whose function
 * text is written here as the success handler.
 */
public class AjaxCallStmt {

  private String urlExpr;
  private JsFun callback;

  public AjaxCallStmt(String urlExpr, JsFun callback) {
    this.urlExpr = urlExpr;
    this.callback = callback;
  }

  public String getHtml() {
    return String.format("$.post(%s,%s,'json')", urlExpr, callback.getHtml());
  }

}
