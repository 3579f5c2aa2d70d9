/*
 * JDBC implementation of the sentence classification DAO over the connection from
 * ArticlesDataDBConnection.getInstance(). Each method prepares a statement on that connection,
 * binds its parameters, runs it and closes the statement. Both reads turn rows into
 * SentenceClassification objects through one mapping method that expects sentence_id and
 * predicted_category columns.
 */
package articlesdata.sentence.classifier;

import articlesdata.database.ArticlesDataDBConnection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class SentenceClassificationDAOJdbcImpl implements SentenceClassificationDAO {

    private static final Logger LOGGER = Logger.getLogger(SentenceClassificationDAOJdbcImpl.class);
    /**
     * Shared select prefix with no where clause, since each query appends its own.
     */
    private static final String SELECT_SENTENCE_CLASSIFICATION = "select sentence_id, predicted_category from sentence_classification";
    private ArticlesDataDBConnection dbConnection = null;

    public SentenceClassificationDAOJdbcImpl() throws ClassNotFoundException, SQLException {
        dbConnection = ArticlesDataDBConnection.getInstance();
    }

    @Override
    public void insertSentenceClassification(SentenceClassification sentenceClassification) throws SQLException {
        LOGGER.info("Inserting sentence classification into the database");
        // The statement is closed only after executeUpdate returns; a failing insert throws before
        // the close call runs.
        PreparedStatement insertSql = dbConnection.getConnection().prepareStatement("insert into sentence_classification " +
                "(sentence_id, predicted_category) values (?, ?)");
        insertSql.setLong(1, sentenceClassification.getSentenceId());
        insertSql.setDouble(2, sentenceClassification.getPredictedCategory());
        insertSql.executeUpdate();
        insertSql.close();
    }

    @Override
    public SentenceClassification getSentenceClassificationBySentenceId(long sentenceId) throws SQLException {
        LOGGER.info("Retrieving sentence classification by sentence id");
        PreparedStatement selectSql = dbConnection.getConnection().prepareStatement(SELECT_SENTENCE_CLASSIFICATION + " where sentence_id=?");
        selectSql.setLong(1, sentenceId);
        ResultSet rs = selectSql.executeQuery();
        // Returns on the first row found, so at most one classification comes back even if several
        // rows share the sentence id; when no row matches the result is null.
        while(rs.next()) {
            SentenceClassification sentenceClassification = mapResultSetToSentenceClassification(rs);
            rs.close();
            selectSql.close();
            return sentenceClassification;
        }
        rs.close();
        selectSql.close();
        return null;
    }

    @Override
    public List<SentenceClassification> getSentenceClassificationListBySentenceIdList(List<Long> sentenceIdList) throws SQLException {
        LOGGER.info("Retrieving list of sentence classification by sentence id list in batch");
        // An empty list returns at once without a query, since "in ()" is not valid SQL; the
        // returned list is the shared immutable empty list, so callers must not add to it.
        if(sentenceIdList.isEmpty()) return Collections.EMPTY_LIST;
        StringBuilder sqlBuilder = new StringBuilder(SELECT_SENTENCE_CLASSIFICATION);
        // Writes one placeholder per id, e.g. three ids give "in (?,?,?)", then binds the ids from
        // index 1 in list order.
        sqlBuilder.append(" where sentence_id in (?");
        for(int i = 1; i < sentenceIdList.size(); i++) {
            sqlBuilder.append(",?");
        }
        sqlBuilder.append(")");
        PreparedStatement selectSql = dbConnection.getConnection().prepareStatement(sqlBuilder.toString());
        int parameterIndex = 1;
        for(long sentenceId : sentenceIdList) {
            selectSql.setLong(parameterIndex, sentenceId);
            parameterIndex++;
        }
        ResultSet rs = selectSql.executeQuery();
        // Rows come back in the database's order, not the order of sentenceIdList, and ids without
        // a row are simply absent.
        List<SentenceClassification> sentenceClassificationList = new LinkedList<SentenceClassification>();
        while(rs.next()) {
            SentenceClassification sentenceClassification = mapResultSetToSentenceClassification(rs);
            sentenceClassificationList.add(sentenceClassification);
        }
        rs.close();
        selectSql.close();
        return sentenceClassificationList;
    }

    /**
     * Reads columns by name, so any query feeding it must select sentence_id and
     * predicted_category.
     */
    protected SentenceClassification mapResultSetToSentenceClassification(ResultSet rs) throws SQLException {
        SentenceClassification sc = new SentenceClassification();
        sc.setSentenceId(rs.getLong("sentence_id"));
        sc.setPredictedCategory(rs.getDouble("predicted_category"));
        return sc;
    }
}
