package com.hh.wframe.core;

/**
 * Names of the params in config.xml.
 */
public enum SysParamEnum {
    NEED_CODE_DEFAULT, ATCH_DIR, PRODUCT_CLASS_DEFAULT, ROLES
}
