package com.hh.frame.common.util.db;

import com.hh.frame.common.base.JdbcBean;

import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for the maker's ConnUtil (com.hh.frame, not available): plain JDBC connections.
 */
public class ConnUtil {

    public static Connection getConn(JdbcBean jdbc) throws Exception {
        Class.forName(jdbc.getClazz());
        Connection conn = DriverManager.getConnection(jdbc.getDbUrl(), jdbc.getUser(), jdbc.getPassword());
        if (StringUtils.isNotBlank(jdbc.getSchema())) {
            conn.setSchema(jdbc.getSchema());
        }
        return conn;
    }

    public static boolean isConnected(Connection conn) throws Exception {
        return conn != null && !conn.isClosed() && conn.isValid(5);
    }

    public static void close(Connection conn) {
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (Exception e) {
            // closed quietly
        }
    }
}
