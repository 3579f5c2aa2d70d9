/*
 * For each article, picks up to four sentences that summarize each of its figures and emits them
 * keyed by figure id. setup builds the sentence, figure and classification services and takes the
 * IDF file path from the distributed cache. map loads the article's figures, sentences, referred
 * entities and sentence categories, feeds citation-stripped sentences to a SummarizerImpl, and
 * queries it once per figure with the figure's caption plus the text of the sentences that refer
 * to that figure. getFourSentenceSummary turns the sentence positions the summarizer returns into
 * one sentence id per category, with fallbacks for empty slots.
 */
package articlesdata.article.summarizer;

import articlesdata.article.FigureData;
import articlesdata.article.FigureTableService;
import articlesdata.sentence.Sentence;
import articlesdata.sentence.SentenceReferredEntity;
import articlesdata.sentence.SentenceService;
import articlesdata.sentence.classifier.SentenceClassification;
import articlesdata.sentence.classifier.SentenceClassificationService;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.filecache.DistributedCache;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.log4j.Logger;

import summarization.SummarizerImpl;

public class SummarizerMapper extends Mapper<LongWritable, ArticleEntry, LongWritable, FigureSummary> {

	private static final Logger LOGGER = Logger.getLogger(SummarizerMapper.class);
	/**
	 * The three services and the IDF path are set once in setup and reused by every map call of
	 * this task.
	 */
	private SentenceService sentenceService;
	private FigureTableService figureTableService;
	private SentenceClassificationService sentenceClassificationService;
	private String idfFilePath; 
	
	/**
	 * A service that fails to build is logged and fails the task.
	 */
	public void setup(Context context) throws IOException{
		try {
			sentenceService = new SentenceService();
			figureTableService = new FigureTableService();
			sentenceClassificationService = new SentenceClassificationService();
		} catch (ClassNotFoundException ex) {
			LOGGER.error(null, ex);
			throw new IOException(ex);
		} catch (SQLException ex) {
			LOGGER.error(null, ex);
			throw new IOException(ex);
		}
		
		// Only the first locally cached file is used, and it is taken as the IDF file; a null
		// array and an empty array each stop the task with a RuntimeException.
		Path[] cachePathArray = DistributedCache.getLocalCacheFiles(context.getConfiguration());
		if (cachePathArray == null) {
			throw new RuntimeException("Could not load files from distributed cache. There was an error");
		}
		
		if (cachePathArray.length < 1) {
			throw new RuntimeException("IDF file not found in distributed cache");
		}
		
		idfFilePath = cachePathArray[0].toString();
	}
	
