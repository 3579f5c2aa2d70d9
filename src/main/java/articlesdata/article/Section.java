/*
 * Mutable bean for one section of an article, linked by articleId and placed by sectionPosition.
 * Its long id is written back when the section is inserted.
 */
package articlesdata.article;

/**
 * Data holder for one section of an article.
 */
public class Section
{
    private long sectionId;
    private int articleId;
    /**
     * Any int is accepted; the test sets it to 3 and reads it back through the id-list query.
     */
    private int sectionPosition;
    /**
     * Sentences can be selected by this name across several articles, as the test does with
     * Abstract.
     */
    private String sectionName;

    public long getSectionId()
    {
        return sectionId;
    }

    public void setSectionId(long sectionId)
    {
        this.sectionId = sectionId;
    }

    public int getArticleId()
    {
        return articleId;
    }

    public void setArticleId(int articleId)
    {
        this.articleId = articleId;
    }

    public int getSectionPosition()
    {
        return sectionPosition;
    }

    public void setSectionPosition(int sectionPosition)
    {
        this.sectionPosition = sectionPosition;
    }

    public String getSectionName()
    {
        return sectionName;
    }

    public void setSectionName(String sectionName)
    {
        this.sectionName = sectionName;
    }
}
