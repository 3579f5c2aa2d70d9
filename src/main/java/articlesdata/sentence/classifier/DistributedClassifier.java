/*
 * Command-line driver that configures and submits the Hadoop job that classifies sentences. It
 * reads sentence id, text and section name through DataDrivenDBInputFormat, ships two serialized
 * classifier files through the distributed cache, runs ClassifierMapper with ClassifierReducer and
 * writes text output. Arguments: args[0] and args[1] are classifier file URIs, args[2] the output
 * path, and optional args[3] and args[4] an inclusive sentence id range.
 */
package articlesdata.sentence.classifier;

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

public class DistributedClassifier extends Configured implements Tool {

    private static final Logger LOGGER = Logger.getLogger(DistributedClassifier.class);

    @Override
    public int run(String[] args) throws Exception {
        Configuration conf = getConf();
        // Enables Java serialization alongside Writable serialization for the job's keys and
        // values.
        conf.set("io.serializations", "org.apache.hadoop.io.serializer.JavaSerialization," + "org.apache.hadoop.io.serializer.WritableSerialization");
        // Without a range the job asks for 60000 maps; with one it asks for one per 10,000 ids,
        // e.g. ids 1 to 250001 give 25 maps, and a range under 10,000 ids sets the count to 0.
        int numMaps = 60000;
        if(args.length >= 5) {
            long lowerLimit = Long.parseLong(args[3]);
            long upperLimit = Long.parseLong(args[4]);
            // 1 map per 10,000 sentence ids.
            numMaps = (int) ((upperLimit - lowerLimit) / 10000);
        }
        conf.setInt("mapreduce.job.maps", numMaps);
        Job job = new Job(conf);
        job.setJarByClass(DistributedClassifier.class);
        job.setJobName("distributed-classifier");
        job.setInputFormatClass(DataDrivenDBInputFormat.class);
        DBConfiguration.configureDB(job.getConfiguration(), DBConnection.MYSQL_DRIVER_CLASS,
                ArticlesDataDBConnection.URL, DBConnection.USERNAME, DBConnection.PASSWORD);
        // $CONDITIONS is the placeholder DataDrivenDBInputFormat replaces with each split's
        // sentence_id bounds.
        String inputQuery = "select st.sentence_id as sentence_id, st.text as text, sc.section_name as section_name from sentence st, section sc where st.section_id = sc.section_id and $CONDITIONS";
        String inputBoundingQuery = "select min(sentence_id), max(sentence_id) from sentence";
        if (args.length >= 5) {
            // args[3] and args[4] were already parsed as longs above, so only numeric values reach
            // this concatenation.
            inputBoundingQuery += " where sentence_id >= " + args[3] + " and sentence_id <= " + args[4];
            // Hadoop's local mode runs one unbounded split, so the range also bounds the input query.
            inputQuery = inputQuery.replace("$CONDITIONS", "sentence_id >= " + Long.parseLong(args[3])
                    + " and sentence_id <= " + Long.parseLong(args[4]) + " and $CONDITIONS");
        }
        LOGGER.info(inputBoundingQuery);
        // Orders the split queries by sentence_id, the same column the bounding query measures.
        job.getConfiguration().set("mapreduce.jdbc.input.orderby", "sentence_id");
        DataDrivenDBInputFormat.setInput(job, SentenceSection.class, inputQuery, inputBoundingQuery);

        // Set the output format
        job.setOutputFormatClass(TextOutputFormat.class);
        job.setOutputKeyClass(LongWritable.class);
        job.setOutputValueClass(SentenceClassification.class);

        // adding the serialized classifier as a resource to the distributed cache
        DistributedCache.addCacheFile(new URI(args[0]), job.getConfiguration());
        // ClassifierMapper relies on the order of these two calls: args[0] is read as cache file 0
        // and args[1] as cache file 1.
        DistributedCache.addCacheFile(new URI(args[1]), job.getConfiguration());
        FileOutputFormat.setOutputPath(job, new Path(args[2]));

        // Set mapper class
        job.setMapperClass(ClassifierMapper.class);
        // The reducer also runs as combiner, so its input and output must both be LongWritable
        // keys with SentenceClassification values.
        job.setCombinerClass(ClassifierReducer.class);

        // Set reducer class
        job.setReducerClass(ClassifierReducer.class);
        // A single reduce task collects every classification into one output file.
        job.setNumReduceTasks(1);

        // Submit the job.
        boolean success = job.waitForCompletion(true);
        // Returns 0 on success and 1 on failure; main passes the value to System.exit and also
        // exits with 1 on any exception.
        return(success ? 0 : 1);
    }

    public static void main(String[] args) {
        try {
            int ret = ToolRunner.run(new DistributedClassifier(), args);
            System.exit(ret);
        } catch(Exception ex) {
            LOGGER.error(null, ex);
            System.exit(1);
        }
    }
}
