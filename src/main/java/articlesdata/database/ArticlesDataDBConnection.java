/*
 * Hands out one shared MySQL connection for the articles database, created lazily by getInstance
 * and reused by getStatement. Before each use, getConnection reopens the connection if more than
 * an hour has passed since the last call, or if it is closed or fails a validity check.
 */
package articlesdata.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class ArticlesDataDBConnection implements DBConnection {

	private static ArticlesDataDBConnection singleton = null;

	/**
	 * The articlesdata.db.url system property overrides this URL, and it is read once when the
	 * class loads.
	 */
	public final static String URL = System.getProperty("articlesdata.db.url",
			"jdbc:mysql://db.example:3306/articles_data_2");

	// connections older than this (in milliseconds) are reopened
	public final static long CONNECTION_STALE_TIME = 3600000L;

	private Connection con = null;
	private Properties properties;

	private long connectionAtTime;

	private ArticlesDataDBConnection() throws ClassNotFoundException,
			SQLException {

		if (con != null)
			return;

		Class.forName(MYSQL_DRIVER_CLASS);
		properties = new Properties();
		properties.setProperty("user", USERNAME);
		properties.setProperty("password", PASSWORD);
		properties.setProperty("autoReconnect", "true");

		con = DriverManager.getConnection(URL, properties);

		connectionAtTime = System.currentTimeMillis();

	}

	/**
	 * Later calls return the first instance; if the constructor throws, singleton stays null and
	 * the next call tries again.
	 */
	public static ArticlesDataDBConnection getInstance()
			throws ClassNotFoundException, SQLException {

		if (singleton != null)
			return singleton;

		singleton = new ArticlesDataDBConnection();

		return singleton;
	}

	@Override
	public Statement getStatement() throws SQLException {

		return getConnection().createStatement();
	}

	@Override
	public Connection getConnection() throws SQLException {

		long currentTime = System.currentTimeMillis();

		// The timer is reset at the end of every call, so steady use keeps the connection open.
		// For example, with one call at 0 ms and the next at 3600001 ms, the connection is
		// reopened.
		if (currentTime - connectionAtTime > CONNECTION_STALE_TIME) {

			if (con != null) {
				con.close();
			}

			con = DriverManager.getConnection(URL, properties);
		}

		if ((con == null) || con.isClosed()) {
			con = DriverManager.getConnection(URL, properties);

		} else if (!con.isValid(3)) {
			try {
				con.commit();
			} catch (SQLException e) {
				// a dead or auto-commit connection cannot commit; it is closed and replaced all the same
			}
			con.close();
			con = DriverManager.getConnection(URL, properties);
		}

		connectionAtTime = System.currentTimeMillis();

		return con;

	}

	@Override
	public void close() throws SQLException {

		con.close();

	}

}
