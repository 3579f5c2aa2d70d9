/*
 * Writes every gene mention it receives back out unchanged under its sentence-id key, one record
 * per value, so each sentence's mentions come out together after the framework's sort.
 */
package articlesdata.sentence.gene;

import java.io.IOException;
import java.util.Iterator;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.mapreduce.Reducer;

public class MentionReducer extends Reducer<LongWritable, GeneMention, LongWritable, GeneMention> {

    @Override
    protected void reduce(LongWritable key, Iterable<GeneMention> values, Context context)
            throws IOException, InterruptedException {
        Iterator<GeneMention> gmIterator = values.iterator();
        while (gmIterator.hasNext()) {
            GeneMention gm = gmIterator.next();
            context.write(key, gm);
        }
    }
}
