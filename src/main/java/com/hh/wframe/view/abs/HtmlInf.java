/*
 * Implemented by view parts that render themselves as a string of markup.
 */
package com.hh.wframe.view.abs;

public interface HtmlInf {

  String getHtml();

}
