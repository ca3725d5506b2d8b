/*
 * Common base type for JS functions, so they can be passed around and deduplicated as a group, for
 * example in AbstractBuilder.
 */
package com.hh.wframe.view.js;

import com.hh.wframe.view.abs.HtmlInf;

public abstract class AbsJsFun implements HtmlInf {

}
