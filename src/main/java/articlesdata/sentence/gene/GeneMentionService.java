package articlesdata.sentence.gene;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Delegates to the JDBC DAO. The constructor can throw the same driver and connection errors as
 * the DAO's.
 */
public class GeneMentionService {

    private GeneMentionDAO geneMentionDAO;

    public GeneMentionService() throws ClassNotFoundException, SQLException {
	geneMentionDAO = new GeneMentionDAOJdbcImpl();
    }

    public List<GeneMention> getGeneMentionBySentenceId(long sentenceId) throws SQLException {
	return this.geneMentionDAO.getGeneMentionBySentenceId(sentenceId);
    }

    public List<GeneMention> getGeneMentionBySentenceIdList(List<Long> sentenceIdList) throws SQLException {
	return this.geneMentionDAO.getGeneMentionBySentenceIdList(sentenceIdList);
    }

    /**
     * Given a list of gene mentions, this method builds a map
     * of sentence ids to gene mentions associated. It is possible
     * that one sentence contains multiple gene mentions. This method
     * collects all the gene mentions associated with a sentence and puts
     * them in one list. 
     */
    public static Map<Long, List<GeneMention>> getSentenceIdGeneMentionListMap(List<GeneMention> geneMentions) {
	Map<Long, List<GeneMention>> sentenceIdGeneMentionListMap = new HashMap<Long, List<GeneMention>>();

	for(GeneMention geneMention : geneMentions) {
	    long sentenceId = geneMention.getSentenceId();
	    // The list is created on the first mention of a sentence, so later mentions append to it.
	    if(!sentenceIdGeneMentionListMap.containsKey(sentenceId)) {
		sentenceIdGeneMentionListMap.put(sentenceId, new LinkedList<GeneMention>());
	    }
	    sentenceIdGeneMentionListMap.get(sentenceId).add(geneMention);
	}
	return sentenceIdGeneMentionListMap;
    }

    public List<GeneMention> getGeneMentionByGeneName(String geneName) throws SQLException {
	return this.geneMentionDAO.getGeneMentionByGeneName(geneName);
    }
}
