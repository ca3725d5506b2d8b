/*
 * Keeps one process-wide DbPool, created lazily from connection settings stored in a JDBC data
 * file under the web directory, and reads and writes that file. get() starts the pool on first use
 * through the synchronized startPool(). startPool() calls readFromFile() before building the pool,
 * because that read also sets the shared name and maxPoolNum fields the pool is built with.
 * write2File() and readFromFile() must keep the same field order: five connection fields, then the
 * pool name, then the size, each XOR-transformed and stored as a modified-UTF-8 string.
 */
package com.hh.wframe.util;

import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.common.util.db.ConnUtil;
import com.hh.frame.dbpool.DbPool;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.io.FileUtils;

public class PoolUtil {
	/**
	 * Volatile so the unsynchronized null check in get() sees a pool published by startPool().
	 */
	public static volatile DbPool dbPool = null;

	public static String name = "HH_WEB_POOL";

	public static int maxPoolNum = 5;

	// 密钥
	private static final int entryptKey = 127;

	/**
	 * 获得一个数据库连接
	 * 
	 * @return
	 * @throws Exception
	 */
	public static Connection get() throws Exception {
		if (dbPool == null) {
			startPool();
		}
		return dbPool.getFromPool();
	}

	/**
	 *
	 * @return DbPool
	 */
	public static DbPool getDbPool() {
		return dbPool;
	}

	public static void put() throws SQLException {
		if (dbPool == null) {
			return;
		}
		dbPool.putToPool();
	}

	public static File getJdbcFile() throws URISyntaxException {
		// jdbc数据文件
		return new File(ConfigUtil.getWebDir() + "/" + ConfigUtil.JDBC_DAT);
	}

	/**
	 * 数据写入文件
	 * 
	 * @throws Exception
	 */
	public static void write2File(JdbcBean jdbc) throws Exception {
		RandomAccessFile raf = null;
		try {
			// 建立文件，写入k,v值
			raf = new RandomAccessFile(getJdbcFile(), "rw");
			// jdbc的值信息
			raf.writeUTF(entryptOrDecode(jdbc.getClazz()));
			raf.writeUTF(entryptOrDecode(jdbc.getDbUrl()));
			raf.writeUTF(entryptOrDecode(jdbc.getUser()));
			raf.writeUTF(entryptOrDecode(jdbc.getPassword()));
			raf.writeUTF(entryptOrDecode(jdbc.getSchema()));
			// 连接池名称和大小
			raf.writeUTF(entryptOrDecode(name));
			raf.writeUTF(entryptOrDecode(maxPoolNum + ""));
		} catch (Exception e) {
			throw e;
		} finally {
			if (raf != null) {
				raf.close();
			}
		}
	}

	/**
	 * 加密或解密字符串
	 * 
	 * @param str
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private static String entryptOrDecode(String str) throws UnsupportedEncodingException {
		byte[] bytes = str.getBytes("UTF-8");
		final int LEN = bytes.length;
		for (int i = 0; i < LEN; i++) {
			// XOR with the key is its own inverse, so the same method serves for writing and
			// reading: 'A' (65) XOR 127 gives 62 ('>'), and 62 XOR 127 gives 65 again.
			bytes[i] ^= entryptKey;
		}
		return new String(bytes, "UTF-8");
	}

	/**
	 * 从文件读配置信息
	 * 
	 * @return
	 */
	public static JdbcBean readFromFile() {
		JdbcBean jdbc = null;
		RandomAccessFile raf = null;
		// Mode "rw" creates an empty file when none exists. The first readUTF then hits end of
		// file, the catch returns null, and the empty file is deleted below.
		try {
			// 建立文件，读出文件并初始化jdbcBean
			raf = new RandomAccessFile(getJdbcFile(), "rw");
			jdbc = new JdbcBean();
			jdbc.setClazz(entryptOrDecode(raf.readUTF()));
			jdbc.setDbUrl(entryptOrDecode(raf.readUTF()));
			jdbc.setUser(entryptOrDecode(raf.readUTF()));
			jdbc.setPassword(entryptOrDecode(raf.readUTF()));
			jdbc.setSchema(entryptOrDecode(raf.readUTF()));
			// 连接池名称和大小
			name = entryptOrDecode(raf.readUTF());
			maxPoolNum = Integer.valueOf(entryptOrDecode(raf.readUTF()));
		} catch (Exception e) {
			jdbc = null;
			e.printStackTrace();
		}
		try {
			if (raf != null) {
				raf.close();
			}
			if (jdbc == null) {
				FileUtils.deleteQuietly(getJdbcFile());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jdbc;
	}

	public static boolean test(JdbcBean jdbc) {
		try {
			Connection conn = ConnUtil.getConn(jdbc);
			boolean isConn = ConnUtil.isConnected(conn);
			ConnUtil.close(conn);
			return isConn;
		} catch (Exception e) {
			return false;
		}
	}

	public synchronized static void startPool() throws Exception {
		// Checked again under the lock so two threads racing through get() build only one pool.
		if (dbPool == null) {
			JdbcBean jdbc = readFromFile();
			if (jdbc == null) {
				throw new Exception("数据库配置文件不存在或已损坏: " + getJdbcFile());
			}
			dbPool = new DbPool(name, maxPoolNum, jdbc);
		} else {
			return;
		}
	}

	public static void main(String[] args) {

	}

}
