package articlesdata.extractor;

import articlesdata.article.Article;
import articlesdata.article.ArticleService;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Finds articles whose non-empty identifier was already seen earlier in the scan; the first
 * article with an identifier is kept and every later one is recorded as a duplicate.
 */
public class DuplicateRecordsIdentifier {
    public static final int RANGE_SIZE = 10000;
    private static final Logger LOGGER = Logger.getLogger(DuplicateRecordsIdentifier.class);
    // Initial article id to start identifying the duplicate article records
    private int startArticleId;

    // Final article id to check the duplicate article records
    private int endArticleId;

    // Keeps the identifiers of the articles in order to identify duplicates
    private Set<String> identifiersSet;

    // Keeps the duplicate article ids
    private List<Integer> duplicateArticleIds;

    private ArticleService articleService;



    public DuplicateRecordsIdentifier(int startArticleId, int endArticleId)
            throws ClassNotFoundException, SQLException{

        this.startArticleId = startArticleId;
        this.endArticleId = endArticleId;
        // One set is shared by every id window, so duplicates are caught even when the two copies
        // fall in different windows.
        identifiersSet = new HashSet<String>(20000000);
        duplicateArticleIds = new LinkedList<Integer>();
        articleService = new ArticleService();
    }


    public void writeDuplicateArticleIds(String  fileToWrite)
            throws IOException, SQLException{

        // Collecting runs before the output file is opened, so a SQLException leaves the file
        // untouched.
        collectDuplicateArticleIds();

        BufferedWriter writer = new BufferedWriter(new FileWriter(fileToWrite));
        for(int duplicateArticleId: duplicateArticleIds){
            // One id per line, the format deleteArticlesByIds reads back.
            writer.write(duplicateArticleId + "\n");
        }
        writer.close();
    }

    /**
     * Identifiers stay in the set after the scan, so a second call on the same instance would
     * report every article as a duplicate.
     */
    public void collectDuplicateArticleIds()
            throws SQLException{
        // First, checking the difference between the end and start ids
        int difference = endArticleId - startArticleId;

        // Windows cover RANGE_SIZE ids each and the last may pass endArticleId; e.g. 1 to 25000
        // gives 1-10000, 10001-20000 and 20001-30000. If endArticleId is below startArticleId, no
        // window runs.
        int lastLargestArticleId = startArticleId - 1;
        while(difference >= 0){
            difference = difference - RANGE_SIZE;
            int articleStartId = lastLargestArticleId + 1;
            int articleEndId = lastLargestArticleId + RANGE_SIZE;
            collectDuplicateArticleIds(articleStartId, articleEndId);
            lastLargestArticleId = articleEndId;
        }
    }

    /**
     * Retrieves the article list using the start and end ids. If there exist
     * duplicate articles, adds their ids to the duplicate list
     *
     * @param startId
     *          Starting article range
     * @param endId
     *          End article range
     */
    private void collectDuplicateArticleIds(int startId, int endId)
            throws SQLException{
        LOGGER.info("Collecting duplicate article ids from " + startId + " to " + endId);
        List<Article> articles = articleService.getArticleListByRange(startId, endId);
        for(Article article : articles){
            int articleId = article.getArticleId();
            String identifier = article.getIdentifier();

            // Identifiers must be non-null; empty ones never count as duplicates.
            if(identifier.isEmpty()){
                // Some identifiers could be empty, that's why they should be excluded
                continue;
            }

            if(identifiersSet.contains(identifier)){
                duplicateArticleIds.add(articleId);
            }
            else{
                identifiersSet.add(identifier);
            }
        }
    }

    public static void main(String[] args){
        // Arguments are start id, end id and output file path.
        int startId = Integer.parseInt(args[0]);
        int endId = Integer.parseInt(args[1]);
        String fileToWrite = args[2];
        try{
            DuplicateRecordsIdentifier dri = new DuplicateRecordsIdentifier(startId, endId);
            dri.writeDuplicateArticleIds(fileToWrite);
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
