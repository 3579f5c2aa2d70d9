/*
 * A Hadoop mapper that gets its input one line at a time and rebuilds documents that span many
 * lines between the opening and closing file-document tags. The buffer and path live in fields
 * across map calls, so lines of a split must arrive in order. On the closing tag, documents that
 * contain raw text are skipped and the rest go to ElsevierMap.populateDatabase; then the state is
 * reset. word is set to the split's file name plus the path but is never emitted.
 */
package articlesdata.extractor;

import java.io.IOException;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.hadoop.mapreduce.lib.input.FileSplit;
import org.apache.log4j.Logger;

public class ElsevierZippedMap extends Mapper<LongWritable, Text, Text, IntWritable>{
    private static final String CLASSNAME = ElsevierZippedMap.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASSNAME);
    /**
     * The length of the tag prefix up to and including the opening quote of the path.
     */
    private static final int PATH_START_INDEX = "<uwmbionlp:file-document path=\"".length();
    private StringBuilder xmlText = null;
    private Text word = new Text("combined-files");
    private String realPath;

    @Override
    public void map(LongWritable key, Text value, Context context)
            throws IOException{
        String line = value.toString();

        // A new opening tag throws away any document that was not closed.
        if(line.startsWith("<uwmbionlp:file-document")){
            xmlText = new StringBuilder();
            xmlText.append(line);
            // Path sits between the opening quote and the closing "> of the tag
            realPath = line.substring(PATH_START_INDEX, line.length() - 2);
            String wholePath = ((FileSplit)context.getInputSplit()).getPath().getName() + ":" + realPath;
            word.set(wholePath);
            LOGGER.info("Reading article: " + realPath);
        }
        else{
            // The buffer is null before the first opening tag and after each closing tag, so lines
            // between documents are dropped.
            if(xmlText == null){
                return;
            }
            else if(line.startsWith("</uwmbionlp:file-document>")){
                xmlText.append(line);
                String xmlTextString = xmlText.toString();
                if(xmlTextString.contains("<dp:raw-text>")){
                    LOGGER.info("Skipping file: " + realPath);
                    LOGGER.info("Reason: contains raw text");
                }
                else{
                    LOGGER.info("Processing file: " + realPath);
                    ElsevierMap.populateDatabase(xmlTextString, realPath);
                }
                xmlText = null;
                realPath = "";
            }
            else{
                // Leading whitespace is stripped as in ElsevierMap, so both mappers pass text of
                // the same form.
                line = line.replaceAll("^\\s+", "");
                xmlText.append(line);
            }
        }
    }
}
