/*
 * Declares the persistence operations for authors, keyed by a long author id and grouped by an int
 * article id. Each operation declares SQLException.
 */
package articlesdata.article;

import java.sql.SQLException;
import java.util.List;

public interface AuthorDAO
{
    void insertAuthor(Author author) throws SQLException;
    void insertAuthorsBatch(List<Author> authorList) throws SQLException;
    void updateAuthor(Author author) throws SQLException;
    void deleteAuthor(long authorId) throws SQLException;
    Author getAuthorByAuthorId(long authorId) throws SQLException;
    List<Author> getAuthorListByArticleId(int articleId) throws SQLException;
    List<Author> getAuthorListByArticleIdList(List<Integer> articleIdList) throws SQLException;
}
