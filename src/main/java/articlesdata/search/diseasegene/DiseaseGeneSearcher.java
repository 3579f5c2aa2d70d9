/*
 * Answers Lucene queries over a sentence index in two ways: it returns a page of matching
 * sentences with their article and neighbouring-sentence ids, or it counts how often each disease
 * id, species id or gene name occurs across all matching documents. One shared instance holds two
 * read-only searchers and one query parser. Entity searches first count hits in the full index;
 * when that count passes PAGINATION_SIZE they run the query on the 2009 index instead, then load
 * documents from the searcher that produced the hits. The useMultiValue flag decides whether
 * entity fields are read as several stored values or as one separator-joined string, and close
 * releases both indexes and clears the shared instance.
 */
package articlesdata.search.diseasegene;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Collector;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Scorer;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TotalHitCountCollector;
import org.apache.lucene.store.NIOFSDirectory;
import org.apache.lucene.util.Version;

public class DiseaseGeneSearcher
{
    /**
     * Hit count in the full index above which entity searches switch to the 2009 index: 10,001
     * hits switches, exactly 10,000 does not.
     */
    public static final int PAGINATION_SIZE = 10000;
    private static final Logger LOGGER = Logger.getLogger(DiseaseGeneSearcher.class);
    
    //singleton
    private static DiseaseGeneSearcher singleton = null;
    
    //two indices: the full one and the 2009 one
    private IndexSearcher indexSearcher;
    /**
     * Document ids from one searcher mean nothing in the other, so every document load must use
     * the searcher whose search produced the hit.
     */
    private IndexSearcher indexSearcher2009;
    /**
     * Shared by every search method, so its default field and AND operator apply to every query
     * string passed in.
     */
    private QueryParser queryParser;
    //this parameter determines if multiValued field search is used
    private boolean useMultiValue;
    
    /**
     * Only the first call opens the indices. Until close, later calls return that same instance
     * and ignore both arguments.
     */
    public static DiseaseGeneSearcher getInstance(String indexDir, String indexDir2009) throws IOException
    {
        if(singleton == null)
            singleton = new DiseaseGeneSearcher(indexDir, indexDir2009);
        
        return singleton;
    }
    
    private DiseaseGeneSearcher(String indexDir, String indexDir2009) throws IOException
    {
        LOGGER.info("Loading index");
        // The second argument opens the reader read-only; a missing or unreadable directory makes
        // the constructor, and so getInstance, throw IOException.
        IndexReader indexReader = IndexReader.open(NIOFSDirectory.open(new File(indexDir)), true);
        indexSearcher = new IndexSearcher(indexReader);
        IndexReader indexReader2009 = IndexReader.open(NIOFSDirectory.open(new File(indexDir2009)), true);
        indexSearcher2009 = new IndexSearcher(indexReader2009);
        LOGGER.info("Index loaded");
        // Terms without a field prefix go to the main sentence field and are analysed by
        // StandardAnalyzer.
        queryParser = new QueryParser(Version.LUCENE_35, DiseaseGeneFields.MAIN_SENTENCE, new StandardAnalyzer(Version.LUCENE_35));
        // With AND as the default, "brca1 cancer" matches only documents holding both terms, not
        // those holding either one.
        queryParser.setDefaultOperator(QueryParser.AND_OPERATOR);
        useMultiValue = false;
        
    }
    
    /**
     * Applies to every later entity search on the shared instance, for all callers, until it is
     * changed again; it must match how the index stored its entity fields.
     */
    public void setUseMultiValue(boolean useMultiValue)
    {
        this.useMultiValue = useMultiValue;
    }
    
