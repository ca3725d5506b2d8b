/*
 * Renders a button that posts a form by Ajax.
 */
package com.hh.wframe.view.button;

import com.hh.wframe.view.PageUtil;

/**
 * Posts its form by jQuery and hands the JSON answer to the callback function.
 */
public class FormBtn extends AbsButton {

  private String callBackJs;
  private String formId;

  public FormBtn() {
    // type=button keeps the browser from submitting the form natively, so the onclick post is the
    // only request sent.
    propMap.put("type", "button");
    propMap.put("class", "btn btn-primary");
  }

  public void setCallBackJs(String callBackJs) {
    this.callBackJs = callBackJs;
  }

  public void setFormId(String formId) {
    this.formId = formId;
  }

  @Override
  public String getHtml() {
    String form = "$('#" + formId + "')";
    // For formId f1 and callback fn this gives
    // $.post($('#f1').attr('action'),$('#f1').serialize(),fn,'json'). Both setters must be called
    // before getHtml.
    String post = String.format("$.post(%s.attr('action'),%s.serialize(),%s,'json')", form, form, callBackJs);
    // toTag escapes & and ", so the quotes produced by the format fit inside the onclick
    // attribute.
    return "<button" + this.toProps() + PageUtil.toTag("onclick", post) + ">" + value + "</button>";
  }

}
