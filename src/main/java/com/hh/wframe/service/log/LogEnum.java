/*
 * Log types; LOGIN is the only one.
 */
package com.hh.wframe.service.log;

public enum LogEnum {
	LOGIN
}
