/*
 * Builds a Lucene index of negation or hedge scopes: each span of the chosen type becomes one
 * document holding the article's id, identifier and source, the sentence containing the span, that
 * sentence's neighbours within the same paragraph, and the scope text cut from the sentence.
 * indexNegHedge walks an article id range in windows of BATCH_SIZE ids. Each batch loads articles,
 * sentences and spans from the services, builds lookup maps with the two static helpers, and hands
 * each span to addToIndex. One IndexWriter is shared by all batches and is optimized and closed
 * when the range is done, so an instance serves a single indexing run.
 */
package articlesdata.search.neghedge;

import articlesdata.article.Article;
import articlesdata.article.ArticleService;
import articlesdata.search.figure.FigureIndexer;
import articlesdata.sentence.Sentence;
import articlesdata.sentence.SentenceService;
import articlesdata.sentence.neghedge.NegHedgeSpan;
import articlesdata.sentence.neghedge.NegHedgeSpanService;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

public class NegHedgeScopeIndexer {
    
    /**
     * Type codes accepted by indexNegHedge and by the second command-line argument; the range
     * method rejects any other value.
     */
    public static final int TYPE_NEGATION = 1;
    public static final int TYPE_HEDGE = 2;
    private static final Logger LOGGER = Logger.getLogger(NegHedgeScopeIndexer.class);
    /**
     * Width of each article id window, not a count of articles: ids absent from the store still
     * use up a slot in a window.
     */
    private static final int BATCH_SIZE = 1000;

    
    private ArticleService articleService;
    private SentenceService sentenceService;
    private NegHedgeSpanService negHedgeSpanService;
    /**
     * Opened in the constructor and closed by close(), which indexNegHedge(int, int, int) calls
     * when it finishes.
     */
    private IndexWriter indexWriter;
    
    public NegHedgeScopeIndexer(String indexDir) throws ClassNotFoundException, SQLException, IOException {
        // LIMITED applies Lucene's default cap on terms indexed per field. The analyzer is the
        // same StandardAnalyzer version that NegHedgeScopeSearch parses queries with, so query
        // terms are tokenized the same way as indexed text.
        indexWriter = new IndexWriter(FSDirectory.open(new File(indexDir)), new StandardAnalyzer(Version.LUCENE_30), IndexWriter.MaxFieldLength.LIMITED);
        articleService = new ArticleService();
        sentenceService = new SentenceService();
        negHedgeSpanService = new NegHedgeSpanService();
    }
    
    /**
     * optimize merges the index segments before close commits and releases the writer; documents
     * added earlier are not guaranteed to be committed until this runs.
     */
    public void close() throws CorruptIndexException, IOException {
        indexWriter.optimize();
        indexWriter.close();
    }
    
