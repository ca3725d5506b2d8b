package com.hh.frame.common.util.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Stand-in for the maker's SqlExeUtil (com.hh.frame, not available).
 */
public class SqlExeUtil {

    /** Formats the SQL with String.format, runs it and returns the update count. */
    public static int executeUpdate(Connection conn, String fmt, Object... args) throws SQLException {
        try (Statement st = conn.createStatement()) {
            return st.executeUpdate(String.format(fmt, args));
        }
    }
}
