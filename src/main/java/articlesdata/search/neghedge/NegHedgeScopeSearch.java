/*
 * Runs queries against the index built by NegHedgeScopeIndexer and returns one page of hits as
 * NegHedgeSearchResult objects carrying only the stored ids, identifier and source. A single
 * shared instance holds one read-only IndexSearcher and one QueryParser. getInstance creates it on
 * first use; close releases it and clears the shared reference, so the next getInstance opens a
 * new one. numHits is instance state overwritten by every search, so getNumHits reports the total
 * match count of the most recent search by any caller.
 */
package articlesdata.search.neghedge;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public class NegHedgeScopeSearch {
    
    private static NegHedgeScopeSearch singleton = null;
    
    private QueryParser queryParser; 
    private IndexSearcher indexSearcher;
    private int numHits;
    
    /**
     * Until close, the first indexDir wins, and later calls with a different directory get the same instance.
     */
    public static NegHedgeScopeSearch getInstance(String indexDir) throws IOException {
        if(singleton == null) {
            singleton = new NegHedgeScopeSearch(indexDir);
        }
        return singleton;
    }
    
    private NegHedgeScopeSearch(String indexDir) throws IOException {
        indexSearcher = new IndexSearcher(FSDirectory.open(new File(indexDir)), true);
        // Query terms without a field prefix search main_sentence, and the AND operator makes
        // every term required; other fields need an explicit field: prefix.
        queryParser = new QueryParser(Version.LUCENE_30, 
                NegHedgeFields.MAIN_SENTENCE, new StandardAnalyzer(Version.LUCENE_30));
        queryParser.setDefaultOperator(QueryParser.AND_OPERATOR);
    }
    
    public int getNumHits() {
        return numHits;
    }
    
    public List<NegHedgeSearchResult> search(String query, String sortField, boolean descending,
            int sortFieldType, int startFrom, int numResultsToReturn) throws ParseException, IOException {
        List<NegHedgeSearchResult> results = new ArrayList<NegHedgeSearchResult>(numResultsToReturn);
        Query q = queryParser.parse(query);
        // With no sort field, a SCORE sort is used, so results come in relevance order.
        if (sortField == null) {
            sortFieldType = SortField.SCORE;
            descending = false;
        }
        Sort sorter = new Sort(new SortField(sortField, sortFieldType, descending));
        // Requests up to maxDoc hits, so every match is collected and numHits is the full match
        // count rather than a page size.
        ScoreDoc[] hits = indexSearcher.search(q, null, indexSearcher.maxDoc(), sorter).scoreDocs;
        numHits = hits.length;
        int numResultsCollected = 0;
        // Skips the first startFrom hits and collects up to numResultsToReturn. With 25 hits,
        // startFrom 20 and 10 requested, hits 20 to 24 are returned. A request for 0 never meets
        // the equality check, so every hit from startFrom onward is returned.
        for (int i = startFrom; i < hits.length; i++) {
            int docId = hits[i].doc;
            Document returnedDoc = indexSearcher.doc(docId);
            // Only stored fields can be read back; these are the strings written by addToIndex,
            // parsed back into numbers.
            String articleSource = returnedDoc.getValues(NegHedgeFields.ARTICLE_SOURCE)[0];
            String articleIdentifier = returnedDoc.getValues(NegHedgeFields.ARTICLE_IDENTIFIER)[0];
            String previousSentenceId = returnedDoc.getValues(NegHedgeFields.PREVIOUS_SENTENCE_ID)[0];
            String mainSentenceId = returnedDoc.getValues(NegHedgeFields.MAIN_SENTENCE_ID)[0];
            String followingSentenceId = returnedDoc.getValues(NegHedgeFields.FOLLOWING_SENTENCE_ID)[0];
            NegHedgeSearchResult searchResult = new NegHedgeSearchResult();
            searchResult.setArticleIdentifier(articleIdentifier);
            searchResult.setArticleSource(Integer.parseInt(articleSource));
            searchResult.setMainSentenceId(Long.parseLong(mainSentenceId));
            searchResult.setFollowingSentenceId(Long.parseLong(followingSentenceId));
            searchResult.setPreviousSentenceId(Long.parseLong(previousSentenceId));
            results.add(searchResult);
            numResultsCollected++;
            if (numResultsCollected == numResultsToReturn) {
                return results;
            }
        }
        return results;
    }
    
    public void close() throws IOException {
        indexSearcher.close();
        singleton = null;
    }
    
}
