/*
 * Configures and submits a MapReduce job that reads sentence ids and text from a MySQL sentence
 * table, has NegHedgeDBMap mark scopes, uses NegHedgeReduce as combiner and reducer, and writes
 * the spans as text. The arguments are the model file URI, placed in the distributed cache where
 * the mapper reads it, the output path, and optionally an inclusive lower and upper sentence id.
 * Those two ids bound both the database queries and the requested number of map tasks.
 */
package articlesdata.sentence.neghedge;

import articlesdata.database.ArticlesDataDBConnection;
import articlesdata.database.DBConnection;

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

/**
 * Generate hedge spans
 */
public class Hedge extends Configured implements Tool {

    private static final Logger LOGGER = Logger.getLogger(Hedge.class);

    @Override
    public int run(String[] args) throws Exception {
        Configuration conf = getConf();
        if (conf == null) {
            LOGGER.error("Configuration was null");
            System.exit(1);
        }
        // JavaSerialization is listed alongside WritableSerialization so key and value types that
        // implement java.io.Serializable can also be serialized.
        conf.set("io.serializations", "org.apache.hadoop.io.serializer.JavaSerialization,org.apache.hadoop.io.serializer.WritableSerialization");
        // With no id range 60000 map tasks are requested; with one, one per 10000 ids, e.g. ids 1
        // to 200000 give 199999 / 10000 = 19, and a range of under 10000 ids gives 0.
        int numMaps = 60000;
        if (args.length >= 4) {
            long lowerLimit = Long.parseLong(args[2]);
            long upperLimit = Long.parseLong(args[3]);
            numMaps = (int) ((upperLimit - lowerLimit) / 10000);
        }
        conf.setInt("mapreduce.job.maps", numMaps);
        Job job = new Job(conf);
        job.setJarByClass(Hedge.class);
        job.setJobName("distributed-hedge");
        job.setOutputKeyClass(LongWritable.class);
        job.setOutputValueClass(NegHedgeSpan.class);
        LOGGER.info("Setting job for hedge");
        
        // DataDrivenDBInputFormat runs the bounding query to get the lowest and highest id,
        // divides that range among splits, and replaces $CONDITIONS with each split's id
        // condition.
        job.setInputFormatClass(DataDrivenDBInputFormat.class);
        DBConfiguration.configureDB(job.getConfiguration(), DBConnection.MYSQL_DRIVER_CLASS,
                ArticlesDataDBConnection.URL, DBConnection.USERNAME, DBConnection.PASSWORD);
        String inputQuery = "select sentence_id, text from sentence where $CONDITIONS";
        String inputBoundingQuery = "select min(sentence_id), max(sentence_id) from sentence";
        if (args.length >= 4) {
            inputBoundingQuery += " where sentence_id >= " + args[2] + " and sentence_id <= " + args[3];
            // Hadoop's local mode runs one unbounded split, so the range also bounds the input query.
            inputQuery = inputQuery.replace("$CONDITIONS", "sentence_id >= " + Long.parseLong(args[2])
                    + " and sentence_id <= " + Long.parseLong(args[3]) + " and $CONDITIONS");
        }
        LOGGER.info(inputBoundingQuery);
        // Rows within each split are read in sentence_id order.
        job.getConfiguration().set("mapreduce.jdbc.input.orderby", "sentence_id");
        DataDrivenDBInputFormat.setInput(job, SentenceEntry.class, inputQuery, inputBoundingQuery);
        job.setMapperClass(NegHedgeDBMap.class);

        // Using NegHedgeReduce as the combiner requires its input and output key and value types
        // to be the same.
        job.setCombinerClass(NegHedgeReduce.class);
        job.setReducerClass(NegHedgeReduce.class);
        job.setOutputFormatClass(TextOutputFormat.class);
        // This is the only cache file added here, so it is what NegHedgeDBMap reads as
        // cachePathArray[0].
        DistributedCache.addCacheFile(new URI(args[0]), job.getConfiguration());
        FileOutputFormat.setOutputPath(job, new Path(args[1]));
        boolean success = job.waitForCompletion(true);
        return success ? 0 : 1;
    }

    public static void main(String[] args) {
        try {
            // ToolRunner moves generic Hadoop options into the configuration before run() sees the
            // remaining arguments, and run()'s return value becomes the exit status.
            int ret = ToolRunner.run(new Hedge(), args);
            System.exit(ret);
        }
        catch (Exception ex) {
            LOGGER.error(null, ex);
            System.exit(1);
        }
    }
}
