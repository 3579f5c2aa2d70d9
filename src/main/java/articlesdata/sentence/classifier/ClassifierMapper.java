/*
 * Hadoop map step that gives each sentence read from the database a predicted category. setup
 * builds one SentenceClassifier per task from two files in the distributed cache; map then
 * classifies each sentence record and emits its id together with the result, keyed by sentence id.
 */
package articlesdata.sentence.classifier;

import fulltextclassifier.webinterface.SentenceClassifier;

import java.io.IOException;

import org.apache.hadoop.filecache.DistributedCache;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.mapreduce.Mapper;

public class ClassifierMapper extends Mapper<LongWritable, SentenceSection, LongWritable, SentenceClassification> {

    /**
     * Built once in setup and reused for every map call of the task; map would throw
     * NullPointerException if setup had not run.
     */
    private SentenceClassifier classifier = null;

    @Override
    protected void setup(Mapper.Context context) throws IOException, InterruptedException {
        Path[] cachePathArray = DistributedCache.getLocalCacheFiles(context.getConfiguration());
        if(cachePathArray == null) {
            throw new RuntimeException("Could not load files from distributed cache. There was an error");
        }
        else {
            // The order of cached files matters: index 0 is passed as the with-original file and
            // index 1 as the without-original file, matching the order DistributedClassifier adds
            // args[0] and args[1].
            if(cachePathArray.length < 2) throw new RuntimeException("Serialized classifier not found in distributed cache");
            String serializedWithOriginal = cachePathArray[0].toString();
            String serializedWithoutOriginal = cachePathArray[1].toString();
            classifier = new SentenceClassifier("", "", serializedWithOriginal, serializedWithoutOriginal);
        }
    }

    @Override
    protected void map(LongWritable key, SentenceSection value, Context context) throws IOException, InterruptedException {
        long sentenceId = value.getSentenceId();
        String sentenceText = value.getSentenceString();
        String sectionName = value.getSectionName();
        
        // -99 marks sentences that are skipped: any sentence whose section is named abstract or
        // summary, compared case-insensitively, keeps this value and never reaches the classifier.
        double predictedCategory = -99d;
        if(!sectionName.equalsIgnoreCase("abstract") && !sectionName.equalsIgnoreCase("summary")) {
            predictedCategory = classifier.classify(sentenceText, sectionName);
        }

        SentenceClassification classifiedSentence = new SentenceClassification();
        classifiedSentence.setSentenceId(sentenceId);
        classifiedSentence.setPredictedCategory(predictedCategory);

        // The key repeats the sentence id that is also inside the value, so the reducer can group
        // by id.
        context.write(new LongWritable(sentenceId), classifiedSentence);
    }
}
