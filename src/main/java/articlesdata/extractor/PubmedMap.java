/*
 * Hadoop mapper that reads each record's value as PubMed XML and stores the article through
 * Populator under the PubMed source id; nothing is emitted to the context.
 */
package articlesdata.extractor;

import articlesdata.article.ArticleService;
import articlesdata.extractor.parserwrapper.ParserWrapper;
import articlesdata.extractor.parserwrapper.PubmedParserWrapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.log4j.Logger;
import org.xml.sax.InputSource;

public class PubmedMap extends Mapper<LongWritable, Text, Text, IntWritable> {

  private static final String CLASSNAME = PubmedMap.class.getName();
  private static final Logger LOGGER = Logger.getLogger(CLASSNAME);

  @Override
  public void map(LongWritable key, Text value, Context context) 
  throws IOException {
    
    String xmlText = value.toString();
    // Encoded as UTF-8 for the parser. The parser is built outside the try, so failures while
    // constructing it leave map uncaught.
    InputStream is = new ByteArrayInputStream(xmlText.getBytes("UTF-8"));
    ParserWrapper parser = new PubmedParserWrapper(new InputSource(is));
    
    try {
      Populator populator = new Populator(ArticleService.PUBMED_SOURCE_ID);
      // The PubMed source id, with no ArticleStatus tracking. Only SQL and class-loading failures are
      // caught; runtime exceptions leave map before the stream is closed.
      populator.populate(parser);
    } catch (ClassNotFoundException ex) {
      LOGGER.error(null, ex);
    } catch (SQLException ex) {
      LOGGER.error(null, ex);
    }
    // The stream is closed only when populate returned or threw one of the two caught exception
    // types.
    is.close();
  }
}
