/*
 * Builds a Lucene index with one document per sentence, taken from articles that pass
 * FigureIndexer's filter and a fixed publication-date cutoff. Sentence text, disease, gene and
 * species mentions, negation and hedge spans, and a predicted category come from the database
 * services. indexSentences splits an article id range into windows of BATCH_SIZE ids. For each
 * window, indexSentencesBatch fetches every annotation in bulk, groups it by sentence id, finds
 * each sentence's neighbours in the same paragraph, and passes the sentence to addToIndex or
 * addToIndexMv. indexSentences(int,int) commits and closes the writer when it finishes, so one
 * instance serves a single indexing run.
 */
package articlesdata.search.diseasegene;

import articlesdata.article.Article;
import articlesdata.article.ArticleService;
import articlesdata.disease.DiseaseService;
import articlesdata.search.figure.FigureIndexer;
import articlesdata.search.neghedge.NegHedgeScopeIndexer;
import articlesdata.sentence.Sentence;
import articlesdata.sentence.SentenceService;
import articlesdata.sentence.classifier.SentenceClassification;
import articlesdata.sentence.classifier.SentenceClassificationService;
import articlesdata.sentence.disease.DiseaseMention;
import articlesdata.sentence.gene.GeneMention;
import articlesdata.sentence.gene.GeneMentionService;
import articlesdata.sentence.neghedge.NegHedgeSpan;
import articlesdata.sentence.neghedge.NegHedgeSpanService;
import articlesdata.sentence.species.SpeciesMention;
import articlesdata.sentence.tagged.TaggedMention;
import articlesdata.species.SpeciesService;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.Field.Store;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

public class DiseaseGeneIndexer {
    private static final Logger LOGGER = Logger.getLogger(DiseaseGeneIndexer.class);
    /**
     * Width of an article id window, not a count of articles: a window covers 2000 consecutive
     * ids, so gaps in the ids give smaller batches.
     */
    private static final int BATCH_SIZE = 2000;
    /**
     * Joins ids in the single-value strings; the analyzer splits on whitespace, so each id ends up
     * as its own token.
     */
    public static final String IDS_SEPARATOR = " ";
    /**
     * Joins gene names in the single-value string; the marker keeps multi-word names visibly apart
     * in the stored value, which plain whitespace would not.
     */
    public static final String GENE_NAMES_SEPARATOR = " ## ";
    
    private ArticleService articleService;
    private DiseaseService diseaseService;
    private GeneMentionService geneMentionService;
    private SpeciesService speciesService;
    private SentenceService sentenceService;
    private SentenceClassificationService sentenceClassificationService;
    private NegHedgeSpanService negHedgeSpanService;
    
    /**
     * Opened in the constructor and shared by every batch; close() commits and closes it at the
     * end of a run.
     */
    private IndexWriter indexWriter;
    
    /**
     * Single Document reused by addToIndex for every sentence: its Field objects are added once in
     * the constructor, and each call only overwrites their values before addDocument.
     */
    private Document doc;
    
    private Field articleIdField;
    private Field articleIdentifierField;
    private Field articleSourceField;
    private Field previousSentenceIdField;
    private Field mainSentenceField;
    private Field mainSentenceIdField;
    private Field followingSentenceIdField;
    private Field geneNamesField;
    private Field diseaseIdsField;
    private Field speciesIdsField;
    private Field negationStatusField;
    private Field hedgeStatusField;
    private Field classificationStatusField;
    
    /**
     * Chooses per sentence between addToIndex (joined strings, shared document) and addToIndexMv
     * (one field per value, fresh document); false unless setUseMultiValue is called, although
     * main turns it on.
     */
    private boolean useMultiValue;

