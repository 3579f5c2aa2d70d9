/*
 * Exposes author persistence by delegating each call to one AuthorDAOJdbcImpl created with the
 * service. The only local logic is grouping a flat author list by article, typically the output of
 * getAuthorListByArticleIdList.
 */
package articlesdata.article;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AuthorService
{
    /**
     * Created during construction, which is why the constructor below declares the DAO
     * constructor's checked exceptions.
     */
    private AuthorDAO authorDAO = new AuthorDAOJdbcImpl();

    public AuthorService() throws ClassNotFoundException, SQLException
    {
    }

    public void insertAuthor(Author author) throws SQLException
    {
        authorDAO.insertAuthor(author);
    }

    public void insertAuthorsBatch(List<Author> authorList) throws SQLException
    {
        authorDAO.insertAuthorsBatch(authorList);
    }

    public void updateAuthor(Author author) throws SQLException
    {
        authorDAO.updateAuthor(author);
    }

    public void deleteAuthor(long authorId) throws SQLException
    {
        authorDAO.deleteAuthor(authorId);
    }

    public Author getAuthorByAuthorId(long authorId) throws SQLException
    {
        return authorDAO.getAuthorByAuthorId(authorId);
    }

    public List<Author> getAuthorListByArticleId(int articleId) throws SQLException
    {
        return authorDAO.getAuthorListByArticleId(articleId);
    }

    /**
     * Groups authors by article id, keeping the input order inside each list. For example, authors
     * (a1 of article 4, a2 of article 9, a3 of article 4) give {4: [a1, a3], 9: [a2]}. Articles
     * with no authors in the input get no key.
     */
    public Map<Integer, List<Author>> getArticleIdAuthorMap(List<Author> authors)
    {
        Map<Integer, List<Author>> articleIdAuthorMap = new HashMap<>();
        for (Author author : authors)
        {
            int articleId = author.getArticleId();
            if (!articleIdAuthorMap.containsKey(articleId))
            {
                articleIdAuthorMap.put(articleId, new LinkedList<>());
            }
            articleIdAuthorMap.get(articleId).add(author);
        }
        return articleIdAuthorMap;
    }

    public List<Author> getAuthorListByArticleIdList(List<Integer> articleIdList) throws SQLException
    {
        return authorDAO.getAuthorListByArticleIdList(articleIdList);
    }
}
