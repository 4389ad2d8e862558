/*
 * Opens MySQL JDBC connections and caches them in a static map keyed by server, database, user,
 * password and the calling thread's id, so each thread reuses its own open connection. The
 * connections are read-only. getTables goes through the same cache to list the tables of a
 * database on localhost.
 */
package jp.ne.fenmerix.torix.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DBConnector {
	/**
	 * Shared by all threads, which is why a concurrent map is used; the thread id in the key keeps
	 * each thread on its own connection.
	 */
	private static Map<Object, Connection> connectionMap = new ConcurrentHashMap<Object, Connection>();

	public static Connection getConnection(String databaseName) throws SQLException {
		return getConnection("localhost", databaseName, "DB_USER", "DB_PASSWORD");
	}

	public static Connection getConnection(String server, String databaseName, String user, String password)
			throws SQLException {
		try {
			String key = String.format("%s-%s-%s-%s-%d", server, databaseName, user, password, Thread.currentThread()
					.getId());
			// A cached connection that has been closed is not reused; a new one is opened and the
			// put below replaces the entry.
			if (connectionMap.containsKey(key) && !connectionMap.get(key).isClosed()) {
				return connectionMap.get(key);
			} else {
				if (connectionMap.get(key) != null && !connectionMap.get(key).isClosed()) {
					connectionMap.get(key).close();
					connectionMap.remove(key);
				}
				//JDBCドライバ読み込み
				Class.forName("com.mysql.jdbc.Driver");
				//データベースに接続
				String dbPath = String
						.format(
								"jdbc:mysql://%s/%s?user=%s&password=%s&characterEncoding=utf-8&useCursorFetch=true&autoReconnect=true&SelectMethod=direct&",
								server, databaseName, user, password);
				Connection con = DriverManager.getConnection(dbPath);
				con.setReadOnly(true);
				connectionMap.put(key, con);
				return con;
			}
		} catch (ClassNotFoundException e) {
			// Keeps the method's single checked exception type when the driver class cannot be
			// loaded.
			throw new SQLException(e);
		}
	}

	public static List<String> getTables(String database) throws SQLException {
		List<String> tables = new ArrayList<String>();
		// The cached connection stays open for later callers; only the statement and the result
		// set are closed here.
		Connection con = DBConnector.getConnection(database);
		Statement st = con.createStatement();
		ResultSet rs = st.executeQuery("show tables");
		while (rs.next()) {
			tables.add(rs.getString(1));
		}
		rs.close();
		st.close();
		return tables;
	}
}
