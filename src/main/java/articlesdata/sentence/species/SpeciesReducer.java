/*
 * Forwards every SpeciesMention for a sentence id unchanged. Used as a combiner or as the reducer,
 * it only passes records through, grouped and sorted by key.
 */
package articlesdata.sentence.species;

import java.io.IOException;
import java.util.Iterator;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.mapreduce.Reducer;

public class SpeciesReducer extends Reducer<LongWritable, SpeciesMention, LongWritable, SpeciesMention> {

    @Override
    protected void reduce(LongWritable key, Iterable<SpeciesMention> values, Context context)
            throws IOException, InterruptedException {

        Iterator<SpeciesMention> speciesIterator = values.iterator();
        while(speciesIterator.hasNext()){
            SpeciesMention speciesMention = speciesIterator.next();
            // Hadoop may reuse one value object across iterations, so each value is written out at
            // once and not kept.
            context.write(key, speciesMention);
        }

    }
}
