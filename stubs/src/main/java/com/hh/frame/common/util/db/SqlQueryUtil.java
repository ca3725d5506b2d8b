package com.hh.frame.common.util.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Stand-in for the maker's SqlQueryUtil (com.hh.frame, not available).
 */
public class SqlQueryUtil {

    /** Counts the rows the given query returns. */
    public static int getCountSql(Connection conn, String sql) throws SQLException {
        try (Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery("select count(*) from (" + sql + ") t")) {
            rs.next();
            return rs.getInt(1);
        }
    }
}
