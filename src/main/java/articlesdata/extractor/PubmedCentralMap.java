/*
 * Hadoop mapper that stores one PubMed Central article per input record. Each value holds the
 * article inside a UWMPMCArticle element, whose source and compressed_file attributes are read by
 * regex before that wrapper is cut away. The inner XML is parsed and passed to the status-tracked
 * Populator path with the PMC source id. Nothing is written to the context, and failures inside
 * the try are logged along with the whole XML before the record is dropped.
 */
package articlesdata.extractor;

import articlesdata.article.ArticleService;
import articlesdata.extractor.parserwrapper.ParserWrapper;
import articlesdata.extractor.parserwrapper.PubmedCentralParser;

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

public class PubmedCentralMap extends Mapper<LongWritable, Text, Text, IntWritable> {

  
  private static final String CLASSNAME = PubmedCentralMap.class.getName();
  private static final Logger LOGGER = Logger.getLogger(CLASSNAME);

  @Override
  public void map(LongWritable key, Text value, Context context) throws IOException {
    
    String xmlText = value.toString();
    
    // Extract source and compressed file name
    Pattern sourcePattern = Pattern.compile("UWMPMCArticle source=\"(.*?)\" compressed_file=\"(.*?)\"");
    Matcher sourceMatcher = sourcePattern.matcher(xmlText);
    String source = "";
    String compressedFile = "";
    
    if (sourceMatcher.find()) {
      source = sourceMatcher.group(1);
      compressedFile = sourceMatcher.group(2);
    }
    
    // Remove "<UWMPMCArticle ...>" and "</UWMPMCArticle>"
    int firstIndexDocType = xmlText.indexOf('<', 15);
    int length = xmlText.length();
    int closeTagLength = "</UWMPMCArticle>".length();
    int endIndex = length - closeTagLength;
    xmlText = xmlText.substring(firstIndexDocType, endIndex);
    
    try {
      
      // Prepare parser
      InputStream is = new ByteArrayInputStream(xmlText.getBytes("UTF-8"));
      ParserWrapper parser = new PubmedCentralParser(new InputSource(is));
      
      // Get unique id
      String uniqueId = parser.getIdentifier();
      // With no identifier from the parser, the unique id becomes source and file joined by a
      // colon, e.g. "s1" and "f.tgz" give "s1:f.tgz".
      if (uniqueId.isEmpty()) {
        uniqueId = source + ':' + compressedFile;
      }
      
      Populator populator = new Populator(ArticleService.PMC_SOURCE_ID);
      // The source attribute is stored as the status row's file path.
      populator.populate(source, uniqueId, parser);
      is.close();
    } catch (ClassNotFoundException ex) {
      LOGGER.error(null, ex);
      LOGGER.error("Could not process: " + xmlText);
    } catch (SQLException ex) {
      LOGGER.error(null, ex);
      LOGGER.error("Could not process: " + xmlText);
    } catch (SAXException ex) {
      LOGGER.error(null, ex);
      LOGGER.error("Could not process: " + xmlText);
    } catch (RuntimeException ex) {
      LOGGER.error(null, ex);
      LOGGER.error("Could not process: " + xmlText);
    }
  }
}
