/*
 * Converts per-token negation or hedge annotations into character spans for sentences read from
 * the database. setup() loads a CRF annotator from the first distributed-cache file once per task,
 * and map() refuses to run without it. map() annotates an entity-rewritten copy of the sentence,
 * then walks the original whitespace words and the annotator's tokens in step. The first token of
 * each word decides whether that word is in scope.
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
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.log4j.Logger;

/**
 * Marks negation or hedge scopes in each database sentence and emits one NegHedgeSpan per run of annotated
 * words. Start is the offset of the first word; end is the offset of the separator after the last
 * word.
 */
public class NegHedgeDBMap extends Mapper<LongWritable, SentenceEntry, LongWritable, NegHedgeSpan> {

    private static final Logger LOGGER = Logger.getLogger(NegHedgeDBMap.class);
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
    public void map(LongWritable key, SentenceEntry value, Context context)
            throws IOException, InterruptedException {
        if (annotator == null) {
            throw new RuntimeException("Annotator was null");
        }
        long sentenceId = value.getSentenceId();
        String sentence = value.getSentenceString();
        // Splitting on runs of whitespace means the offsets below count one character between
        // words, so they match the stored text only where words are separated by a single
        // whitespace character.
        String[] sentenceWords = sentence.split("\\s+");
        // "&amp;" becomes "nampc", which has the same length and no spaces, so the entity stays
        // one word of unchanged size.
        String nonHtmlSentence = sentence.replaceAll("&(\\w+);", "n$1c");
        // Only the per-token annotated flags are read below, not the labels given to the
        // annotator.
        AnnotatedSentence annotatedSentence = annotator.annotateSentence(nonHtmlSentence, false);
        List<String> annotatedWords = annotatedSentence.getWords();
        List<Boolean> isAnnotatedList = annotatedSentence.getIsAnnotatedTags();
        int index = 0;
        int currentLength = 0;
        boolean inScope = false;
        NegHedgeSpan negHedgeSpan = null;
        for (String sentenceWord : sentenceWords) {
            int sentenceWordLength = sentenceWord.length();
            // When tokens run out before words do, the else branch logs and stops the walk; a span
            // still open is flushed after the loop.
            if (annotatedWords.size() != index) {
                String annotatedWord = annotatedWords.get(index);
                int annotatedWordLength = annotatedWord.length();
                boolean isAnnotated = isAnnotatedList.get(index);
                // A span opens at an annotated word that follows an unannotated one and closes at
                // the next unannotated word, so consecutive annotated words form one span.
                if (!inScope && isAnnotated) {
                    negHedgeSpan = new NegHedgeSpan();
                    negHedgeSpan.setStartIndex(currentLength);
                    negHedgeSpan.setSentenceId(sentenceId);
                    inScope = true;
                }
                if (inScope && !isAnnotated) {
                    negHedgeSpan.setEndIndex(currentLength - 1);
                    inScope = false;
                    context.write(new LongWritable(sentenceId), negHedgeSpan);
                    negHedgeSpan = null;
                }
                // Adds the word and one separator, so currentLength is now the start of the next
                // word.
                currentLength += sentenceWordLength + 1;
                index++;
                // The annotator can split one word into several tokens; tokens are consumed until
                // their lengths add up to the word's length, e.g. "p53-dependent" (13) read as
                // "p53", "-" and "dependent" moves index on by three.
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
        // A span still open at the end ends at currentLength - 1; for "a b" with only "b"
        // annotated, start is 2 and end is 3, the sentence length.
        if (negHedgeSpan != null) {
            negHedgeSpan.setEndIndex(currentLength - 1);
            context.write(new LongWritable(sentenceId), negHedgeSpan);
        }
    }
}
