/*
 * Contract for storing a sentence's predicted category and reading it back by one sentence id or
 * by a list of ids; SentenceClassificationService reaches it through
 * SentenceClassificationDAOJdbcImpl.
 */
package articlesdata.sentence.classifier;

import java.sql.SQLException;
import java.util.List;

public interface SentenceClassificationDAO {

    void insertSentenceClassification(SentenceClassification sentenceClassification) throws SQLException;

    SentenceClassification getSentenceClassificationBySentenceId(long sentenceId) throws SQLException;

    List<SentenceClassification> getSentenceClassificationListBySentenceIdList(List<Long> sentenceIdList) throws SQLException;
}
