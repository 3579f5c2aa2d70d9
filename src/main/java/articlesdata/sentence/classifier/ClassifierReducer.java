/*
 * Identity reducer for sentence classifications. Every value grouped under a sentence id is
 * written back out under that same id, in the order Hadoop supplies them, so duplicates are kept.
 */
package articlesdata.sentence.classifier;

import java.io.IOException;
import java.util.Iterator;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.mapreduce.Reducer;

/**
 * Writes every classification it receives, unchanged, under its sentence id.
 */
public class ClassifierReducer extends Reducer<LongWritable, SentenceClassification, LongWritable, SentenceClassification> {

    @Override
    protected void reduce(LongWritable key, Iterable<SentenceClassification> values, Context context)
            throws IOException, InterruptedException {
        Iterator<SentenceClassification> scIterator = values.iterator();
        while (scIterator.hasNext()) {
            SentenceClassification sc = scIterator.next();
            // Hadoop may reuse one value object across the iteration, so each value is written
            // before the next one is read instead of being collected first.
            context.write(key, sc);
        }
    }
}
