/*
 * One sentence match built by searchSentences: the article's numeric id and source, its identifier
 * string, and the ids of the matched sentence and of the sentences before and after it, all parsed
 * from strings stored in the index.
 */
package articlesdata.search.diseasegene;

public class EntitySentenceResult
{
    /**
     * The ints and longs stay 0 and the identifier stays null until the matching setter runs.
     */
    private int articleId;
    private int articleSource;
    private String articleIdentifier;
    private long previousSentenceId;
    private long followingSentenceId;
    private long mainSentenceId;
    
    public int getArticleId()
    {
        return articleId;
    }

    public void setArticleId(int articleId)
    {
        this.articleId = articleId;
    }

    public String getArticleIdentifier()
    {
        return articleIdentifier;
    }

    public void setArticleIdentifier(String articleIdentifier)
    {
        this.articleIdentifier = articleIdentifier;
    }

    public int getArticleSource()
    {
        return articleSource;
    }

    public void setArticleSource(int articleSource)
    {
        this.articleSource = articleSource;
    }

    public long getFollowingSentenceId()
    {
        return followingSentenceId;
    }

    public void setFollowingSentenceId(long followingSentenceId)
    {
        this.followingSentenceId = followingSentenceId;
    }

    public long getMainSentenceId()
    {
        return mainSentenceId;
    }

    public void setMainSentenceId(long mainSentenceId)
    {
        this.mainSentenceId = mainSentenceId;
    }

    public long getPreviousSentenceId()
    {
        return previousSentenceId;
    }

    public void setPreviousSentenceId(long previousSentenceId)
    {
        this.previousSentenceId = previousSentenceId;
    }
}
