/*
 * Base for buttons, holding the text placed between the button tags.
 */
package com.hh.wframe.view.button;

import com.hh.wframe.view.abs.AbsHtml;

public abstract class AbsButton extends AbsHtml {

  /**
   * Starts as "" so a button rendered without setValue has empty content rather than null.
   */
  protected String value = "";

  public AbsButton() {
  }

  public AbsButton(String id) {
    super(id);
  }

  public void setValue(String value) {
    this.value = value;
  }

}
