/*
 * Forwards term-frequency inserts and lookups unchanged to a JDBC-backed InferredValuesDAO that it
 * creates. Lists pass straight through, so the DAO's batching and placeholder behaviour apply
 * exactly as they are.
 */
package articlesdata.geneontology.inferred;

import java.sql.SQLException;
import java.util.List;

public class InferredValuesService {   
    private InferredValuesDAO inferredValuesDAO;
    
    public InferredValuesService() throws SQLException, ClassNotFoundException {
        inferredValuesDAO = new InferredValuesDAOJdbcImpl();
    }

    public void insertTermFrequencyList(List<TermFrequency> termFrequencyList) 
            throws SQLException {
        inferredValuesDAO.insertTermFrequencyList(termFrequencyList);
    }
    
    public List<TermFrequency> getTermFrequencyByTermIdList(List<Integer> termIdList)
            throws SQLException {
        return inferredValuesDAO.getTermFrequencyByTermIdList(termIdList);
    }
}