	@Override
	public void map(LongWritable key, ArticleEntry value, Context context) throws IOException, InterruptedException {
		try {
			int articleId = value.getArticleId();
			
			// Articles without figures emit nothing, and this check runs before the sentence
			// query, so such articles cost only one lookup.
			List<FigureData> figures = figureTableService.getFigureDataListByArticleId(articleId);
			
			if (figures.isEmpty()){
				return;
			}
			
			List<Sentence> sentences = sentenceService.getSentenceListByArticleId(articleId);
			
			int numSentences = sentences.size();
			// Articles with more than 500 sentences are skipped with a log line; an article with
			// exactly 500 is still summarized.
			if (numSentences>500){
				LOGGER.info("Skipping summarization for article "+articleId+". Reason, too many sentences.");
				return; 
			}
			
			if (sentences.isEmpty()){
				return;
			}
			
			List<Long> sentenceIds = new ArrayList<Long>(sentences.size());
			// Maps each sentence's position in the article to its id, so positions returned by the
			// summarizer can be turned back into ids; if two sentences share a position, the later
			// one wins.
			Map<Integer, Long> positionSentenceId = new HashMap<Integer, Long>();
			for (Sentence sentence : sentences){
				sentenceIds.add(sentence.getSentenceId());
				positionSentenceId.put(sentence.getPositionInArticle(), sentence.getSentenceId());
			}
			
			List<Long> figureIds = new ArrayList<Long>(figures.size());
			for (FigureData figureData : figures){
				figureIds.add(figureData.getFigureDataId());
			}
			
			List<SentenceReferredEntity> sentenceReferredEntityList = sentenceService.getSentenceReferredEntityBySentenceIdList(sentenceIds);
			// Groups referred entities by sentence id. A sentence with none has no key, so its
			// lookup returns null, which getCitationRemovedText treats as nothing to remove.
			Map<Long, List<SentenceReferredEntity>> sentenceIdReferredEntityMap = new HashMap<Long, List<SentenceReferredEntity>>();
			for (SentenceReferredEntity sentenceReferredEntity : sentenceReferredEntityList){
				long sentenceId = sentenceReferredEntity.getSentenceId();
				if (!sentenceIdReferredEntityMap.containsKey(sentenceId)){
					sentenceIdReferredEntityMap.put(sentenceId, new ArrayList<SentenceReferredEntity>());
				}
				sentenceIdReferredEntityMap.get(sentenceId).add(sentenceReferredEntity);
			}
			
			List<SentenceClassification> sentenceClassifications = sentenceClassificationService.getSentenceClassificationListBySentenceIdList(sentenceIds);
			// Holds one predicted category per sentence id; a later classification for the same id
			// overwrites an earlier one.
			Map<Long, Double> sentenceIdPredictedCategoryMap = new HashMap<Long, Double>(sentenceClassifications.size());
			for (SentenceClassification sentenceClassification : sentenceClassifications){
				sentenceIdPredictedCategoryMap.put(sentenceClassification.getSentenceId(), sentenceClassification.getPredictedCategory()); 
			}
			
			LOGGER.info("Preparing summarizer");
			// The title is added only as additional text with no position, so it can never come
			// back as a summary position.
			SummarizerImpl summarizer = new SummarizerImpl(0.1, 0.9, idfFilePath, 20);
			summarizer.addAdditionalText(value.getTitle());
			
			LOGGER.info("Adding sentences");
			
			for (Sentence sentence : sentences){
				long sentenceId = sentence.getSentenceId();
				// Unboxing this value throws NullPointerException when a sentence has no
				// classification, so every sentence of the article must be classified.
				double predictedCategory = sentenceIdPredictedCategoryMap.get(sentenceId);
				
				// The method below assumes sentence text is in original form,
				// so only the referred entities of this sentence are passed
				// for citation removal
				List<SentenceReferredEntity> correspondingSreList = sentenceIdReferredEntityMap.get(sentenceId);
				String citationRemovedText = getCitationRemovedText(sentence, correspondingSreList);
				
				// Categories 0 to 3 become candidates keyed by their position in the article. -99
				// only adds text through addAdditionalText. A sentence with any other category is
				// left out of the summarizer entirely.
				if (predictedCategory >= 0 && predictedCategory <=3 ){	// this is a background, method, result or conclusion sentence
					summarizer.addDocument(sentence.getPositionInArticle(), citationRemovedText);
				} else if (predictedCategory == -99){	// this is a OTHER sentence
					summarizer.addAdditionalText(citationRemovedText);
				}
			}
			
			// Runs once, after every sentence has been added and before any figure is queried with
			// getSummary.
			summarizer.calculateCenterOfGravity();
			
			for (FigureData figure : figures){
				long figureId = figure.getFigureDataId();
				LOGGER.info("Generating summary for figure id "+figureId);
				
				// The query for this figure is its caption followed by the citation-stripped text
				// of each sentence that refers to it.
				String caption = getCaptionWithAssociatedText(figure, sentenceReferredEntityList, sentences);
				
				// Returns sentence positions, which getFourSentenceSummary maps back to ids
				// through positionSentenceId.
				List<Integer> summarySentence = summarizer.getSummary(caption);
				
				FigureSummary summary = getFourSentenceSummary(figureId, summarySentence, positionSentenceId
						,sentenceIdPredictedCategoryMap);
				
				// Emits one record per figure, even when every sentence slot stays empty.
				context.write(new LongWritable(figureId), summary);
			}
			
		} catch (SQLException ex) {
			// Database failures are logged and rethrown as IOException, so the framework fails the
			// task attempt.
			LOGGER.error(null, ex);
			throw new IOException(ex);
		}
	}
	
