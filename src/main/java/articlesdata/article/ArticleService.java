/*
 * Serves as the entry point through which callers reach article, section, citation and article
 * status persistence. Almost every method hands its arguments straight to one ArticleDAO instance,
 * which the class builds for itself. SQLException passes through unchanged. The two map methods
 * are the only logic here: one looks up articles by id, and both index a list of articles by
 * article id in memory. The source id constants are plain values that callers pass to the
 * source-keyed lookups.
 */
package articlesdata.article;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleService
{
    // The source with id = 1 is Elsevier
    public static final int ELSEVIER_SOURCE_ID = 1;

    // The source with id = 3 is PubMed
    public static final int PUBMED_SOURCE_ID = 3;

    // The source with id = 4 is PMC
    public static final int PMC_SOURCE_ID = 4;

    /**
     * Built once per service, so each ArticleService holds its own ArticleDAOJdbcImpl, and every
     * method below delegates to that instance.
     */
    private ArticleDAO articleDAO = new ArticleDAOJdbcImpl();

    /**
     * Empty body. Java runs the articleDAO initializer as part of this constructor, so its throws
     * clause covers any checked exception raised while that DAO is built.
     */
    public ArticleService() throws ClassNotFoundException, SQLException
    {
    }

    public void insertArticle(Article article) throws SQLException
    {
        articleDAO.insertArticle(article);
    }

    public void updateArticle(Article article) throws SQLException
    {
        articleDAO.updateArticle(article);
    }

    public void deleteArticle(int articleId) throws SQLException
    {
        articleDAO.deleteArticle(articleId);
    }

    public void deleteArticle(List<Integer> articleIds) throws SQLException
    {
        articleDAO.deleteArticle(articleIds);
    }

    public Article getArticleByArticleId(int articleId) throws SQLException
    {
        return articleDAO.getArticleByArticleId(articleId);
    }

    public List<Article> getArticleListByArticleIdList(List<Integer> articleIdList) throws SQLException
    {
        return articleDAO.getArticleListByArticleIdList(articleIdList);
    }

    /**
     * Runs one list lookup and then indexes the result. An id with no stored article is simply
     * absent from the map, so callers must check for null on get rather than rely on every
     * requested id being present.
     */
    public Map<Integer, Article> getArticleIdArticleMapFromArticleIdList(List<Integer> articleIds) throws SQLException
    {
        List<Article> articleList = getArticleListByArticleIdList(articleIds);
        return getArticleIdArticleMap(articleList);
    }

    /**
     * Keys each article by its getArticleId value. A null list throws NullPointerException at
     * size(), and an empty list yields an empty map. If two articles share an id, the later one in
     * the list replaces the earlier one. For example, articles with ids 5, 7, 5 give a map of size
     * 2 whose key 5 holds the third article.
     */
    public Map<Integer, Article> getArticleIdArticleMap(List<Article> articles)
    {
        // Sized to the input count, the upper bound on distinct keys.
        Map<Integer, Article> articleIdArticleMap = new HashMap<>(articles.size());
        for (Article article: articles)
        {
            articleIdArticleMap.put(article.getArticleId(), article);
        }

        return articleIdArticleMap;
    }

    public List<Article> getArticleListBySourceId(int sourceId) throws SQLException
    {
        return articleDAO.getArticleListBySourceId(sourceId);
    }

    public Article getArticleBySourceIdAndIdentifier(int sourceId, String identifier) throws SQLException
    {
        return articleDAO.getArticleBySourceIdAndIdentifier(sourceId, identifier);
    }

    public List<Article> getArticleListBySourceIdAndIdentifierList(int sourceId, List<String> identifierList) throws SQLException
    {
        return articleDAO.getArticleListBySourceIdAndIdentifierList(sourceId, identifierList);
    }

    public List<Article> getArticleListByRange(int startArticleId, int endArticleId) throws SQLException
    {
        return articleDAO.getArticleListByRange(startArticleId, endArticleId);
    }

    public Article getArticleBySourceIdIdentifierTitleAndJournal(int sourceId, String identifier, String title, String journal) throws SQLException
    {
        return articleDAO.getArticleBySourceIdIdentifierTitleAndJournal(sourceId, identifier, title, journal);
    }

    public List<Article> getArticleList() throws SQLException
    {
        return articleDAO.getArticleList();
    }

    public Article getArticleWithSmallestArticleId() throws SQLException
    {
        return articleDAO.getArticleWithSmallestArticleId();
    }

    public Article getArticleWithLargestArticleId() throws SQLException
    {
        return articleDAO.getArticleWithLargestArticleId();
    }

    public List<Article> getDuplicateArticlesBySourceId(int sourceId) throws SQLException
    {
        // Delegates unchanged. What counts as a duplicate is decided by the DAO implementation.
        return articleDAO.getDuplicateArticlesBySourceId(sourceId);
    }

    public void insertSection(Section section) throws SQLException
    {
        articleDAO.insertSection(section);
    }

    public void insertSectionsBatch(List<Section> sectionList) throws SQLException
    {
        articleDAO.insertSectionsBatch(sectionList);
    }

    public void updateSection(Section section) throws SQLException
    {
        articleDAO.updateSection(section);
    }

    public void deleteSection(long sectionId) throws SQLException
    {
        articleDAO.deleteSection(sectionId);
    }

    public Section getSectionById(long sectionId) throws SQLException
    {
        return articleDAO.getSectionById(sectionId);
    }

    public List<Section> getSectionListBySectionIdList(List<Long> sectionIdList) throws SQLException
    {
        return articleDAO.getSectionListBySectionIdList(sectionIdList);
    }

    public List<Section> getSectionList() throws SQLException
    {
        return articleDAO.getSectionList();
    }

    public List<Section> getSectionListByArticleId(int articleId) throws SQLException
    {
        return articleDAO.getSectionListByArticleId(articleId);
    }

    public void insertCitation(Citation citation) throws SQLException
    {
        articleDAO.insertCitation(citation);
    }

    public void insertCitationsBatch(List<Citation> citationList) throws SQLException
    {
        articleDAO.insertCitationsBatch(citationList);
    }

    public void updateCitation(Citation citation) throws SQLException
    {
        articleDAO.updateCitation(citation);
    }

    public void deleteCitation(long citationId) throws SQLException
    {
        articleDAO.deleteCitation(citationId);
    }

    public Citation getCitationById(long citationId) throws SQLException
    {
        return articleDAO.getCitationById(citationId);
    }

    public List<Citation> getCitationListByArticleId(long articleId) throws SQLException
    {
        return articleDAO.getCitationListByArticleId(articleId);
    }

    public void insertArticleStatus(ArticleStatus articleStatus) throws SQLException
    {
        articleDAO.insertArticleStatus(articleStatus);
    }

    public void updateArticleStatus(ArticleStatus articleStatus) throws SQLException
    {
        articleDAO.updateArticleStatus(articleStatus);
    }

    public ArticleStatus getArticleStatusByArticleStatusId(int articleStatusId) throws SQLException
    {
        return articleDAO.getArticleStatusByArticleStatusId(articleStatusId);
    }

    public List<ArticleStatus> getArticleStatusBySourceIdAndFilePath(int sourceId, String filePath) throws SQLException
    {
        return articleDAO.getArticleStatusBySourceIdAndFilePath(sourceId, filePath);
    }

    public ArticleStatus getArticleStatusBySourceIdAndUniqueId(int sourceId, String uniqueId) throws SQLException
    {
        return articleDAO.getArticleStatusBySourceIdAndUniqueId(sourceId, uniqueId);
    }
}
