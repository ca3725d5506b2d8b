/*
 * Writes log rows for the session user into the log table.
 */
package com.hh.wframe.service.log;

import com.hh.frame.row.base.BaseRow;
import com.hh.frame.row.base.hh.HHdbType;
import com.hh.wframe.core.SessionUser;
import com.hh.wframe.service.BaseService;

import java.sql.Timestamp;

public class LogService extends BaseService {

	public LogService(SessionUser sUser) {
		super(sUser);
		// The table name is fixed to "log" for every row written by add.
		tabName = "log";
	}

	/**
	 * 记录会话用户的一条日志
	 */
	public void addLog(String type, String content, Timestamp time) throws Exception {
		// sUser must not be null, because its id and name fill usr_id and usr_name.
		BaseRow row = new BaseRow();
		row.set(HHdbType.INT4, "usr_id", sUser.getId());
		row.set(HHdbType.TEXT, "usr_name", sUser.getName());
		row.set(HHdbType.TEXT, "type", type);
		row.set(HHdbType.TEXT, "content", content);
		row.set(HHdbType.TIMESTAMP, "time", time);
		add(row);
	}
}