	/**
	 * A null caption counts as empty. For each referred entity whose figure id equals this
	 * figure's, the referring sentence is found in the article's list and appended after a space,
	 * with its own citations removed. A sentence that refers to the figure twice is appended
	 * twice. An entity whose sentence is not in the list is logged and skipped.
	 */
	public String getCaptionWithAssociatedText(FigureData figure, List<SentenceReferredEntity> 
			sentenceReferredEntityList, List<Sentence> sentences){
		String figureCaption;
		if (figure.getCaption() != null){
			figureCaption = figure.getCaption();
		} else{
			figureCaption = "";
		}
		
		if (sentenceReferredEntityList == null || sentenceReferredEntityList.isEmpty()){
			return figureCaption;
		}
		
		StringBuilder caption = new StringBuilder(figureCaption);
		long figureId = figure.getFigureDataId();
		
		for (SentenceReferredEntity sre : sentenceReferredEntityList){
			if (sre.getFigureDataId() != figureId){
				continue;
			}
			
			Sentence sentence = getSentenceById(sentences, sre.getSentenceId());
			
			if (sentence == null){
				LOGGER.error("Sentence not found for sentence id "+sre.getSentenceId()+" when figure id was "+figureId);
				continue;
			}
			
			// only the referred entities of this sentence apply to its text
			long sentenceId = sentence.getSentenceId();
			// Collects this sentence's own entities from the full article list, because each
			// entity's index is an offset into its own sentence only.
			List<SentenceReferredEntity> sentenceSreList = new ArrayList<SentenceReferredEntity>();
			for (SentenceReferredEntity otherSre : sentenceReferredEntityList){
				if (otherSre.getSentenceId() == sentenceId){
					sentenceSreList.add(otherSre);
				}
			}
			
			caption.append(" ").append(getCitationRemovedText(sentence, sentenceSreList));
		}
		
		return caption.toString();
	}
	
	/**
	 * Searches the list linearly by id and returns null when no sentence matches, which the caller
	 * logs.
	 */
	public Sentence getSentenceById(List<Sentence> sentences, long sentenceId){
		for (Sentence sentence : sentences){
			if (sentence.getSentenceId() == sentenceId){
				return sentence;
			}
		}
		
		return null;
	}
	
	/**
	 * Removes citation spans from a sentence's text while keeping figure references, treating each
	 * citation as the range from its index up to, but not including, index plus length. Without
	 * entities, the text is returned unchanged.
	 */
	public String getCitationRemovedText(Sentence sentence, List<SentenceReferredEntity> sentenceReferredEntityList){
		if (sentenceReferredEntityList == null || sentenceReferredEntityList.isEmpty()){
			return sentence.getText();
		}
		
		String originalText = sentence.getText();
		StringBuilder citationRemovedText = new StringBuilder();
		
		// this is a list of index where the citation span starts or ends in original text  
		List<Integer> spanStarts = new ArrayList<Integer>();
		List<Integer> spanEnds = new ArrayList<Integer>();
		
		for (SentenceReferredEntity sre : sentenceReferredEntityList){
			if (sre.getCitationId() != 0){	// this is a citation and not a figure
				spanStarts.add(sre.getIndexInSentence());
				spanEnds.add(sre.getIndexInSentence()+sre.getLength());
			}
		}
		
		// withinSpanLevel only moves between 0 and 1. At each index a span end is checked first,
		// then a span start, and a character is kept only when outside a span. For "See [3] here"
		// with a citation at 4 of length 3, characters 4 to 6 are dropped, giving "See  here" with
		// two spaces. When one span ends where the next starts, the exit and re-entry happen at
		// the same index, so both spans are removed.
		int withinSpanLevel = 0;
		for (int i=0; i< originalText.length(); i++){
			if (withinSpanLevel != 0){
				if (spanEnds.contains(i)){
					withinSpanLevel --;
				}
			}
			
			if (withinSpanLevel == 0){
				if (spanStarts.contains(i)){
					withinSpanLevel ++;
				}
			}
			
			if (withinSpanLevel == 0){
				citationRemovedText.append(originalText.charAt(i));
			}
		}
		
		return citationRemovedText.toString();
	}
	
