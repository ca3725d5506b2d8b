/*
 * Gives row classes generic data access against one table: paged and searchable selects,
 * single-row and whole-table reads, and inserts, updates and deletes. The table is either fixed by
 * the class-based constructor or, for reads, taken from the row class name. Each call gets its
 * connection through getConn. The paged path builds the base select with getSql and adds the
 * optional search filter from getSearchSqlPart, then ordering, offset and limit. count reuses the
 * same base select, so totals match the filtered pages.
 */
package com.hh.wframe.service;

import com.hh.frame.common.util.LM;
import com.hh.frame.common.util.db.SqlExeUtil;
import com.hh.frame.common.util.db.SqlQueryUtil;
import com.hh.frame.row.base.BaseRow;
import com.hh.frame.row.hh.HHRowUtil;
import com.hh.wframe.core.SessionUser;
import com.hh.wframe.core.bean.DbQuery;
import com.hh.wframe.util.PoolUtil;
import com.hh.wframe.util.ReqUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseService {
	protected SessionUser sUser;
	/**
	 * Set only by the class-based constructor. When it is blank, reads fall back to the class name
	 * and every write method throws.
	 */
	protected String tabName;

    private final String SERVICE_LOG = "[SERVICE]";


	public BaseService(SessionUser sUser){
		this.sUser=sUser;
	}
	public <T extends BaseRow> BaseService(SessionUser sUser, Class<T> c){
		this(sUser);
		tabName =getName(c);
	}

	/**
	 * 根据页面分页查询请求返回相应结果
	 * 
	 * @param c
	 * @throws Exception
	 */
	public <T extends BaseRow> List<T> get(DbQuery q, Class<T> c) throws Exception {
		// Example: sort name "name", descending, offset 20 and limit 10 append " order by name
		// desc  offset 20 limit 10" after the filtered select.
		StringBuffer sb = new StringBuffer();
		if (!StringUtils.isBlank(q.getSortName())) {
			sb.append(" order by " + q.getSortName());
			if (!q.isAsc()) {
				sb.append(" desc ");
			}
		}
		sb.append(" offset " + q.getOffset());
		sb.append(" limit " + q.getLimit());
		return HHRowUtil.select(getConn(), c, getSql(q) + sb.toString());
	}

	public <T extends BaseRow> T getOne(int id, Class<T> c) throws Exception {
		return HHRowUtil.selectOne(getConn(), c, "select * from " + getName(c) + " where id=" + id);
	}

	public int count(DbQuery q) throws Exception {
		// Counts the rows of the same filtered select, with no ordering or paging.
		return SqlQueryUtil.getCountSql(getConn(), getSql(q));
	}

	/**
	 * 生成查询sql
	 * 
	 * @param q
	 * @return
	 */
	private String getSql(DbQuery q) {
		StringBuffer sb = new StringBuffer();
		String sql = q.getSql();
		if (StringUtils.isBlank(sql)) {
			sql = "select * from " + tabName;
		} else {
			// Custom SQL is wrapped as a subquery, so the search filter and paging apply to its
			// result columns.
			sql = "select * from (" + sql + ") __hhdb";
		}
		sb.append(sql);
		if (!StringUtils.isBlank(q.getSearch())) {
			sb.append(" where ");
			sb.append(getSearchSqlPart(q));
		}
		return sb.toString();
	}
	/**
	 * 获得查询部分，用于拼接多条件查询
	 * @param q
	 **/
	public String getSearchSqlPart(DbQuery q){
		StringBuffer sb=new StringBuffer();
		if(q!=null && !StringUtils.isBlank(q.getSearch())){
			// Columns are joined with or, so a row matches when any one column contains the term.
			for(int i = 0; i< q.getSearchCols().size(); i++){
				String col= q.getSearchCols().get(i);
				if (i != 0) {
					sb.append(" or ");
				}
				// ***= 使搜索词按字面匹配，而不是正则
				sb.append(col + "::text ~* '***=" + q.getSearch().replaceAll("'","''") + "'");
			}
		}
		return sb.toString();

	}

	public <T extends BaseRow> List<T> get(Class<T> c) throws Exception {
		return HHRowUtil.select(getConn(), c, "select * from " + getName(c));
	}
	public <T extends BaseRow> List<T> get(Class<T> c, String sql) throws Exception {
		// A blank sql falls back to selecting the whole table named by getName.
		return HHRowUtil.select(getConn(), c, StringUtils.isBlank(sql) ? ("select * from " + getName(c)) : sql);
	}

	/**
	 * 增删改查
	 * @throws Exception
	 */
	public int add(BaseRow baseRow) throws Exception {
		// Write methods need the fixed table name, because the row object alone does not name a
		// table here.
		tabExpt();
		return HHRowUtil.insert(getConn(), baseRow, tabName);
	}
	public int addRetIntKey(BaseRow baseRow)throws Exception{
	    tabExpt();
	    return HHRowUtil.insertRetIntKey(getConn(), baseRow, tabName);
    }

	public int update(BaseRow baseRow, String[] whereCols) throws Exception {
		tabExpt();
		return HHRowUtil.update(getConn(), baseRow, tabName, whereCols);
	}

	public int del(int id) throws Exception {
		tabExpt();
		// The table name and the id are formatted into the statement through %s and %d.
		return SqlExeUtil.executeUpdate(getConn(), "delete from %s where id=%d", tabName, id);
	}

	public int del(String  ids) throws Exception {
		tabExpt();
		try (PreparedStatement ps = getConn().prepareStatement("delete from " + tabName + " where id = any(?::int[])")) {
			// ids such as "1,2,3" become the array literal "{1,2,3}", which is cast to int[] and
			// matched with any, so one statement deletes them all.
			ps.setString(1, "{" + ids + "}");
			return ps.executeUpdate();
		}
	}



	/**
	 * 获得数据库连接
	 */
	public Connection getConn() throws Exception {
		return PoolUtil.get();
	}



	/**
	 * 记录日志
	 */
	protected <T extends BaseService> void doLog(Class<T> c, String method){
		// The trace line joins the request's log prefix, the service tag, the class's simple name
		// and the method label.
		LM.trace(LM.Model.WEB.name(), ReqUtil.getLog() + SERVICE_LOG + "%s--%s", c.getSimpleName(), method);
	}

	/**
	 * @param c 实体类
	 * 表名，采用约定俗成即：与实体类名称一致
	 */
	private <T extends BaseRow> String getName(Class<T> c){
		// Example: with no fixed table, class Attach maps to table "attach". Once tabName is set,
		// it is used for every class.
		return StringUtils.isBlank(tabName) ? c.getSimpleName().toLowerCase() : tabName;
	}

	private void tabExpt() throws Exception {
		if (StringUtils.isBlank(tabName)) {
			throw new Exception("表名不能为空");
		}
	}
}