    /**
     * Opens the index directory with a StandardAnalyzer config in its default open mode, creates
     * the database services, and builds the shared document that addToIndex fills.
     */
    public DiseaseGeneIndexer(String indexDir) throws ClassNotFoundException, SQLException, IOException {
        IndexWriterConfig indexWriterConfig = new IndexWriterConfig(Version.LUCENE_35, new StandardAnalyzer(Version.LUCENE_35));
        this.indexWriter = new IndexWriter(FSDirectory.open(new File(indexDir)), indexWriterConfig);
        this.articleService = new ArticleService();
        this.diseaseService = new DiseaseService();
        this.geneMentionService = new GeneMentionService();
        this.sentenceService = new SentenceService();
        this.sentenceClassificationService = new SentenceClassificationService();
        this.negHedgeSpanService = new NegHedgeSpanService();
        this.speciesService = new SpeciesService();
        
        // The fields below start with empty values; they are added once in a fixed order and later
        // only get new values.
        this.doc = new Document();
        
        this.articleIdField = new Field(DiseaseGeneFields.ARTICLE_ID, "", Store.YES, Field.Index.NOT_ANALYZED);
        this.doc.add(articleIdField);
        this.articleIdentifierField = new Field(DiseaseGeneFields.ARTICLE_IDENTIFIER, "", Store.YES, Field.Index.NOT_ANALYZED);
        this.doc.add(articleIdentifierField);
        this.articleSourceField = new Field(DiseaseGeneFields.ARTICLE_SOURCE, "", Store.YES, Field.Index.NOT_ANALYZED);
        this.doc.add(articleSourceField);
        this.previousSentenceIdField = new Field(DiseaseGeneFields.PREVIOUS_SENTENCE_ID, "", Store.YES, Field.Index.NOT_ANALYZED);
        this.doc.add(previousSentenceIdField);
        // Analyzed for full-text search but not stored, so the sentence text cannot be read back
        // from the index. Norms are omitted so that sentence length does not weigh on scoring;
        // addToIndexMv does not omit them.
        this.mainSentenceField = new Field(DiseaseGeneFields.MAIN_SENTENCE, "", Store.NO, Field.Index.ANALYZED);
        this.mainSentenceField.setOmitNorms(true);
        this.doc.add(mainSentenceField);
        this.mainSentenceIdField = new Field(DiseaseGeneFields.MAIN_SENTENCE_ID, "", Store.YES, Field.Index.NOT_ANALYZED);
        this.doc.add(mainSentenceIdField);
        this.followingSentenceIdField = new Field(DiseaseGeneFields.FOLLOWING_SENTENCE_ID, "", Store.YES, Field.Index.NOT_ANALYZED);
        this.doc.add(followingSentenceIdField);
        // Gene, disease and species fields are analyzed here because each holds a separator-joined
        // string, and analysis turns it into one searchable token per entry.
        this.geneNamesField = new Field(DiseaseGeneFields.GENE_NAMES, "", Store.YES, Field.Index.ANALYZED);
        this.doc.add(geneNamesField);
        this.diseaseIdsField = new Field(DiseaseGeneFields.DISEASE_IDS, "", Store.YES, Field.Index.ANALYZED);
        this.doc.add(diseaseIdsField);
        this.speciesIdsField = new Field(DiseaseGeneFields.SPECIES_IDS, "", Store.YES, Field.Index.ANALYZED);
        this.doc.add(speciesIdsField);
        // Negation, hedge and classification values are indexed but not stored, so they can filter
        // queries but are not returned with hits.
        this.negationStatusField = new Field(DiseaseGeneFields.NEGATION_STATUS, "", Store.NO, Field.Index.NOT_ANALYZED);
        this.doc.add(negationStatusField);
        this.hedgeStatusField = new Field(DiseaseGeneFields.HEDGE_STATUS, "", Store.NO, Field.Index.NOT_ANALYZED);
        this.doc.add(hedgeStatusField);
        this.classificationStatusField = new Field(DiseaseGeneFields.CLASSIFICATION_STATUS, "", Store.NO, Field.Index.NOT_ANALYZED);
        this.doc.add(classificationStatusField);
        
        this.useMultiValue = false;
    }

    /**
     * Takes effect for sentences indexed after the call, so set it before indexSentences.
     */
    public void setUseMultiValue(boolean useMultiValue) {
        this.useMultiValue = useMultiValue;
    }
    
    /**
     * Commit comes first so that documents still buffered are written out before the writer is
     * released.
     */
    public void close() throws CorruptIndexException, IOException {
        this.indexWriter.commit();
        this.indexWriter.close();
    }
    
