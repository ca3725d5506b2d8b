/*
 * Looks up login users, and adds lookup by user name to the base service.
 */
package com.hh.wframe.service.login;

import com.hh.frame.row.hh.HHRowUtil;
import com.hh.wframe.core.SessionUser;
import com.hh.wframe.service.BaseService;

public class LoginService extends BaseService {

	public LoginService(SessionUser sUser) {
		super(sUser, Usr.class);
	}

	/**
	 * 按用户名查找用户，不存在时返回null
	 */
	public Usr get(String name) throws Exception {
		// The name is bound as a parameter, and the table name comes from tabName.
		return HHRowUtil.selectOne(getConn(), Usr.class, "select * from " + tabName + " where name=?", name);
	}
}
