/*
 * Thin layer over SentenceClassificationDAOJdbcImpl: the constructor creates the DAO and the
 * instance methods forward to it unchanged, while a static helper indexes classifications by
 * sentence id.
 */
package articlesdata.sentence.classifier;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SentenceClassificationService {

    private SentenceClassificationDAO sentenceClassificationDAO;

    public SentenceClassificationService() throws ClassNotFoundException, SQLException {
        sentenceClassificationDAO = new SentenceClassificationDAOJdbcImpl();
    }

    public void insertSentenceClassification(SentenceClassification sentenceClassification) throws SQLException {
        this.sentenceClassificationDAO.insertSentenceClassification(sentenceClassification);
    }

    public SentenceClassification getSentenceClassificationBySentenceId(long sentenceId) throws SQLException {
        return this.sentenceClassificationDAO.getSentenceClassificationBySentenceId(sentenceId);
    }

    public List<SentenceClassification> getSentenceClassificationListBySentenceIdList(List<Long> sentenceIdList) throws SQLException {
        return this.sentenceClassificationDAO.getSentenceClassificationListBySentenceIdList(sentenceIdList);
    }

    /**
     * Static, so it needs neither a service instance nor a database connection. It builds the map
     * in one pass; a repeated sentence id keeps the last classification in the list, e.g. two
     * entries for id 9 leave only the second. An empty list gives an empty map.
     */
    public static Map<Long, SentenceClassification> getSentenceIdSentenceClassificationMap(List<SentenceClassification> sentenceClassifications) {
        Map<Long, SentenceClassification> sentenceIdSentenceClassificationMap = new HashMap<Long, SentenceClassification>(sentenceClassifications.size());
        for(SentenceClassification sc : sentenceClassifications) {
            sentenceIdSentenceClassificationMap.put(sc.getSentenceId(), sc);
        }
        return sentenceIdSentenceClassificationMap;
    }
}