    /**
     * Ids, identifier and source are stored untokenized so they can be read back and matched
     * exactly. The three sentence texts and the scope are analyzed for full-text search but not
     * stored, so a hit yields only ids. A missing neighbour arrives as id 0 and empty text, which
     * adds no terms.
     */
    public void addToIndex(int articleId, String articleIdentifier, int articleSource, 
            String previousSentence, long previousSentenceId, String mainSentence, long mainSentenceId,
            String followingSentence, long followingSentenceId, String scope) throws CorruptIndexException, IOException {
        Document doc = new Document();
        Field articleIdField = new Field(NegHedgeFields.ARTICLE_ID, articleId+"", Field.Store.YES, Field.Index.NOT_ANALYZED);
        doc.add(articleIdField);
        
        Field articleIdentifierField = new Field(NegHedgeFields.ARTICLE_IDENTIFIER, articleIdentifier, Field.Store.YES, Field.Index.NOT_ANALYZED);
        doc.add(articleIdentifierField);
        
        Field articleSourceField = new Field(NegHedgeFields.ARTICLE_SOURCE, articleSource+"", Field.Store.YES, Field.Index.NOT_ANALYZED);
        doc.add(articleSourceField);
        
        Field previousSentenceField = new Field(NegHedgeFields.PREVIOUS_SENTENCE, previousSentence, Field.Store.NO, Field.Index.ANALYZED);
        // Norms are omitted on every text field, so match scores get no field-length
        // normalization.
        previousSentenceField.setOmitNorms(true);
        doc.add(previousSentenceField);

        Field previousSentenceIdField = new Field(NegHedgeFields.PREVIOUS_SENTENCE_ID, previousSentenceId + "",  Field.Store.YES,  Field.Index.NOT_ANALYZED);
        doc.add(previousSentenceIdField);
        
        Field mainSentenceField = new Field(NegHedgeFields.MAIN_SENTENCE, mainSentence, Field.Store.NO,  Field.Index.ANALYZED);
        mainSentenceField.setOmitNorms(true);
        doc.add(mainSentenceField);
        
        Field mainSentenceIdField = new Field(NegHedgeFields.MAIN_SENTENCE_ID, mainSentenceId + "",  Field.Store.YES,  Field.Index.NOT_ANALYZED);
        doc.add(mainSentenceIdField);
        
        Field followingSentenceField = new Field(NegHedgeFields.FOLLOWING_SENTENCE, followingSentence, Field.Store.NO,  Field.Index.ANALYZED);
        followingSentenceField.setOmitNorms(true);
        doc.add(followingSentenceField);

        Field followingSentenceIdField = new Field(NegHedgeFields.FOLLOWING_SENTENCE_ID, followingSentenceId + "",  Field.Store.YES,  Field.Index.NOT_ANALYZED);
        doc.add(followingSentenceIdField);
        
        Field scopeField = new Field(NegHedgeFields.SCOPE, scope, Field.Store.NO,  Field.Index.ANALYZED);
        scopeField.setOmitNorms(true);
        doc.add(scopeField);
        
        indexWriter.addDocument(doc);
        
    }
    
    /**
     * type must be TYPE_HEDGE or TYPE_NEGATION
     * @param type
     * @throws SQLException
     * @throws CorruptIndexException
     * @throws IOException 
     */
    protected void indexNegHedge(int type) throws SQLException, CorruptIndexException, IOException {
        // Get range of article ids
        Article smallest = articleService.getArticleWithSmallestArticleId();
        // The range runs from the smallest to the largest article id in the store, so every
        // article is visited.
        Article largest = articleService.getArticleWithLargestArticleId();
        int smallestArticleId = smallest.getArticleId();
        int largestArticleId = largest.getArticleId();
        indexNegHedge(smallestArticleId, largestArticleId, type);        
    }
    
    /**
     * type should be TYPE_NEGATION or TYPE_HEDGE
     * @param smallestArticleId
     * @param largestArticleId
     * @param type
     * @throws SQLException
     * @throws CorruptIndexException
     * @throws IOException 
     */
    public void indexNegHedge(int smallestArticleId, int largestArticleId, int type) throws SQLException, CorruptIndexException, IOException {
        // The type is validated only here; indexNegHedgeBatch treats any value other than
        // TYPE_NEGATION as hedge.
        if (type == TYPE_NEGATION) {
            LOGGER.info("Indexing negation scope");
        }
        else if (type == TYPE_HEDGE) {
            LOGGER.info("Indexing hedge scope");
        }
        else {
            LOGGER.error("Type " + type + " not recognized. Use " + TYPE_NEGATION + " for negation and " + TYPE_HEDGE + " for hedge");
            return;
        }
        // Windows of BATCH_SIZE ids start at smallestArticleId and continue until one reaches past
        // largestArticleId, so the last window may extend beyond it. For 1 to 2500, difference
        // goes 2499, 1499, 499, -501, giving [1,1000], [1001,2000] and [2001,3000]. If largest is
        // below smallest, no batch runs.
        int difference = largestArticleId - smallestArticleId;
        int lastLargestArticleId = smallestArticleId - 1;
        while (difference >= 0) {
            difference -= BATCH_SIZE;
            int articleStartId = lastLargestArticleId + 1;
            int articleEndId = lastLargestArticleId + BATCH_SIZE;
            indexNegHedgeBatch(articleStartId, articleEndId, type);
            lastLargestArticleId = articleEndId;
        }
        // The writer is closed here, so this instance cannot add documents after the call.
        close();
    }
    