    /**
     * Returns one page of sentence hits in score order. Lucene ranks the top startFrom +
     * numResultsToReturn hits and the loop keeps those from position startFrom on, so startFrom 20
     * with 10 results asks for 30 and keeps positions 20 to 29. If no more than startFrom
     * documents match, the list is empty, while numHits still carries the total match count.
     */
    public EntitySentenceResultSet searchSentences(String query, int startFrom, int numResultsToReturn) throws ParseException, IOException
    {
        EntitySentenceResultSet entitySentenceResultSet = new EntitySentenceResultSet();
        
        Query q = queryParser.parse(query);
        
        List<EntitySentenceResult> results = new ArrayList<EntitySentenceResult>(numResultsToReturn);
        
        TopDocs topDocs = indexSearcher.search(q, null, startFrom + numResultsToReturn);
        ScoreDoc[] hits = topDocs.scoreDocs;
        entitySentenceResultSet.setNumHits(topDocs.totalHits);
        int numResultsCollected = 0;
        
        for(int i = startFrom; i < hits.length; ++i)
        {
            int docId = hits[i].doc;
            Document returnedDoc = indexSearcher.doc(docId);

            // Each document must store all six fields: [0] takes the first stored value, and an
            // absent field gives an empty array, so the indexing fails.
            String articleId = returnedDoc.getValues(DiseaseGeneFields.ARTICLE_ID)[0];
            String articleSource = returnedDoc.getValues(DiseaseGeneFields.ARTICLE_SOURCE)[0];
            String articleIdentifier = returnedDoc.getValues(DiseaseGeneFields.ARTICLE_IDENTIFIER)[0];
            String previousSentenceId = returnedDoc.getValues(DiseaseGeneFields.PREVIOUS_SENTENCE_ID)[0];
            String mainSentenceId = returnedDoc.getValues(DiseaseGeneFields.MAIN_SENTENCE_ID)[0];
            String followingSentenceId = returnedDoc.getValues(DiseaseGeneFields.FOLLOWING_SENTENCE_ID)[0];

            EntitySentenceResult searchResult = new EntitySentenceResult();
            // Ids are stored as strings, so a stored value that is not a number throws
            // NumberFormatException here.
            searchResult.setArticleId(Integer.parseInt(articleId));
            searchResult.setArticleIdentifier(articleIdentifier);
            searchResult.setArticleSource(Integer.parseInt(articleSource));
            searchResult.setMainSentenceId(Long.parseLong(mainSentenceId));
            searchResult.setFollowingSentenceId(Long.parseLong(followingSentenceId));
            searchResult.setPreviousSentenceId(Long.parseLong(previousSentenceId));
            results.add(searchResult);
            ++numResultsCollected;

            if(numResultsCollected == numResultsToReturn)
            {
                entitySentenceResultSet.setEntitySentenceResultList(results);
                return entitySentenceResultSet;
            }
        }

        entitySentenceResultSet.setEntitySentenceResultList(results);
        return entitySentenceResultSet;
    }

    public EntityResultSet searchDiseases(String query) throws ParseException, IOException
    {
        return searchHelper(query, DiseaseGeneFields.DISEASE_IDS);
    }
    
    public EntityResultSet searchSpecies(String query) throws ParseException, IOException
    {
        return searchHelper(query, DiseaseGeneFields.SPECIES_IDS);
    }
    
    
    /**
     * Counts, for each entity id in the given field, how many matching documents list it. A first
     * pass only counts hits in the full index; that count picks the index for the second pass and
     * is also the number of top hits to fetch. With 25,000 full-index hits the 2009 index is
     * searched instead, and numHits then holds that index's total, not 25,000.
     */
    private EntityResultSet searchHelper(String query, String field) throws ParseException, IOException
    {
        LOGGER.info("Searching query: " + query);
        EntityResultSet entityResultSet = new EntityResultSet();
        Map<Integer, EntityResult> idEntityResultMap = new HashMap<Integer, EntityResult>();
        Query q = queryParser.parse(query);
        TotalHitCountCollector countCollector = new TotalHitCountCollector();
        indexSearcher.search(q, countCollector);
        int totalHits = countCollector.getTotalHits();
        // With no hits the immutable Collections.EMPTY_MAP is returned, so callers cannot add to
        // the map in this case, and no second search runs.
        if(totalHits == 0)
        {
            entityResultSet.setEntityIdEntityResultMap(Collections.EMPTY_MAP);
            entityResultSet.setNumHits(0);
            entityResultSet.setShortResults(false);
            return entityResultSet;
        }
        
        TopDocs topDocs;
        if(totalHits > PAGINATION_SIZE)
        {
            //too many hits: search the 2009 index instead
            entityResultSet.setShortResults(true);
            // shortResults is set before processHits runs because processHits reads it to choose
            // which searcher to load documents from.
            topDocs = indexSearcher2009.search(q, totalHits);
        }
        else
        {
            entityResultSet.setShortResults(false);
            topDocs = indexSearcher.search(q, totalHits);
        }
        
        entityResultSet.setNumHits(topDocs.totalHits);
        LOGGER.info("Num hits: " + entityResultSet.getNumHits());
        ScoreDoc[] hits = topDocs.scoreDocs;
        processHits(hits, idEntityResultMap, field, entityResultSet.isShortResults());        
        
        entityResultSet.setEntityIdEntityResultMap(idEntityResultMap);

        return entityResultSet;

    }
    
