/*
 * Runs Lucene queries against the figure index and turns a page of hits into FigureSearchResult
 * objects built from the stored figure, article and source IDs. getInstance hands out one shared
 * instance, which is reused until close clears it. search parses the query, sorts every hit,
 * records their count in numHits and then copies results from startFrom onward, so getNumHits
 * reports the latest search made on the shared instance.
 */
package articlesdata.search.figure;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

/**
 * Searches figures.
 *
 */
public class FigureSearcher {
    private static final Logger LOGGER = Logger.getLogger (FigureSearcher.class);
    
    private static FigureSearcher singleton = null;
    
    private QueryParser queryParser;
            
    private IndexSearcher indexSearcher;
    
    /**
     * Overwritten by each search call on the shared instance.
     */
    private int numHits;

    /**
     * 
     * @param indexDirectory
     * @return
     * @throws IOException 
     */
    public static FigureSearcher getInstance (String indexDirectory) throws IOException {
        // Until close, later calls return the first instance, whatever directory they pass.
        if (singleton == null) {
            singleton = new FigureSearcher (indexDirectory);
        }
        
        return singleton;
    }
    
    private FigureSearcher (String indexDirectory) throws IOException {
        // Passing true opens the index read-only.
        indexSearcher = new IndexSearcher (FSDirectory.open (new File (indexDirectory)), true);
        
        // Query terms without a field name search the combined text field, and the AND operator
        // makes every term required, so "cell membrane" matches only figures containing both
        // words.
        queryParser = new QueryParser (Version.LUCENE_30, FigureFields.TEXT, new StandardAnalyzer (Version.LUCENE_30));
        
        queryParser.setDefaultOperator (QueryParser.AND_OPERATOR);
    }
    
    public int getNumHits () {
        return numHits;
    }
    
    public List<FigureSearchResult> search (String query, String sortField, boolean descending, int sortFieldType, int startFrom, int numResultsToReturn) throws ParseException, IOException {
        List<FigureSearchResult> results   = new ArrayList<> (numResultsToReturn);
        
        Query q = queryParser.parse (query);
        
        /* If sort field is not specified then sort by relevance */
        if (sortField == null) {
            // SortField.SCORE ignores the field name, and with reverse false the highest scores
            // come first.
            sortFieldType = SortField.SCORE;
            
            descending = false;
        }
        
        Sort sorter = new Sort (new SortField (sortField, sortFieldType, descending));
        
        // Asking for maxDoc results collects every hit, so numHits is the full count and paging is
        // done by skipping to startFrom.
        ScoreDoc[] hits = indexSearcher.search (q, null, indexSearcher.maxDoc (), sorter).scoreDocs;
        
        numHits = hits.length;
        
        int numResultsCollected  = 0;
            
        /* Iterate over all the hits and get their IDs */
        for (int i = startFrom; i < hits.length; i ++) {
            int docId = hits [i].doc;
            
            Document returnedDoc = indexSearcher.doc (docId);
            
            String figId = returnedDoc.getValues (FigureFields.FIG_ID) [0];
            
            String articleId = returnedDoc.getValues (FigureFields.ARTICLE_ID) [0];
            
            String sourceId = returnedDoc.getValues (FigureFields.SOURCE_ID) [0];
            
            FigureSearchResult result = new FigureSearchResult ();
            
            result.setArticleId (Integer.parseInt (articleId));
            
            result.setFigureId (Long.parseLong (figId));
            
            result.setSourceId (Integer.parseInt (sourceId));
            
            results.add (result);
            
            /* Check if the desired number of results is collected */
            if (++ numResultsCollected == numResultsToReturn) {
                return results;
            }
        }
        
        return results;
    }
    
    public void close () throws IOException {
        indexSearcher.close ();
        // Clearing the singleton lets the next getInstance open a new searcher, possibly on
        // another directory.
        singleton = null;
    }
}
