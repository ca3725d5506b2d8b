/*
 * A TxtInput rendered as a hidden field.
 */
package com.hh.wframe.view.form;

public class HiddenInput extends TxtInput {

  public HiddenInput() {
    // The TxtInput constructor has already set type to text, so this runs after it and overrides
    // that value.
    propMap.put("type", "hidden");
  }

}
