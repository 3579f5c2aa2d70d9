package articlesdata;

import articlesdata.database.ArticlesDataDBConnection;

import java.sql.ResultSet;
import java.sql.Statement;

/** Reads and writes the test database through the connection the code itself uses. */
public class TestDatabase {

	/** The rows of a query, one line each, columns joined by '|'. */
	public static String rows(String sql) throws Exception {
		Statement st = ArticlesDataDBConnection.getInstance().getStatement();
		ResultSet rs = st.executeQuery(sql);
		int columns = rs.getMetaData().getColumnCount();
		StringBuilder sb = new StringBuilder();
		while (rs.next()) {
			for (int i = 1; i <= columns; i++) {
				sb.append(i > 1 ? "|" : "").append(rs.getString(i));
			}
			sb.append("\n");
		}
		rs.close();
		st.close();
		return sb.toString();
	}

	public static void execute(String sql) throws Exception {
		Statement st = ArticlesDataDBConnection.getInstance().getStatement();
		st.execute(sql);
		st.close();
	}
}
