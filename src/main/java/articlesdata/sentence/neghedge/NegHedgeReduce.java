/*
 * Passes every span grouped under a sentence id key straight to the output, once per value, so it
 * works unchanged as both the job's combiner and its reducer.
 */
package articlesdata.sentence.neghedge;

import java.io.IOException;
import java.util.Iterator;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.mapreduce.Reducer;

public class NegHedgeReduce extends Reducer<LongWritable, NegHedgeSpan, LongWritable, NegHedgeSpan> {
	@Override
    public void reduce(LongWritable key, Iterable<NegHedgeSpan> values, Context context)
        throws IOException, InterruptedException {
		Iterator<NegHedgeSpan> iterator = values.iterator();
		while(iterator.hasNext()) {
			NegHedgeSpan negHedgeSpan = iterator.next();
			context.write(key, negHedgeSpan);
		}
	}
}
