/*
 * Mutable bean that carries one article's bibliographic fields between the article service and its
 * callers. Every field starts at Java's default (0 or null) and changes only through its setter.
 * The tests insert an Article with nothing but a source id set, then use getArticleId at once, so
 * they rely on the insert writing the new id back into the bean.
 */
package articlesdata.article;

import java.util.Date;

/**
 * Data holder for one article row. Until it is inserted, the article id is 0.
 */
public class Article
{
    /**
     * Key for the article's lookups, updates and deletes once the insert has written it back.
     * Child rows such as sections, authors, figures and tables point at it.
     */
    private int articleId;
    /**
     * Together with identifier, this is the lookup key for getArticleBySourceIdAndIdentifier. The
     * test rows use source 1.
     */
    private int sourceId;
    private String title;
    /**
     * May stay null: the tests update an undated article the same way it was inserted.
     */
    private Date datePublished;
    private String journal;
    private String identifier;
    private String volume;
    private String issue;

    public int getArticleId()
    {
        return articleId;
    }

    public void setArticleId(int articleId)
    {
        this.articleId = articleId;
    }

    public int getSourceId()
    {
        return sourceId;
    }

    public void setSourceId(int sourceId)
    {
        this.sourceId = sourceId;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public Date getDatePublished()
    {
        return datePublished;
    }

    public void setDatePublished(Date datePublished)
    {
        this.datePublished = datePublished;
    }

    public String getJournal()
    {
        return journal;
    }

    public void setJournal(String journal)
    {
        this.journal = journal;
    }

    public String getIdentifier()
    {
        return identifier;
    }

    public void setIdentifier(String identifier)
    {
        this.identifier = identifier;
    }

    public String getVolume()
    {
        return volume;
    }

    public void setVolume(String volume)
    {
        this.volume = volume;
    }

    public String getIssue()
    {
        return issue;
    }

    public void setIssue(String issue)
    {
        this.issue = issue;
    }
}
