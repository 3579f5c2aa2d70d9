/*
 * Adapts a parsed PubMed Central article into the string-keyed maps described by WrapperKeys. Each
 * constructor parses the source and then calls preprocess once, which fills the sentence map and
 * the sentence-reference list that getSentences and getSentenceReference later hand back as the
 * same instances. The other list getters build fresh maps from the parsed article on every call.
 * Abstract sentences are stored first and full-text sentence positions are shifted past them, so
 * both share one position numbering that reference maps point back to.
 */
package articlesdata.extractor.parserwrapper;

import edu.raldalor.pmcarticleparser.PMCArticle;
import edu.raldalor.pmcarticleparser.structuralelements.PMCArticleAuthor;
import edu.raldalor.pmcarticleparser.structuralelements.PMCArticleFigure;
import edu.raldalor.pmcarticleparser.structuralelements.PMCArticleReference;
import edu.raldalor.pmcarticleparser.structuralelements.PMCArticleSentence;
import edu.raldalor.pmcarticleparser.structuralelements.PMCArticleTable;
import edu.raldalor.pmcarticleparser.structuralelements.ReferredEntity;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 *  This is a wrapper around the PMCArticle parser.
 * 
 */
public class PubmedCentralParser implements ParserWrapper {

    /**
     * Section label given to every abstract sentence here; PubmedParserWrapper also uses it for
     * its abstract sentences.
     */
    public static final String ABSTRACT_SECTION_NAME = "Abstract";
    private static final String CLASSNAME = PubmedCentralParser.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASSNAME);
    private PMCArticle pmcArticle;
    /**
     * Sentence data keyed by the sentence's position in the article, abstract first, then full
     * text shifted by the abstract count.
     */
    private Map<Integer, Map<String, String>> sentences;
    /**
     * Citation, figure and table mentions found in full-text sentences, in sentence order, filled
     * once by preprocess.
     */
    private List<Map<String, String>> references;
    
    /**
     * Builds from a file path; the collections must exist before preprocess runs because
     * preprocess writes into them. Parsing errors from PMCArticle propagate as SAXException or
     * IOException.
     */
    public PubmedCentralParser(String file) throws SAXException, IOException {

        pmcArticle = new PMCArticle(file);
        sentences = new HashMap<Integer, Map<String, String>>();
        references = new LinkedList<Map<String, String>>();
        preprocess();
    }

    /**
     * Same setup as the file-path constructor, reading from an InputSource instead.
     */
    public PubmedCentralParser(InputSource is) throws SAXException, IOException {

        pmcArticle = new PMCArticle(is);
        sentences = new HashMap<Integer, Map<String, String>>();
        references = new LinkedList<Map<String, String>>();
        preprocess();
    }

    @Override
    public String getTitle() {
        return pmcArticle.getTitle();
    }

    @Override
    public String getJournal() {
        return pmcArticle.getJournal();
    }

    @Override
    public Date getPublishedDate() {

        // Each missing part is replaced by its placeholder default before parsing, so a year of
        // 2010 with no month or day gives 2010-01-01, and a missing year gives 1900. On
        // ParseException the error is logged and null is returned.
        try {
            String year = pmcArticle.getPublicationDate().getYear();
            if ("No Publication Year Found".equalsIgnoreCase(year)) {
                year = "1900";
            }
            String month = pmcArticle.getPublicationDate().getMonth();
            if ("No Publication Month Found".equalsIgnoreCase(month)) {
                month = "01";
            }
            String day = pmcArticle.getPublicationDate().getDay();
            if ("No Publication Day Found".equalsIgnoreCase(day)) {
                day = "01";
            }
            // A local instance keeps the non-thread-safe SimpleDateFormat from being shared
            // between calls; it is lenient by default, so out-of-range numbers roll over rather
            // than fail.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = dateFormat.parse(year + "-" + month + "-" + day);
            return date;
        } catch (ParseException ex) {
            LOGGER.error("Exception while parsing date", ex);
        }
        return null;
    }

    @Override
    public String getVolume() {
        return pmcArticle.getVolume();
    }

    @Override
    public String getIssue() {
        return pmcArticle.getIssue();
    }

    @Override
    public List<Map<String, String>> getAuthors() {
        // One map per author with first name, last name and email; no middle name is recorded for
        // this source.
        List<PMCArticleAuthor> pmcAuthorList = pmcArticle.getAuthors();
        List<Map<String, String>> authorMapList = new ArrayList<Map<String, String>>(pmcAuthorList.size());
        for (PMCArticleAuthor pmcAuthor : pmcAuthorList) {
            Map<String, String> authorMap = new HashMap<String, String>();
            authorMap.put(WrapperKeys.AUTHOR_FIRST_NAME, pmcAuthor.getFirstName());
            authorMap.put(WrapperKeys.AUTHOR_LAST_NAME, pmcAuthor.getLastName());
            authorMap.put(WrapperKeys.AUTHOR_EMAIL_ADDRESS, pmcAuthor.getEmail());
            authorMapList.add(authorMap);
        }
        return authorMapList;

    }

    @Override
    public String getIdentifier() {
        // PMC ID is preferred; if absent the PubMed ID is returned with a "PMID:" prefix, and if
        // both are absent the result is an empty string.
        String pmcId = pmcArticle.getPmcId();
        if (!"No PMC ID Found".equals(pmcId)) {
            return pmcId;
        }
        String pmid = pmcArticle.getPubmedId();

        if (!"No Pubmed ID Found".equalsIgnoreCase(pmid)) {
            return "PMID:" + pmid;
        }
        return "";
    }

    @Override
    public Map<Integer, Map<String, String>> getSentences() {
        return sentences;
    }

    @Override
    public List<Map<String, String>> getCitationList() {
        // Rebuilt on each call; each entry holds the reference id and its text.
        List<PMCArticleReference> referenceList = pmcArticle.getReferences();
        List<Map<String, String>> citationList = new LinkedList<Map<String, String>>();
        for (PMCArticleReference reference : referenceList) {
            Map<String, String> citation = new HashMap<String, String>();
            citation.put(WrapperKeys.CITATION_KEY, reference.getId());
            citation.put(WrapperKeys.CITATION_TEXT, reference.getText());
            citationList.add(citation);
        }
        return citationList;
    }

    @Override
    public List<Map<String, String>> getSentenceReference() {
        // Returns the list built in preprocess itself; abstract sentences contribute no entries.
        return references;
    }

    @Override
    public List<Map<String, String>> getFigureDataList() {

        // Rebuilt on each call; each figure map carries its id, caption, graphic location and
        // label.
        List<PMCArticleFigure> figureList = pmcArticle.getFigures();
        List<Map<String, String>> figureDataList = new LinkedList<Map<String, String>>();
        for (PMCArticleFigure figure : figureList) {
            Map<String, String> figureData = new HashMap<String, String>();
            figureData.put(WrapperKeys.FIGURE_KEY, figure.getId());
            figureData.put(WrapperKeys.FIGURE_CAPTION, figure.getCaption());
            figureData.put(WrapperKeys.FIGURE_FILE_PATH, figure.getGraphicLocation());
            figureData.put(WrapperKeys.FIGURE_LABEL, figure.getLabel());
            figureDataList.add(figureData);
        }
        return figureDataList;
    }

    @Override
    public List<Map<String, String>> getTableDataList() {

        // Rebuilt on each call; tables get id, caption and label but no TABLE_FILE_PATH entry.
        List<PMCArticleTable> tableList = pmcArticle.getTables();
        List<Map<String, String>> tableDataList = new LinkedList<Map<String, String>>();
        for (PMCArticleTable table : tableList) {
            Map<String, String> tableData = new HashMap<String, String>();
            tableData.put(WrapperKeys.TABLE_KEY, table.getId());
            tableData.put(WrapperKeys.TABLE_CAPTION, table.getCaption());
            tableData.put(WrapperKeys.TABLE_LABEL, table.getLabel());
            tableDataList.add(tableData);
        }
        return tableDataList;

    }

    /**
     * Runs once from each constructor; it walks abstract sentences and then full-text sentences,
     * filling sentences and, for full text only, references.
     */
    private void preprocess() {

        List<PMCArticleSentence> abstractSentenceList = pmcArticle.getAbstract().getAbstractSentences();
        List<PMCArticleSentence> fullTextSentenceList = pmcArticle.getFullText().getFullTextSentences();
        // Used as an offset for full-text positions: with 5 abstract sentences, a full-text
        // sentence reporting index 2 is stored under 7. Without the shift, an abstract sentence
        // and a full-text sentence reporting the same index would share a key, and the later put
        // would replace the earlier one.
        int numAbstractSentences = abstractSentenceList.size();

        for (PMCArticleSentence sentence : abstractSentenceList) {
            String text = sentence.getText();
            int indexInDocument = sentence.getIndexInDocument();
            int indexInParagraph = sentence.getInParagraphIndex();
            int indexInSection = sentence.getIndexInSection();

            Map<String, String> sentenceData = new HashMap<String, String>();
            // Integer positions are stored as decimal strings because every map value is a String.
            sentenceData.put(WrapperKeys.SENTENCE_POSITION_IN_ARTICLE, indexInDocument + "");
            sentenceData.put(WrapperKeys.SENTENCE_POSITION_IN_PARAGRAPH, indexInParagraph + "");
            sentenceData.put(WrapperKeys.SENTENCE_POSITION_IN_SECTION, indexInSection + "");
            sentenceData.put(WrapperKeys.SENTENCE_TEXT, text);
            sentenceData.put(WrapperKeys.SENTENCE_SECTION, ABSTRACT_SECTION_NAME);
            // Keyed by the parser's document index; a repeated index overwrites the earlier entry.
            sentences.put(indexInDocument, sentenceData);

        }


        for (PMCArticleSentence sentence : fullTextSentenceList) {
            String text = sentence.getText();
            // The shifted position is used for the key, for the stored position, and for every
            // reference map made from this sentence, keeping them consistent.
            int indexInDocument = sentence.getIndexInDocument() + numAbstractSentences;
            int indexInParagraph = sentence.getInParagraphIndex();
            int indexInSection = sentence.getIndexInSection();
            // Full-text sentences keep the section name reported by the parser, unlike abstract
            // sentences, which get the fixed label.
            String section = sentence.getSectionName();

            Map<String, String> sentenceData = new HashMap<String, String>();
            sentenceData.put(WrapperKeys.SENTENCE_POSITION_IN_ARTICLE, indexInDocument + "");
            sentenceData.put(WrapperKeys.SENTENCE_POSITION_IN_PARAGRAPH, indexInParagraph + "");
            sentenceData.put(WrapperKeys.SENTENCE_POSITION_IN_SECTION, indexInSection + "");
            sentenceData.put(WrapperKeys.SENTENCE_TEXT, text);
            sentenceData.put(WrapperKeys.SENTENCE_SECTION, section);
            sentences.put(indexInDocument, sentenceData);
            //put sentence reference
            Map<String, List<ReferredEntity>> sentenceReferredEntities = sentence.getReferredEntities();

            // Only the "bibr", "fig" and "table" groups are read, mapped to the citation, figure
            // and table type values; any other group of referred entities is ignored.
            if (sentenceReferredEntities.containsKey("bibr")) {
                for (ReferredEntity referredEntity : sentenceReferredEntities.get("bibr")) {
                    references.add(getReferenceMap(referredEntity, WrapperKeys.SENTENCE_REFERENCE_TYPE_VALUE_CITATION, indexInDocument));
                }
            }

            if (sentenceReferredEntities.containsKey("fig")) {
                for (ReferredEntity referredEntity : sentenceReferredEntities.get("fig")) {
                    references.add(getReferenceMap(referredEntity, WrapperKeys.SENTENCE_REFERENCE_TYPE_VALUE_FIGURE, indexInDocument));
                }
            }

            if (sentenceReferredEntities.containsKey("table")) {
                for (ReferredEntity referredEntity : sentenceReferredEntities.get("table")) {
                    references.add(getReferenceMap(referredEntity, WrapperKeys.SENTENCE_REFERENCE_TYPE_VALUE_TABLE, indexInDocument));
                }
            }

        }

    }

    /**
     * Builds one reference record, stringifying the numeric index and length and storing the
     * sentence position that links it to a key of the sentences map.
     */
    public Map<String, String> getReferenceMap(ReferredEntity referredEntity, String referenceTypeValue, int sentencePositionInArticle) {
        Map<String, String> referenceMap = new HashMap<String, String>();
        referenceMap.put(WrapperKeys.SENTENCE_REFERENCE_INDEX, referredEntity.getIndex() + "");
        referenceMap.put(WrapperKeys.SENTENCE_REFERENCE_KEY, referredEntity.getKey());
        referenceMap.put(WrapperKeys.SENTENCE_REFERENCE_LENGTH, referredEntity.getLength() + "");
        referenceMap.put(WrapperKeys.SENTENCE_REFERENCE_TEXT, referredEntity.getText());
        referenceMap.put(WrapperKeys.SENTENCE_REFERENCE_TYPE, referenceTypeValue);
        referenceMap.put(WrapperKeys.SENTENCE_POSITION_IN_ARTICLE, sentencePositionInArticle + "");
        return referenceMap;

    }
}