	/**
	 * Walks the summary positions in the order the summarizer returned them and gives each of
	 * categories 0 to 3 (background, method, result, conclusion) its first matching sentence. An
	 * empty slot is then filled through getNextCategorySentence. Background, method and conclusion
	 * take a category 2 sentence other than the chosen result sentence, and result takes a
	 * category 3 sentence other than the chosen conclusion sentence. A slot with no match stays 0.
	 */
	public FigureSummary getFourSentenceSummary(long figureId, List<Integer> summarySentencePositions
			, Map<Integer, Long> positionSentenceIdMap, Map<Long, Double> sentenceIdPredictedCategoryMap){
		FigureSummary summary = new FigureSummary();
		summary.setFigureId(figureId);
		
		boolean foundBck = false;
		boolean foundMet = false;
		boolean foundRes = false;
		boolean foundCon = false;
		
		for (int sentencePosition : summarySentencePositions){
			// A position missing from positionSentenceIdMap, or a sentence missing from the
			// category map, throws NullPointerException on unboxing.
			long sentenceId = positionSentenceIdMap.get(sentencePosition);
			double predictedCategory = sentenceIdPredictedCategoryMap.get(sentenceId);
			
			if (!foundBck && predictedCategory == 0){
				summary.setBackgroundSentenceId(sentenceId);
				foundBck = true;
			} else if (!foundMet && predictedCategory == 1){
				summary.setMethodSentenceId(sentenceId);
				foundMet = true;
			} else if (!foundRes && predictedCategory == 2){
				summary.setResultSentenceId(sentenceId);
				foundRes = true;
			} else if (!foundCon && predictedCategory == 3){
				summary.setConclusionSentenceId(sentenceId);
				foundCon = true;
			}
		}
		
		// if any sentence wasn't found we try to get it from the next most similar sentence
		if (!foundBck){
			// For positions whose categories are 2, 2 and 1 with ids A, B and C, the first pass
			// sets result A and method C. Background then gets B, the category 2 sentence other
			// than A, and conclusion also gets B through the same search.
			long altBckSentId = getNextCategorySentence(summarySentencePositions
					, positionSentenceIdMap, sentenceIdPredictedCategoryMap, summary.getResultSentenceId(),2);
			if (altBckSentId != -1){
				summary.setBackgroundSentenceId(altBckSentId);
			}
		}
		
		if (!foundMet){
			long altMetSentId = getNextCategorySentence(summarySentencePositions
					, positionSentenceIdMap, sentenceIdPredictedCategoryMap, summary.getResultSentenceId(),2);
			if (altMetSentId != -1){
				summary.setMethodSentenceId(altMetSentId);
			}
		}
		
		if (!foundRes){
			long altResSentId = getNextCategorySentence(summarySentencePositions
					, positionSentenceIdMap, sentenceIdPredictedCategoryMap, summary.getConclusionSentenceId(),3);
			if (altResSentId != -1){
				summary.setResultSentenceId(altResSentId);
			}
		}
		
		if (!foundCon){
			long altConSentId = getNextCategorySentence(summarySentencePositions
					, positionSentenceIdMap, sentenceIdPredictedCategoryMap, summary.getResultSentenceId(),2);
			if (altConSentId != -1){
				summary.setConclusionSentenceId(altConSentId);
			}
		}
		
		return summary;
	}
	
	/**
	 * This function searches for one sentence corresponding to given category and
	 * given summary sentence positions which is different from selected sentence
	 * @param summary list of summary sentence positions
	 * @param positionSentenceIdMap a map of sentence id for a given sentence position
	 * @param sentenceIdPredictedCategoryMap a map of sentence category for a given sentence id
	 * @param selectedSentId the sentence id for which we are searching alternative for sentence
	 * @param category the category for whose alternative we are searching
	 * @return the id of the found sentence, or -1 if there is none
	 */
	
	public long getNextCategorySentence(List<Integer> summary, Map<Integer, Long> positionSentenceIdMap,
			Map<Long, Double> sentenceIdPredictedCategoryMap, long selectedSentId, double category){
		// Returns the first match in summary order. Categories are compared as doubles with ==, so
		// only an exact stored value such as 2.0 matches, and a selectedSentId of 0 excludes only
		// a sentence whose id is 0.
		for (int summaryPosition : summary){
			long currentSentenceId = positionSentenceIdMap.get(summaryPosition);
			double predictedCategory = sentenceIdPredictedCategoryMap.get(currentSentenceId);
			
			if (category == predictedCategory && currentSentenceId != selectedSentId ){
				return currentSentenceId;
			}
		}
		
		return -1;
	}
}