    /**
     * Converts numbers to text by string concatenation and writes every field, including negation
     * and hedge status as "true" or "false". The mention strings come from
     * getTaggedMentionsStringFromList, which returns "" rather than null when a sentence has no
     * mentions. Scope text is not indexed on this path.
     */
    public void addToIndex(int articleId, String articleIdentifier, int articleSource, long previousSentenceId, String mainSentence, long mainSentenceId, long followingSentenceId, String geneNames, String diseaseIds, String speciesIds, boolean negationStatus, boolean hedgeStatus, int classificationStatus) throws CorruptIndexException, IOException {
        this.articleIdField.setValue(articleId + "");
        this.articleIdentifierField.setValue(articleIdentifier);
        this.articleSourceField.setValue(articleSource + "");
        this.previousSentenceIdField.setValue(previousSentenceId + "");
        this.mainSentenceField.setValue(mainSentence);
        this.mainSentenceIdField.setValue(mainSentenceId + "");
        this.followingSentenceIdField.setValue(followingSentenceId + "");
        this.geneNamesField.setValue(geneNames);
        this.diseaseIdsField.setValue(diseaseIds);
        this.speciesIdsField.setValue(speciesIds);
        // A sentence without negation still gets the term "false" here; addToIndexMv instead
        // leaves the field out.
        this.negationStatusField.setValue(negationStatus + "");
        this.hedgeStatusField.setValue(hedgeStatus + "");
        this.classificationStatusField.setValue(classificationStatus + "");
        
        this.indexWriter.addDocument(doc);
    }
    
    /**
     * Builds a new Document for each sentence, so repeated values can each get their own field
     * instance. A list that is empty adds no field of that name.
     */
    public void addToIndexMv(int articleId, String articleIdentifier, int articleSource, long previousSentenceId, String mainSentence, long mainSentenceId, long followingSentenceId, List<String> geneNames, List<String> diseaseIds, List<String> speciesIds, boolean negationStatus, boolean hedgeStatus, String negationScope, String hedgeScope, int classificationStatus) throws CorruptIndexException, IOException {
        Document doc = new Document();
        Field articleIdField = new Field(DiseaseGeneFields.ARTICLE_ID, articleId + "", Store.YES, Field.Index.NOT_ANALYZED);
        doc.add(articleIdField);
        Field articleIdentifierField = new Field(DiseaseGeneFields.ARTICLE_IDENTIFIER, articleIdentifier, Store.YES, Field.Index.NOT_ANALYZED);
        doc.add(articleIdentifierField);
        Field articleSourceField = new Field(DiseaseGeneFields.ARTICLE_SOURCE, articleSource + "", Store.YES, Field.Index.NOT_ANALYZED);
        doc.add(articleSourceField);
        Field previousSentenceIdField = new Field(DiseaseGeneFields.PREVIOUS_SENTENCE_ID, previousSentenceId + "", Store.YES, Field.Index.NOT_ANALYZED);
        doc.add(previousSentenceIdField);
        
        // Unlike the single-value path, norms are kept on this field.
        Field mainSentenceField = new Field(DiseaseGeneFields.MAIN_SENTENCE, mainSentence, Store.NO, Field.Index.ANALYZED);
        doc.add(mainSentenceField);
        Field mainSentenceIdField = new Field(DiseaseGeneFields.MAIN_SENTENCE_ID, mainSentenceId + "", Store.YES, Field.Index.NOT_ANALYZED);
        doc.add(mainSentenceIdField);
        
        Field followingSentenceIdField = new Field(DiseaseGeneFields.FOLLOWING_SENTENCE_ID, followingSentenceId + "", Store.YES, Field.Index.NOT_ANALYZED);
        doc.add(followingSentenceIdField);
        
        // Gene names stay analyzed so that multi-word names match on single words. Disease and
        // species ids below are not analyzed, so each one matches only as a whole exact term.
        for(String geneName : geneNames) {
            Field geneNamesField = new Field(DiseaseGeneFields.GENE_NAMES, geneName, Store.YES, Field.Index.ANALYZED);
            doc.add(geneNamesField);
        }
        for(String diseaseId : diseaseIds) {
            Field diseaseIdsField = new Field(DiseaseGeneFields.DISEASE_IDS, diseaseId, Store.YES, Field.Index.NOT_ANALYZED);
            doc.add(diseaseIdsField);
        }
        for(String speciesId : speciesIds) {
            Field speciesIdsField = new Field(DiseaseGeneFields.SPECIES_IDS, speciesId, Store.YES, Field.Index.NOT_ANALYZED);
            doc.add(speciesIdsField);
        }
        
        // Status fields exist only when true, so sentences without spans are found by the field
        // being absent, not by a "false" term. The scope strings are read only here, which is
        // exactly when the caller has computed them; otherwise they are null.
        if(negationStatus) {
            Field negationStatusField = new Field(DiseaseGeneFields.NEGATION_STATUS, "true", Store.NO, Field.Index.NOT_ANALYZED);
            doc.add(negationStatusField);
            
            Field scopeField = new Field(DiseaseGeneFields.NEGATION_SCOPE, negationScope, Store.NO, Field.Index.ANALYZED);
            doc.add(scopeField);
        }
        
        if(hedgeStatus) {
            Field hedgeStatusField = new Field(DiseaseGeneFields.HEDGE_STATUS, "true", Store.NO, Field.Index.NOT_ANALYZED);
            doc.add(hedgeStatusField);
            
            Field scopeField = new Field(DiseaseGeneFields.HEDGE_SCOPE, hedgeScope, Store.NO, Field.Index.ANALYZED);
            doc.add(scopeField);
        }
        
        // Classification is always written, whatever its value.
        Field classificationStatusField = new Field(DiseaseGeneFields.CLASSIFICATION_STATUS, classificationStatus + "", Store.NO, Field.Index.NOT_ANALYZED);
        doc.add(classificationStatusField);
        
        this.indexWriter.addDocument(doc);
    }
    