    /**
     * Adds one count per id per hit to idEntityResultMap and creates each entry at count 0 the
     * first time its id appears. Two hits listing ids 12,40 and 12 give 12 with count 2 and 40
     * with count 1; an id listed twice in one document counts twice.
     */
    private void processHits(ScoreDoc[] hits, Map<Integer, EntityResult> idEntityResultMap, String field, boolean shortResults) throws IOException
    {
        for(int i = 0; i < hits.length; ++i)
        {
            int docId = hits[i].doc;

            Document returnedDoc;
            if(shortResults)
                returnedDoc = indexSearcher2009.doc(docId);
            else
                returnedDoc = indexSearcher.doc(docId);
            String[] ids;
            // In multi-value mode every stored value of the field is one id. Otherwise the first
            // stored value holds all ids joined by the indexer's separator, which String.split
            // treats as a regular expression.
            if(useMultiValue)
                ids = returnedDoc.getValues(field);
            else
            {
                String idsString = returnedDoc.getValues(field)[0];
                // An empty string would split into one empty token and fail parseInt, so documents
                // with no ids are skipped.
                if(idsString.isEmpty())
                    continue;
                ids = idsString.split(DiseaseGeneIndexer.IDS_SEPARATOR);
            }
            
            for(String id : ids)
            {
                // Keys are ints, so "012" and "12" share one entry, and that entry keeps the first
                // string seen as its entity ids.
                int idInt = Integer.parseInt(id);
                if(!idEntityResultMap.containsKey(idInt))
                {
                    EntityResult entityResult = new EntityResult();
                    entityResult.setCount(0);
                    entityResult.setEntityIds(id);
                    idEntityResultMap.put(idInt, entityResult);
                }
                
                idEntityResultMap.get(idInt).incrementCount();
            }
            
        }
    }
    
    /**
     * Escaping makes any query syntax in the name literal, and the quotes make it a phrase, so a
     * multi-word name must match as consecutive terms. The returned map counts disease ids over
     * the matching documents and is immutable when nothing matches.
     */
    public Map<Integer, EntityResult> searchGeneDiseases(String geneName) throws ParseException, IOException
    {
        //phrase query on the gene_names field
        String query = DiseaseGeneFields.GENE_NAMES + ":\"" + QueryParser.escape(geneName) + "\"";
        return searchDiseases(query).getEntityIdEntityResultMap();
    }
    
