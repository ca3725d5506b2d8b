/*
 * Stores and reads the logged-in user and a code value as HttpSession attributes, keyed by
 * SessionVarEnum constant names. put2Session() copies a Usr into a new SessionUser and stores it
 * through setUser(); getUser() later reads it back, or returns null if nothing was stored.
 */
package com.hh.wframe.util;

import com.hh.wframe.core.SessionUser;
import com.hh.wframe.core.SessionVarEnum;
import com.hh.wframe.service.login.Usr;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;

public class SessionUtil {

	public static SessionUser getUser(HttpServletRequest request) {
		HttpSession session = request.getSession();
		SessionUser sUser = (SessionUser) session.getAttribute(SessionVarEnum.USER_VAR.name());
		return sUser;
	}

	public static void setUser(HttpServletRequest request, SessionUser sUser) {
		HttpSession session = request.getSession();
		session.setAttribute(SessionVarEnum.USER_VAR.name(), sUser);
	}

	/**
	 * 结束会话
	 * 
	 * @param request
	 */
	public static void endSession(HttpServletRequest request) {
		// getSession() creates a session if the request has none, so invalidating always has a
		// session to act on.
		HttpSession session = request.getSession();
		session.invalidate();
	}

	public static void put2Session(HttpServletRequest request, Usr usr) {
		SessionUser sUser = new SessionUser();
		sUser.setId(usr.getId());
		sUser.setName(usr.getName());
		sUser.setPid(usr.getPid());

		String defaultRole = usr.getRole();
		sUser.setDefaultRole(defaultRole);

		// A null roles string becomes empty and yields no roles; split merges adjacent commas, so
		// "admin,,user" adds just admin and user.
		for (String role : StringUtils.split(StringUtils.defaultString(usr.getRoles()), ",")) {
			sUser.addRole(role);
		}
		setUser(request, sUser);
	}
	
	public static String getCode(HttpServletRequest request) {
		HttpSession session = request.getSession();
		String code = (String) session.getAttribute(SessionVarEnum.CODE_VAR.name());
		return code;
	}

	public static void setCode(HttpServletRequest request,String code) {
		HttpSession session = request.getSession();
		session.setAttribute(SessionVarEnum.CODE_VAR.name(),code);
	}

}
