/*
 * Finds gene mentions in each input sentence with a CRF tagger and emits one GeneMention per
 * distinct start offset, keyed by sentence id. setup() builds the tokenizer, tagger and optional
 * post-processor once per task from four distributed-cache files. map() cuts long sentences into
 * overlapping windows and passes each to tagString(), which tags the text, has
 * processTaggedString() fill the shared taggedWords and taggedStatuses lists, and aligns those
 * tokens back to character offsets. The two lists are overwritten on every call, so tagString()
 * must finish reading them before it is called again. fix() and test() load a model outside Hadoop
 * and log the tagging of a fixed sentence; main() runs test().
 */
package articlesdata.sentence.gene;

import articlesdata.sentence.neghedge.SentenceEntry;

import biocreative3.algorithms.banner.BannerProperties;
import biocreative3.algorithms.banner.Sentence;
import biocreative3.algorithms.banner.processing.PostProcessor;
import biocreative3.algorithms.banner.tagging.CRFTagger;
import biocreative3.algorithms.banner.tokenization.Tokenizer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.hadoop.filecache.DistributedCache;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.log4j.Logger;

public class MentionMapper extends Mapper<LongWritable, SentenceEntry, LongWritable, GeneMention> {

    private static final Logger LOGGER = Logger.getLogger(MentionMapper.class);
    /**
     * Window size in characters; a sentence of this length or longer is tagged in pieces rather
     * than whole.
     */
    public static final int MAX_SUBSTRING_LENGTH = 300;
    /**
     * A new window is cut only while more than MAX_SUBSTRING_LENGTH + LEEWAY (400) characters
     * remain from the current offset, so the final piece holds at most 400 characters.
     */
    public static final int LEEWAY = 100;
    private CRFTagger tagger;
    private PostProcessor postProcessor;
    private Tokenizer tokenizer;
    /**
     * Tokens parsed from the tagger's training text, index-aligned with taggedStatuses;
     * processTaggedString() clears and refills both on each call.
     */
    private List<String> taggedWords;
    private List<String> taggedStatuses;
    private BannerProperties properties;

    @Override
    protected void setup(Context context) throws IOException, InterruptedException {
        // The cache files are taken by position: 0 is the properties file, 1 the model, 2 the
        // lemmatiser data directory and 3 the POS tagger data directory, so they must be
        // registered in that order.
        Path[] cachePathArray = DistributedCache.getLocalCacheFiles(context.getConfiguration());
        if (cachePathArray == null) {
            throw new RuntimeException("Could not load files from distributed cache. There was an error");
        }
        if (cachePathArray.length < 4) {
            throw new RuntimeException("Serialized gene identifier not found in distributed cache");
        }
        String propertiesFile = cachePathArray[0].toString();
        String modelFile = cachePathArray[1].toString();
        String lemmaDir = cachePathArray[2].toString();
        String taggerDir = cachePathArray[3].toString();
        Map<String, String> props = BannerProperties.getProps(propertiesFile);
        // These puts replace any values for the same keys from the properties file, pointing the
        // lemmatiser and POS tagger at the task-local cache copies.
        props.put("lemmatiserDataDirectory", lemmaDir);
        props.put("posTaggerDataDirectory", taggerDir);
        properties = BannerProperties.load(props);
        tokenizer = properties.getTokenizer();
        // The model is read with loadTaggerVals, so the cached model must be in the tagger-values
        // form that fix() writes.
        tagger = CRFTagger.loadTaggerVals(new File(modelFile), properties.getLemmatiser(), properties.getPosTagger());
        postProcessor = properties.getPostProcessor();
        taggedWords = new ArrayList<String>();
        taggedStatuses = new ArrayList<String>();
    }

