package com.hh.wframe;

import com.hh.frame.common.base.JdbcBean;
import com.hh.wframe.util.ConfigUtil;
import com.hh.wframe.util.PoolUtil;

/**
 * The database that scripts/setup-db.sh creates.
 */
public class TestDb {

    public static JdbcBean jdbc(String password) {
        JdbcBean jdbc = new JdbcBean();
        jdbc.setClazz("org.postgresql.Driver");
        jdbc.setDbUrl("jdbc:postgresql://127.0.0.1:5432/wframe");
        jdbc.setUser("wframe");
        jdbc.setPassword(password);
        jdbc.setSchema("public");
        return jdbc;
    }

    /** Loads config/etc/config.xml and writes config/etc/jdbc.dat, as an application does at setup. */
    public static void init() throws Exception {
        ConfigUtil.loadParam();
        PoolUtil.write2File(jdbc("wframe"));
    }
}
