/*
 * auth checks a login request; getErrInfo explains the last failure.
 */
package com.hh.wframe.plugin;

import javax.servlet.http.HttpServletRequest;

public interface LoginPlugin {
	boolean auth(HttpServletRequest request);
	String getErrInfo();
}