    /**
     * Indexes every article id from the smallest to the largest found in the database, then closes
     * the writer through the ranged overload.
     */
    protected void indexSentences() throws SQLException, CorruptIndexException, IOException {
        Article smallest = this.articleService.getArticleWithSmallestArticleId();
        Article largest = this.articleService.getArticleWithLargestArticleId();
        int smallestArticleId = smallest.getArticleId();
        int largestArticleId = largest.getArticleId();
        indexSentences(smallestArticleId, largestArticleId);
    }
    
    /**
     * Steps through the range in windows of BATCH_SIZE ids. For 1 to 4500, difference starts at
     * 4499 and the windows are [1,2000], [2001,4000] and [4001,6000], after which difference is
     * -1501 and the loop stops. The last window may reach past largestArticleId. Equal bounds give
     * one window, and reversed bounds give none but still close the writer.
     */
    public void indexSentences(int smallestArticleId, int largestArticleId) throws SQLException, CorruptIndexException, IOException {
        LOGGER.info("Indexing sentences for disease-gene");
        int articleStartId, articleEndId;
        int difference = largestArticleId - smallestArticleId;
        // Starts one below the smallest id so that the first window begins exactly at
        // smallestArticleId.
        int lastLargestArticleId = smallestArticleId -1;
        while(difference >= 0) {
            difference = difference -BATCH_SIZE;
            articleStartId = lastLargestArticleId +1;
            articleEndId = lastLargestArticleId +BATCH_SIZE;
            indexSentencesBatch(articleStartId, articleEndId);
            lastLargestArticleId = articleEndId;
        }
        close();
    }
    
