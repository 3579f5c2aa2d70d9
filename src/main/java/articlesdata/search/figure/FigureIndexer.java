/*
 * Builds a Lucene index with one document per figure, reading articles, figure rows, abstract
 * sentences and authors through the article, figure, sentence and author services. A range of
 * article IDs is cut into blocks of BATCH_SIZE IDs. For each block, indexFiguresBatch filters the
 * articles with shouldIndexArticle, loads the figures of the kept articles, and joins each figure
 * to its article, abstract text and author string before addToIndex writes the document. Every
 * block shares one IndexWriter opened in the constructor, and indexFigure closes it after the last
 * block, so an instance serves a single run.
 */
package articlesdata.search.figure;

import articlesdata.article.Article;
import articlesdata.article.ArticleService;
import articlesdata.article.Author;
import articlesdata.article.AuthorService;
import articlesdata.article.FigureData;
import articlesdata.article.FigureTableService;
import articlesdata.sentence.Sentence;
import articlesdata.sentence.SentenceService;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

/**
 * Indexes figures
 *
 */
public class FigureIndexer {
    private static final Logger LOGGER = Logger.getLogger(FigureIndexer.class);
    
    /** The indexing is done in batches */
    private static final int BATCH_SIZE = 1000;
    
    private FigureTableService figureTableService;
    
    private ArticleService articleService;
    
    private SentenceService sentenceService;
    
    private AuthorService authorService;
    
    /**
     * Opened once by the constructor and shared by every batch; close optimizes and closes it,
     * after which no more documents can be added.
     */
    private IndexWriter indexWriter;
    
    public FigureIndexer (String indexDir) throws ClassNotFoundException, SQLException, IOException {
        // This constructor creates the index in indexDir or appends to one already there;
        // MaxFieldLength.LIMITED keeps only the first 10,000 terms of each field, so the tail of a
        // long text field is not indexed.
        indexWriter = new IndexWriter (FSDirectory.open (new File (indexDir)), new StandardAnalyzer (Version.LUCENE_30), IndexWriter.MaxFieldLength.LIMITED);
        
        figureTableService = new FigureTableService ();
        
        articleService = new ArticleService ();
        
        sentenceService = new SentenceService ();
        
        authorService = new AuthorService ();
    }
    
    /**
     * Indexes the entire figure table.
     * 
     * @throws SQLException
     * @throws IOException 
     */
    public void indexFigures () throws SQLException, IOException {
        // The bounds are the lowest and highest article IDs in the table, so the whole table is
        // covered even when the IDs have gaps.
        Article smallest = articleService.getArticleWithSmallestArticleId ();
        
        Article largest = articleService.getArticleWithLargestArticleId ();
        
        int smallestArticleId = smallest.getArticleId ();
        
        int largestArticleId = largest.getArticleId ();
        
        indexFigure (smallestArticleId, largestArticleId);
    }
    
    /**
     * Indexes table entries for articles in the specified range.
     * 
     * @param smallestArticleId
     * @param largestArticleId
     * @throws SQLException
     * @throws IOException 
     */
    public void indexFigure (int smallestArticleId, int largestArticleId) throws SQLException, IOException {
        // Walks from smallestArticleId in blocks of BATCH_SIZE IDs until the running difference
        // goes negative; for 1 to 2500 the blocks are [1,1000], [1001,2000] and [2001,3000], so
        // the last block can reach past largestArticleId and index articles above it. If
        // largestArticleId is below smallestArticleId, no block runs but the writer is still
        // closed.
        int difference = largestArticleId - smallestArticleId;
        
        int lastLargestArticleId = smallestArticleId - 1;
        
        while (difference >= 0) {
            difference -= BATCH_SIZE;
            
            int articleStartId = lastLargestArticleId + 1;
            
            int articleEndId = lastLargestArticleId + BATCH_SIZE;
            
            indexFiguresBatch (articleStartId, articleEndId);
            
            lastLargestArticleId = articleEndId;
        }
        
        // Closing here ends the writer, so the same instance cannot index another range
        // afterwards.
        close ();
    }
    
