/*
 * Performs the same scope-to-span conversion as NegHedgeDBMap, but each input record is a text
 * line holding a sentence id and a sentence, which map() cuts out by character position before
 * annotating. setup() loads the CRF annotator from the first distributed-cache file. The walk over
 * words and tokens, the span start and end offsets and the warnings on running out of tokens all
 * match the database mapper.
 */
package articlesdata.sentence.neghedge;

import java.io.IOException;
import java.util.List;

import lingscope.algorithms.Annotator;
import lingscope.algorithms.CrfAnnotator;
import lingscope.structures.AnnotatedSentence;

import org.apache.hadoop.filecache.DistributedCache;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.log4j.Logger;

public class NegHedgeMap extends Mapper<LongWritable, Text, LongWritable, NegHedgeSpan> {

    private static final Logger LOGGER = Logger.getLogger(NegHedgeMap.class);
    private String modelFilePath;
    private Annotator annotator;

    public void setup(Context context) throws IOException {
        Path[] cachePathArray = DistributedCache.getLocalCacheFiles(context.getConfiguration());
        if (cachePathArray == null) {
            throw new RuntimeException("Could not load files from distributed cache. There was an error");
        }
        if (cachePathArray.length < 1) {
            throw new RuntimeException("Model file not found in distributed cache");
        }
        modelFilePath = cachePathArray[0].toString();
        LOGGER.info("Initializing annotator");
        annotator = new CrfAnnotator("B-S", "I-S", "O");
        annotator.loadAnnotator(modelFilePath);
    }

    @Override
    public void map(LongWritable key, Text value, Context context)
            throws IOException, InterruptedException {
        if (annotator == null) {
            throw new RuntimeException("Annotator was null");
        }
        String line = value.toString();
        int lineLength = line.length();
        // Each field is taken to carry one extra character on each side: for "\"42\"\t\"Some
        // text.\"" the tab is at 4, giving id "42" from positions 1 to 3 and sentence "Some text."
        // from position 6 to one before the end. A line with no tab gives -1 here and the
        // substring call throws.
        int tabIndex = line.indexOf("\t");
        long sentenceId = Long.parseLong(line.substring(1, tabIndex - 1));
        String sentence = line.substring(tabIndex + 2, lineLength - 1);
        String[] sentenceWords = sentence.split("\\s+");
        // The same-length rewrite keeps each entity a single word of its original size, so word
        // lengths still line up with the tokens.
        String nonHtmlSentence = sentence.replaceAll("&(\\w+);", "n$1c");
        AnnotatedSentence annotatedSentence = annotator.annotateSentence(nonHtmlSentence, false);
        List<String> annotatedWords = annotatedSentence.getWords();
        List<Boolean> isAnnotatedList = annotatedSentence.getIsAnnotatedTags();
        int index = 0;
        int currentLength = 0;
        boolean inScope = false;
        NegHedgeSpan negHedgeSpan = null;
        // Offsets advance by word length plus one, and a word is in scope when its first annotator
        // token is annotated.
        for (String sentenceWord : sentenceWords) {
            int sentenceWordLength = sentenceWord.length();
            if (annotatedWords.size() != index) {
                String annotatedWord = annotatedWords.get(index);
                int annotatedWordLength = annotatedWord.length();
                boolean isAnnotated = isAnnotatedList.get(index);
                if (!inScope && isAnnotated) {
                    negHedgeSpan = new NegHedgeSpan();
                    negHedgeSpan.setStartIndex(currentLength);
                    negHedgeSpan.setSentenceId(sentenceId);
                    inScope = true;
                }
                // Closing at currentLength - 1 puts the end on the separator just after the
                // previous word.
                if (inScope && !isAnnotated) {
                    negHedgeSpan.setEndIndex(currentLength - 1);
                    inScope = false;
                    context.write(new LongWritable(sentenceId), negHedgeSpan);
                    negHedgeSpan = null;
                }
                currentLength += sentenceWordLength + 1;
                index++;
                // Tokens are consumed until their lengths cover the current word, so a word split
                // into several tokens moves index past all of them.
                while (annotatedWordLength < sentenceWordLength) {
                    if (annotatedWords.size() == index) {
                        LOGGER.warn("Possible array index out of bound");
                        LOGGER.warn("Sentence: " + sentence);
                        LOGGER.warn("Annotated sentence: " + annotatedSentence);
                        LOGGER.warn("Index: " + index);
                        break;
                    }
                    annotatedWord = annotatedWords.get(index);
                    annotatedWordLength += annotatedWord.length();
                    index++;
                }

            }
            else {
                LOGGER.warn("Unexpected array index out of bound");
                LOGGER.warn("Sentence: " + sentence);
                LOGGER.warn("Annotated sentence: " + annotatedSentence);
                LOGGER.warn("Index: " + index);
                break;
            }
        }
        // A span reaching the last word is flushed here with the same end rule, one past the final
        // character.
        if (negHedgeSpan != null) {
            negHedgeSpan.setEndIndex(currentLength - 1);
            context.write(new LongWritable(sentenceId), negHedgeSpan);
        }
    }
}
