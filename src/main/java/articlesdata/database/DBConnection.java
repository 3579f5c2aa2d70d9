/*
 * Contract shared by the singleton database wrappers, which also take their login and driver
 * constants from here; getStatement builds on getConnection.
 */
package articlesdata.database;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public interface DBConnection {

	public final static String USERNAME = "dbuser";
	public final static String PASSWORD = "<PASSWORD>";

	public final static String MYSQL_DRIVER_CLASS = "com.mysql.jdbc.Driver";

	public Statement getStatement() throws SQLException;

	public Connection getConnection() throws SQLException;

	public void close() throws SQLException;

}