    public void close () throws IOException {
        // optimize merges the index segments before the writer is closed.
        indexWriter.optimize ();
        
        indexWriter.close ();
    }
    
    /**
     * 
     * @param articleStartId
     * @param articleEndId
     * @throws SQLException
     * @throws IOException 
     */
    public void indexFiguresBatch (int articleStartId, int articleEndId) throws SQLException, IOException {
        LOGGER.info ("Indexing figures for articles in range [" + articleStartId + "," + articleEndId + "]");
        
        List<Article> articles = articleService.getArticleListByRange (articleStartId, articleEndId);
        
        List<Integer> articleIds = new ArrayList<> (articles.size ());
        
        // Articles rejected by shouldIndexArticle are left out of articleIds, so their figures,
        // abstracts and authors are never fetched.
        for (Article article : articles) {
            if (!shouldIndexArticle (article)) {
                continue;
            }

            articleIds.add (article.getArticleId ());
        }
        
        List<FigureData> figureDataList = figureTableService.getFigureDataListByArticleIdList (articleIds);
        
        /* Get the articles of all those figures */
        Map<Long, Article> figureIdArticleMap = getFigureIdArticleMap (figureDataList, articles);
        
        /* Get the abstract of the articles */
        List<Sentence> abstractSentenceList = sentenceService.getSentenceListByArticleIdListAndSectionName (articleIds, "Abstract");
        
        /* Group the abstract sentences with parent article ID */
        Map<Integer, List<Sentence>> articleIdSentenceListMap = sentenceService.getArticleIdSentenceListMap (abstractSentenceList);
        
        /* Create a Map b/w article ID and abstract */
        Map<Integer, String> articleIdAbstractMap = getArticleIdAbstractMap (articleIdSentenceListMap);
        
        /* Get the authors of the articles */
        List<Author> authorList = authorService.getAuthorListByArticleIdList (articleIds);
        
        /* Map between article ID and authors */
        Map<Integer, List<Author>> articleIdAuthorMap = null;
        
        // With no authors the map is empty, and the lookup in the loop below then gives every
        // article an empty author list.
        if (authorList == null || authorList.isEmpty ()) {
            articleIdAuthorMap = Collections.emptyMap ();
        } 
        else {
            articleIdAuthorMap = authorService.getArticleIdAuthorMap (authorList);
        }
        
        /* Iterate over all the figures of the batch */
        for (FigureData figureData : figureDataList) {
            long figureDataId = figureData.getFigureDataId ();
            
            /* Get the article from which the figure was extracted */
            Article figureArticle = figureIdArticleMap.get (figureDataId);
            
            // Figures were fetched only for IDs taken from this batch's articles, so each figure's
            // article is expected in figureIdArticleMap.
            int articleId = figureArticle.getArticleId ();
            
            /* Get the authors */
            List<Author> articleAuthors = articleIdAuthorMap.containsKey (articleId) ? articleIdAuthorMap.get (articleId) : Collections.<Author>emptyList ();
            
            // Appending "" turns the numeric values into the strings that Lucene fields take;
            // FigureSearcher parses sourceId, articleId and figureId back into numbers.
            String sourceId = figureArticle.getSourceId () + "";
            
            String pmcId = figureArticle.getIdentifier ();
            
            String caption = figureData.getCaption ();
            
            // A null caption becomes empty, because it is appended to the combined text and also
            // added as its own Field, and a Lucene Field does not accept a null value.
            caption = caption == null ? "" : caption;
            
            String title = figureArticle.getTitle ();
            
            // year stays empty when no publication date is set; otherwise it is the string form of
            // the date object.
            String year = "";
            
            /* Publication year */
            if (figureArticle.getDatePublished () != null) {
                year = figureArticle.getDatePublished ().toString ();
            }
            
            /* Text of the abstract */
            String abstractText = articleIdAbstractMap.containsKey (articleId) ? articleIdAbstractMap.get (articleId) : "";
            
            // Gives an empty string for no authors, otherwise names joined as "First Last, First
            // Last".
            String authors = articleAuthors == null ? "" : concatenateAuthorNames (articleAuthors);
            
            String journal = figureArticle.getJournal ();
            
            String figureLocation = figureData.getPath ();
            
            String figureName = figureData.getLabel ();
            
            String figureId = figureDataId + "";
            
            addToIndex (sourceId, articleId + "", pmcId, caption, title, year, abstractText, authors, journal, figureLocation, figureName, figureId);
        }
    }
    
