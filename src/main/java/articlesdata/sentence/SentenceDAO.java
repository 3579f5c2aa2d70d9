/*
 * Contract for storing and reading sentences and the references found inside them. SentenceService
 * holds a SentenceDAOJdbcImpl behind this interface and forwards each of its calls here unchanged.
 * Each method declares SQLException, so database failures reach the caller as checked exceptions.
 */
package articlesdata.sentence;

import java.sql.SQLException;
import java.util.List;

public interface SentenceDAO {

    void insertSentence(Sentence sentence) throws SQLException;

    /**
     * Batch form of insertSentence: takes a whole list in one call instead of one sentence per
     * call.
     */
    void insertSentencesBatch(List<Sentence> sentenceList) throws SQLException;

    void updateSentence(Sentence sentence) throws SQLException;

    void deleteSentence(long sentenceId) throws SQLException;

    Sentence getSentenceById(long sentenceId) throws SQLException;

    /**
     * List form of getSentenceById; the signature promises nothing about result order or about ids
     * with no matching sentence.
     */
    List<Sentence> getSentenceListBySentenceIdList(List<Long> sentenceIdList) throws SQLException;

    List<Sentence> getSentenceList() throws SQLException;

    List<Sentence> getSentenceListByArticleId(int articleId) throws SQLException;

    List<Sentence> getSentenceListByArticleIdList(List<Integer> articleIdList) throws SQLException;

    /**
     * Narrows the article-id lookup to sentences in sections carrying the given section name.
     */
    List<Sentence> getSentenceListByArticleIdListAndSectionName(List<Integer> articleIdList, String sectionName) throws SQLException;

    /**
     * The referred-entity methods from here on store and look up SentenceReferredEntity objects,
     * keyed by sentence, figure, table or citation id, each key with a single-id form and an
     * id-list form.
     */
    void insertSentenceReferredEntity(SentenceReferredEntity sentenceReferredEntity) throws SQLException;

    void insertSentenceReferredEntitiesBatch(List<SentenceReferredEntity> sentenceReferredEntityList) throws SQLException;

    List<SentenceReferredEntity> getSentenceReferredEntityBySentenceId(long sentenceId) throws SQLException;

    List<SentenceReferredEntity> getSentenceReferredEntityBySentenceIdList(List<Long> sentenceIdList) throws SQLException;

    List<SentenceReferredEntity> getSentenceReferredEntityByFigureDataId(long figureDataId) throws SQLException;

    List<SentenceReferredEntity> getSentenceReferredEntityByFigureDataIdList(List<Long> figureDataIdList) throws SQLException;

    List<SentenceReferredEntity> getSentenceReferredEntityByTableDataId(long tableDataId) throws SQLException;

    List<SentenceReferredEntity> getSentenceReferredEntityByTableDataIdList(List<Long> tableDataIdList) throws SQLException;

    List<SentenceReferredEntity> getSentenceReferredEntityByCitationId(long citationId) throws SQLException;

    List<SentenceReferredEntity> getSentenceReferredEntityByCitationIdList(List<Long> citationIdList) throws SQLException;
}
