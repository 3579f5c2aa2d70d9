/*
 * Tags each sentence read from the database with disease concept ids and emits one DiseaseMention
 * per distinct disease, keyed by sentence id. setup builds the tagger from the two
 * distributed-cache files and loads a concept-id-to-Disease map from the database. map then runs
 * the tagger over the unescaped text, in overlapping windows when the sentence is long, and looks
 * up each concept id in that map to get the disease id it writes. setup must finish before map,
 * since map uses both fields it sets.
 */
package articlesdata.sentence.disease;

import articlesdata.disease.Disease;
import articlesdata.disease.DiseaseService;
import articlesdata.sentence.neghedge.SentenceEntry;

import diseasetagger.DiseaseTagger;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.hadoop.filecache.DistributedCache;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.log4j.Logger;

public class DiseaseTaggerMapper extends
	Mapper<LongWritable, SentenceEntry, LongWritable, DiseaseMention> {

    private static final Logger LOGGER = Logger
	    .getLogger(DiseaseTaggerMapper.class);
    /**
     * PROXIMITY is passed to every tagDiseases call, and CHECK_SUBSUME to the tagger's
     * constructor.
     */
    public static final int PROXIMITY = 3;
    public static final boolean CHECK_SUBSUME = false;
    protected DiseaseTagger diseaseTagger;
    protected Map<String, Disease> conceptIdDiseaseMap;

    @Override
    protected void setup(Context context) throws IOException,
	    InterruptedException {
	Path[] cachePathArray = DistributedCache.getLocalCacheFiles(context
		.getConfiguration());
	if (cachePathArray == null) {
	    throw new RuntimeException(
		    "Could not load files from distributed cache. There was an error");
	}

	if (cachePathArray.length < 2) {
	    throw new RuntimeException(
		    "Disease dictionary or lemmatizer file not found in distributed cache");
	}

	// Relies on the driver adding the dictionary to the cache first and the lemmatiser second.
	String dictionaryFile = cachePathArray[0].toString();
	String lemmaDir = cachePathArray[1].toString();

	try {
	    diseaseTagger = new DiseaseTagger(dictionaryFile, lemmaDir,
		    CHECK_SUBSUME);
	} catch (RuntimeException ex) {
	    LOGGER.error("Error while trying to load dictionary. Dictionary file: " + dictionaryFile + ". Lemmatizer dir: " + lemmaDir, ex);
	    throw ex;
	}

	try {
	    DiseaseService diseaseService = new DiseaseService();
	    List<Disease> diseaseList = diseaseService.getDiseaseList();
	    conceptIdDiseaseMap = DiseaseService
		    .getConceptIdDiseaseMap(diseaseList);
	} catch (SQLException ex) {
	    LOGGER.error(null, ex);
	    throw new IOException(ex);
	} catch (ClassNotFoundException ex) {
	    LOGGER.error(null, ex);
	    throw new IOException(ex);
	}
    }

    @Override
    protected void map(LongWritable key, SentenceEntry value, Context context)
	    throws IOException, InterruptedException {
	long sentenceId = value.getSentenceId();
	String text = value.getSentenceString();
	// Tagging runs on the decoded text, so an entity such as &amp; becomes &.
	String sentence = StringEscapeUtils.unescapeHtml(text);
	// This is a set, so a concept found in several overlapping windows is still emitted only once
	// per sentence.
	Set<String> diseaseConceptIds = new HashSet<String>();
	int currentOffset = 0;
	int sentenceLength = sentence.length();
	// Sentences under 300 characters are tagged whole. Longer ones are cut into 330-character
	// windows starting every 300 characters, so neighbouring windows overlap by 30 and a term on a
	// boundary can still match. The remaining tail, at most 400 characters, is tagged last. For
	// length 1000 the windows are 0-330 and 300-630, then the tail 600-1000.
	if (300 > sentenceLength) {
	    diseaseConceptIds.addAll(diseaseTagger.tagDiseases(sentence, false, PROXIMITY));
	} else {
	    // tag long sentences in overlapping chunks
	    while ((currentOffset + 300 + 100) < sentenceLength) {
		int lowerLimit = currentOffset;
		int possibleUpperLimit = currentOffset + 300 + 30;
		int upperLimit = possibleUpperLimit > sentenceLength ? sentenceLength
			: possibleUpperLimit;
		String subString = sentence.substring(lowerLimit, upperLimit);
		diseaseConceptIds.addAll(diseaseTagger.tagDiseases(subString, false, PROXIMITY));
		currentOffset += 300;
	    }
	    String subString = sentence.substring(currentOffset);
	    diseaseConceptIds.addAll(diseaseTagger.tagDiseases(subString, false, PROXIMITY));
	}

	for (String diseaseConceptId : diseaseConceptIds) {
	    Disease disease = conceptIdDiseaseMap.get(diseaseConceptId);
	    int diseaseId = disease.getDiseaseId();
	    DiseaseMention diseaseMention = new DiseaseMention();
	    diseaseMention.setDiseaseId(diseaseId);
	    diseaseMention.setSentenceId(sentenceId);
	    // The key repeats the sentence id, so the shuffle groups and sorts mentions by sentence.
	    context.write(new LongWritable(sentenceId), diseaseMention);
	}
    }
}
