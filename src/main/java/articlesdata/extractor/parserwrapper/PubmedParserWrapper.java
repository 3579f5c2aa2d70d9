/*
 * Adapts a PubMed record into the same string-keyed maps that WrapperKeys describes, keeping only
 * the first article parsed from the input. Title, journal, volume, issue and identifier are passed
 * straight through, and dates are assembled with defaults for missing or zero parts. Sentences
 * come from splitting the abstract text with a rule-based tokenizer on every call. Citation,
 * sentence-reference, figure and table lists are always empty for this source.
 */
package articlesdata.extractor.parserwrapper;

import edu.raldalor.pubmedparser.PubmedArticle;
import edu.raldalor.pubmedparser.PubmedParser;

import generalutils.RuleBasedTokenizer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;

public class PubmedParserWrapper implements ParserWrapper {

    private static final String CLASSNAME = PubmedParserWrapper.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASSNAME);
    private PubmedArticle pubmedArticle;
    /**
     * Parsing happens here; get(0) throws IndexOutOfBoundsException when the input yields no
     * articles, and any articles after the first are discarded.
     */
    public PubmedParserWrapper(InputSource inputSource) {

        PubmedParser parser = new PubmedParser();
        List<PubmedArticle> parsedArticleList = parser.getArticles(inputSource);
        pubmedArticle = parsedArticleList.get(0);
    }

    @Override
    public String getTitle() {
        return pubmedArticle.getTitle();
    }

    @Override
    public String getJournal() {
        return pubmedArticle.getJournal();
    }

    @Override
    public Date getPublishedDate() {
        // Null or all-zero parts fall back to defaults, so year 2005 with month "00" and a null
        // day becomes 2005-01-01. Because MM parses as a number, a textual month fails; the
        // ParseException is logged and null is returned.
        try {
            String year = pubmedArticle.getYear();
            if (year == null || "0000".equalsIgnoreCase(year)) {
                year = "1900";
            }

            String month = pubmedArticle.getMonth();
            if (month == null || month.equalsIgnoreCase("00")) {
                month = "01";
            }
            String day = pubmedArticle.getDay();
            if (day == null || day.equalsIgnoreCase("00")) {
                day = "01";
            }

            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = dateFormat.parse(year + "-" + month + "-" + day);
            return date;
        } catch (ParseException ex) {
            LOGGER.error(ex);
        }
        return null;
    }

    @Override
    public String getVolume() {
        return pubmedArticle.getVolume();
    }

    @Override
    public String getIssue() {
        return pubmedArticle.getIssue();
    }

    @Override
    public List<Map<String, String>> getAuthors() {
        // One map per author with first, middle and last name; no email is recorded for this
        // source.
        List<PubmedArticle.Author> pubmedAuthorList = pubmedArticle.getAuthorList();
        List<Map<String, String>> authorList = new ArrayList<Map<String, String>>(pubmedAuthorList.size());

        for (PubmedArticle.Author pubmedAuthor : pubmedAuthorList) {
            Map<String, String> author = new HashMap<String,String>();

            author.put(WrapperKeys.AUTHOR_FIRST_NAME, pubmedAuthor.getFirstName());
            author.put(WrapperKeys.AUTHOR_LAST_NAME, pubmedAuthor.getLastName());
            author.put(WrapperKeys.AUTHOR_MIDDLE_NAME, pubmedAuthor.getMiddleName());
            authorList.add(author);
        }

        return authorList;

    }

    @Override
    public String getIdentifier() {
        // Returns the bare PMID, without the "PMID:" prefix that PubmedCentralParser adds in its
        // fallback.
        return pubmedArticle.getPmid();
    }

    @Override
    public Map<Integer, Map<String, String>> getSentences() {
        // Recomputed on every call, so each call returns a new map.
        String abstractText = pubmedArticle.getAbstractText();

        RuleBasedTokenizer tokenizer = new RuleBasedTokenizer();

        List<String> sentenceList = tokenizer.getSentencesList(abstractText);
        Map<Integer, Map<String, String>> sentenceDataMap = new HashMap<Integer, Map<String, String>>();

        int index = 0;

        // The abstract is treated as one section and one paragraph, so the running index serves as
        // all three positions. Three sentences give keys 0, 1 and 2, each with equal article,
        // paragraph and section positions.
        for (String sentence : sentenceList) {
            Map<String, String> sentenceData = new HashMap<String,String>();
            sentenceData.put(WrapperKeys.SENTENCE_SECTION, PubmedCentralParser.ABSTRACT_SECTION_NAME);
            sentenceData.put(WrapperKeys.SENTENCE_TEXT, sentence);
            sentenceData.put(WrapperKeys.SENTENCE_POSITION_IN_ARTICLE, index + "");
            sentenceData.put(WrapperKeys.SENTENCE_POSITION_IN_PARAGRAPH, index + "");
            sentenceData.put(WrapperKeys.SENTENCE_POSITION_IN_SECTION, index + "");
            sentenceDataMap.put(index, sentenceData);
            index++;
        }

        return sentenceDataMap;

    }

    @Override
    public List<Map<String, String>> getCitationList() {
        // Collections.EMPTY_LIST is immutable and raw-typed, so callers cannot add to it
        // (UnsupportedOperationException), and the assignment compiles with an unchecked warning.
        return Collections.EMPTY_LIST;
    }

    @Override
    public List<Map<String, String>> getSentenceReference() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public List<Map<String, String>> getFigureDataList() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public List<Map<String, String>> getTableDataList() {
        return Collections.EMPTY_LIST;
    }

}
