/*
 * Holds one citation record: a long citation id, the int id of the article it belongs to, the
 * citation text and a key. Every accessor only reads or assigns its field. An unset id stays 0 and
 * an unset text or key stays null.
 */
package articlesdata.article;

public class Citation
{
    private long citationId;
    private int articleId;
    private String citationText;
    private String citationKey;

    public int getArticleId()
    {
        return articleId;
    }

    public void setArticleId(int articleId)
    {
        this.articleId = articleId;
    }

    public long getCitationId()
    {
        return citationId;
    }

    public void setCitationId(long citationId)
    {
        this.citationId = citationId;
    }

    public String getCitationText()
    {
        return citationText;
    }

    public void setCitationText(String citationText)
    {
        this.citationText = citationText;
    }

    public String getCitationKey()
    {
        return citationKey;
    }

    public void setCitationKey(String citationKey)
    {
        this.citationKey = citationKey;
    }
}