    @Override
    protected void map(LongWritable key, SentenceEntry value, Mapper.Context context) throws IOException, InterruptedException {
        long sentenceId = value.getSentenceId();
        // Because of the trim, every emitted position counts from the first non-whitespace
        // character of the stored text.
        String sentence = value.getSentenceString().trim();
        List<GeneMention> geneMentions = new LinkedList<GeneMention>();
        int currentOffset = 0;
        int sentenceLength = sentence.length();
        // Example: a 1000-character sentence gives windows [0,310) and [300,610), then the tail
        // [600,1000); each tagString() call gets its window's start, so positions come out
        // relative to the whole sentence.
        if (MAX_SUBSTRING_LENGTH > sentenceLength) {
            geneMentions.addAll(tagString(sentenceId, sentence, 0));
        } else {
            while (currentOffset + MAX_SUBSTRING_LENGTH + LEEWAY < sentenceLength) {
                int lowerLimit = currentOffset;
                // The 10 extra characters make consecutive windows overlap, so text near each cut
                // is tagged in both windows.
                int possibleUpperLimit = currentOffset + MAX_SUBSTRING_LENGTH + 10;
                int upperLimit = (possibleUpperLimit > sentenceLength) ? sentenceLength : possibleUpperLimit;
                String subString = sentence.substring(lowerLimit, upperLimit);
                geneMentions.addAll(tagString(sentenceId, subString, currentOffset));
                currentOffset += MAX_SUBSTRING_LENGTH;

            }
            String subString = sentence.substring(currentOffset);
            geneMentions.addAll(tagString(sentenceId, subString, currentOffset));
        }
        // Overlapping windows can report a mention at the same position twice; only the first one
        // seen at each position is written, and since the list keeps window order, the earlier
        // window's version is the one kept.
        Set<Integer> positions = new HashSet<Integer>();
        for (GeneMention geneMention : geneMentions) {
            if (positions.contains(geneMention.getPosition())) {
                continue;
            }
            context.write(new LongWritable(sentenceId), geneMention);
            positions.add(geneMention.getPosition());
        }
    }