    /**
     * Loads one window of articles, keeps those that pass the filter and the cutoff, then fetches
     * sentences and all annotations in bulk and writes one document per sentence.
     */
    public void indexSentencesBatch(int articleStartId, int articleEndId) throws SQLException, CorruptIndexException, IOException {
        LOGGER.info("Indexing disease-gene for articles in range [" + articleStartId + "," + articleEndId + "]");
        
        List<Article> articles = this.articleService.getArticleListByRange(articleStartId, articleEndId);
        Map<Integer, Article> articleIdArticleMap = this.articleService.getArticleIdArticleMap(articles);
        List<Integer> articleIds = new ArrayList<Integer>();
        
        // Cutoff parsed from a fixed literal; articles published before it are skipped. An article
        // dated exactly on the cutoff is kept, because after() is false for equal dates.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date checkpoint = null;
        try {
            checkpoint = df.parse("2008-12-31");
        } catch (ParseException ex) {
            java.util.logging.Logger.getLogger(DiseaseGeneIndexer.class.getName()).log(Level.SEVERE, null, ex);
        }
        int pubDateSkipped = 0;
        
        for(Article article : articles) {
            // Articles rejected by FigureIndexer's filter are dropped before the date test and are
            // not counted in pubDateSkipped.
            if(!FigureIndexer.shouldIndexArticle(article)) {
                continue;
            }
            // A missing publication date is treated like a date before the cutoff: the article is
            // skipped and counted.
            Date publishedDate = article.getDatePublished();
            //publication date is unknown or publication date is too old.
            if(publishedDate == null || checkpoint.after(publishedDate)) {
                pubDateSkipped++;
                continue;
            }
            articleIds.add(article.getArticleId());
        }
        LOGGER.info("Skipped " + pubDateSkipped + " articles because they were too old!");
        
        // An empty result, whether no article in the window was kept or the kept ones have no
        // sentences, ends the batch before any annotation query runs.
        List<Sentence> sentences = this.sentenceService.getSentenceListByArticleIdList(articleIds);
        if(sentences.isEmpty()) {
            return;
        }
        
        Map<Long, Article> sentenceIdArticleMap = NegHedgeScopeIndexer.getSentenceIdArticleMap(sentences, articleIdArticleMap);
        
        List<Long> sentenceIds = new LinkedList<Long>();
        for(Sentence sentence : sentences) {
            sentenceIds.add(sentence.getSentenceId());
        }
        
        Map<Long, Sentence> sentenceIdSentenceMap = this.sentenceService.getSentenceIdSentenceMapFromSentenceList(sentences);
        
        // Maps article id to (position in article to sentence id), used below to find neighbouring
        // sentences by position.
        Map<Integer, Map<Integer, Long>> articleIdSentencePositionSentenceIdMap = NegHedgeScopeIndexer.getArticleIdSentencePositionSentenceIdMap(sentences);
        
        // Each annotation type is fetched once for the whole batch and grouped by sentence id, so
        // the per-sentence loop only does map lookups.
        List<SentenceClassification> sentenceClassifications = this.sentenceClassificationService.getSentenceClassificationListBySentenceIdList(sentenceIds);
        Map<Long, SentenceClassification> sentenceIdSentenceClassification = SentenceClassificationService.getSentenceIdSentenceClassificationMap(sentenceClassifications);
        
        List<NegHedgeSpan> negationSpans = this.negHedgeSpanService.getNegationSpanListBySentenceIdList(sentenceIds);
        Map<Long, List<NegHedgeSpan>> sentenceIdNegationSpans = NegHedgeSpanService.getSentenceIdNegHedgeSpanMap(negationSpans);
        
        List<NegHedgeSpan> hedgeSpans = this.negHedgeSpanService.getHedgeSpanListBySentenceIdList(sentenceIds);
        Map<Long, List<NegHedgeSpan>> sentenceIdHedgeSpans = NegHedgeSpanService.getSentenceIdNegHedgeSpanMap(hedgeSpans);
        
        List<DiseaseMention> diseaseMentions = this.diseaseService.getDiseaseMentionBySentenceId(sentenceIds);
        Map<Long, List<DiseaseMention>> sentenceIdDiseaseMentionsMap = DiseaseService.getSentenceIdDiseaseMentionsMap(diseaseMentions);
        
        List<GeneMention> geneMentions = this.geneMentionService.getGeneMentionBySentenceIdList(sentenceIds);
        Map<Long, List<GeneMention>> sentenceIdGeneMentionsMap = GeneMentionService.getSentenceIdGeneMentionListMap(geneMentions);
        
        List<SpeciesMention> speciesMentions = this.speciesService.getSpeciesMentionBySentenceIdList(sentenceIds);
        Map<Long, List<SpeciesMention>> sentenceIdSpeciesMentionsMap = SpeciesService.getSentenceIdSpeciesMentionsMap(speciesMentions);
        
        for(Sentence sentence : sentences) {
            long sentenceId = sentence.getSentenceId();
            // These lookups return null for a sentence with no mentions of that kind; the helpers
            // below treat null as an empty list.
            List<DiseaseMention> sentenceDiseaseMentions = sentenceIdDiseaseMentionsMap.get(sentenceId);
            List<GeneMention> sentenceGeneMentions = sentenceIdGeneMentionsMap.get(sentenceId);
            List<SpeciesMention> sentenceSpeciesMentions = sentenceIdSpeciesMentionsMap.get(sentenceId);
            
            String sentenceText = sentence.getText();
            String diseaseIdsString = getTaggedMentionsStringFromList(sentenceDiseaseMentions, IDS_SEPARATOR);
            String geneNamesString = getTaggedMentionsStringFromList(sentenceGeneMentions, GENE_NAMES_SEPARATOR);
            String speciesIdsString = getTaggedMentionsStringFromList(sentenceSpeciesMentions, IDS_SEPARATOR);
            List<String> diseaseIds = getTaggedMentionsIdsFromList(sentenceDiseaseMentions);
            List<String> speciesIds = getTaggedMentionsIdsFromList(sentenceSpeciesMentions);
            List<String> geneNames = getTaggedMentionsIdsFromList(sentenceGeneMentions);
            
            // A sentence counts as negated or hedged when it has at least one span of that kind,
            // and the scope joins the text of all of them.
            boolean negationStatus = sentenceIdNegationSpans.containsKey(sentenceId);
            String negationScope = null;
            if(negationStatus) {
                List<NegHedgeSpan> spans = sentenceIdNegationSpans.get(sentenceId);
                negationScope = concatenateSpans(sentenceText, spans);
            }
            boolean hedgeStatus = sentenceIdHedgeSpans.containsKey(sentenceId);
            String hedgeScope = null;
            if(hedgeStatus) {
                List<NegHedgeSpan> spans = sentenceIdHedgeSpans.get(sentenceId);
                hedgeScope = concatenateSpans(sentenceText, spans);
            }
            
            // Every sentence must have a classification: without one the lookup is null and
            // getPredictedCategory throws, which ends the run. The category is narrowed to int for
            // indexing.
            SentenceClassification sentenceClassification = sentenceIdSentenceClassification.get(sentenceId);
            int sentencePredictedCategory = (int) sentenceClassification.getPredictedCategory();
            
            Article article = sentenceIdArticleMap.get(sentenceId);
            int articleId = article.getArticleId();
            // Neighbour ids use 0 for "none". For a sentence at article position 7 and paragraph
            // position 2, the previous id is the sentence at position 6, if it was loaded. At
            // paragraph position 0 the sentence starts a paragraph, so it has no previous
            // neighbour.
            int sentencePosition = sentence.getPositionInArticle();
            Map<Integer, Long> sentencePositionSentenceIdMap = articleIdSentencePositionSentenceIdMap.get(articleId);
            //get previous sentence id and following sentence id
            long previousSentenceId = 0, followingSentenceId = 0;
            //if the previous sentence exists and is inside same paragraph
            if(sentence.getPositionInParagraph() != 0) {
                int previousSentencePosition = sentencePosition -1;
                if(sentencePositionSentenceIdMap.containsKey(previousSentencePosition)) {
                    previousSentenceId = sentencePositionSentenceIdMap.get(previousSentencePosition);
                }
            }
            
            // The sentence at position 8 counts as following only if its own paragraph position is
            // not 0, meaning it does not open a new paragraph.
            int nextSentencePosition = sentencePosition +1;
            //if the following sentence exists and is inside same paragraph
            if(sentencePositionSentenceIdMap.containsKey(nextSentencePosition)) {
                long nextSentenceId = sentencePositionSentenceIdMap.get(nextSentencePosition);
                Sentence followingSentence = sentenceIdSentenceMap.get(nextSentenceId);
                if(followingSentence.getPositionInParagraph() != 0) {
                    followingSentenceId = nextSentenceId;
                }
            }
            
            // The single-value path gets the joined strings; the multi-value path gets the lists
            // plus the negation and hedge scope text.
            if(!useMultiValue) {
                addToIndex(articleId, article.getIdentifier(), article.getSourceId(), previousSentenceId, sentenceText, sentenceId, followingSentenceId, geneNamesString, diseaseIdsString, speciesIdsString, negationStatus, hedgeStatus, sentencePredictedCategory);
            }
            else {
                addToIndexMv(articleId, article.getIdentifier(), article.getSourceId(), previousSentenceId, sentenceText, sentenceId, followingSentenceId, geneNames, diseaseIds, speciesIds, negationStatus, hedgeStatus, negationScope, hedgeScope, sentencePredictedCategory);
            }
        }
    }
    