    /**
     * type must be TYPE_NEGATION or TYPE_HEDGE
     * @param articleStartId
     * @param articleEndId
     * @throws SQLException
     * @throws CorruptIndexException
     * @throws IOException 
     */
    public void indexNegHedgeBatch(int articleStartId, int articleEndId, int type) throws SQLException, CorruptIndexException, IOException {
        LOGGER.info("Indexing neg-hedge scope for articles in range [" + articleStartId + "," + articleEndId + "]");
        // The id map covers every loaded article, but only articles passing
        // FigureIndexer.shouldIndexArticle get their sentences loaded. Skipped articles therefore
        // produce no documents.
        List<Article> articles = articleService.getArticleListByRange(articleStartId, articleEndId);
        Map<Integer, Article> articleIdArticleMap = articleService.getArticleIdArticleMap(articles);
        List<Integer> articleIds = new ArrayList<Integer>();
        for (Article article : articles) {
            if (!FigureIndexer.shouldIndexArticle(article)) {
                continue;
            }
            articleIds.add(article.getArticleId());
        }
        List<Sentence> sentences = sentenceService.getSentenceListByArticleIdList(articleIds);
        Map<Long, Article> sentenceIdArticleMap = getSentenceIdArticleMap(sentences, articleIdArticleMap);
        List<Long> sentenceIds = new LinkedList<Long>();
        for (Sentence sentence : sentences) {
            sentenceIds.add(sentence.getSentenceId());
        }
        Map<Long, Sentence> sentenceIdSentenceMap = sentenceService.getSentenceIdSentenceMapFromSentenceList(sentences);
        // Keyed by article and then by position in the article, so a sentence's neighbours are
        // found at position minus one and plus one.
        Map<Integer, Map<Integer, Long>> articleIdSentencePositionSentenceIdMap = getArticleIdSentencePositionSentenceIdMap(sentences);
        
        List<NegHedgeSpan> negHedgeSpans = null;
        // Any type other than TYPE_NEGATION loads hedge spans.
        if (type == TYPE_NEGATION) {
            negHedgeSpans = negHedgeSpanService.getNegationSpanListBySentenceIdList(sentenceIds);
        }
        else {
            negHedgeSpans = negHedgeSpanService.getHedgeSpanListBySentenceIdList(sentenceIds);
        }
        for (NegHedgeSpan negHedgeSpan : negHedgeSpans) {
            long sentenceId = negHedgeSpan.getSentenceId();
            Sentence sentence = sentenceIdSentenceMap.get(sentenceId);
            Article article = sentenceIdArticleMap.get(sentenceId);
            String identifier = article.getIdentifier();
            int articleId = article.getArticleId();
            Map<Integer, Long> sentencePositionSentenceIdMap = articleIdSentencePositionSentenceIdMap.get(articleId);
            int sentencePosition = sentence.getPositionInArticle();
            String sentenceText = sentence.getText();
            // The scope is the span's character range within the main sentence text: start
            // inclusive, end exclusive, as substring takes them.
            String scope = sentenceText.substring(negHedgeSpan.getStartIndex(), negHedgeSpan.getEndIndex());
            // An id of 0 with empty text marks an absent neighbour in the index.
            long previousSentenceId = 0;
            long followingSentenceId = 0;
            String previousSentenceText = "";
            String followingSentenceText = "";
            //check if current sentence is the first of a paragraph. if not then there's a previous sentence
            if (sentence.getPositionInParagraph() != 0) {
                // A sentence that is not first in its paragraph takes the sentence one article
                // position earlier as its previous sentence.
                int previousSentencePosition = sentencePosition - 1;
                previousSentenceId = sentencePositionSentenceIdMap.get(previousSentencePosition);
                Sentence previousSentence = sentenceIdSentenceMap.get(previousSentenceId);
                previousSentenceText = previousSentence.getText();
            }
            //check if current sentence is the last of a paragraph. if not then there's a following sentence
            int nextSentencePosition = sentencePosition + 1;
            // The next article position counts as following only if it exists and does not open a
            // new paragraph. For example, take positions 4, 5 and 6 with paragraph positions 2, 0
            // and 1. A span at 4 gets 3 as its previous sentence but no following one, since 5
            // opens a paragraph. A span at 5 gets no previous sentence and gets 6 as its following
            // one.
            if (sentencePositionSentenceIdMap.containsKey(nextSentencePosition)) {
                long nextSentenceId = sentencePositionSentenceIdMap.get(nextSentencePosition);
                Sentence followingSentence = sentenceIdSentenceMap.get(nextSentenceId);
                if (followingSentence.getPositionInParagraph() != 0) {
                    followingSentenceId = nextSentenceId;
                    followingSentenceText = followingSentence.getText();
                }
            }
            addToIndex(articleId, identifier, article.getSourceId(), previousSentenceText, previousSentenceId,
                    sentenceText, sentenceId, followingSentenceText, followingSentenceId, scope);
        }
    } 
    
