/*
 * Stores and loads articles, their sections and citations, and per-file article status records
 * through JDBC, using the article, section, citation and article_status tables. Each public method
 * builds its SQL, binds its parameters and runs it on the connection held in dataBaseConnection.
 * For reads, each row becomes an object through one of the private mapResultSetTo helpers. Inserts
 * ask for generated keys and write the new id back into the object passed in, so callers keep
 * using that same object. List lookups expand an IN clause with one placeholder per element.
 * getDuplicateArticlesBySourceId chains a grouping query into
 * getArticleListBySourceIdAndIdentifierList.
 */
package articlesdata.article;

import articlesdata.database.ArticlesDataDBConnection;

import com.google.common.collect.Lists;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Every method reaches the database only through dataBaseConnection: most prepare a fresh
 * PreparedStatement per call, and a few fixed queries use the statement that object supplies
 * through getStatement().
 */
public class ArticleDAOJdbcImpl implements ArticleDAO {

    /**
     * Used only to name the log4j logger, so log lines are filed under this class's full name.
     */
    private static final String CLASSNAME = ArticleDAOJdbcImpl.class.getName();

    private static final Logger LOGGER = Logger.getLogger(CLASSNAME);

    /**
     * Set once in the constructor from ArticlesDataDBConnection.getInstance(). It is protected and
     * not final, so subclasses can read or replace it.
     */
    protected ArticlesDataDBConnection dataBaseConnection;

    /**
     * Column list shared by every article query. mapResultSetToArticle reads these columns by
     * name, so a column added here must also be mapped there. Callers append their where or order
     * by clause, each starting with a space, directly onto this string.
     */
    private static final String SELECT_ARTICLE = "select article_id, source_id, title, date_published, " +
            "journal, identifier, volume, issue from article";

    /**
     * Section columns read by name in mapResultSetToSection; callers append a where clause that
     * starts with a space.
     */
    private static final String SELECT_SECTION = "select section_id, article_id, section_position, section_name from section";

    /**
     * Citation columns read by name in mapResultSetToCitation; getCitationById and
     * getCitationListByArticleId append their filters as literal text.
     */
    private static final String SELECT_CITATION = "select citation_id, article_id, citation_text, citation_key from citation";

    /**
     * Article status columns read by mapResultSetToArticleStatus, including the stored status name
     * and the nullable article_id and date_processed.
     */
    private static final String SELECT_ARTICLE_STATUS = "select article_status_id, file_path, source_id, status, " +
            "article_id, date_processed, unique_id from article_status";
    
    /**
     * A ClassNotFoundException or SQLException raised while getting the connection holder
     * propagates out of the constructor, so no instance is created without one.
     */
    public ArticleDAOJdbcImpl() throws ClassNotFoundException, SQLException {
        this.dataBaseConnection = ArticlesDataDBConnection.getInstance();
    }

    /**
     * Inserts one article row and stores the database-generated key in the article through
     * setArticleId. Any articleId already on the object is ignored, because the insert leaves
     * article_id to the database. Parameters 1 through 7 follow the column list in order.
     */
    @Override
    public void insertArticle(Article article) throws SQLException {
            LOGGER.info("Inserting article into database");

            String sql = "insert into article (source_id, title, date_published, journal, identifier, volume, issue) values "
                    + "(?, ?, ?, ?, ?, ?, ?)";

            // RETURN_GENERATED_KEYS is what lets getGeneratedKeys below hand back the new
            // article_id.
            PreparedStatement insertSql = dataBaseConnection.getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);

            insertSql.setInt(1, article.getSourceId());
            insertSql.setString(2, article.getTitle());
            Date date = article.getDatePublished();
            // The java.sql.Date is built from the epoch milliseconds of the java.util.Date; a null
            // date is passed through as null instead of being converted.
            insertSql.setDate(3, (date == null) ? null : new java.sql.Date(date.getTime()));
            insertSql.setString(4, article.getJournal());
            insertSql.setString(5, article.getIdentifier());
            insertSql.setString(6, article.getVolume());
            insertSql.setString(7, article.getIssue());

            insertSql.executeUpdate();

            ResultSet rs = insertSql.getGeneratedKeys();

            // A single-row insert yields one generated key row, so one call to next() moves onto
            // it and column 1 holds the new id.
            rs.next();

            int articleId = rs.getInt(1);

            rs.close();
            insertSql.close();

