package com.hh.frame.dbpool;

import com.hh.frame.common.base.JdbcBean;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for the maker's connection pool (com.hh.frame, not available), on HikariCP. Each thread
 * keeps its own connection from getFromPool until putToPool hands it back.
 */
public class DbPool {
    private final HikariDataSource ds;
    private final ThreadLocal<Connection> threadConn = new ThreadLocal<>();

    public DbPool(String name, int max, JdbcBean jdbc) {
        HikariConfig cfg = new HikariConfig();
        cfg.setPoolName(name);
        cfg.setMaximumPoolSize(max);
        cfg.setDriverClassName(jdbc.getClazz());
        cfg.setJdbcUrl(jdbc.getDbUrl());
        cfg.setUsername(jdbc.getUser());
        cfg.setPassword(jdbc.getPassword());
        if (StringUtils.isNotBlank(jdbc.getSchema())) {
            cfg.setSchema(jdbc.getSchema());
        }
        ds = new HikariDataSource(cfg);
    }

    public Connection getFromPool() throws SQLException {
        Connection conn = threadConn.get();
        if (conn == null || conn.isClosed()) {
            conn = ds.getConnection();
            threadConn.set(conn);
        }
        return conn;
    }

    public void putToPool() throws SQLException {
        Connection conn = threadConn.get();
        threadConn.remove();
        if (conn != null) {
            conn.close();
        }
    }
}
