package articlesdata.sentence.gene;

import java.sql.SQLException;
import java.util.List;

/**
 * Read access to stored gene mentions, by sentence, by a batch of sentences, or by exact gene
 * name.
 */
public interface GeneMentionDAO {

    public List<GeneMention> getGeneMentionBySentenceId(long sentenceId) throws SQLException;

    /**
     * Given a list of sentence ids, this method returns a list of 
     * gene mention objects associated with those sentences
     */
    public List<GeneMention> getGeneMentionBySentenceIdList(List<Long> sentenceIdList) throws SQLException;
    public List<GeneMention> getGeneMentionByGeneName(String geneName) throws SQLException;
}
