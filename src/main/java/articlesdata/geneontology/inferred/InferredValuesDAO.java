/*
 * Declares the two term_frequency operations, batch insert and lookup by term ids, that
 * InferredValuesService delegates to.
 */
package articlesdata.geneontology.inferred;

import java.sql.SQLException;
import java.util.List;

public interface InferredValuesDAO {
    void insertTermFrequencyList(List<TermFrequency> termFrequencyList)
            throws SQLException;
    List<TermFrequency> getTermFrequencyByTermIdList(List<Integer> termIdList)
            throws SQLException;
}
