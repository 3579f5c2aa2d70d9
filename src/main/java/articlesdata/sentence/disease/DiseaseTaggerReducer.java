/*
 * Passes every mention through unchanged. It serves as both combiner and reducer, so it only
 * regroups output by sentence id key into the job's single output.
 */
package articlesdata.sentence.disease;

import java.io.IOException;
import java.util.Iterator;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.mapreduce.Reducer;

public class DiseaseTaggerReducer extends
	Reducer<LongWritable, DiseaseMention, LongWritable, DiseaseMention> {

    @Override
    protected void reduce(LongWritable key, Iterable<DiseaseMention> values,
	    Context context) throws IOException, InterruptedException {
	Iterator<DiseaseMention> dmIterator = values.iterator();
	while (dmIterator.hasNext()) {
	    DiseaseMention dm = dmIterator.next();
	    context.write(key, dm);
	}
    }
}
