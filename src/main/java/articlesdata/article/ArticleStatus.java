/*
 * Mutable bean that tracks one input file through loading: the source and file it came from, its
 * progress as a Status value, and the article it produced, if any. Nothing is validated here, and
 * status stays null until set, so the test sets NOT_PROCESSED before the first insert.
 */
package articlesdata.article;

import java.util.Date;

/**
 * Processing state of one input record. An article id of 0 means no article is linked yet.
 */
public class ArticleStatus
{
    private int articleStatusId;
    /**
     * With sourceId, this is the lookup key for getArticleStatusBySourceIdAndFilePath, which
     * returns a list because several rows can share one path.
     */
    private String filePath;
    private int sourceId;
    private Status status;
    private int articleId;
    private Date dateProcessed;
    /**
     * Record identifier taken from the input. The test stores an article's identifier here.
     */
    private String uniqueId;

    /**
     * Only these three constants, or null, can be held in status. The test reads a stored value
     * back as the same constant.
     */
    public enum Status
    {
        NOT_PROCESSED, PROCESSED, FAILED
    }

    public int getArticleStatusId()
    {
        return articleStatusId;
    }

    public void setArticleStatusId(int articleStatusId)
    {
        this.articleStatusId = articleStatusId;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public int getSourceId()
    {
        return sourceId;
    }

    public void setSourceId(int sourceId)
    {
        this.sourceId = sourceId;
    }

    public Status getStatus()
    {
        return status;
    }

    public void setStatus(Status status)
    {
        this.status = status;
    }

    public int getArticleId()
    {
        return articleId;
    }

    public void setArticleId(int articleId)
    {
        this.articleId = articleId;
    }

    public Date getDateProcessed()
    {
        return dateProcessed;
    }

    public void setDateProcessed(Date dateProcessed)
    {
        this.dateProcessed = dateProcessed;
    }

    public String getUniqueId()
    {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId)
    {
        this.uniqueId = uniqueId;
    }
}
