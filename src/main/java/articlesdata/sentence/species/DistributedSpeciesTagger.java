/*
 * Configures and launches a Hadoop MapReduce job that reads sentence rows from the articles MySQL
 * database, tags species names in each with the entity tagger library, and writes one text line
 * per species mention. The arguments are the URI of the tagger's resource directory, the output
 * path, and optionally a lower and an upper sentence id. DataDrivenDBInputFormat cuts the
 * sentence_id range into map splits. LinnaeusMapper emits mentions keyed by sentence id, and
 * SpeciesReducer, acting as both combiner and reducer, passes them through to a single output.
 */
package articlesdata.sentence.species;

import articlesdata.database.ArticlesDataDBConnection;
import articlesdata.database.DBConnection;
import articlesdata.sentence.neghedge.SentenceEntry;

import java.net.URI;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.conf.Configured;
import org.apache.hadoop.filecache.DistributedCache;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.db.DBConfiguration;
import org.apache.hadoop.mapreduce.lib.db.DataDrivenDBInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.hadoop.mapreduce.lib.output.TextOutputFormat;
import org.apache.hadoop.util.Tool;
import org.apache.hadoop.util.ToolRunner;
import org.apache.log4j.Logger;

public class DistributedSpeciesTagger extends Configured implements Tool {

    private static final Logger LOGGER = Logger.getLogger(DistributedSpeciesTagger.class);

    @Override
    public int run(String[] args) throws Exception {

        Configuration conf = getConf();
        // Lists Java serialization alongside Writable serialization so the job can serialize types
        // that implement either Serializable or Writable.
        conf.set("io.serializations", "org.apache.hadoop.io.serializer.JavaSerialization,"
                + "org.apache.hadoop.io.serializer.WritableSerialization");

        // Requested map count when no id range is given.
        int numMaps = 60000;

        // With an explicit sentence id range, use one map per 10000 sentences
        if (args.length >= 4) {
            long lowerLimit = Long.parseLong(args[2]);
            long upperLimit = Long.parseLong(args[3]);
            // Example: ids 1000000 to 1500000 give 500000 / 10000 = 50 maps.
            numMaps = (int) ((upperLimit - lowerLimit) / 10000L);
        }

        conf.setInt("mapreduce.job.maps", numMaps);

        Job job = new Job(conf);
        job.setJarByClass(DistributedSpeciesTagger.class);
        job.setJobName("distributed-species-tagger");

        job.setInputFormatClass(DataDrivenDBInputFormat.class);
        DBConfiguration.configureDB(job.getConfiguration(), DBConnection.MYSQL_DRIVER_CLASS,
                ArticlesDataDBConnection.URL, DBConnection.USERNAME, DBConnection.PASSWORD);

        // DataDrivenDBInputFormat replaces $CONDITIONS with each split's own sentence_id bounds.
        String inputQuery = "select sentence_id, text from sentence where $CONDITIONS";
        // Its min and max give the id range that is cut into splits.
        String inputBoundingQuery = "select min(sentence_id), max(sentence_id) from sentence";

        if (args.length >= 4) {
            inputBoundingQuery += " where sentence_id >= " + args[2] + " and sentence_id <= " + args[3];
            // Hadoop's local mode runs one unbounded split, so the range also bounds the input query.
            inputQuery = inputQuery.replace("$CONDITIONS", "sentence_id >= " + Long.parseLong(args[2])
                    + " and sentence_id <= " + Long.parseLong(args[3]) + " and $CONDITIONS");
        }
        LOGGER.info(inputBoundingQuery);

        // DataDrivenDBInputFormat also splits on this order-by column, so it must be set before
        // the job is submitted.
        job.getConfiguration().set("mapreduce.jdbc.input.orderby", "sentence_id");

        DataDrivenDBInputFormat.setInput(job, SentenceEntry.class, inputQuery, inputBoundingQuery);
        job.setOutputFormatClass(TextOutputFormat.class);
        job.setOutputKeyClass(LongWritable.class);
        job.setOutputValueClass(SpeciesMention.class);

        // The mapper loads its dictionaries from the first cache file, so this must be the first
        // file added.
        DistributedCache.addCacheFile(new URI(args[0]), job.getConfiguration());
        FileOutputFormat.setOutputPath(job, new Path(args[1]));

        job.setMapperClass(LinnaeusMapper.class);
        // The reducer only forwards values, so running it as a combiner leaves the output
        // unchanged.
        job.setCombinerClass(SpeciesReducer.class);
        job.setReducerClass(SpeciesReducer.class);
        // One reducer yields a single output file, ordered by sentence id.
        job.setNumReduceTasks(1);

        boolean success = job.waitForCompletion(true);
        return success ? 0 : 1;
    }

    public static void main(String[] args) {

        try {
            // ToolRunner parses generic Hadoop options into the configuration before calling run,
            // and run's return value becomes the process exit code.
            int ret = ToolRunner.run(new DistributedSpeciesTagger(), args);
            System.exit(ret);
        } catch (Exception ex) {
            LOGGER.error(null, ex);
            System.exit(1);
        }

    }
}
