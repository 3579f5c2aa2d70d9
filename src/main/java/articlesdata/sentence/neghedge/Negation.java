/*
 * Configures and runs a MapReduce job that reads sentence_id and text rows from the sentence
 * table. NegHedgeDBMap maps each row, NegHedgeReduce passes the resulting LongWritable and
 * NegHedgeSpan pairs through, and the job writes them as text. args[0] is a file URI added to the
 * distributed cache and args[1] is the output directory. An optional args[2] and args[3] give an
 * inclusive sentence id range.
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

public class Negation extends Configured implements Tool {
	private static final Logger LOGGER = Logger.getLogger(Negation.class);
	
	public int run(String[] args) throws Exception {
		Configuration conf = getConf();
		if(conf == null) {
			LOGGER.error("Configuration was null");
			System.exit(1);
		} 
		// Lists Java serialization next to Writable serialization among the serializers the job
		// may use.
		conf.set("io.serializations","org.apache.hadoop.io.serializer.JavaSerialization,org.apache.hadoop.io.serializer.WritableSerialization");
		
		// With no range, 60000 map tasks are requested. With a range, one map is requested per
		// 10000 ids, so ids 1 to 50001 give (50001 - 1) / 10000 = 5 maps. Non-numeric bounds throw
		// NumberFormatException here.
		int numMaps = 60000;
		if(args.length >= 4) {
			long lowerLimit = Long.parseLong(args[2]);
			long upperLimit = Long.parseLong(args[3]);
			numMaps = (int) ((upperLimit - lowerLimit) / 10000);
		}
		conf.setInt("mapreduce.job.maps", numMaps);
		
		Job job = new Job(conf);
		job.setJarByClass(Negation.class);
		job.setJobName("distributed-negation");
		
		job.setOutputKeyClass(LongWritable.class);
		job.setOutputValueClass(NegHedgeSpan.class);
		
		LOGGER.info("Setting job for negation");
		//database input
		job.setInputFormatClass(DataDrivenDBInputFormat.class);
		DBConfiguration.configureDB(job.getConfiguration(), DBConnection.MYSQL_DRIVER_CLASS,
                ArticlesDataDBConnection.URL, DBConnection.USERNAME, DBConnection.PASSWORD);
		// DataDrivenDBInputFormat replaces $CONDITIONS in each split with that split's sentence_id
		// bounds. The bounding query supplies the min and max ids used to cut the splits.
		String inputQuery = "select sentence_id, text from sentence where $CONDITIONS";
		String inputBoundingQuery = "select min(sentence_id), max(sentence_id) from sentence";
		if(args.length >= 4) {
			// Both bounds have already passed Long.parseLong for the map count, so only numeric
			// text is appended here.
			inputBoundingQuery += " where sentence_id >= " + args[2] + " and sentence_id <= " + args[3];
			// Hadoop's local mode runs one unbounded split, so the range also bounds the input query.
			inputQuery = inputQuery.replace("$CONDITIONS", "sentence_id >= " + Long.parseLong(args[2])
			        + " and sentence_id <= " + Long.parseLong(args[3]) + " and $CONDITIONS");
		}
		LOGGER.info(inputBoundingQuery);
		// Orders input by sentence_id, the same column the splits are cut on.
		job.getConfiguration().set("mapreduce.jdbc.input.orderby", "sentence_id");
        DataDrivenDBInputFormat.setInput(job, SentenceEntry.class, inputQuery, inputBoundingQuery);
        
		job.setMapperClass(NegHedgeDBMap.class);
		// The reducer can also serve as combiner because it emits each input pair unchanged.
		job.setCombinerClass(NegHedgeReduce.class);
		job.setReducerClass(NegHedgeReduce.class);
		
		job.setOutputFormatClass(TextOutputFormat.class);
		// args[0] must parse as a URI; the file it names is shipped to the tasks through the
		// distributed cache.
		DistributedCache.addCacheFile(new URI(args[0]), job.getConfiguration());
		FileOutputFormat.setOutputPath(job, new Path(args[1]));
		
		boolean success = job.waitForCompletion(true);
		return success ? 0 : 1;
	}
	/**
	 * Any exception from the run is logged, and the process exits with 1; otherwise it exits with
	 * the job's 0 or 1.
	 */
	public static void main(String[] args) {
		try {
			int ret = ToolRunner.run(new Negation(), args);
			System.exit(ret);
		} catch(Exception ex) {
			LOGGER.error(null, ex);
			System.exit(1);
		}
	}
}
