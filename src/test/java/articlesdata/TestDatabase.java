/*
 * Test helpers that read and change the database through the same singleton connection the code
 * under test uses. rows turns a query result into one text block that tests compare with expected
 * strings, and execute runs a statement that returns nothing. loadElsevier and sentenceRange are
 * built from those two. openStatements reads a connection's open statement count so tests can
 * check that a run leaves nothing open, and exitStatus runs a program's main in a JVM of its own.
 */
package articlesdata;

import articlesdata.database.ArticlesDataDBConnection;
import articlesdata.database.DBConnection;
import articlesdata.extractor.Populator;
import articlesdata.extractor.parserwrapper.ElsevierParser;

import com.mysql.cj.jdbc.JdbcConnection;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reads and writes the test database through the connection the code itself uses. */
public class TestDatabase {

	/** The rows of a query, one line each, columns joined by '|'. */
	public static String rows(String sql) throws Exception {
		// Each call takes a fresh statement and closes it, with its result set, before returning.
		// Repeated calls therefore do not add to the count that openStatements reads.
		Statement st = ArticlesDataDBConnection.getInstance().getStatement();
		ResultSet rs = st.executeQuery(sql);
		int columns = rs.getMetaData().getColumnCount();
		StringBuilder sb = new StringBuilder();
		while (rs.next()) {
			for (int i = 1; i <= columns; i++) {
				// JDBC columns are 1-based, and a SQL NULL appends as the text "null". For
				// example, the row (Jane, NULL, Roe) becomes "Jane|null|Roe", which is what tests
				// expect.
				sb.append(i > 1 ? "|" : "").append(rs.getString(i));
			}
			// Every row ends with a newline, the last one too. So an empty result gives "" and a
			// single value gives text such as "7\n", which callers trim.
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

	/** Stores an Elsevier article (replacing an earlier copy) and returns its article id. */
	public static int loadElsevier(String path) throws Exception {
		ElsevierParser parser = new ElsevierParser(path);
		// Deleting by identifier first leaves exactly one row after populate, which the later
		// select needs. Two rows would trim to text like "12\n13", which Integer.parseInt rejects.
		execute("delete from article where identifier='" + parser.getIdentifier() + "'");
		new Populator(1).populate(parser);
		return Integer.parseInt(rows("select article_id from article where identifier='" + parser.getIdentifier() + "'").trim());
	}

	/** The first and last sentence id of an article, as job arguments. */
	public static String[] sentenceRange(int articleId) throws Exception {
		// The one result line "first|last\n" is trimmed and split on the escaped pipe, giving for
		// example {"41", "47"}. An article with no sentences gives {"null", "null"}.
		return rows("select min(sentence_id), max(sentence_id) from sentence where article_id=" + articleId).trim().split("\\|");
	}

	/** Places a test file where a job's code names it. */
	public static void copy(String from, String to) throws Exception {
		Path target = Paths.get(to);
		// The parent folders are created when missing. A bare file name has no parent, so `to`
		// must include a directory.
		Files.createDirectories(target.getParent());
		Files.copy(Paths.get(from), target, StandardCopyOption.REPLACE_EXISTING);
	}

	/** How many statements stand open on one of the code's connections. */
	public static int openStatements(DBConnection db) throws Exception {
		// The connection is unwrapped to the MySQL Connector/J type to reach its active statement
		// count.
		return db.getConnection().unwrap(JdbcConnection.class).getActiveStatementCount();
	}

	/** The exit status of a program's main, run in a JVM of its own on the test class path. */
	public static int exitStatus(Class<?> program, String... args) throws Exception {
		// The child uses the running JVM's own java binary and class path, so it sees the same
		// test classes. The arguments follow the main class name.
		List<String> command = new ArrayList<String>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), program.getName()));
		command.addAll(Arrays.asList(args));
		// Error output is merged into standard output and written to target/<simple name>.log, so
		// the child never waits on an unread pipe. waitFor returns the exit code.
		return new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(new File("target/" + program.getSimpleName() + ".log")).start().waitFor();
	}
}
