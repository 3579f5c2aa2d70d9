/*
 * Configures and runs a map-reduce job that reads sentences from the sentence table in sentence_id
 * ranges, tags diseases with DiseaseTaggerMapper, and writes tab-separated mentions through one
 * reducer. The arguments are the dictionary URI, the output path and, optionally, an inclusive
 * lower and upper sentence id. The dictionary and the lemmatiser go into the distributed cache in
 * the order the mapper reads them.
 */
package articlesdata.sentence.disease;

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

public class DistributedDiseaseTagger extends Configured implements Tool {

    private static final Logger LOGGER = Logger.getLogger(DistributedDiseaseTagger.class);

    @Override
    public int run(String[] args) throws Exception {
	Configuration conf = getConf();
	// Adds Java serialization ahead of Writable serialization for the job's types.
	conf.set("io.serializations", "org.apache.hadoop.io.serializer.JavaSerialization,org.apache.hadoop.io.serializer.WritableSerialization");
	// One map task is requested per 10,000 sentence ids in the given range; for example, bounds 0
	// and 1,000,000 give 100. Without bounds, 60000 are requested.
	int numMaps = 60000;
	if(args.length >= 4) {
	    long lowerLimit = Long.parseLong(args[2]);
	    long upperLimit = Long.parseLong(args[3]);
	    numMaps = (int)( (upperLimit - lowerLimit) / 10000);
	}
	conf.setInt("mapreduce.job.maps", numMaps);

	Job job = new Job(conf);

	job.setJarByClass(DistributedDiseaseTagger.class);

	job.setJobName("distributed-disease-tagger");

	job.setInputFormatClass(DataDrivenDBInputFormat.class);

	DBConfiguration.configureDB(job.getConfiguration(), DBConnection.MYSQL_DRIVER_CLASS,
                ArticlesDataDBConnection.URL, DBConnection.USERNAME, DBConnection.PASSWORD);

	String inputQuery = "select sentence_id, text from sentence where $CONDITIONS";

	// With bounds, min and max come only from that range, so the splits cover just those ids.
	String inputBoundingQuery = "select min(sentence_id), max(sentence_id) from sentence";
	if(args.length >= 4) {
	    inputBoundingQuery += " where sentence_id >= " + args[2] + " and sentence_id <= " + args[3];
	    // Hadoop's local mode runs one unbounded split, so the range also bounds the input query.
	    inputQuery = inputQuery.replace("$CONDITIONS", "sentence_id >= " + Long.parseLong(args[2])
	            + " and sentence_id <= " + Long.parseLong(args[3]) + " and $CONDITIONS");
	}
	LOGGER.info(inputBoundingQuery);

	// Names sentence_id as the column DataDrivenDBInputFormat splits on. It divides the bounding
	// min-max range among map tasks and fills $CONDITIONS with each split's range.
	job.getConfiguration().set("mapreduce.jdbc.input.orderby", "sentence_id");
	DataDrivenDBInputFormat.setInput(job, SentenceEntry.class, inputQuery, inputBoundingQuery);

	job.setOutputFormatClass(TextOutputFormat.class);
	job.setOutputKeyClass(LongWritable.class);
	job.setOutputValueClass(DiseaseMention.class);

	// Order matters: the mapper takes the first cache file as the dictionary and the second as the
	// lemmatiser.
	DistributedCache.addCacheFile(new URI(args[0]), job.getConfiguration());
	DistributedCache.addCacheFile(new URI("/user/dbuser/models/banner/lemmatiser"), job.getConfiguration());


	FileOutputFormat.setOutputPath(job, new Path(args[1]));

	job.setMapperClass(DiseaseTaggerMapper.class);
	job.setCombinerClass(DiseaseTaggerReducer.class);
	job.setReducerClass(DiseaseTaggerReducer.class);

	// A single reducer gathers all mentions into one output file, sorted by sentence id.
	job.setNumReduceTasks(1);

	boolean success = job.waitForCompletion(true);
	return success ? 0 : 1;
    }

    public static void main(String[] args) {
	try {
	    int ret = ToolRunner.run(new DistributedDiseaseTagger(), args);
	    System.exit(ret);
	} catch (Exception ex) {
	    LOGGER.error(null, ex);
	    System.exit(1);
	}
    }
}
