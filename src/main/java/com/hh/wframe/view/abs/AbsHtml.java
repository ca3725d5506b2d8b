/*
 * Builds an HTML element's attributes in one string map and renders them as attribute text for
 * subclasses that write the markup. The getters and setters for id, style and class all use
 * entries in that same propMap, so addProp or removeProp with those keys has the same effect.
 * Subclasses call toProps when they write their opening tag. toHtml instead returns whatever a
 * subclass has put into the protected sb buffer, run through the formatter when format is true.
 */
package com.hh.wframe.view.abs;

import com.hh.frame.common.util.HtmlUtil;
import com.hh.wframe.view.PageUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class AbsHtml implements HtmlInf {

  protected boolean format = false;

  protected StringBuilder sb = new StringBuilder();

  protected Map<String, String> propMap = new HashMap<String, String>();

  /**
   * A blank or null id leaves no "id" entry, so no id attribute is rendered; the no-argument
   * constructor always stores a generated id.
   */
  public AbsHtml(String id) {
    if (StringUtils.isNoneBlank(id)) {
      this.setId(id);
    }
  }

  public AbsHtml() {
    this.setId(PageUtil.genId());
  }

  public String getId() {
    return propMap.get("id");
  }

  public void setId(String id) {
    propMap.put("id", id);
  }

  public String getStyle() {
    return propMap.get("style");
  }

  public void setStyle(String style) {
    propMap.put("style", style);
  }

  public String getClazz() {
    return propMap.get("class");
  }

  public void setClazz(String clazz) {
    propMap.put("class", clazz);
  }

  /**
   * Each name is added with a leading space. With no existing class, addClass("x", "y") stores " x
   * y"; with an existing "a" it stores "a  x y".
   */
  public void addClass(String... addClass) {
    String oldClass = propMap.get("class");
    String newClass = "";
    for (String c : addClass) {
      newClass += (" " + c);
    }
    if (StringUtils.isBlank(oldClass)) {
      propMap.put("class", newClass);
    } else {
      propMap.put("class", oldClass + " " + newClass);
    }
  }

  /**
   * Splits the current value and the argument on single spaces and removes each matching name
   * once. Nothing changes when no class is set.
   */
  public void removeClass(String removeClass) {
    String oldClass = propMap.get("class");
    if (StringUtils.isNoneBlank(oldClass)) {
      String[] classArr = oldClass.split(" ");
      String[] remClassArr = removeClass.split(" ");
      for (String className : remClassArr) {
        if (StringUtils.isNoneBlank(className) && ArrayUtils.contains(classArr, className)) {
          classArr = (String[]) ArrayUtils.removeElement(classArr, className);
        }
      }
      propMap.put("class", StringUtils.join(classArr, " "));
    }
  }

  public void addProp(String key, String value) {
    propMap.put(key, value);
  }

  public void removeProp(String key) {
    propMap.remove(key);
  }

  /**
   * Entries come out in HashMap iteration order, so the order of attributes in the output is not
   * fixed.
   */
  protected String toProps() {
    String prop = "";
    for (Map.Entry<String, String> e : propMap.entrySet()) {
      prop += PageUtil.toTag(e.getKey(), e.getValue());
    }

    return prop;
  }

  public boolean isFormat() {
    return format;
  }

  public void setFormat(boolean format) {
    this.format = format;
  }

  protected String toHtml() {
    if (format) {
      return HtmlUtil.formatBody(sb.toString());
    }
    return sb.toString();
  }

}
