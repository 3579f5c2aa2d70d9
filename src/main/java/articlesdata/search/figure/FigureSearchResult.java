/*
 * Holds the article, figure and source IDs that FigureSearcher parses from one matching index
 * document.
 */
package articlesdata.search.figure;

public class FigureSearchResult {
    /**
     * Parsed from the stored article ID field of the hit.
     */
    private int articleId;
    
    /** The ID of the figure in the database */
    private long figureId;
    
    private int sourceId;

    public int getArticleId () {
        return articleId;
    }

    public void setArticleId (int articleId) {
        this.articleId = articleId;
    }

    public long getFigureId () {
        return figureId;
    }

    public void setFigureId (long figureId) {
        this.figureId = figureId;
    }

    public int getSourceId () {
        return sourceId;
    }

    public void setSourceId (int sourceId) {
        this.sourceId = sourceId;
    }
}
