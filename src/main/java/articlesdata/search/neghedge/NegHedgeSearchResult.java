/*
 * Holds one search hit as filled by NegHedgeScopeSearch: the article's source and identifier, plus
 * the ids of the main sentence and its paragraph neighbours. A neighbour id of 0 means the indexer
 * found no such sentence. Sentence texts are not included because the index does not store them.
 */
package articlesdata.search.neghedge;

public class NegHedgeSearchResult {
    
    private int articleSource;
    private String articleIdentifier;
    private long previousSentenceId;
    private long mainSentenceId;
    private long followingSentenceId;
    
    public String getArticleIdentifier() {
        return articleIdentifier;
    }
    
    public void setArticleIdentifier(String articleIdentifier) {
        this.articleIdentifier = articleIdentifier;
    }
    
    public int getArticleSource() {
        return articleSource;
    }
    
    public void setArticleSource(int articleSource) {
        this.articleSource = articleSource;
    }
    
    public long getMainSentenceId() {
        return mainSentenceId;
    }
    
    public void setMainSentenceId(long mainSentenceId) {
        this.mainSentenceId = mainSentenceId;
    }
    
    public long getFollowingSentenceId() {
        return followingSentenceId;
    }
    
    public void setFollowingSentenceId(long followingSentenceId) {
        this.followingSentenceId = followingSentenceId;
    }
    
    public long getPreviousSentenceId() {
        return previousSentenceId;
    }
    
    public void setPreviousSentenceId(long previousSentenceId) {
        this.previousSentenceId = previousSentenceId;
    }
    
}
