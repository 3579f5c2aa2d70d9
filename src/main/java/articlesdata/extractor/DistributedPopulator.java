/*
 * Runs a map-only Hadoop job that reads text input line by line and passes each line to the mapper
 * chosen by a command-line keyword. The keyword is checked before any job is built, so an unknown
 * one returns 1 without submitting anything. Mapper output (Text keys, IntWritable values) is
 * written straight to text files under the output path.
 */
package articlesdata.extractor;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.conf.Configured;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.TextInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.hadoop.mapreduce.lib.output.TextOutputFormat;
import org.apache.hadoop.util.Tool;
import org.apache.hadoop.util.ToolRunner;
import org.apache.log4j.Logger;

/**
 * Loads article records into the database with the mapper chosen by args[0]: pmc
 * (PubmedCentralMap), pubmed (PubmedMap), elsevier (ElsevierMap) or elsevier-zipped
 * (ElsevierZippedMap). args[1] is the text input path, args[2] the output path. Map-only.
 */
public class DistributedPopulator extends Configured implements Tool {

    private static final Logger LOGGER = Logger.getLogger(DistributedPopulator.class);

    @Override
    public int run(String[] args) throws Exception {
        // Raw type, so that any of the four mapper classes can be held here.
        Class<? extends Mapper> mapperClass;
        // Keywords are matched exactly and are case-sensitive, so PMC is rejected.
        if ("pmc".equals(args[0])) {
            mapperClass = PubmedCentralMap.class;
        } else if ("pubmed".equals(args[0])) {
            mapperClass = PubmedMap.class;
        } else if ("elsevier".equals(args[0])) {
            mapperClass = ElsevierMap.class;
        } else if ("elsevier-zipped".equals(args[0])) {
            mapperClass = ElsevierZippedMap.class;
        } else {
            // The 1 returned here reaches System.exit through main.
            LOGGER.error("Unknown record kind: " + args[0] + " (pmc, pubmed, elsevier or elsevier-zipped)");
            return 1;
        }
        Configuration conf = getConf();
        Job job = Job.getInstance(conf);
        job.setJarByClass(DistributedPopulator.class);
        job.setJobName("populator-" + args[0]);
        // Each map call receives one line of the input files, keyed by its byte offset.
        job.setInputFormatClass(TextInputFormat.class);
        FileInputFormat.addInputPath(job, new Path(args[1]));
        job.setOutputFormatClass(TextOutputFormat.class);
        // Must match what the mappers emit, because with no reducer these pairs are written
        // directly.
        job.setOutputKeyClass(Text.class);
        job.setOutputValueClass(IntWritable.class);
        FileOutputFormat.setOutputPath(job, new Path(args[2]));
        job.setMapperClass(mapperClass);
        // With zero reducers there is no shuffle or sort, and each map task writes its own output
        // file.
        job.setNumReduceTasks(0);

        boolean success = job.waitForCompletion(true);
        return(success ? 0 : 1);
    }

    public static void main(String[] args) {
        try {
            int ret = ToolRunner.run(new DistributedPopulator(), args);
            System.exit(ret);
        } catch(Exception ex) {
            // An exception from run, such as one for a missing args[1] or args[2], is logged and
            // the process exits with 1.
            LOGGER.error(null, ex);
            System.exit(1);
        }
    }
}
