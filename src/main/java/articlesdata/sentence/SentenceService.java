/*
 * Facade that application code calls for sentence data. The constructor builds a
 * SentenceDAOJdbcImpl, and most methods forward their arguments to it unchanged and return its
 * result. Two helpers work locally instead: one indexes a sentence list by sentence id, the other
 * groups sentences by article id. A SQLException from the DAO reaches the caller as is.
 */
package articlesdata.sentence;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SentenceService {

    /**
     * Assigned only in the constructor and never reassigned; every forwarding method depends on
     * it.
     */
    private SentenceDAO sentenceDAO = null;

    /**
     * Creating a service creates its DAO at once, so the constructor declares the
     * ClassNotFoundException and SQLException that creating the DAO may throw.
     */
    public SentenceService() throws ClassNotFoundException, SQLException {
        sentenceDAO = new SentenceDAOJdbcImpl();
    }

    public void insertSentence(Sentence sentence) throws SQLException {
        this.sentenceDAO.insertSentence(sentence);
    }

    public void insertSentencesBatch(List<Sentence> sentenceList) throws SQLException {
        this.sentenceDAO.insertSentencesBatch(sentenceList);
    }

    public void updateSentence(Sentence sentence) throws SQLException {
        this.sentenceDAO.updateSentence(sentence);
    }

    public void deleteSentence(long sentenceId) throws SQLException {
        this.sentenceDAO.deleteSentence(sentenceId);
    }

    public Sentence getSentenceById(long sentenceId) throws SQLException {
        return this.sentenceDAO.getSentenceById(sentenceId);
    }

    public List<Sentence> getSentenceListBySentenceIdList(List<Long> sentenceIdList) throws SQLException {
        return this.sentenceDAO.getSentenceListBySentenceIdList(sentenceIdList);
    }

    /**
     * Indexes sentences by sentence id in one pass, sizing the HashMap to the list length. A
     * repeated id keeps the later sentence, e.g. ids [5, 7, 5] give two entries with 5 mapped to
     * the third sentence. An empty list gives an empty map and a null list throws
     * NullPointerException at sentences.size(). It declares SQLException but does no database
     * work.
     */
    public Map<Long, Sentence> getSentenceIdSentenceMapFromSentenceList(List<Sentence> sentences) throws SQLException {
        Map<Long, Sentence> sentenceIdSentenceMap = new HashMap<Long, Sentence>(sentences.size());
        for(Sentence sentence : sentences) {
            sentenceIdSentenceMap.put(sentence.getSentenceId(), sentence);
        }
        return sentenceIdSentenceMap;
    }

    public List<Sentence> getSentenceList() throws SQLException {
        return this.sentenceDAO.getSentenceList();
    }

    public List<Sentence> getSentenceListByArticleId(int articleId) throws SQLException {
        return this.sentenceDAO.getSentenceListByArticleId(articleId);
    }
    
    /**
     * Groups sentences by article id, keeping each group in input order. For article ids 3, 4, 3
     * the result is {3=[first, third], 4=[second]}. Unlike the id map above, no sentence is
     * dropped when keys repeat; an empty input gives an empty map.
     */
    public Map<Integer, List<Sentence>> getArticleIdSentenceListMap(List<Sentence> sentences) {
        Map<Integer, List<Sentence>> articleIdSentenceList = new HashMap<Integer, List<Sentence>>();
        for(Sentence sentence : sentences) {
            int articleId = sentence.getArticleId();
            // The first sentence of each article creates that article's LinkedList, so every key
            // in the result maps to a non-empty list.
            if(!articleIdSentenceList.containsKey(articleId)) {
                articleIdSentenceList.put(articleId, new LinkedList<Sentence>());
            }
            articleIdSentenceList.get(articleId).add(sentence);
        }
        return articleIdSentenceList;
    }
    
    /**
     * Unlike getArticleIdSentenceListMap, this goes to the database and returns a flat list, which
     * callers can pass to that method to group.
     */
    public List<Sentence> getSentenceListByArticleIdList(List<Integer> articleIdList) throws SQLException {
        return this.sentenceDAO.getSentenceListByArticleIdList(articleIdList);
    }

    public List<Sentence> getSentenceListByArticleIdListAndSectionName(List<Integer> articleIdList, String sectionName) throws SQLException {
        return this.sentenceDAO.getSentenceListByArticleIdListAndSectionName(articleIdList, sectionName);
    }

    public void insertSentenceReferredEntity(SentenceReferredEntity sentenceReferredEntity) throws SQLException {
        this.sentenceDAO.insertSentenceReferredEntity(sentenceReferredEntity);
    }

    public void insertSentenceReferredEntitiesBatch(List<SentenceReferredEntity> sentenceReferredEntityList) throws SQLException {
        this.sentenceDAO.insertSentenceReferredEntitiesBatch(sentenceReferredEntityList);
    }

    public List<SentenceReferredEntity> getSentenceReferredEntityBySentenceId(long sentenceId) throws SQLException {
        return this.sentenceDAO.getSentenceReferredEntityBySentenceId(sentenceId);
    }

    public List<SentenceReferredEntity> getSentenceReferredEntityBySentenceIdList(List<Long> sentenceIdList) throws SQLException {
        return this.sentenceDAO.getSentenceReferredEntityBySentenceIdList(sentenceIdList);
    }

    public List<SentenceReferredEntity> getSentenceReferredEntityByFigureDataId(long figureDataId) throws SQLException {
        return this.sentenceDAO.getSentenceReferredEntityByFigureDataId(figureDataId);
    }

    public List<SentenceReferredEntity> getSentenceReferredEntityByFigureDataIdList(List<Long> figureDataIdList) throws SQLException {
        return this.sentenceDAO.getSentenceReferredEntityByFigureDataIdList(figureDataIdList);
    }

    public List<SentenceReferredEntity> getSentenceReferredEntityByTableDataId(long tableDataId) throws SQLException {
        return this.sentenceDAO.getSentenceReferredEntityByTableDataId(tableDataId);
    }

    public List<SentenceReferredEntity> getSentenceReferredEntityByTableDataIdList(List<Long> tableDataIdList) throws SQLException {
        return this.sentenceDAO.getSentenceReferredEntityByTableDataIdList(tableDataIdList);
    }

    public List<SentenceReferredEntity> getSentenceReferredEntityByCitationId(long citationId) throws SQLException {
        return this.sentenceDAO.getSentenceReferredEntityByCitationId(citationId);
    }

    public List<SentenceReferredEntity> getSentenceReferredEntityByCitationIdList(List<Long> citationIdList) throws SQLException {
        return this.sentenceDAO.getSentenceReferredEntityByCitationIdList(citationIdList);
    }
}