    /**
     * Uses the same two-pass index choice as searchHelper, but counts gene names instead of
     * numeric ids and fills only the name map, leaving the id map null.
     */
    public EntityResultSet searchGenes(String query) throws ParseException, IOException
    {
        EntityResultSet entityResultSet = new EntityResultSet();
        Map<String, EntityResult> geneNameGeneResultMap = new HashMap<String, EntityResult>();
        
        Query q = queryParser.parse(query);
                
        TotalHitCountCollector countCollector = new TotalHitCountCollector();
        indexSearcher.search(q, countCollector);
        int totalHits = countCollector.getTotalHits();
        
        if(totalHits == 0)
        {
            entityResultSet.setEntityNameEntityResultMap(Collections.EMPTY_MAP);
            entityResultSet.setNumHits(0);
            entityResultSet.setShortResults(false);
            return entityResultSet;
        }
        
        TopDocs topDocs;
        if(totalHits > PAGINATION_SIZE)
        {
            //too many hits: search the 2009 index instead
            entityResultSet.setShortResults(true);
            topDocs = indexSearcher2009.search(q, totalHits);
        }
        else
        {
            entityResultSet.setShortResults(false);
            topDocs = indexSearcher.search(q, totalHits);
        }
        
        entityResultSet.setNumHits(topDocs.totalHits);
        LOGGER.info("Num hits: " + entityResultSet.getNumHits());
        ScoreDoc[] hits = topDocs.scoreDocs;
        
        for(int i = 0; i < hits.length; ++i)
        {
            int docId = hits[i].doc;

            Document returnedDoc;
            if(entityResultSet.isShortResults())
                returnedDoc = indexSearcher2009.doc(docId);
            else
                returnedDoc = indexSearcher.doc(docId);
            
            String field = DiseaseGeneFields.GENE_NAMES;
            String[] geneNames;
            if(useMultiValue)
                geneNames = returnedDoc.getValues(field);
            else
            {
                String geneNamesString = returnedDoc.getValues(field)[0];
                if(geneNamesString.isEmpty())
                    continue;
                geneNames = geneNamesString.split(DiseaseGeneIndexer.GENE_NAMES_SEPARATOR);
            }
            
            for(String geneName : geneNames)
            {
                // Names are grouped case-insensitively while each entry keeps the spelling seen
                // first: "BRCA1" then "brca1" give one entry named BRCA1 with count 2.
                String geneNameLc = geneName.toLowerCase();
                if(!geneNameGeneResultMap.containsKey(geneNameLc))
                {
                    EntityResult geneResult = new EntityResult();
                    geneResult.setCount(0);
                    geneResult.setEntityName(geneName);
                    geneNameGeneResultMap.put(geneNameLc, geneResult);
                }
                
                geneNameGeneResultMap.get(geneNameLc).incrementCount();
            }
            
        }
        
        entityResultSet.setEntityNameEntityResultMap(geneNameGeneResultMap);

        return entityResultSet;

    }
    
    //collector that ignores every hit
    public static class StupidCollector extends Collector
    {

        @Override
        public void setScorer(Scorer scorer) throws IOException {}

        @Override
        public void collect(int doc) throws IOException {}

        @Override
        public void setNextReader(IndexReader reader, int docBase) throws IOException {}

        /**
         * Nothing is recorded, so the searcher may hand over documents in any order.
         */
        @Override
        public boolean acceptsDocsOutOfOrder() {return true;}
        
    }
    
    /**
     * Builds an OR query over the disease id field: each id gets a leading " OR " and the first
     * connector is cut off, so [3, 7] gives F:3 OR F:7, with F the field name. The list must not
     * be empty, because substring past the end of an empty builder throws
     * StringIndexOutOfBoundsException.
     */
    public String getDiseaseIdsQuery(List<Integer> diseaseIds)
    {
        StringBuilder query = new StringBuilder();
        String connector = " OR ";
        for(int diseaseId : diseaseIds)
            query.append(connector).append(DiseaseGeneFields.DISEASE_IDS).append(":").append(diseaseId);
        
        return query.substring(connector.length());
    }
    
    /**
     * Closes both searchers and the readers they were built from; a later getInstance call opens
     * the indexes again.
     */
    public void close() throws IOException
    {
        indexSearcher.close();
        indexSearcher2009.close();
        // An IndexSearcher built over a given reader does not close that reader, so each reader is
        // closed here after its searcher.
        indexSearcher.getIndexReader().close();
        indexSearcher2009.getIndexReader().close();
        // References already handed out still point at the closed searchers.
        singleton = null;
    }
    
    /**
     * Expects a query string as its first argument, searches diseases with multi-value fields
     * turned on and logs the text form of the result set.
     */
    public static void main(String args[])
    {
        try {
            DiseaseGeneSearcher dgs = getInstance("/state/partition1/data_volume/user/sentence_index/", "/state/partition1/data_volume/user/sentence_index_2009/");
            dgs.setUseMultiValue(true);
            LOGGER.info(dgs.searchDiseases(args[0]));
        } catch (ParseException ex) {
            LOGGER.error(null, ex);
        } catch (IOException ex) {
            LOGGER.error(null, ex);
        }
        
    }
    
}