    /**
     * Groups sentence ids by article, then by position in the article. If two sentences share an
     * article and a position, the later one in the list wins.
     */
    public static Map<Integer, Map<Integer, Long>> getArticleIdSentencePositionSentenceIdMap(List<Sentence> sentences) {
        Map<Integer, Map<Integer, Long>> articleIdSentencePositionSentenceIdMap = new HashMap<Integer, Map<Integer, Long>>();
        for (Sentence sentence : sentences) {
            int articleId = sentence.getArticleId();
            int sentencePosition = sentence.getPositionInArticle();
            long sentenceId = sentence.getSentenceId();
            if (!articleIdSentencePositionSentenceIdMap.containsKey(articleId)) {
                articleIdSentencePositionSentenceIdMap.put(articleId, new HashMap<Integer, Long>());
            }
            articleIdSentencePositionSentenceIdMap.get(articleId).put(sentencePosition, sentenceId);
        }
        return articleIdSentencePositionSentenceIdMap;
    }
    
    /**
     * Maps each sentence id to its article through the sentence's article id; a sentence whose
     * article is not in the map is mapped to null.
     */
    public static Map<Long, Article> getSentenceIdArticleMap(List<Sentence> sentences, Map<Integer, Article> articleIdArticleMap) {
        Map<Long, Article> sentenceIdArticleMap = new HashMap<Long, Article>();
        for (Sentence sentence : sentences) {
            int articleId = sentence.getArticleId();
            Article article = articleIdArticleMap.get(articleId);
            sentenceIdArticleMap.put(sentence.getSentenceId(), article);
        }
        return sentenceIdArticleMap;
    }
    
    
    /**
     * args must be 
     *  #1 indexDir
     *  #2 type TYPE_NEGATION or TYPE_HEDGE
     *  ## optionals ##
     *  #3 smallest article id 
     *  #4 largest article id of range
     */
    public static void main (String[] args) {
        // With four or more arguments the given id range is indexed. With two or three, any third
        // argument is ignored and all articles are indexed. Checked exceptions are logged and end
        // the run.
        try {
            NegHedgeScopeIndexer indexer = new NegHedgeScopeIndexer(args[0]);
            int type = Integer.parseInt(args[1]);
            if (args.length > 3) {
                int startIndex = Integer.parseInt(args[2]);
                int endIndex = Integer.parseInt(args[3]);
                indexer.indexNegHedge(startIndex, endIndex, type);
            }
            else {
                indexer.indexNegHedge(type);
            }
        } catch (ClassNotFoundException ex) {
            LOGGER.error(null, ex);
        } catch (SQLException ex) {
            LOGGER.error(null, ex);
        } catch (CorruptIndexException ex) {
            LOGGER.error(null, ex);
        } catch (IOException ex) {
            LOGGER.error(null, ex);
        } 
        
    }
    
}
