/*
 * Tests PoolUtil's stored JDBC settings and its connections. jdbcFile round-trips the settings
 * through the file, then shows that a file of arbitrary bytes reads as null and is deleted.
 * connections checks test with a good and a bad password. It then shows that get returns the same
 * connection on one thread and a different one on another thread, until put closes it.
 */
package com.hh.wframe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hh.frame.common.base.JdbcBean;
import com.hh.wframe.TestDb;

import java.sql.Connection;
import java.util.concurrent.CompletableFuture;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class PoolUtilTest {

    @Test
    public void jdbcFile() throws Exception {
        JdbcBean jdbc = TestDb.jdbc("wframe");
        PoolUtil.write2File(jdbc);
        JdbcBean read = PoolUtil.readFromFile();
        assertEquals(jdbc.getClazz(), read.getClazz());
        assertEquals(jdbc.getDbUrl(), read.getDbUrl());
        assertEquals(jdbc.getUser(), read.getUser());
        assertEquals(jdbc.getPassword(), read.getPassword());
        assertEquals(jdbc.getSchema(), read.getSchema());

        FileUtils.writeByteArrayToFile(PoolUtil.getJdbcFile(), new byte[] { 0, 9, 1 });
        assertNull(PoolUtil.readFromFile());
        assertFalse(PoolUtil.getJdbcFile().exists());
        // Rewrites valid settings so later tests find a readable file.
        PoolUtil.write2File(jdbc);
    }

    @Test
    public void connections() throws Exception {
        assertTrue(PoolUtil.test(TestDb.jdbc("wframe")));
        assertFalse(PoolUtil.test(TestDb.jdbc("wrong")));

        TestDb.init();
        Connection conn = PoolUtil.get();
        assertTrue(conn.isValid(2));
        assertSame(conn, PoolUtil.get());
        assertNotSame(conn, CompletableFuture.supplyAsync(() -> {
            try {
                return PoolUtil.get();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).get());
        // put closes this thread's connection, and the next get returns a working one.
        PoolUtil.put();
        assertTrue(conn.isClosed());
        assertTrue(PoolUtil.get().isValid(2));
    }
}
