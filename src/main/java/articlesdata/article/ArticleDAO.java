/*
 * Declares the persistence operations for articles and for the sections, citations and article
 * status records tied to them. Every operation declares SQLException, and ArticleService passes it
 * upward without handling. Inserts take the domain object and return nothing. Single-record
 * lookups return one object and list lookups return a List. What a lookup returns when nothing
 * matches is up to the implementing class.
 */
package articlesdata.article;

import java.sql.SQLException;
import java.util.List;

public interface ArticleDAO
{
    // DAO methods for articles.
    void insertArticle(Article article) throws SQLException;
    void updateArticle(Article article) throws SQLException;
    void deleteArticle(int articleId) throws SQLException;
    /**
     * Overload of deleteArticle by a list of ids. A call with a List<Integer> binds here, and a
     * call with a single int binds to the form above.
     */
    void deleteArticle(List<Integer> articleIds) throws SQLException;
    Article getArticleByArticleId(int articleId) throws SQLException;
    List<Article> getArticleListByArticleIdList(List<Integer> articleId) throws SQLException;
    List<Article> getArticleListBySourceId(int sourceId) throws SQLException;
    Article getArticleBySourceIdAndIdentifier(int sourceId, String identifier) throws SQLException;
    List<Article> getArticleListBySourceIdAndIdentifierList(int sourceId, List<String> identifierList) throws SQLException;
    List<Article> getArticleListByRange(int startArticleId, int endArticleId) throws SQLException;
    Article getArticleBySourceIdIdentifierTitleAndJournal(int sourceId, String identifier, String title, String journal) throws SQLException;
    List<Article> getArticleList() throws SQLException;
    Article getArticleWithSmallestArticleId() throws SQLException;
    Article getArticleWithLargestArticleId() throws SQLException;
    List<Article> getDuplicateArticlesBySourceId(int sourceId) throws SQLException;

    // DAO methods for sections.
    void insertSection(Section section) throws SQLException;
    /**
     * Batch variant of insertSection that takes the whole list in one call. The per-record
     * insertSection above stays available for single inserts.
     */
    void insertSectionsBatch(List<Section> sectionList) throws SQLException;
    void updateSection(Section section) throws SQLException;
    void deleteSection(long sectionId) throws SQLException;
    Section getSectionById(long sectionId) throws SQLException;
    List<Section> getSectionListBySectionIdList(List<Long> sectionIdList) throws SQLException;
    List<Section> getSectionList() throws SQLException;
    List<Section> getSectionListByArticleId(int articleId) throws SQLException;

    // DAO methods for citations.
    void insertCitation(Citation citation) throws SQLException;
    /**
     * Batch counterpart of insertCitation. The citation methods follow the same pattern as the
     * section methods above, with long ids.
     */
    void insertCitationsBatch(List<Citation> citationList) throws SQLException;
    void updateCitation(Citation citation) throws SQLException;
    void deleteCitation(long citationId) throws SQLException;
    Citation getCitationById(long citationId) throws SQLException;
    /**
     * Takes the article id as a long while the article and section methods use int. An int article
     * id widens to long implicitly when passed here.
     */
    List<Citation> getCitationListByArticleId(long articleId) throws SQLException;

    // DAO methods for article status
    void insertArticleStatus(ArticleStatus articleStatus) throws SQLException;
    void updateArticleStatus(ArticleStatus articleStatus) throws SQLException;
    ArticleStatus getArticleStatusByArticleStatusId(int articleStatusId) throws SQLException;
    List<ArticleStatus> getArticleStatusBySourceIdAndFilePath(int sourceId, String filePath) throws SQLException;
    ArticleStatus getArticleStatusBySourceIdAndUniqueId(int sourceId, String uniqueId) throws SQLException;
}
