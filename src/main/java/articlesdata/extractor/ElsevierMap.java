/*
 * A Hadoop mapper that treats each input value as one whole XML document and stores it as an
 * article. It takes the path attribute of the file-document tag for logging and as a fallback id,
 * skips documents that contain a raw-text element, strips leading whitespace from each line and
 * joins the lines with no separator. The result goes to populateDatabase, which ElsevierZippedMap
 * also calls. That method parses the text with ElsevierParser and stores it through a Populator
 * for the Elsevier source. Nothing is written to the context.
 */
package articlesdata.extractor;

import articlesdata.article.ArticleService;
import articlesdata.extractor.parserwrapper.ElsevierParser;
import articlesdata.extractor.parserwrapper.ParserWrapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ElsevierMap extends Mapper<LongWritable, Text, Text, IntWritable>{
    private static final String CLASSNAME = ElsevierMap.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASSNAME);

    @Override
    public void map(LongWritable key, Text value, Context context)
            throws IOException{
        String xmlText = value.toString();
        // The group stops at the first quote after the path; with no match the path stays empty.
        Pattern pattern = Pattern.compile("uwmbionlp:file-document path=\"(.*?)\"");
        Matcher matcher = pattern.matcher(xmlText);
        String matchedFile = "";
        if(matcher.find()){
            matchedFile = matcher.group(1);
        }

        LOGGER.info("Processing file: " + matchedFile);
        if(xmlText.contains("<dp:raw-text>")){
            LOGGER.info("Skipping file: " + matchedFile);
            LOGGER.info("Reason: contains raw text");
            return;
        }

        String[] xmlTextLines = xmlText.split("\n");
        // Remove white spaces at the beginning of lines
        StringBuilder xmlBuilder = new StringBuilder();
        for(String xmlTextLine : xmlTextLines){
            // Lines are joined without a newline, so "a\n   b" becomes "ab".
            xmlBuilder.append(xmlTextLine.replaceAll("^\\s+", ""));
        }
        xmlText = xmlBuilder.toString();
        populateDatabase(xmlText, matchedFile);
    }

    public static void populateDatabase(String xmlText, String sourceFilePath)
            throws IOException{
        try{
            // The string is turned into UTF-8 bytes so the SAX parser reads it as a byte stream.
            InputStream is = new ByteArrayInputStream(xmlText.getBytes("UTF-8"));
            ParserWrapper parser = new ElsevierParser(new InputSource(is));
            String uniqueId = parser.getIdentifier();
            // If the parser finds no identifier, the source file path is used, so each stored
            // article still gets a non-empty unique id.
            if (uniqueId.isEmpty()){
                uniqueId = sourceFilePath;
            }
            // A new Populator is made for each document.
            Populator populator = new Populator(ArticleService.ELSEVIER_SOURCE_ID);
            populator.populate(sourceFilePath, uniqueId, parser);
            is.close();
        }
        catch(ClassNotFoundException ex){
            LOGGER.error(null, ex);
        }
        catch(SQLException ex){
            LOGGER.error(null, ex);
        }
        catch(SAXException ex){
            LOGGER.error(null, ex);
        }
    }
}
