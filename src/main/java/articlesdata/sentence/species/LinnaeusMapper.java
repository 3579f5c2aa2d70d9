/*
 * Hadoop mapper that finds species names in each sentence and emits one SpeciesMention per NCBI
 * taxonomy id found, keyed by sentence id. setup locates the resource directory in the distributed
 * cache and builds the matcher once per task from command-line-style options. map then runs every
 * sentence through getSpeciesMentions, which tags the text with a threaded matcher and turns each
 * match id into a numeric species id through getSpeciesId. The matcher, thread count and pattern
 * are set in setup, so setup must run before any call to map.
 */
package articlesdata.sentence.species;

import articlesdata.sentence.neghedge.SentenceEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import martin.common.ArgParser;
import martin.common.Loggers;
import martin.common.compthreads.IteratorBasedMaster;

import org.apache.hadoop.filecache.DistributedCache;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.log4j.Logger;

import uk.ac.man.documentparser.input.TextFile;
import uk.ac.man.entitytagger.EntityTagger;
import uk.ac.man.entitytagger.Mention;
import uk.ac.man.entitytagger.doc.TaggedDocument;
import uk.ac.man.entitytagger.matching.Matcher;
import uk.ac.man.entitytagger.matching.matchers.ConcurrentMatcher;

public class LinnaeusMapper extends Mapper<LongWritable, SentenceEntry, LongWritable, SpeciesMention> {

    private static final Logger LOGGER = Logger.getLogger(LinnaeusMapper.class);

    private ArgParser ap;

    /**
     * Built once in setup and reused for every sentence the task processes.
     */
    private Matcher matcher;

    /**
     * Stays 1 because the built arguments carry no threads option.
     */
    private int numThreads;

    private java.util.logging.Logger logger;

    private Pattern speciesPattern;

    @Override
    protected void setup(Mapper.Context context) throws IOException, InterruptedException {

        // Local copies of the files the driver registered; the first one is taken as the resource
        // directory.
        Path[] cachePathArray = DistributedCache.getLocalCacheFiles(context.getConfiguration());

        if (cachePathArray == null) {
            throw new RuntimeException("Could not load files from distributed cache. There was an error");
        }

        if (cachePathArray.length < 1) {
            throw new RuntimeException("Directory with linnaeus files not found in distributed cache");
        }

        String directory = cachePathArray[0].toString();

        // Options in the command-line form that ArgParser reads; each file is expected directly
        // inside the cached directory.
        String[] arguments = new String[]{
            "--variantMatcher", directory + "/species-light.tsv",
            "--postProcessing",
            "--ppStopTerms", directory + "/stoplist.tsv",
            "--ppAcrProbs", directory + "/synonyms-acronyms.tsv",
            "--ppEntityFreqs", directory + "/species-frequency.tsv"};

        constructorHelper(arguments);
    }

    private void constructorHelper(String[] args) {

        this.ap = new ArgParser(args);

        this.numThreads = ap.getInt("threads", 1);
        this.logger = Loggers.getDefaultLogger(ap);

        // Let's set up the matcher
        if (this.matcher == null) {
            // The null check keeps an existing matcher, so calling the helper a second time does
            // not rebuild it.
            this.matcher = EntityTagger.getMatcher(this.ap, this.logger);
        }
        
        // Captures the digits of an id such as species:ncbi:9606, giving 9606.
        this.speciesPattern = Pattern.compile("species:ncbi:(\\d+)");
    }

    @Override
    protected void map(LongWritable key, SentenceEntry value, Mapper.Context context)
            throws IOException, InterruptedException {

        long sentenceId = value.getSentenceId();
        String text = value.getSentenceString();

        // Every mention is written under its sentence id, so a sentence with no matches emits
        // nothing.
        List<SpeciesMention> speciesMentions = getSpeciesMentions(text, sentenceId);
        for (SpeciesMention speciesMention : speciesMentions) {
            context.write(new LongWritable(sentenceId), speciesMention);
        }
    }

/**
 * Searches for matches in the sentence text
 */
public List<SpeciesMention> getSpeciesMentions(String text, long sentenceId) {
    // Replace entities such as "&amp;" by their bare names
    text = text.replaceAll("&(\\w+);", " $1 ");
    // The entity rewrite above keeps length: "&amp;" and " amp " are both 5 characters, so offsets
    // still line up with the original text. Numeric entities such as "&#38;" do not match and stay
    // as they are.
    List<SpeciesMention> speciesMentions = new ArrayList<SpeciesMention>();

    // Prepare the TextFile
    TextFile sentenceTextFile = new TextFile(text);

    // Start the ConcurrentMatcher
    ConcurrentMatcher concurrentMatcher = new ConcurrentMatcher(this.matcher, sentenceTextFile);
    // Hands the single-document matcher to a pool of numThreads workers; the master runs on its
    // own thread while the loop below drains its results.
    IteratorBasedMaster<TaggedDocument> master = new IteratorBasedMaster<TaggedDocument>(concurrentMatcher, this.numThreads);
    
    new Thread(master).start();
    while (master.hasNext()) {
      final TaggedDocument taggedDocument = master.next();
      final List<Mention> matches = taggedDocument.getAllMatches();
      // A tagged document may return null instead of an empty list, so it is skipped.
      if (matches == null) {
        continue;
      }
      for (final Mention mention: matches) {
        String[] ids = mention.getIds();
        int start = mention.getStart();
        int end = mention.getEnd();
        String mentionText = mention.getText();
        
            System.out.println(mention.getIdsToString());
            // A mention can carry several ids, and each usable one becomes its own record with the
            // same span and text.
            for (String id : ids) {
                SpeciesMention speciesMention = new SpeciesMention();
                int speciesId = getSpeciesId(id);
                // Ids that are not in the species:ncbi form give -1 and are dropped.
                if(speciesId != -1){
                speciesMention.setSpeciesId(speciesId);
                speciesMention.setSentenceId(sentenceId);
                speciesMention.setStart(start);
                speciesMention.setEnd(end);
                speciesMention.setText(mentionText);
                speciesMentions.add(speciesMention);
            }  
        }
            
      }
    }
    
  return speciesMentions;
}

/**
 * Returns the number after species:ncbi: found anywhere in the id, or -1 when it is absent.
 * Example: species:ncbi:10090 gives 10090. Digits too large for an int make parseInt throw
 * NumberFormatException.
 */
public int getSpeciesId(String ncbiSpeciesId)
{
    java.util.regex.Matcher m = this.speciesPattern.matcher(ncbiSpeciesId);
    if(m.find()){
        String speciesId = m.group(1);
        return Integer.parseInt(speciesId);
    }
    return -1;
}


}
