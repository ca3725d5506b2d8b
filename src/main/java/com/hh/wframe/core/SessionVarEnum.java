package com.hh.wframe.core;

/**
 * Names of the session attributes.
 */
public enum SessionVarEnum {
    USER_VAR, CODE_VAR
}