    /** Returns a string which is concatenation of spans' scope.
     */
    public static String concatenateSpans(String sentenceText, List<NegHedgeSpan> negHedgeSpans) {
        // Each span is cut from the text as [start, end) and the pieces are joined by single
        // spaces; substring(1) drops the leading space. For "no effect was seen" with spans (0,2)
        // and (3,9) the result is "no effect". A span outside the text throws
        // StringIndexOutOfBoundsException.
        if(negHedgeSpans == null || negHedgeSpans.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for(NegHedgeSpan negHedgeSpan : negHedgeSpans) {
            String scope = sentenceText.substring(negHedgeSpan.getStartIndex(), negHedgeSpan.getEndIndex());
            builder.append(" ").append(scope);
        }
        return builder.substring(1);
    }
    
    /**
     * Gives one string per mention: its entity id, or its entity name when the id is -1, or
     * nothing when the name is also null. The result can therefore be shorter than the input; for
     * example 5, (-1,"BRCA1") and (-1,null) give ["5","BRCA1"]. Null or empty input returns the
     * shared immutable empty list, so callers must not add to it.
     */
    public static List<String> getTaggedMentionsIdsFromList(List<? extends TaggedMention> taggedMentions) {
        if(taggedMentions == null || taggedMentions.isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        
        List<String> ids = new ArrayList<String>(taggedMentions.size());
        for(TaggedMention taggedMention : taggedMentions) {
            int taggedEntityId = taggedMention.getTaggedEntityId();
            // -1 marks a mention without a tagged entity id
            if(taggedEntityId != -1) {
                ids.add(taggedEntityId + "");
            }
            else {
                String taggedEntityName = taggedMention.getTaggedEntityName();
                if(taggedEntityName != null) {
                    ids.add(taggedEntityName);
                }
            }
        }
        return ids;
    }
    
    /**
     * Puts the separator before every mention and then strips the first one. For id 5 and
     * (-1,"TP53") with " ## ", the text is " ## 5 ## TP53" and the result is "5 ## TP53". A
     * mention with neither id nor name still adds its separator, so it leaves an empty slot that
     * getTaggedMentionsIdsFromList would skip.
     */
    public static String getTaggedMentionsStringFromList(List<? extends TaggedMention> taggedMentions, String separator) {
        if(taggedMentions == null || taggedMentions.isEmpty()) {
            return "";
        }
        
        StringBuilder taggedMentionsString = new StringBuilder();
        for(TaggedMention taggedMention : taggedMentions) {
            taggedMentionsString.append(separator);
            int taggedEntityId = taggedMention.getTaggedEntityId();
            // -1 marks a mention without a tagged entity id
            if(taggedEntityId != -1) {
                taggedMentionsString.append(taggedEntityId);
            }
            else {
                String taggedEntityName = taggedMention.getTaggedEntityName();
                if(taggedEntityName != null) {
                    taggedMentionsString.append(taggedEntityName);
                }
            }
        }
        return taggedMentionsString.substring(separator.length());
    }
    
    /**
     * Takes the index directory from args[0] and indexes in multi-value mode. With at least three
     * arguments, args[1] and args[2] give the article id range; otherwise the full range in the
     * database is used. Checked exceptions are logged rather than rethrown, while a missing
     * args[0] or a non-numeric bound throws uncaught.
     */
    public static void main(String[] args) {
        try {
            DiseaseGeneIndexer indexer = new DiseaseGeneIndexer(args[0]);
            indexer.setUseMultiValue(true);
            if(args.length >=3) {
                indexer.indexSentences(Integer.parseInt(args[1]), Integer.parseInt(args[2]));
            }
            else {
                indexer.indexSentences();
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
