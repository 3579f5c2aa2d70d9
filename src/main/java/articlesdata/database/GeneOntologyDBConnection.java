/*
 * Uses the same lazy singleton scheme for the gene ontology database but has no age-based
 * reopening. getConnection replaces the connection only when it is null, closed, or fails a
 * 3-second validity check.
 */
package articlesdata.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class GeneOntologyDBConnection implements DBConnection {

	private static GeneOntologyDBConnection singleton = null;

	public static final String URL = System.getProperty("geneontology.db.url",
			"jdbc:mysql://10.1.1.200:3306/mygo");

	private Connection con = null;
	private Properties properties;

	private GeneOntologyDBConnection() throws ClassNotFoundException,
			SQLException {

		if (con != null)
			return;

		Class.forName(MYSQL_DRIVER_CLASS);
		properties = new Properties();
		properties.setProperty("user", USERNAME);
		properties.setProperty("password", PASSWORD);
		properties.setProperty("autoReconnect", "true");

		con = DriverManager.getConnection(URL, properties);

	}

	/**
	 * Returns the interface type, so callers reach the instance only through getStatement,
	 * getConnection and close.
	 */
	public static DBConnection getInstance() throws ClassNotFoundException,
			SQLException {

		if (singleton != null)
			return singleton;

		singleton = new GeneOntologyDBConnection();

		return singleton;
	}

	@Override
	public Statement getStatement() throws SQLException {

		return getConnection().createStatement();
	}

	@Override
	public Connection getConnection() throws SQLException {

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

		return con;

	}

	@Override
	public void close() throws SQLException {

		// After this, the next getConnection call finds the connection closed and opens a new one,
		// so the singleton stays usable.
		con.close();

	}

}