    /**
     * Tags one piece of text and returns its mentions, with positions shifted by
     * currentLengthOffset, the piece's start within the trimmed sentence.
     */
    private List<GeneMention> tagString(long sentenceId, String sentence, int currentLengthOffset) {
        // An entity such as "&amp;" becomes " amp ", which is the same length, so character
        // offsets still match the text.
        String nonHtmlSentence = sentence.replaceAll("&(\\w+);", " $1 ");
        // Splitting on single whitespace characters leaves an empty string for each extra
        // character in a run of whitespace, which the alignment loop counts as one character each.
        String[] sentenceWords = nonHtmlSentence.split("\\s");
        // A same-length swap, so offsets are unchanged and "|" appears in the tagged text only as
        // the word/tag separator; sentenceWords was split before it, but only its lengths are
        // read.
        nonHtmlSentence = nonHtmlSentence.replaceAll("\\|", "/");
        Sentence sent = new Sentence(nonHtmlSentence);
        tokenizer.tokenize(sent);
        try {
            tagger.tag(sent);
        } catch (RuntimeException ex) {
            LOGGER.error(null, ex);
            LOGGER.error("Sentence id: " + sentenceId);
            LOGGER.error("Sentence: " + sentence);
            LOGGER.error("Non HTML sentence: " + nonHtmlSentence);
            throw ex;
        }
        if (postProcessor != null) {
            postProcessor.postProcess(sent);
        }
        // Produces whitespace-separated word|tag pairs, which processTaggedString() splits into
        // the shared lists the loop below reads.
        String taggedString = sent.getTrainingText(properties.getTagFormat());
        processTaggedString(taggedString);
        int swIndex = 0; //sentence word index
        int twIndex = 0; //tagged word index
        int currentLength = currentLengthOffset;
        boolean inScope = false;
        StringBuilder geneNameBuilder = null;
        List<GeneMention> geneMentions = new LinkedList<GeneMention>();
        GeneMention geneMention = null;
        // How much of the current whitespace word the tagged words have covered so far; zero means
        // the next tagged word starts a new whitespace word.
        int totalTwLength = 0;
        for (String taggedWord : taggedWords) {
            String sentenceWord = sentenceWords[swIndex];
            // Empty entries stand for extra whitespace characters; each is skipped and adds one to
            // the offset.
            while (sentenceWord.isEmpty()) {
                swIndex++;
                sentenceWord = sentenceWords[swIndex];
                currentLength += 1;
            }
            String taggedStatus = taggedStatuses.get(twIndex);
            int taggedWordLength = taggedWord.length();
            int sentenceWordLength = sentenceWord.length();
            // A B tag closes any open mention and opens a new one at this tagged word's offset.
            if (taggedStatus.startsWith("B")) {
                if (inScope) {
                    geneMention.setGeneName(geneNameBuilder.toString());
                    geneMentions.add(geneMention);
                }
                geneNameBuilder = new StringBuilder();
                geneMention = new GeneMention();
                geneMention.setPosition(currentLength);
                geneMention.setSentenceId(sentenceId);
                geneNameBuilder.append(taggedWord);
                inScope = true;
            }
            if (taggedStatus.startsWith("I")) {
                if (!inScope) {
                    LOGGER.warn("Directly started with I");
                    LOGGER.warn("Sentence: " + nonHtmlSentence);
                    LOGGER.warn("Annotated sentence: " + taggedString);
                    LOGGER.warn("Current index: " + currentLength);
                    geneNameBuilder = new StringBuilder();
                    geneMention = new GeneMention();
                    geneMention.setPosition(currentLength);
                    geneMention.setSentenceId(sentenceId);
                    inScope = true;
                }
                // A space is added only when this tagged word starts a new whitespace word, so
                // pieces of one word such as "Brca1" and "-like" are joined without a gap.
                if (totalTwLength == 0) {
                    geneNameBuilder.append(" ");
                }
                geneNameBuilder.append(taggedWord);
            }
            if (inScope && taggedStatus.startsWith("O")) {
                geneMention.setGeneName(geneNameBuilder.toString());
                geneMentions.add(geneMention);
                inScope = false;
                geneMention = null;
                geneNameBuilder = null;
            }
            // Example for "Brca1, is": tokens "Brca1", "," and "is" sit at offsets 0, 5 and 7;
            // after "," totalTwLength reaches 6, the length of "Brca1,", so the word index moves
            // on and one is added for the space.
            totalTwLength += taggedWordLength;
            currentLength += taggedWordLength;
            // Once the tagged words cover the whole sentence word, move to the next one and count
            // its separating space.
            if (totalTwLength >= sentenceWordLength) {
                totalTwLength = 0;
                swIndex += 1;
                currentLength += 1;
            }
            twIndex += 1;
        }
        // A mention still open when the tokens run out is flushed here, since no O tag closed it.
        if (geneMention != null) {
            geneMention.setGeneName(geneNameBuilder.toString());
            geneMentions.add(geneMention);
        }
        return geneMentions;
    }

    /**
     * Splits each element on its last "|", so the tag is everything after that pipe and the word
     * everything before it; the shared lists are cleared first so they hold only this text's
     * tokens.
     */
    private void processTaggedString(String taggedString) {
        String[] taggedElements = taggedString.split("\\s+");
        taggedWords.clear();
        taggedStatuses.clear();
        for (String taggedElement : taggedElements) {
            int pipeIndex = taggedElement.lastIndexOf("|");
            String taggedWord = taggedElement.substring(0, pipeIndex);
            String taggedStatus = taggedElement.substring(pipeIndex + 1);
            taggedWords.add(taggedWord);
            taggedStatuses.add(taggedStatus);
        }

    }

