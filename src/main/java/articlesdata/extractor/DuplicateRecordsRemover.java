/*
 * Deletes article records by id, picked in one of two ways. run fetches the articles the service
 * returns for one source, keeps the first article it meets for each non-empty identifier and
 * deletes every later one that shares it. deleteArticlesByIds instead reads one integer id per
 * line from a file and deletes them all in a single service call. main takes only the file route,
 * with the file path as its first argument, and logs class-loading, SQL and I/O failures instead
 * of rethrowing them.
 */
package articlesdata.extractor;

import articlesdata.article.Article;
import articlesdata.article.ArticleService;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class DuplicateRecordsRemover {

    private ArticleService articleService;
    private static final Logger LOGGER = Logger.getLogger(DuplicateRecordsRemover.class);

    public DuplicateRecordsRemover()
            throws ClassNotFoundException, SQLException{
        articleService = new ArticleService();
    }


    public void run(int sourceId)
            throws SQLException{
        List<Article> articles = articleService.getDuplicateArticlesBySourceId(sourceId);
        Set<String> seenIdentifierSet = new HashSet<String>();
        List<Integer> duplicateArticleIds = new LinkedList<Integer>();

        for(Article article : articles){
            String identifier = article.getIdentifier();

            if(identifier.isEmpty()){
                // some articles do not have an identifier.
                continue;
            }

            // Which copy survives depends on the list's order: for ids 5(A), 6(B), 7(A), 8(A) the
            // list becomes [7, 8], so 5 and 6 are kept.
            if (seenIdentifierSet.contains(identifier)){
                duplicateArticleIds.add(article.getArticleId());
            }
            else{
                seenIdentifierSet.add(identifier);
            }
        }

        LOGGER.info("Deleting " + duplicateArticleIds.size() + " articles");
        articleService.deleteArticle(duplicateArticleIds);

    }

    public void deleteArticlesByIds(String articleIdsFile)
            throws IOException, SQLException{
        List<Integer> articleIds = new LinkedList<Integer>();
        String line;
        BufferedReader reader = new BufferedReader(new FileReader(articleIdsFile));
        while((line = reader.readLine()) != null){
            // A blank or non-numeric line throws NumberFormatException, which is unchecked and not
            // caught by main's handlers.
            int articleId = Integer.parseInt(line);
            articleIds.add(articleId);
        }
        // All ids are read before this call, so a bad line in the file stops the run before
        // anything is deleted.
        articleService.deleteArticle(articleIds);
        reader.close();
    }

    public static void main(String[] args){
        try{
            DuplicateRecordsRemover drr = new DuplicateRecordsRemover();
            drr.deleteArticlesByIds(args[0]);
        }
        catch(ClassNotFoundException ex){
            LOGGER.error(null, ex);
        }
        catch(SQLException ex){
            LOGGER.error(null, ex);
        }
        catch(IOException ex){
            LOGGER.error(null, ex);
        }
    }

}