    /**
     * Adds a figure entry to the Lucene index.
     * 
     * @param sourceId
     * @param articleId
     * @param identifier (article's identifier)
     * @param caption
     * @param title
     * @param year
     * @param abstractText
     * @param authors
     * @param journal
     * @param figureLocation
     * @param figureName
     * @param figureId
     * @throws IOException 
     */
    public void addToIndex (String sourceId, String articleId, String identifier, String caption, String title, String year, String abstractText, String authors, String journal, String figureLocation, String figureName, String figureId) throws IOException {
        StringBuilder textBuffer = new StringBuilder ();
        
        // The caption is appended twice, so its terms get double frequency in the combined text
        // field and weigh more in default-field queries than title, abstract, year, authors or
        // journal.
        textBuffer.append (caption).append (" ").append (caption).append (" ");
        
        textBuffer.append (title).append (" ").append (abstractText).append (" ");
        
        textBuffer.append (year).append (" ").append (authors).append (" ");
        
        textBuffer.append (journal).append (" ").append (identifier);
        
        Document doc = new Document ();
        
        // The text field is indexed but not stored, and its norms are omitted so that document
        // length and index-time boosts do not change its scores; the caption field is treated the
        // same way.
        Field textField = new Field (FigureFields.TEXT, textBuffer.toString (), Field.Store.NO, Field.Index.ANALYZED);
        
        textField.setOmitNorms (true);
        
        doc.add (textField);
        
        Field captionField = new Field (FigureFields.CAPTION, caption, Field.Store.NO, Field.Index.ANALYZED);
        
        captionField.setOmitNorms (true);
        
        doc.add (captionField);
        
        // The IDs are stored because FigureSearcher reads FIG_ID, ARTICLE_ID and SOURCE_ID back
        // from each hit; NOT_ANALYZED keeps each of them as one exact term.
        doc.add (new Field (FigureFields.SOURCE_ID, sourceId, Field.Store.YES, Field.Index.NOT_ANALYZED));
        
        doc.add (new Field (FigureFields.ARTICLE_ID, articleId, Field.Store.YES, Field.Index.NOT_ANALYZED));
        
        // Unlike the other IDs, the identifier is analyzed, so its parts can be matched as
        // separate words.
        doc.add (new Field (FigureFields.IDENTIFIER, identifier, Field.Store.YES, Field.Index.ANALYZED));
        
        doc.add (new Field (FigureFields.FIG_ID, figureId, Field.Store.YES, Field.Index.NOT_ANALYZED));
        
        doc.add (new Field (FigureFields.TITLE, title, Field.Store.NO, Field.Index.ANALYZED));
        
        doc.add (new Field (FigureFields.AUTHOR, authors, Field.Store.NO, Field.Index.ANALYZED));
        
        doc.add (new Field (FigureFields.ABSTRACT_TEXT, abstractText, Field.Store.NO, Field.Index.ANALYZED));
        
        doc.add (new Field (FigureFields.JOURNAL, journal, Field.Store.NO, Field.Index.ANALYZED));
        
        // The year is indexed as one untokenized term, so it can be matched exactly or used as a
        // sort field.
        doc.add (new Field (FigureFields.YEAR, year, Field.Store.NO, Field.Index.NOT_ANALYZED));
        
        indexWriter.addDocument (doc);
    }
    