    /**
     * Converts the CRF model into a tagger-values model and tags a sample sentence with it.
     */
    public static void fix() {
        //Load banner
        CRFTagger tagger = null;
        String propertiesFile = "/home/jdoe/data/genes/banner/banner.properties";
        String lemmaDir = "/home/jdoe/data/genes/banner/nlpdata/lemmatiser";
        String taggerDir = "/home/jdoe/data/genes/banner/nlpdata/tagger";
        String modelFile = "/home/jdoe/data/bc2geneMention/train/bc2gm.model";
        String modelArrayFile = "/home/jdoe/data/bc2geneMention/train/bc2gm.taggervals.model";
        // The data directories are set the same way setup() sets them.
        Map<String, String> props = BannerProperties.getProps(propertiesFile);
        props.put("lemmatiserDataDirectory", lemmaDir);
        props.put("posTaggerDataDirectory", taggerDir);
        BannerProperties properties = BannerProperties.load(props);
        Tokenizer tokenizer = properties.getTokenizer();
        try {
            // The plain model is loaded, written out in tagger-values form, then reloaded from
            // that file, so the sample below is tagged by the model as written.
            tagger = CRFTagger.load(new File(modelFile), properties.getLemmatiser(), properties.getPosTagger());
            tagger.writeTaggedVals(new File(modelArrayFile));
            tagger = CRFTagger.loadTaggerVals(new File(modelArrayFile), properties.getLemmatiser(), properties.getPosTagger());
        } catch (IOException ex) {
            LOGGER.error(null, ex);
            // Any load or write failure ends the whole process with status 1.
            System.exit(1);
        }
        PostProcessor postProcessor = properties.getPostProcessor();
        Sentence sent = new Sentence("Brca1 is responsible for breast cancer.");
        tokenizer.tokenize(sent);
        tagger.tag(sent);
        if (postProcessor != null) {
            postProcessor.postProcess(sent);
        }
        // The tagged text is only logged; nothing is returned.
        String taggedString = sent.getTrainingText(properties.getTagFormat());
        LOGGER.info(taggedString);
    }

    /**
     * Loads the tagger-values model and tags a sample sentence with it.
     */
    public static void test() {
        //Load banner
        CRFTagger tagger = null;
        String propertiesFile = "/state/partition1/tmp/hadoop-root/mapred/local/taskTracker/archive/cluster.example/user/jdoe/models/banner/banner.properties/banner.properties";
        String lemmaDir = "/state/partition1/tmp/hadoop-root/mapred/local/taskTracker/archive/cluster.example/user/jdoe/models/banner/lemmatiser/lemmatiser";
        String taggerDir = "/state/partition1/tmp/hadoop-root/mapred/local/taskTracker/archive/cluster.example/user/jdoe/models/banner/tagger/tagger";
        String modelFile = "/state/partition1/tmp/hadoop-root/mapred/local/taskTracker/archive/cluster.example/user/jdoe/models/banner/bc2gm.taggervals.model/bc2gm.taggervals.model";
        Map<String, String> props = BannerProperties.getProps(propertiesFile);
        props.put("lemmatiserDataDirectory", lemmaDir);
        props.put("posTaggerDataDirectory", taggerDir);
        BannerProperties properties = BannerProperties.load(props);
        Tokenizer tokenizer = properties.getTokenizer();
        try {
            // Uses the same loadTaggerVals call as setup(), with fixed local files in place of
            // cache lookups.
            tagger = CRFTagger.loadTaggerVals(new File(modelFile), properties.getLemmatiser(), properties.getPosTagger());
        } catch (IOException ex) {
            LOGGER.error(null, ex);
            System.exit(1);
        }
        PostProcessor postProcessor = properties.getPostProcessor();
        Sentence sent = new Sentence("Pdss1 expression showed inconsistent alterations both among six B6.Alb/cre,Pdss2loxP/loxP mutants (mean 21% increase; range 50% decrease to 180% increase) as well as nine B6.Pdss2kd/kd missense mutants (mean 4% decrease; range 22% decrease to 57% increase) in comparison with pooled Pdss2loxP/loxP or B6 respective controls.");
        tokenizer.tokenize(sent);
        tagger.tag(sent);
        if (postProcessor != null) {
            postProcessor.postProcess(sent);
        }
        String taggedString = sent.getTrainingText(properties.getTagFormat());
        LOGGER.info(taggedString);
    }

    /**
     * Runs only test(); fix() is not called from here.
     */
    public static void main(String[] args) {
        test();
    }
}
