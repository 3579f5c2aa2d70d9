/*
 * Implements InferredValuesDAO over the term_frequency table through JDBC, using the shared
 * connection from ArticlesDataDBConnection. Inserts go through one prepared statement that is
 * filled and run as a single batch. Lookups build an IN clause with one placeholder per id, bind
 * the ids in order, and turn each row into a TermFrequency through mapResultSetToTermFrequency.
 */
package articlesdata.geneontology.inferred;

import articlesdata.database.ArticlesDataDBConnection;
import articlesdata.database.DBConnection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class InferredValuesDAOJdbcImpl implements InferredValuesDAO {
    private static final Logger LOGGER
            = Logger.getLogger(InferredValuesDAOJdbcImpl.class);
    /**
     * Base query with no filter; getTermFrequencyByTermIdList appends its where clause to this
     * text.
     */
    private static final String SELECT_TERM_FREQUENCY
            = "select term_id, frequency, probability, information_content from "
                + "term_frequency";
    
    private DBConnection dbConnection;
    
    public InferredValuesDAOJdbcImpl() throws SQLException, ClassNotFoundException {
        dbConnection = ArticlesDataDBConnection.getInstance();
    }    

    @Override
    public void insertTermFrequencyList(List<TermFrequency> termFrequencyList) 
            throws SQLException {
        LOGGER.info("Inserting a list of term frequency into the database");
        
        // Every row is queued with addBatch and all are sent in one executeBatch call; the
        // statement is closed only after the batch has run.
        PreparedStatement insertSql = dbConnection.getConnection().prepareStatement(
                "insert into term_frequency (term_id, frequency, probability, information_content) values (?, ?, ?, ?)");
        for (TermFrequency termFrequency : termFrequencyList) {
            insertSql.setInt(1, termFrequency.getTermId());
            insertSql.setInt(2, termFrequency.getFrequency());
            insertSql.setDouble(3, termFrequency.getProbability());    
            insertSql.setDouble(4, termFrequency.getInformationContent());
            
            insertSql.addBatch();     
        }        
        insertSql.executeBatch();    
        insertSql.close();
    }    
    
    @Override
    public List<TermFrequency> getTermFrequencyByTermIdList(List<Integer> termIdList)
            throws SQLException {
        LOGGER.info("Retrieving term frequency by term id list");
                
        StringBuilder sqlBuilder = new StringBuilder(SELECT_TERM_FREQUENCY);
        // The first placeholder is written here and the loop adds one more for each remaining id,
        // so three ids give "in (?,?,?)".
        sqlBuilder.append(" where term_id in (?");
        for (int i = 1; i < termIdList.size(); i++) {
            sqlBuilder.append(",?");
        }
        sqlBuilder.append(")");
        
        PreparedStatement selectSql = this.dbConnection.getConnection()
                .prepareStatement(sqlBuilder.toString());
        
        // JDBC parameter indexes start at 1 and follow the placeholder order built above, so the
        // ids are bound in list order.
        int index = 1;
        for (int termId : termIdList) {
            selectSql.setInt(index, termId);
            index++;
        }
        
        ResultSet rs = selectSql.executeQuery();
        
        // Rows arrive in whatever order the database returns them. An id with no stored row is
        // simply absent from the result, and a repeated input id still matches its row only once.
        List<TermFrequency> termFrequencyList = new LinkedList<>();
        while (rs.next()) {
            TermFrequency termFrequency = mapResultSetToTermFrequency(rs);
            termFrequencyList.add(termFrequency);
        }
        rs.close();
        selectSql.close();
        
        return termFrequencyList;
    }
    
    /**
     * Reads columns by name, so the select list in SELECT_TERM_FREQUENCY must keep these four
     * column names.
     */
    protected TermFrequency mapResultSetToTermFrequency(ResultSet rs) 
            throws SQLException {
        TermFrequency termFrequency = new TermFrequency();
        
        termFrequency.setTermId(rs.getInt("term_id"));
        termFrequency.setFrequency(rs.getInt("frequency"));
        termFrequency.setProbability(rs.getDouble("probability"));
        termFrequency.setInformationContent(rs.getDouble("information_content"));
        
        return termFrequency;
    }
}