    /**
     * Check whether the article should be indexed.
     * 
     * @param article
     * @return 
     */
    public static boolean shouldIndexArticle (Article article) {
        // Returns false for an empty identifier, and for an article from the PMC source whose
        // identifier begins with "PMID", such as "PMID12345"; any other article is indexed.
        String identifier = article.getIdentifier ();
                
        if (identifier.isEmpty ()) {
            return false;
        }
        
        /* PubMed IDs are not indexed */
        if (ArticleService.PMC_SOURCE_ID == article.getSourceId () && identifier.startsWith ("PMID")) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Concatenates the first and last names of authors in a given list.
     * 
     * @param authors
     * @return 
     */
    public String concatenateAuthorNames (List<Author> authors) {
        // The early return avoids substring(2) on an empty builder. Each name gets a ", " prefix
        // and the first two characters are then cut, so Ann Lee and Bo Kim give "Ann Lee, Bo Kim".
        if (authors.isEmpty ()) {
            return "";
        }
        
        StringBuilder sb = new StringBuilder ();
        
        for (Author author : authors) {
            sb.append (", ").append (author.getFirstName ()).append (" ");
            
            sb.append (author.getLastName ());
        }
        
        return sb.substring (2);
    }
    
    /**
     * Given the sentences of the articles grouped by article ID, this method
     * returns a mapping between the article ID and its abstract.
     * 
     * @param articleIdSentenceListMap
     * @return 
     */
    public static Map<Integer, String> getArticleIdAbstractMap (Map<Integer, List<Sentence>> articleIdSentenceListMap) {
        // Holds one entry per grouped article ID; an article without abstract sentences has no
        // entry, and the batch loop then uses an empty abstract for it.
        Map<Integer, String> articleIdAbstractMap = new HashMap<Integer, String> (articleIdSentenceListMap.size ());
        
        for (Map.Entry<Integer, List<Sentence>> articleIdSentenceListEntry : articleIdSentenceListMap.entrySet ()) {
            int articleId = articleIdSentenceListEntry.getKey ();
            
            List<Sentence> articleSentenceList = articleIdSentenceListEntry.getValue ();
            
            String abstractText = generateAbstract (articleSentenceList);
            
            articleIdAbstractMap.put (articleId, abstractText);
        }
        
        return articleIdAbstractMap;
    }
    
    /**
     * This method concatenates sentences into an abstract.
     * 
     * @param sentences
     * @return 
     */
    public static String generateAbstract (List<Sentence> sentences) {
        if (sentences.isEmpty ()) {
            return "";
        }
        
        StringBuilder abstractBuilder = new StringBuilder ();
        
        /* Concatenate the sentences with a single space character */
        for (Sentence sentence : sentences) {
            // Each sentence is preceded by one space, so "A." and "B." give " A. B."; the leading
            // space yields no token when analyzed.
            abstractBuilder.append (" ").append (sentence.getText ());
        }
        
        if (abstractBuilder.length () == 0) {
            return "";
        }
        
        return abstractBuilder.toString ();
    }
    
    /**
     * Given a list of figures, this method gets their article.
     * 
     * @param figures
     * @param articles
     * @return 
     */
    public Map<Long, Article> getFigureIdArticleMap (List<FigureData> figures, List<Article> articles) {
        Map<Long, Article> figureIdArticleMap = new HashMap<> (figures.size ());        
        
        Map<Integer, Article> articleIdArticleMap = articleService.getArticleIdArticleMap (articles);
        
        for (FigureData figure : figures) {
            int articleId = figure.getArticleId ();
            
            // A figure whose article ID is not among articles maps to null.
            Article article = articleIdArticleMap.get (articleId);
            
            figureIdArticleMap.put (figure.getFigureDataId (), article);
        }
                
        return figureIdArticleMap;
    }
    
    /**
     * 
     * @param args 
     */
    public static void main (String[] args) {
        try {
            // args[0] is the index directory. With three or more arguments, args[1] and args[2]
            // give the article ID range, as in "idx 1 5000"; with fewer, the whole table is
            // indexed.
            FigureIndexer fi = new FigureIndexer (args [0]);
            
            if (args.length > 2) {
                int startIndex = Integer.parseInt (args [1]);
                int endIndex = Integer.parseInt (args [2]);

                fi.indexFigure (startIndex, endIndex);
            }
            else {
                fi.indexFigures ();
            }
        } 
        catch (ClassNotFoundException ex) {
            // Failures are logged, and main returns without rethrowing them.
            LOGGER.error (null, ex);
        } 
        catch (SQLException ex) {
            LOGGER.error (null, ex);
        }
        catch (IOException ex) {
            LOGGER.error (null, ex);
        }
    }
}
