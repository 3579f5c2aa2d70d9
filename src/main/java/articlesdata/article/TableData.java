/*
 * Mutable bean for one table of an article. It has the same fields as FigureData except that there
 * is no path, and its long id is written back on insertion and then used for update and delete.
 */
package articlesdata.article;

/**
 * Data holder for one table of an article.
 */
public class TableData
{
    private long tableDataId;
    /**
     * Tables are listed per article by this id. Once an article's only table is deleted, the list
     * is empty, not null.
     */
    private int articleId;
    private String label;
    private String caption;
    /**
     * Any string, or null, is accepted; the test stores t9.
     */
    private String referenceKey;

    public long getTableDataId()
    {
        return tableDataId;
    }

    public void setTableDataId(long tableDataId)
    {
        this.tableDataId = tableDataId;
    }

    public int getArticleId()
    {
        return articleId;
    }

    public void setArticleId(int articleId)
    {
        this.articleId = articleId;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getCaption()
    {
        return caption;
    }

    public void setCaption(String caption)
    {
        this.caption = caption;
    }

    public String getReferenceKey()
    {
        return referenceKey;
    }

    public void setReferenceKey(String referenceKey)
    {
        this.referenceKey = referenceKey;
    }
}
