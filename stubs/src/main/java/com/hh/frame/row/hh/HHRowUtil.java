package com.hh.frame.row.hh;

import com.hh.frame.row.base.BaseRow;
import com.hh.frame.row.base.hh.HHdbType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Stand-in for the maker's row mapper (com.hh.frame, not available): plain JDBC between tables and
 * BaseRow subclasses.
 */
public class HHRowUtil {

    /** The SQL is formatted with String.format only when args are given. */
    public static <T extends BaseRow> List<T> select(Connection conn, Class<T> c, String sql, Object... fmtArgs)
            throws Exception {
        try (Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery(fmtArgs.length == 0 ? sql : String.format(sql, fmtArgs))) {
            return toRows(rs, c);
        }
    }

    /** The params are bound as JDBC parameters; gives the first row or null. */
    public static <T extends BaseRow> T selectOne(Connection conn, Class<T> c, String sql, Object... params)
            throws Exception {
        List<T> rows = selectList(conn, c, sql, params);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The params are bound as JDBC parameters; gives every row. */
    public static <T extends BaseRow> List<T> selectList(Connection conn, Class<T> c, String sql, Object... params)
            throws Exception {
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                return toRows(rs, c);
            }
        }
    }

    public static int insert(Connection conn, BaseRow row, String tab) throws Exception {
        try (PreparedStatement ps = conn.prepareStatement(insertSql(row, tab))) {
            bind(ps, row, row.getValMap().keySet().toArray(new String[0]), 1);
            return ps.executeUpdate();
        }
    }

    /** Inserts the row and returns its new id. */
    public static int insertRetIntKey(Connection conn, BaseRow row, String tab) throws Exception {
        try (PreparedStatement ps = conn.prepareStatement(insertSql(row, tab), new String[] { "id" })) {
            bind(ps, row, row.getValMap().keySet().toArray(new String[0]), 1);
            ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                rs.next();
                return rs.getInt(1);
            }
        }
    }

    /** Sets every set column but the where columns, on the rows whose where columns equal the row's. */
    public static int update(Connection conn, BaseRow row, String tab, String[] whereCols) throws Exception {
        List<String> setCols = new ArrayList<>();
        for (String col : row.getValMap().keySet()) {
            if (!ArrayUtils.contains(whereCols, col)) {
                setCols.add(col);
            }
        }
        String sql = "update " + tab + " set " + String.join("=?,", setCols) + "=? where "
                + String.join("=? and ", whereCols) + "=?";
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            int next = bind(ps, row, setCols.toArray(new String[0]), 1);
            bind(ps, row, whereCols, next);
            return ps.executeUpdate();
        }
    }

    private static String insertSql(BaseRow row, String tab) {
        Map<String, Object> vals = row.getValMap();
        return "insert into " + tab + "(" + String.join(",", vals.keySet()) + ") values("
                + String.join(",", Collections.nCopies(vals.size(), "?")) + ")";
    }

    private static int bind(PreparedStatement ps, BaseRow row, String[] cols, int index) throws Exception {
        for (String col : cols) {
            Object v = row.get(col);
            if (v == null) {
                HHdbType type = row.getType(col);
                ps.setNull(index++, type == null ? Types.NULL : type.sqlType);
            } else {
                ps.setObject(index++, v);
            }
        }
        return index;
    }

    private static <T extends BaseRow> List<T> toRows(ResultSet rs, Class<T> c) throws Exception {
        List<T> rows = new ArrayList<>();
        ResultSetMetaData md = rs.getMetaData();
        while (rs.next()) {
            T row = c.getDeclaredConstructor().newInstance();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                row.set(typeOf(md.getColumnType(i)), md.getColumnLabel(i), rs.getObject(i));
            }
            rows.add(row);
        }
        return rows;
    }

    private static HHdbType typeOf(int sqlType) {
        for (HHdbType t : HHdbType.values()) {
            if (t.sqlType == sqlType || (t == HHdbType.BOOL && sqlType == Types.BIT)) {
                return t;
            }
        }
        return null;
    }
}
