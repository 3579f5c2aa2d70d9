/*
 * Runs a Hadoop job that reads article ids and titles from the articles MySQL database, cuts them
 * into id ranges across map tasks, and writes figure summaries. The IDF file reaches
 * SummarizerMapper through the distributed cache. SummarizerReducer first combines each map's
 * output and then reduces everything in a single task. The job's success becomes exit status 0 and
 * a failure becomes 1.
 */
package articlesdata.article.summarizer;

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
 * args[0] is the IDF file, args[1] the output path. Optional args[2] and args[3] are the inclusive
 * lower and upper article id bounds. Writes one FigureSummary per figure of the articles read.
 */
public class DistributedSummarizer extends Configured implements Tool {

    private static final Logger LOGGER = Logger.getLogger(DistributedSummarizer.class);

    @Override
    public int run(String[] args) throws Exception {
        Configuration conf = getConf();
        // Map count used when no id range is given.
        int numMaps = 60000;
        if(args.length >= 4) {
            long lowerLimit = Long.parseLong(args[2]);
            long upperLimit = Long.parseLong(args[3]);
            // Roughly one map per 10,000 ids: bounds 1 and 50001 give (50001 - 1) / 10000 = 5
            // maps.
            numMaps = (int) ((upperLimit - lowerLimit) / 10000);
        }
        // Set on conf before Job.getInstance copies it, so the job sees this value. Later settings
        // go through job.getConfiguration() for the same reason.
        conf.setInt("mapreduce.job.maps", numMaps);
        Job job = Job.getInstance(conf);
        job.setJarByClass(DistributedSummarizer.class);
        job.setJobName("distributed-summarizer");
        job.setInputFormatClass(DataDrivenDBInputFormat.class);
        DBConfiguration.configureDB(job.getConfiguration(), DBConnection.MYSQL_DRIVER_CLASS,
                ArticlesDataDBConnection.URL, DBConnection.USERNAME, DBConnection.PASSWORD);
        // DataDrivenDBInputFormat replaces $CONDITIONS with each split's article_id range.
        String inputQuery = "select article_id, title from article where $CONDITIONS";
        // The min and max it returns are the range that is cut into splits. When bounds are given,
        // the where clause keeps the splits inside them.
        String inputBoundingQuery = "select min(article_id), max(article_id) from article";
        if (args.length >= 4) {
            // Inclusive at both ends, matching the bounds added to the input query below.
            inputBoundingQuery += " where article_id >= " + args[2] + " and article_id <= " + args[3];
            // Hadoop's local mode runs one unbounded split, so the range also bounds the input query.
            inputQuery = inputQuery.replace("$CONDITIONS", "article_id >= " + Long.parseLong(args[2])
                    + " and article_id <= " + Long.parseLong(args[3]) + " and $CONDITIONS");
        }
        LOGGER.info(inputBoundingQuery);
        // Each split's query is ordered by article_id.
        job.getConfiguration().set("mapreduce.jdbc.input.orderby", "article_id");
        // Each (article_id, title) row is read into an ArticleEntry.
        DataDrivenDBInputFormat.setInput(job, ArticleEntry.class, inputQuery, inputBoundingQuery);

        job.setOutputFormatClass(TextOutputFormat.class);
        job.setOutputKeyClass(LongWritable.class);
        job.setOutputValueClass(FigureSummary.class);

        // SummarizerMapper takes the first cache file as the IDF file.
        DistributedCache.addCacheFile(new URI(args[0]), job.getConfiguration());
        // Fed straight to Path; the job does not start if this directory already exists.
        FileOutputFormat.setOutputPath(job, new Path(args[1]));

        job.setMapperClass(SummarizerMapper.class);
        // Because the reducer also serves as combiner, its input and output must both be
        // LongWritable keys with FigureSummary values.
        job.setCombinerClass(SummarizerReducer.class);
        job.setReducerClass(SummarizerReducer.class);
        // A single reduce task, so all summaries end up in one output file.
        job.setNumReduceTasks(1);

        // Blocks until the job ends and prints progress meanwhile.
        boolean success = job.waitForCompletion(true);
        return(success ? 0 : 1);
    }

    public static void main(String[] args) {
        try {
            int ret = ToolRunner.run(new DistributedSummarizer(), args);
            System.exit(ret);
        } catch(Exception ex) {
            // Any exception from run, including one caused by a missing argument, is logged and
            // the process exits with 1.
            LOGGER.error(null, ex);
            System.exit(1);
        }
    }
}
