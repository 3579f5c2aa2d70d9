/*
 * Stores and reads author rows through plain JDBC on the connection obtained from the shared
 * ArticlesDataDBConnection instance. Each method asks that object for its connection, prepares a
 * statement, binds parameters in column order, executes it and closes what it opened. All read
 * methods append a where clause to the SELECT_AUTHOR column list and turn each row into an Author
 * through mapResultSetToAuthor. The insert methods write the database-generated author_id back
 * onto the Author objects they were given, so callers see the new ids after the call returns.
 */
package articlesdata.article;

import articlesdata.database.ArticlesDataDBConnection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class AuthorDAOJdbcImpl implements AuthorDAO
{
    private static final String CLASSNAME = AuthorDAOJdbcImpl.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASSNAME);

    /**
     * Base query that every lookup extends with its own where clause. The columns named here must
     * match the labels read in mapResultSetToAuthor, or those reads fail.
     */
    private static final String SELECT_AUTHOR =
            "select author_id, article_id, first_name, middle_name, last_name, address, organization, email_address, phone, " +
                    "corresponding_author from author";

    /**
     * Obtained from getInstance, so all instances of this class work through the same connection
     * object.
     */
    protected ArticlesDataDBConnection dataBaseConnection = ArticlesDataDBConnection.getInstance();

    /**
     * Empty body. The throws clause lets the checked exceptions from the dataBaseConnection
     * initializer propagate.
     */
    public AuthorDAOJdbcImpl() throws ClassNotFoundException, SQLException
    {
    }

    /**
     * Leaves author_id out of the column list so the database assigns it. The nine parameters
     * follow the column order of the insert text, with corresponding_author bound as a boolean.
     */
    public void insertAuthor(Author author) throws SQLException
    {
        LOGGER.info("Inserting author into database");

        PreparedStatement insertSql = dataBaseConnection.getConnection().prepareStatement(
                "insert into author (article_id, first_name, middle_name, last_name, address, organization, email_address, " +
                        "phone, corresponding_author) values (?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);

        // Set values for the PreparedStatement object.
        insertSql.setInt(1, author.getArticleId());
        insertSql.setString(2, author.getFirstName());
        insertSql.setString(3, author.getMiddleName());
        insertSql.setString(4, author.getLastName());
        insertSql.setString(5, author.getAddress());
        insertSql.setString(6, author.getOrganization());
        insertSql.setString(7, author.getEmailAddress());
        insertSql.setString(8, author.getPhone());
        insertSql.setBoolean(9, author.isCorrespondingAuthor());

        insertSql.executeUpdate();

        // Get the generated author ID.
        ResultSet rs = insertSql.getGeneratedKeys();
        rs.next();
        long authorId = rs.getLong(1);
        rs.close();
        insertSql.close();

        // Set the authorId for the inserted record.
        author.setAuthorId(authorId);
    }

    /**
     * Queues one parameter set per author with addBatch and sends them together in executeBatch.
     * The generated keys are then handed out by position: the key row at index i goes to
     * authorList.get(i). This only matches the right author if the driver returns keys in the same
     * order as the batch rows. For example, authors [a, b, c] with keys 101, 102, 103 become
     * a=101, b=102, c=103.
     */
    public void insertAuthorsBatch(List<Author> authorList) throws SQLException
    {
        LOGGER.info("Inserting author list into database as a batch");

        PreparedStatement insertSql = dataBaseConnection.getConnection().prepareStatement(
                "insert into author (article_id, first_name, middle_name, last_name, address, organization, email_address, phone, " +
                        "corresponding_author) values (?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);

        // Set the parameters for batch processing.
        for (Author author : authorList)
        {
            insertSql.setInt(1, author.getArticleId());
            insertSql.setString(2, author.getFirstName());
            insertSql.setString(3, author.getMiddleName());
            insertSql.setString(4, author.getLastName());
            insertSql.setString(5, author.getAddress());
            insertSql.setString(6, author.getOrganization());
            insertSql.setString(7, author.getEmailAddress());
            insertSql.setString(8, author.getPhone());
            insertSql.setBoolean(9, author.isCorrespondingAuthor());
            insertSql.addBatch();
        }

        insertSql.executeBatch(); // Execute the batch

        // Retrieve the auto-generated keys
        int index=0;
        ResultSet rs = insertSql.getGeneratedKeys();
        while (rs.next())
        {
            long authorId = rs.getLong(1);

            // Set the authorId for the inserted record.
            Author author = authorList.get(index);
            author.setAuthorId(authorId);
            index++;
        }
        rs.close();
        insertSql.close();
    }

    /**
     * Overwrites all nine data columns, including article_id, of the row whose author_id equals
     * the tenth parameter. The affected-row count from executeUpdate is ignored, so an id that
     * matches no row returns normally.
     */
    public void updateAuthor(Author author) throws SQLException
    {
        LOGGER.info("Updating author in database");

        PreparedStatement updateSql = dataBaseConnection.getConnection().prepareStatement(
                "update author set article_id=?, first_name=?, middle_name=?, last_name=?, address=?, " +
                        "organization=?, email_address=?, phone=?, corresponding_author=? where author_id=?");

        // Set values for the PreparedStatement object.
        updateSql.setInt(1, author.getArticleId());
        updateSql.setString(2, author.getFirstName());
        updateSql.setString(3, author.getMiddleName());
        updateSql.setString(4, author.getLastName());
        updateSql.setString(5, author.getAddress());
        updateSql.setString(6, author.getOrganization());
        updateSql.setString(7, author.getEmailAddress());
        updateSql.setString(8, author.getPhone());
        updateSql.setBoolean(9, author.isCorrespondingAuthor());
        updateSql.setLong(10, author.getAuthorId());
        updateSql.executeUpdate();
        updateSql.close();
    }

    /**
     * Removes at most the one row with this author_id. As with the update, a missing id is not
     * reported.
     */
    public void deleteAuthor(long authorId) throws SQLException
    {
        LOGGER.info("Deleting author from database");

        PreparedStatement deleteSql = dataBaseConnection.getConnection().prepareStatement("delete from author where author_id=?");

        // Set values for the PreparedStatement object.
        deleteSql.setLong(1, authorId);
        deleteSql.executeUpdate();
        deleteSql.close();
    }

    /**
     * Returns the first matching row mapped to an Author, or null when no row has this author_id.
     * The statement and result set are closed on both paths before returning.
     */
    public Author getAuthorByAuthorId(long authorId) throws SQLException
    {
        LOGGER.info("Retrieving author by author id");

        StringBuilder selectStatement = new StringBuilder(SELECT_AUTHOR);
        selectStatement.append(" where author_id=?");

        PreparedStatement selectSql = dataBaseConnection.getConnection().prepareStatement(selectStatement.toString());

        // Set values for the PreparedStatement object.
        selectSql.setLong(1, authorId);

        ResultSet rs = selectSql.executeQuery();

        // Result set must contain only one entry or zero entries.
        if (rs.next())
        {
            Author author = mapResultSetToAuthor(rs);
            rs.close();
            selectSql.close();
            return author;
        }

        rs.close();
        selectSql.close();
        return null;
    }

    /**
     * Collects every author row for the article into a LinkedList in the order the result set
     * delivers them. An article with no authors yields an empty list, not null.
     */
    public List<Author> getAuthorListByArticleId(int articleId) throws SQLException
    {
        LOGGER.info("Retrieving author by article id");

        StringBuilder selectStatement = new StringBuilder(SELECT_AUTHOR);
        selectStatement.append(" where article_id=?");

        PreparedStatement selectSql = dataBaseConnection.getConnection().prepareStatement(selectStatement.toString());

        // Set values for the PreparedStatement object.
        selectSql.setInt(1, articleId);

        List<Author> authorList = new LinkedList<>();
        ResultSet rs = selectSql.executeQuery();
        while (rs.next())
        {
            Author author = mapResultSetToAuthor(rs);
            authorList.add(author);
        }
        rs.close();
        selectSql.close();

        return authorList;
    }

    public List<Author> getAuthorListByArticleIdList(List<Integer> articleIdList) throws SQLException
    {
        LOGGER.info("Retrieving list of authors by list of article ids");

        // Returns before building SQL because an empty id list would produce "in ()", which is not
        // a valid query. Collections.EMPTY_LIST is immutable, so callers must not add to the
        // result in this case.
        if (articleIdList == null || articleIdList.isEmpty())
        {
            return Collections.EMPTY_LIST;
        }
        else
        {
            StringBuilder selectStatement = new StringBuilder(SELECT_AUTHOR);
            // Writes one placeholder and then one ",?" per further id, so the count always equals
            // the list size. For example, 3 ids give "in (?,?,?)".
            selectStatement.append(" where article_id in (?");
            for (int i=1; i<articleIdList.size(); i++)
            {
                selectStatement.append(",?");
            }
            selectStatement.append(")");

            PreparedStatement selectSql = dataBaseConnection.getConnection().prepareStatement(selectStatement.toString());

            // Set values for the PreparedStatement object.
            int index =1;
            // Unboxes each id, so a null element throws NullPointerException. JDBC parameter
            // indexes start at 1, which is why index begins there. Repeated ids each get their own
            // placeholder, but a row that matches still comes back once.
            for (int articleId : articleIdList)
            {
                selectSql.setInt(index, articleId);
                index++;
            }

            ResultSet rs = selectSql.executeQuery();

            List<Author> authorList = new LinkedList<>();
            while (rs.next())
            {
                Author author = mapResultSetToAuthor(rs);
                authorList.add(author);
            }
            rs.close();
            selectSql.close();

            return authorList;
        }
    }

    /**
     * Reads the row the cursor currently points to, without moving it, so callers must have called
     * rs.next() first. Columns are read by label, so their order in SELECT_AUTHOR does not matter.
     */
    private Author mapResultSetToAuthor(ResultSet rs) throws SQLException
    {
        Author author = new Author();
        author.setAuthorId(rs.getLong("author_id"));
        author.setArticleId(rs.getInt("article_id"));
        author.setFirstName(rs.getString("first_name"));
        author.setMiddleName(rs.getString("middle_name"));
        author.setLastName(rs.getString("last_name"));
        author.setAddress(rs.getString("address"));
        author.setOrganization(rs.getString("organization"));
        author.setEmailAddress(rs.getString("email_address"));
        author.setPhone(rs.getString("phone"));
        author.setCorrespondingAuthor(rs.getBoolean("corresponding_author"));

        return author;
    }
}
