/*
 * Renders a plain button with its text as content.
 */
package com.hh.wframe.view.form;

import com.hh.wframe.view.button.AbsButton;

public class Button extends AbsButton {

  public Button() {
    // Both constructors end with init, so every Button starts as type=button with the classes btn
    // btn-primary form-control. Inline buttons remove form-control afterwards, as ConfirmBox does.
    init();
  }

  public Button(String id) {
    super(id);
    init();
  }

  public void setOnclick(String onclick) {
    propMap.put("onclick", onclick);
  }

  @Override
  public String getHtml() {
    return "<button" + this.toProps() + ">" + value + "</button>";
  }

  private void init() {
    propMap.put("type", "button");
    propMap.put("class", "btn btn-primary form-control");
  }

}
