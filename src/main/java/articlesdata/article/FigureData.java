/*
 * Mutable bean for one figure of an article, keyed by a long id and linked to its article by an
 * int id. Label, caption, path and reference key may all be null; the tests insert a figure with
 * only an article id set.
 */
package articlesdata.article;

/**
 * Data holder for one figure of an article.
 */
public class FigureData
{
    /**
     * Written back by insertion. Figure summary rows refer to a figure through this id.
     */
    private long figureDataId;
    private int articleId;
    private String label;
    private String caption;
    /**
     * No format is enforced; the test row holds a bare name, gr1.
     */
    private String path;
    /**
     * With articleId, this is the lookup key for getFigureDataByArticleIdAndReferenceKey; the test
     * looks up f1.
     */
    private String referenceKey;

    public long getFigureDataId()
    {
        return figureDataId;
    }

    public void setFigureDataId(long figureDataId)
    {
        this.figureDataId = figureDataId;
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

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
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
