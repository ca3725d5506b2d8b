/*
 * Base for table header cells that keep their column settings as data- attributes in the inherited
 * map. The cell text lives in the separate value field and is not an attribute.
 */
package com.hh.wframe.view.bstab;

import com.hh.wframe.view.abs.AbsHtml;

public abstract class AbsTh extends AbsHtml {

  private String value = "";


  /**
   * Passing null to the parent constructor means no id entry is created. Every header starts
   * left-aligned, and the enum name gives "left".
   */
  public AbsTh(String fieldName) {
    super(null);
    propMap.put("data-field", fieldName);
    propMap.put("data-align", AlighType.left.name());
  }


  /**
   * A missing entry reads as false; otherwise Boolean.valueOf parses the stored text, so
   * setSortable(true) stores "true" and reads back true.
   */
  public boolean isSortable() {
    if (propMap.get("data-sortable") == null) {
      return false;
    }
    return Boolean.valueOf(propMap.get("data-sortable"));
  }

  public void setSortable(boolean sortable) {
    propMap.put("data-sortable", Boolean.toString(sortable));
  }

  public boolean isVisible() {
    if (propMap.get("data-visible") == null) {
      return false;
    }
    return Boolean.valueOf(propMap.get("data-visible"));
  }

  public void setVisible(boolean visible) {
    propMap.put("data-visible", Boolean.toString(visible));
  }


  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getFieldName() {
    return propMap.get("data-field");
  }

  public void setFieldName(String fieldName) {
    propMap.put("data-field", fieldName);
  }

}