            // The id is written back only after both resources are closed; if any earlier step
            // throws, the article keeps its previous id.
            article.setArticleId(articleId);
    }

    /**
     * Overwrites every column of the row whose article_id equals article.getArticleId(), including
     * nulls from the object. When no row has that id, the update affects nothing and no error is
     * raised here.
     */
    @Override
    public void updateArticle(Article article) throws SQLException {
            LOGGER.info("Updating article in database");

            String sql = "update article set source_id=?, title=?, date_published=?, journal=?, identifier=?, " +
                    "volume=?, issue=? where article_id=?";

            PreparedStatement updateSql = dataBaseConnection.getConnection().prepareStatement(sql);

            updateSql.setInt(1, article.getSourceId());
            updateSql.setString(2, article.getTitle());
            Date date = article.getDatePublished();
            updateSql.setDate(3, (date == null) ? null : new java.sql.Date(date.getTime()));
            updateSql.setString(4, article.getJournal());
            updateSql.setString(5, article.getIdentifier());
            updateSql.setString(6, article.getVolume());
            updateSql.setString(7, article.getIssue());
            updateSql.setInt(8, article.getArticleId());

            updateSql.executeUpdate();
            updateSql.close();
    }

    /**
     * Removes the article row with the given id; an id with no row affects nothing and is not
     * reported.
     */
    @Override
    public void deleteArticle(int articleId) throws SQLException {
            LOGGER.info("Deleting article from the database");

            String sql = "delete from article where article_id=?";

            PreparedStatement deleteSql = dataBaseConnection.getConnection().prepareStatement(sql);

            deleteSql.setInt(1, articleId);

            deleteSql.executeUpdate();
            deleteSql.close();
    }

    /**
     * Deletes every listed id. A null or empty list returns at once without touching the database.
     */
    @Override
    public void deleteArticle(List<Integer> articleIds) throws SQLException {
        LOGGER.info("Deleting article list from the database");

        if ((articleIds == null) || (articleIds.isEmpty())) {
            return;
        }

        // Large lists are deleted in chunks to keep the IN clause bounded
        if (articleIds.size() > 1000) {
            // Lists.partition splits the list into consecutive sublists of at most 1000, so 2500
            // ids become chunks of 1000, 1000 and 500. Each recursive call then holds at most 1000
            // ids and takes the single-statement path below, running each chunk as its own delete.
            List<List<Integer>> partitions = Lists.partition(articleIds, 1000);

            for (List<Integer> partition : partitions) {
                deleteArticle(partition);
            }

            return;
        }

        // The placeholder count matches the list size: the builder starts with one ?, and the loop
        // adds ",?" for each further element, so 3 ids give "in (?,?,?)".
        StringBuilder deleteStatement = new StringBuilder("delete from article where article_id in (?");

        for (int i = 1; i < articleIds.size(); i ++) {
            deleteStatement.append(",?");
        }

        deleteStatement.append(")");

        PreparedStatement deleteSql = dataBaseConnection.getConnection().prepareStatement(deleteStatement.toString());

        // JDBC parameter indexes start at 1, so the nth id in iteration order binds to placeholder
        // n.
        int index = 1;

        for (int articleId : articleIds) {
            deleteSql.setInt(index, articleId);
            index++;
        }

        deleteSql.executeUpdate();
        deleteSql.close();
    }

    /**
     * Looks up one article by article_id and returns the mapped first row, or null when no row
     * matches.
     */
    @Override
    public Article getArticleByArticleId(int articleId) throws SQLException {
            LOGGER.info("Retrieving article by article id");

            StringBuilder selectStatement = new StringBuilder(SELECT_ARTICLE);

            selectStatement.append(" where article_id=?");

            PreparedStatement selectSql = dataBaseConnection.getConnection().prepareStatement(selectStatement.toString());

            selectSql.setInt(1, articleId);

            ResultSet rs = selectSql.executeQuery();

            if (rs.next()) {
                Article article = mapResultSetToArticle(rs);

                rs.close();
                selectSql.close();

                return article;
            }

            rs.close();
            selectSql.close();

            return null;
    }

    /**
     * Fetches the articles whose ids appear in articleIdList with a single IN query; null or empty
     * input returns an empty list without a query. Result order comes from the database, not the
     * input. An id listed twice still yields its row once, and ids with no row are simply absent.
     */
    @Override
    public List<Article> getArticleListByArticleIdList(List<Integer> articleIdList) throws SQLException {

        LOGGER.info("Retrieving article list by article id list");

        if ((articleIdList == null) || (articleIdList.isEmpty())) {
            // Collections.EMPTY_LIST is immutable, so adding to this empty result throws
            // UnsupportedOperationException, unlike the LinkedList returned when the query runs.
            return Collections.EMPTY_LIST;
        }

        StringBuilder selectStatement = new StringBuilder(SELECT_ARTICLE);

        selectStatement.append(" where article_id in (?");

        for (int i = 1; i < articleIdList.size(); i++) {
            selectStatement.append(",?");
        }

        selectStatement.append(")");

        PreparedStatement selectSql = dataBaseConnection.getConnection().prepareStatement(selectStatement.toString());

        int index = 1;

        // Same 1-based binding as deleteArticle: element n goes to placeholder n.
        for (int articleId : articleIdList) {
            selectSql.setInt(index, articleId);
            index++;
        }

        ResultSet rs = selectSql.executeQuery();

        List<Article> articles = new LinkedList<Article>();

        while (rs.next()) {
            Article article = mapResultSetToArticle(rs);
            articles.add(article);
        }

        rs.close();
        selectSql.close();

        return articles;
    }

    /**
     * Returns every article of one source as a LinkedList, empty when the source has none.
     */
    @Override
    public List<Article> getArticleListBySourceId(int sourceId) throws SQLException {
            LOGGER.info("Retrieving article list by source id");

            StringBuilder selectStatement = new StringBuilder(SELECT_ARTICLE);

            selectStatement.append(" where source_id=?");

            PreparedStatement selectSql = dataBaseConnection.getConnection().prepareStatement(selectStatement.toString());

            selectSql.setInt(1, sourceId);

            ResultSet rs = selectSql.executeQuery();

            List<Article> articles = new LinkedList<Article>();

            while (rs.next()) {
                Article article = mapResultSetToArticle(rs);
                articles.add(article);
            }

            rs.close();
            selectSql.close();

            return articles;
    }

    /**
     * Returns the first row matching both source and identifier, or null. If several rows match,
     * the database decides which comes first, because the query has no order by. A null identifier
     * matches no row, since SQL equality with NULL is never true.
     */
    @Override
    public Article getArticleBySourceIdAndIdentifier(int sourceId, String identifier) throws SQLException {
            LOGGER.info("Retrieving article by source id and identifier");

            StringBuilder selectStatement = new StringBuilder(SELECT_ARTICLE);

            selectStatement.append(" where source_id=? and identifier=?");

            PreparedStatement selectSql = dataBaseConnection.getConnection().prepareStatement(selectStatement.toString());

            selectSql.setInt(1, sourceId);
            selectSql.setString(2, identifier);

            ResultSet rs = selectSql.executeQuery();

            Article article = null;

            if (rs.next()) {
                article = mapResultSetToArticle(rs);
            }

            rs.close();
            selectSql.close();

            return article;
    }

    /**
     * Loads the articles of one source whose identifier is in identifierList; an empty list
     * returns a new mutable LinkedList without a query. Within this class it is called by
     * getDuplicateArticlesBySourceId.
     */
    @Override
    public List<Article> getArticleListBySourceIdAndIdentifierList(int sourceId, List<String> identifierList)
            throws SQLException {

        LOGGER.info("Retrieving article list by source id and list of identifiers");

        if (identifierList.isEmpty()) {
            return new LinkedList<Article>();
        }

        StringBuilder selectStatement = new StringBuilder(SELECT_ARTICLE);

        // source_id takes placeholder 1, so n identifiers occupy placeholders 2 through n+1. With
        // identifiers "a" and "b" the clause is "source_id=? and identifier in (?,?)", bound as
        // sourceId, "a", "b".
        selectStatement.append(" where source_id=? and identifier in (?");

        for (int i = 1; i < identifierList.size(); i++) {
            selectStatement.append(",?");
        }

        selectStatement.append(")");

        PreparedStatement selectSql = dataBaseConnection.getConnection().prepareStatement(selectStatement.toString());

        selectSql.setInt(1, sourceId);

        // Starts at 2 because placeholder 1 already holds sourceId.
        int index = 2;

        for (String identifier : identifierList) {
            selectSql.setString(index, identifier);
            index++;
        }

        List<Article> articles = new LinkedList<Article>();

        ResultSet rs = selectSql.executeQuery();

        while (rs.next()) {
            Article article = mapResultSetToArticle(rs);
            articles.add(article);
        }

        rs.close();
        selectSql.close();

        return articles;
    }

    /**
     * All four values must match exactly; returns the first matching row or null. A null argument
     * matches no row under SQL NULL comparison.
     */
    @Override
    public Article getArticleBySourceIdIdentifierTitleAndJournal(int sourceId, String identifier, String title, String journal)
            throws SQLException {
            LOGGER.info("Retrieving article list by source id");

            StringBuilder selectStatement = new StringBuilder(SELECT_ARTICLE);

            selectStatement.append(" where source_id=? and identifier=? and title=? and journal=?");

            PreparedStatement selectSql = dataBaseConnection.getConnection().prepareStatement(selectStatement.toString());

            selectSql.setInt(1, sourceId);
            selectSql.setString(2, identifier);
            selectSql.setString(3, title);
            selectSql.setString(4, journal);

            ResultSet rs = selectSql.executeQuery();

            Article article = null;

            if (rs.next()) {
                article = mapResultSetToArticle(rs);
            }

            rs.close();
            selectSql.close();

            return article;
    }

    /**
     * Both bounds are inclusive, so 10 and 12 return whichever of the articles 10, 11 and 12
     * exist; a start above the end yields an empty list.
     */
    @Override
    public List<Article> getArticleListByRange(int startArticleId, int endArticleId) throws SQLException {
            LOGGER.info("Retrieving article list by range");

            StringBuilder selectStatement = new StringBuilder(SELECT_ARTICLE);

            selectStatement.append(" where article_id >= ? and article_id <= ?");

            PreparedStatement selectSql = dataBaseConnection.getConnection().prepareStatement(selectStatement.toString());

            selectSql.setInt(1, startArticleId);
            selectSql.setInt(2, endArticleId);

            ResultSet rs = selectSql.executeQuery();

            List<Article> articles = new LinkedList<Article>();

            while (rs.next()) {
                Article article = mapResultSetToArticle(rs);
                articles.add(article);
            }

            rs.close();
            selectSql.close();

            return articles;
    }

    /**
     * Loads the whole article table with no filter or paging, so the list grows with the table.
     * The query runs on the statement from dataBaseConnection.getStatement(), and this method
     * closes only the result set.
     */
    @Override
    public List<Article> getArticleList() throws SQLException {
            LOGGER.info("Retrieving all article list");

            StringBuilder selectStatement = new StringBuilder(SELECT_ARTICLE);

            ResultSet rs = dataBaseConnection.getStatement().executeQuery(selectStatement.toString());

            List<Article> articles = new LinkedList<Article>();

            while (rs.next()) {
                Article article = mapResultSetToArticle(rs);
                articles.add(article);
            }

            rs.close();

            return articles;
    }

    /**
     * Sorting ascending and keeping one row gives the article with the smallest article_id; an
     * empty table returns null. The query depends on the database accepting a limit clause.
     */
    @Override
    public Article getArticleWithSmallestArticleId() throws SQLException {
        LOGGER.info("Retrieving the article with the smallest article id");

        StringBuilder selectStatement = new StringBuilder(SELECT_ARTICLE);

        selectStatement.append(" order by article_id asc limit 1");

        ResultSet rs = dataBaseConnection.getStatement().executeQuery(selectStatement.toString());

        if (rs.next()) {
            return mapResultSetToArticle(rs);
        }

        rs.close();

        return null;
    }

    /**
     * Same as getArticleWithSmallestArticleId but in descending order, so the row with the highest
     * article_id comes back, or null for an empty table.
     */
    @Override
    public Article getArticleWithLargestArticleId() throws SQLException {
        LOGGER.info("Retrieving the article with the largest article id");

        StringBuilder selectStatement = new StringBuilder(SELECT_ARTICLE);

        selectStatement.append(" order by article_id desc limit 1");

        ResultSet rs = dataBaseConnection.getStatement().executeQuery(selectStatement.toString());

        if (rs.next()) {
            return mapResultSetToArticle(rs);
        }

        rs.close();

        return null;
    }

    /**
     * Works in two steps: first it finds the identifiers that occur more than once for the source,
     * then it loads every article of that source carrying one of them. With identifiers x, x and
     * y, the first query returns only x and the result holds both x articles. With no duplicates,
     * the identifier list is empty, and the second method returns an empty list without querying.
     */
    @Override
    public List<Article> getDuplicateArticlesBySourceId(int sourceId) throws SQLException {
        LOGGER.info("Retrieving the list of duplicate articles by source id");

        // count(identifier) skips NULLs, so articles with a null identifier never count as
        // duplicates.
        final String DUPLICATE_IDENTIFIERS_SELECT_STATEMENT =
                "select identifier from article where source_id=? group by identifier having count(identifier) > 1";

        PreparedStatement duplicateIdentifiersSelectSql = dataBaseConnection.getConnection().prepareStatement(DUPLICATE_IDENTIFIERS_SELECT_STATEMENT);

        duplicateIdentifiersSelectSql.setInt(1, sourceId);

        ResultSet rs = duplicateIdentifiersSelectSql.executeQuery();

        List<String> identifiers = new LinkedList<String>();

        while(rs.next()) {
            String identifier = rs.getString("identifier");
            identifiers.add(identifier);
        }

        rs.close();
        duplicateIdentifiersSelectSql.close();

        return getArticleListBySourceIdAndIdentifierList(sourceId, identifiers);
    }

    /**
     * Reads the current row, so the caller must already have moved the cursor with next(). Columns
     * are fetched by the names in SELECT_ARTICLE. A NULL date_published comes back as null, while
     * getInt turns a NULL integer into 0.
     */
    private Article mapResultSetToArticle(ResultSet rs) throws SQLException {
        Article article = new Article();

        article.setArticleId(rs.getInt("article_id"));
        article.setSourceId(rs.getInt("source_id"));
        article.setDatePublished(rs.getDate("date_published"));
        article.setIdentifier(rs.getString("identifier"));
        article.setIssue(rs.getString("issue"));
        article.setJournal(rs.getString("journal"));
        article.setTitle(rs.getString("title"));
        article.setVolume(rs.getString("volume"));

        return article;
    }

    /**
     * Inserts one section and writes the generated key, read as a long, back through setSectionId.
     */
    @Override
    public void insertSection(Section section) throws SQLException {
            LOGGER.info("Inserting section into database");

            String sql = "insert into section (article_id, section_position, section_name) values " +
                    "(?, ?, ?)";

            PreparedStatement insertSql = dataBaseConnection.getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);

            insertSql.setInt(1, section.getArticleId());
            insertSql.setInt(2, section.getSectionPosition());
            insertSql.setString(3, section.getSectionName());

            insertSql.executeUpdate();

            ResultSet rs = insertSql.getGeneratedKeys();

            rs.next();

            long sectionId = rs.getLong(1);

            rs.close();
            insertSql.close();

            section.setSectionId(sectionId);
    }

    /**
     * Adds all sections as one JDBC batch, then hands out generated keys by position: the first
     * key goes to sectionList.get(0), the second to get(1), and so on. The list order is therefore
     * the order the rows were added. Whether a batch returns keys is up to the driver; if it
     * returns none, the loop assigns nothing.
     */
    @Override
    public void insertSectionsBatch(List<Section> sectionList) throws SQLException {
        LOGGER.info("Inserting section list into database as a batch");

        String sql = "insert into section (article_id, section_position, section_name) values " +
                "(?, ?, ?)";

        PreparedStatement insertSql = dataBaseConnection.getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);

        for (Section section : sectionList) {
            insertSql.setInt(1, section.getArticleId());
            insertSql.setInt(2, section.getSectionPosition());
            insertSql.setString(3, section.getSectionName());

            insertSql.addBatch();
        }

        // The statement was prepared with RETURN_GENERATED_KEYS, so the keys from the batch can be
        // read afterwards.
        insertSql.executeBatch();

        int index = 0;

        ResultSet rs = insertSql.getGeneratedKeys();

        while (rs.next()) {
            long sectionId = rs.getLong(1);

            Section section = sectionList.get(index);

            section.setSectionId(sectionId);

            index++;
        }
    }

    /**
     * Rewrites article_id, position and name of the section identified by sectionId; when no row
     * matches, nothing changes.
     */
    @Override
    public void updateSection(Section section) throws SQLException {
        LOGGER.info("Updating section in database");

        String sql = "update section set article_id=?, section_position=?, section_name=? where " +
                "section_id=?";

        PreparedStatement updateSql = dataBaseConnection.getConnection().prepareStatement(sql);

        updateSql.setInt(1, section.getArticleId());
        updateSql.setInt(2, section.getSectionPosition());
        updateSql.setString(3, section.getSectionName());
        updateSql.setLong(4, section.getSectionId());

        updateSql.executeUpdate();
    }

    /**
     * Deletes a single section by its long id; an id with no row is not reported.
     */
    @Override
    public void deleteSection(long sectionId) throws SQLException {
        LOGGER.info("Deleting section entry from database");

        String sql = "delete from section where section_id=?";

        PreparedStatement deleteSql = dataBaseConnection.getConnection().prepareStatement(sql);

        deleteSql.setLong(1, sectionId);

        deleteSql.executeUpdate();
    }

    /**
     * Returns the mapped section for sectionId, or null when no row has it.
     */
    @Override
    public Section getSectionById(long sectionId) throws SQLException {
        LOGGER.info("Retrieving section by id");

        String sql = SELECT_SECTION + " where section_id=?";

        PreparedStatement selectSql = dataBaseConnection.getConnection().prepareStatement(sql);

        selectSql.setLong(1, sectionId);

        ResultSet rs = selectSql.executeQuery();

        if (rs.next()) {
            return mapResultSetToSection(rs);
        }

        rs.close();
        selectSql.close();

        return null;
    }

    /**
     * Builds an IN query with one placeholder per id and binds each as a long from index 1; an
     * empty list returns Collections.EMPTY_LIST without a query. The database chooses the result
     * order.
     */
    @Override
    public List<Section> getSectionListBySectionIdList(List<Long> sectionIdList) throws SQLException {
        LOGGER.info("Retrieving list of section by list of section ids");

        if (sectionIdList.isEmpty()) {
            return Collections.EMPTY_LIST;
        }

        StringBuilder sqlBuilder = new StringBuilder(SELECT_SECTION);

        sqlBuilder.append(" where section_id in (?");

        for (int i = 1; i < sectionIdList.size(); i++) {
            sqlBuilder.append(",?");
        }

        sqlBuilder.append(")");

        PreparedStatement selectSql =  dataBaseConnection.getConnection().prepareStatement(sqlBuilder.toString());

        int index = 1;

        for (long sectionId : sectionIdList) {
            selectSql.setLong(index, sectionId);
            index++;
        }

        ResultSet rs = selectSql.executeQuery();

        List<Section> sectionList = new LinkedList<Section>();

        while (rs.next()) {
            Section section = mapResultSetToSection(rs);
            sectionList.add(section);
        }

        rs.close();

        return sectionList;
    }

    /**
     * Loads every section row, unfiltered, through a freshly prepared statement.
     */
    @Override
    public List<Section> getSectionList() throws SQLException {
        LOGGER.info("Retrieving list of all sections");

        PreparedStatement selectSql = dataBaseConnection.getConnection().prepareStatement(SELECT_SECTION);

        ResultSet rs = selectSql.executeQuery();

        List<Section> sectionList = new LinkedList<Section>();

        while (rs.next()) {
            Section section = mapResultSetToSection(rs);
            sectionList.add(section);
        }

        rs.close();

        return sectionList;
    }

    /**
     * Returns the sections of one article in the order the database gives them; the query has no
     * order by, so section_position plays no part in ordering.
     */
    @Override
    public List<Section> getSectionListByArticleId(int articleId) throws SQLException {
            LOGGER.info("Retrieving list of sections by article id");

            String sql = SELECT_SECTION + " where article_id=?";

            PreparedStatement selectSql = dataBaseConnection.getConnection().prepareStatement(sql);

            selectSql.setInt(1, articleId);

            ResultSet rs = selectSql.executeQuery();

            List<Section> sectionList = new LinkedList<Section>();

            while (rs.next()) {
                Section section = mapResultSetToSection(rs);
                sectionList.add(section);
            }

            rs.close();

            return sectionList;
    }

    /**
     * Maps the current row, so the caller must have called next(); section_id is read as a long,
     * matching the long ids the section methods bind.
     */
    private Section mapResultSetToSection(ResultSet rs) throws SQLException {
        Section section = new Section();

        section.setSectionId(rs.getLong("section_id"));
        section.setArticleId(rs.getInt("article_id"));
        section.setSectionPosition(rs.getInt("section_position"));
        section.setSectionName(rs.getString("section_name"));

        return section;
    }

    /**
     * Inserts one citation and writes the generated key back through setCitationId.
     */
    @Override
    public void insertCitation(Citation citation) throws SQLException {
            LOGGER.info("Inserting citation into database");

            String sql = "insert into citation (article_id, citation_text, citation_key) values " +
                    "(?, ?, ?)";

            PreparedStatement insertSql = dataBaseConnection.getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);

            insertSql.setInt(1, citation.getArticleId());
            insertSql.setString(2, citation.getCitationText());
            insertSql.setString(3, citation.getCitationKey());

            insertSql.executeUpdate();

            ResultSet rs = insertSql.getGeneratedKeys();

            rs.next();

            long citationId = rs.getLong(1);

            citation.setCitationId(citationId);
    }

    /**
     * Follows the same flow as insertSectionsBatch: one batch, then generated keys assigned to
     * citationList elements in list order, so the nth key goes to the nth citation.
     */
    @Override
    public void insertCitationsBatch(List<Citation> citationList) throws SQLException {
        LOGGER.info("Inserting citation list into database as a batch");

        String sql = "insert into citation (article_id, citation_text, citation_key) values " +
                "(?, ?, ?)";

        PreparedStatement insertSql = dataBaseConnection.getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);

        for (Citation citation : citationList) {
            insertSql.setInt(1, citation.getArticleId());
            insertSql.setString(2, citation.getCitationText());
            insertSql.setString(3, citation.getCitationKey());

            insertSql.addBatch();
        }

        insertSql.executeBatch();

        int index = 0;

        ResultSet rs = insertSql.getGeneratedKeys();

        while (rs.next()) {
            long citationId = rs.getLong(1);

            Citation citation = citationList.get(index);

            citation.setCitationId(citationId);

            index++;
        }

        rs.close();
        insertSql.close();
    }

    /**
     * Overwrites article_id, text and key of the citation whose id is citation.getCitationId().
     */
    @Override
    public void updateCitation(Citation citation) throws SQLException {
        LOGGER.info("Updating citation in database");

        String sql = "update citation set article_id=?, citation_text=?, citation_key=? where " +
                "citation_id=?";

        PreparedStatement updateSql = dataBaseConnection.getConnection().prepareStatement(sql);

        updateSql.setInt(1, citation.getArticleId());
        updateSql.setString(2, citation.getCitationText());
        updateSql.setString(3, citation.getCitationKey());
        updateSql.setLong(4, citation.getCitationId());

        updateSql.executeUpdate();
    }

    /**
     * Deletes a citation by id; an id with no row changes nothing.
     */
    @Override
    public void deleteCitation(long citationId) throws SQLException {
        LOGGER.info("Deleting citation entry from database");

        String sql = "delete from citation where citation_id=?";

        PreparedStatement deleteSql = dataBaseConnection.getConnection().prepareStatement(sql);

        deleteSql.setLong(1, citationId);

        deleteSql.executeUpdate();
    }

    /**
     * citationId is appended as a number into the SQL text rather than bound, so 42 yields "...
     * where citation_id=42"; the query runs on dataBaseConnection.getStatement(). Returns the
     * mapped row or null.
     */
    @Override
    public Citation getCitationById(long citationId) throws SQLException {
            LOGGER.info("Retrieving citation by citation id");

            StringBuilder selectStatement = new StringBuilder(SELECT_CITATION);

            selectStatement.append(" where citation_id=").append(citationId);

            ResultSet rs = dataBaseConnection.getStatement().executeQuery(selectStatement.toString());

            if (rs.next()) {
                return mapResultSetToCitation(rs);
            }

            rs.close();

            return null;

    }

    /**
     * Appends articleId to the SQL text in the same way and collects every matching citation,
     * returning an empty list when none match.
     */
    @Override
    public List<Citation> getCitationListByArticleId(long articleId) throws SQLException {
            LOGGER.info("Retrieving citation list by article id");

            StringBuilder selectStatement = new StringBuilder(SELECT_CITATION);

            selectStatement.append(" where article_id=").append(articleId);

            ResultSet rs = dataBaseConnection.getStatement().executeQuery(selectStatement.toString());

            List<Citation> citations = new LinkedList<Citation>();

            while (rs.next()) {
                Citation citation = mapResultSetToCitation(rs);
                citations.add(citation);
            }

            rs.close();

            return citations;
    }

    /**
     * Reads the current row by the column names in SELECT_CITATION; the caller must have called
     * next() first.
     */
    private Citation mapResultSetToCitation(ResultSet rs) throws SQLException {
        Citation citation = new Citation();

        citation.setCitationId(rs.getInt("citation_id"));
        citation.setArticleId(rs.getInt("article_id"));
        citation.setCitationText(rs.getString("citation_text"));
        citation.setCitationKey(rs.getString("citation_key"));

        return citation;
    }

    /**
     * Inserts a status record and stores its generated id through setArticleStatusId. The status
     * enum is stored by its name(), which mapResultSetToArticleStatus reverses with valueOf.
     */
    @Override
    public void insertArticleStatus(ArticleStatus articleStatus) throws SQLException {
            LOGGER.info("Inserting article status into database");

            String sql = "insert into article_status (file_path, source_id, status, article_id, date_processed, unique_id) values " +
                    "(?, ?, ?, ?, ?, ?)";

            PreparedStatement insertSql = dataBaseConnection.getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);

            insertSql.setString(1, articleStatus.getFilePath());
            insertSql.setInt(2, articleStatus.getSourceId());
            // A null status throws NullPointerException here, because name() is called on it
            // before anything runs.
            insertSql.setString(3, articleStatus.getStatus().name());

            int articleId = articleStatus.getArticleId();

            // An article id of 0 means no article is linked yet
            if (articleId == 0) {
                insertSql.setNull(4, Types.INTEGER);
            } else {
                insertSql.setInt(4, articleId);
            }

            // A missing processed date binds as SQL NULL through setNull with Types.DATE;
            // otherwise the java.util.Date is converted through its epoch milliseconds.
            Date processedDate = articleStatus.getDateProcessed();

            if (processedDate == null) {
                insertSql.setNull(5, Types.DATE);
            } else {
                insertSql.setDate(5, new java.sql.Date(processedDate.getTime()));
            }

            insertSql.setString(6, articleStatus.getUniqueId());

            insertSql.executeUpdate();

            ResultSet rs = insertSql.getGeneratedKeys();

            rs.next();

            // The generated key is read with getInt, matching the int article status ids used by
            // the other status methods.
            int articleStatusId = rs.getInt(1);

            rs.close();
            insertSql.close();

            articleStatus.setArticleStatusId(articleStatusId);
    }

    /**
     * Rewrites every column of the row with the object's articleStatusId. It follows the same
     * rules as insertArticleStatus: status stored by name, article id 0 stored as NULL, null date
     * stored as NULL.
     */
    @Override
    public void updateArticleStatus(ArticleStatus articleStatus) throws SQLException {
            LOGGER.info("Updating article status in database");

            String sql = "update article_status set file_path=?, source_id=?, status=?, article_id=?, date_processed=?, " +
                    "unique_id=? where article_status_id=?";

            PreparedStatement updateSql = dataBaseConnection.getConnection().prepareStatement(sql);

            updateSql.setString(1, articleStatus.getFilePath());
            updateSql.setInt(2, articleStatus.getSourceId());
            updateSql.setString(3, articleStatus.getStatus().name());

            int articleId = articleStatus.getArticleId();

            // Same 0-means-no-article rule as insertArticleStatus, so reading the row back with
            // getInt restores 0.
            if (articleId == 0) {
                updateSql.setNull(4, Types.INTEGER);
            } else {
                updateSql.setInt(4, articleId);
            }

            Date processedDate = articleStatus.getDateProcessed();

            if (processedDate == null) {
                updateSql.setNull(5, Types.DATE);
            } else {
                updateSql.setDate(5, new java.sql.Date(processedDate.getTime()));
            }

            updateSql.setString(6, articleStatus.getUniqueId());
            updateSql.setInt(7, articleStatus.getArticleStatusId());

            updateSql.executeUpdate();
            updateSql.close();
    }

    /**
     * Returns the status record with the given id, or null when none exists.
     */
    @Override
    public ArticleStatus getArticleStatusByArticleStatusId(int articleStatusId)
            throws SQLException {
            LOGGER.info("Retrieving article status by article status id");

            String sql = SELECT_ARTICLE_STATUS + " where article_status_id=?";

            PreparedStatement selectSql = dataBaseConnection.getConnection().prepareStatement(sql);

            selectSql.setInt(1, articleStatusId);

            ResultSet rs = selectSql.executeQuery();

            if (rs.next()) {
                return mapResultSetToArticleStatus(rs);
            }

            rs.close();

            return null;
    }

    /**
     * Returns every status row for the source and file path, since more than one row may share
     * them; the list is empty when none match.
     */
    @Override
    public List<ArticleStatus> getArticleStatusBySourceIdAndFilePath(int sourceId, String filePath) throws SQLException {
        LOGGER.info("Retrieving article status by source id and file path");

        String sql = SELECT_ARTICLE_STATUS + " where source_id=? and file_path=?";

        PreparedStatement selectSql = dataBaseConnection.getConnection().prepareStatement(sql);

        selectSql.setInt(1, sourceId);
        selectSql.setString(2, filePath);

        List<ArticleStatus> articleStatusList = new LinkedList<ArticleStatus>();

        ResultSet rs = selectSql.executeQuery();

        while (rs.next()) {
            ArticleStatus articleStatus = mapResultSetToArticleStatus(rs);
            articleStatusList.add(articleStatus);
        }

        rs.close();

        return articleStatusList;
    }

    /**
     * Returns the first status row matching source and uniqueId, or null; when several rows match,
     * only one is returned and the rest are not reported.
     */
    @Override
    public ArticleStatus getArticleStatusBySourceIdAndUniqueId(int sourceId, String uniqueId) throws SQLException {
        LOGGER.info("Retrieving article status by source id and unique id");

        String sql = SELECT_ARTICLE_STATUS + " where source_id=? and unique_id=?";

        PreparedStatement selectSql = dataBaseConnection.getConnection().prepareStatement(sql);

        selectSql.setInt(1, sourceId);
        selectSql.setString(2, uniqueId);

        ResultSet rs = selectSql.executeQuery();

        if (rs.next()) {
            ArticleStatus articleStatus = mapResultSetToArticleStatus(rs);
            rs.close();
            selectSql.close();
            return articleStatus;
        }

        rs.close();
        selectSql.close();

        return null;
    }

    /**
     * Reverses the insert rules: getInt turns a NULL article_id back into 0, and valueOf rebuilds
     * the enum from its stored name. valueOf throws IllegalArgumentException for a name that is
     * not a constant of ArticleStatus.Status, and NullPointerException when the status column is
     * NULL.
     */
    private ArticleStatus mapResultSetToArticleStatus(ResultSet rs) throws SQLException {
        ArticleStatus articleStatus = new ArticleStatus();

        articleStatus.setArticleStatusId(rs.getInt("article_status_id"));
        articleStatus.setFilePath(rs.getString("file_path"));
        articleStatus.setSourceId(rs.getInt("source_id"));
        articleStatus.setStatus(ArticleStatus.Status.valueOf(rs.getString("status")));
        articleStatus.setDateProcessed(rs.getDate("date_processed"));
        articleStatus.setArticleId(rs.getInt("article_id"));
        articleStatus.setUniqueId(rs.getString("unique_id"));

        return articleStatus;
    }
}
