/*
 * Passes every figure summary from the map step through unchanged, writing each value under its
 * figure id key without combining or dropping any.
 */
package articlesdata.article.summarizer;

import java.io.IOException;
import java.util.Iterator;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.mapreduce.Reducer;

public class SummarizerReducer extends Reducer<LongWritable, FigureSummary, LongWritable, FigureSummary> {

	@Override
	public void reduce(LongWritable key, Iterable<FigureSummary> values, Context context) throws IOException, InterruptedException {
		
		// Each value is written as soon as it is read, because Hadoop may reuse the same value
		// object between iterations.
		Iterator<FigureSummary> iterator = values.iterator();
		
		while(iterator.hasNext()){
			FigureSummary summary = iterator.next();
			context.write(key, summary);
		}
    } 
}
