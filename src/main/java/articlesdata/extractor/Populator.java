/*
 * Stores one parsed article and everything extracted from it in the database, using the article,
 * author, sentence and figure/table services. A ParserWrapper supplies field maps keyed by
 * WrapperKeys. populate(parser) inserts the article row first, because its generated id is stamped
 * on every child row. It then stores authors, citations, figures, tables and sentences, and last
 * the sentence references, which resolve keys through id maps filled by the earlier steps. The
 * status-tracking overloads wrap that sequence in an ArticleStatus row keyed by source id and
 * unique id, and the per-article fields are reset on each call, so calls on one instance must not
 * overlap.
 */
package articlesdata.extractor;

import articlesdata.article.Article;
import articlesdata.article.ArticleService;
import articlesdata.article.ArticleStatus;
import articlesdata.article.Author;
import articlesdata.article.AuthorService;
import articlesdata.article.Citation;
import articlesdata.article.FigureData;
import articlesdata.article.FigureTableService;
import articlesdata.article.Section;
import articlesdata.article.TableData;
import articlesdata.extractor.parserwrapper.ElsevierParser;
import articlesdata.extractor.parserwrapper.ParserWrapper;
import articlesdata.extractor.parserwrapper.WrapperKeys;
import articlesdata.sentence.Sentence;
import articlesdata.sentence.SentenceReferredEntity;
import articlesdata.sentence.SentenceService;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Populate the database with extracted article data
 */
public class Populator {

  private ArticleService articleService = new ArticleService();
  private AuthorService authorService = new AuthorService();
  private SentenceService sentenceService = new SentenceService();
  private FigureTableService figureTableService = new FigureTableService();
  
  /**
   * Article being stored by the current populate(parser) call. Its id, once insertArticle has run,
   * is read by every later step and by the status handler, including after a failure.
   */
  private Article article;
  
  /**
   * Maps citation key to generated citation id, filled after the citation batch insert and read
   * only when sentence references are resolved.
   */
  private Map<String, Long> citationIdMap;  
  /**
   * Maps a sentence's position in the article to its generated sentence id, so references can give
   * a position instead of an id.
   */
  private Map<Integer, Long> sentencePositionIdMap;  
  /**
   * Figure and table reference key to generated id, keyed by the key exactly as stored on the row.
   */
  private Map<String, Long> figureIdMap;
  private Map<String, Long> tableIdMap;

  /**
   * Source id written on article and status rows and used in the status lookup; populateElsevier
   * replaces it.
   */
  private int sourceId;


  private static final String CLASSNAME = Populator.class.getName();
  private static final Logger LOGGER = Logger.getLogger(CLASSNAME);
  
  /**
   * Only records the source; article stays null until populate(parser) creates it.
   */
  public Populator(int sourceId) throws ClassNotFoundException, SQLException {
    this.sourceId = sourceId;
    article = null;
  }
  
  /**
   * Populate data from Elsevier article
   * @param articlePath Path of Elsevier XML file
   * @throws SAXException
   * @throws IOException
   * @throws SQLException 
   */
  public void populateElsevier(String articlePath) throws SAXException,
          IOException, SQLException {
    
    // Overrides the id passed to the constructor, so every article handled here is stored with
    // the Elsevier source id whatever the Populator was built with.
    sourceId = ArticleService.ELSEVIER_SOURCE_ID;
    LOGGER.info("Parsing Elsevier article at path " + articlePath);
    // Goes straight to the untracked populate, so no ArticleStatus row is read or written and each
    // call inserts a new article row.
    ParserWrapper parser = new ElsevierParser(articlePath);
    populate(parser);
  }

  /**
   * Persist data to database if not already done
   * @param filePath file path of the article 
   * @param uniqueId unique id of article
   * @param parser
   * @throws SQLException 
   */
  public void populate(String filePath, String uniqueId, ParserWrapper parser) throws SQLException {
  
    // Four cases follow: no row creates a NOT_PROCESSED status; PROCESSED returns without touching
    // the parser; FAILED deletes the partial article and retries; any other status, such as a
    // NOT_PROCESSED row left by a run that stopped early, falls through and retries with the
    // existing row.
    ArticleStatus status = articleService.getArticleStatusBySourceIdAndUniqueId(sourceId, uniqueId);
    if (status != null) {
      if (status.getStatus() == ArticleStatus.Status.PROCESSED) {
        return;
      } else if (status.getStatus() == ArticleStatus.Status.FAILED) {
        int articleId = status.getArticleId();
        // An id of 0 means no article id was recorded for the failed attempt, so there is nothing
        // to delete.
        if (articleId != 0) {
          // Delete article
          articleService.deleteArticle(articleId);
        }
      }
    } else {
      // Add status
      status = addArticleStatus(filePath, uniqueId);
    }
    // The same status row is reused and later updated, so a retry never adds a second status for
    // the same unique id.
    populate(status, parser);
  }

  /**
   * Add ArticleStatus for the given parser
   * @param filePath file path of the article 
   * @param uniqueId unique id of article
   * @return new ArticleStatus
   * @throws SQLException 
   */
  protected ArticleStatus addArticleStatus(String filePath, String uniqueId) throws SQLException {

    ArticleStatus status = new ArticleStatus();
    status.setSourceId(sourceId);
    status.setFilePath(filePath);
    status.setUniqueId(uniqueId);
    // Stays NOT_PROCESSED until populate(status, parser) updates it, which is what lets an
    // interrupted run be retried.
    status.setStatus(ArticleStatus.Status.NOT_PROCESSED);
    articleService.insertArticleStatus(status);
    return status;
  }

  /**
   * Populate and handle article status
   * @param status
   * @param parser
   * @throws SQLException 
   */
  protected void populate(ArticleStatus status, ParserWrapper parser) throws SQLException {
    
    // Any exception from parsing or inserting is caught so the status can be marked FAILED.
    // Afterwards only SQLException is rethrown; runtime and parser errors end here after logging.
    try {
      populate(parser);
      status.setStatus(ArticleStatus.Status.PROCESSED);
      status.setDateProcessed(Calendar.getInstance().getTime());
      // The id was set on the Article by insertArticle during populateArticle.
      status.setArticleId(article.getArticleId());
      articleService.updateArticleStatus(status);
    } catch (Exception ex) {
      LOGGER.error(null, ex);
      status.setStatus(ArticleStatus.Status.FAILED);
      
      // Keep the id of the partially inserted article
      int articleId = article.getArticleId();
      // 0 means no id was assigned to this attempt's article, so the status keeps whatever article
      // id it already held.
      if (articleId != 0) {
        status.setArticleId(articleId);
      }
      // If this update throws, its SQLException leaves the catch block in place of the original
      // exception.
      articleService.updateArticleStatus(status);
      // Rethrown so callers can react to database errors; the status is already saved as FAILED at
      // this point.
      if (ex instanceof SQLException) {
        throw (SQLException) ex;
      }
    }
  }
  
  /**
   * Populate article, author, section, sentence, citation, figure, and table
   * @param parser
   * @throws SQLException 
   */
  public void populate(ParserWrapper parser) throws SQLException {
    
    // Prepare data structures
    article = new Article();
    // Fresh maps for each article, so keys from an article handled earlier by this instance cannot
    // resolve against this one.
    citationIdMap = new HashMap<String, Long>();
    figureIdMap = new HashMap<String, Long>();
    tableIdMap = new HashMap<String, Long>();
    sentencePositionIdMap = new HashMap<Integer, Long>();
    
    // Populate article, authors, citations, figures, and tables
    populateArticle(parser);
    // Order matters: every step after populateArticle needs the article id, and
    // populateSentenceReferredEntity must run last because it reads the citation, figure, table
    // and sentence id maps.
    populateAuthors(parser);
    populateCitation(parser);
    populateFigures(parser);
    populateTables(parser);
    populateSentences(parser);
    populateSentenceReferredEntity(parser);
  }
  
  /**
   * Journal and title are HTML-escaped before storage, while the other fields are stored as the
   * parser returns them. The article id is read back from the same object after insertArticle, so
   * that call must fill it in.
   */
  public void populateArticle(ParserWrapper parser) throws SQLException {
    
    LOGGER.info("Populating article");
    article.setDatePublished(parser.getPublishedDate());
    article.setIdentifier(parser.getIdentifier());
    article.setIssue(parser.getIssue());
    String journal = parser.getJournal();
    article.setJournal(StringEscapeUtils.escapeHtml(journal));
    article.setSourceId(sourceId);
    String title = parser.getTitle();
    article.setTitle(StringEscapeUtils.escapeHtml(title));
    article.setVolume(parser.getVolume());
    
    articleService.insertArticle(article);
    
    LOGGER.info("Article ID: " + article.getArticleId());
    LOGGER.info("Article Identifier: " + article.getIdentifier());
    LOGGER.info("Article Title: " + article.getTitle());
  }
  
  public void populateAuthors(ParserWrapper parser) throws SQLException {
    
    LOGGER.info("Populating authors");
    List<Map<String, String>> authorDataList = parser.getAuthors();
    List<Author> authors = new ArrayList<Author>(authorDataList.size());
    // One Author row per parser map. A missing key yields null, and escapeHtml returns null for
    // null, so absent fields stay null.
    for (Map<String, String> authorData : authorDataList) {
      Author author = new Author();
      author.setArticleId(article.getArticleId());
      
      String firstName = authorData.get(WrapperKeys.AUTHOR_FIRST_NAME);
      String middleName = authorData.get(WrapperKeys.AUTHOR_MIDDLE_NAME);
      String lastName = authorData.get(WrapperKeys.AUTHOR_LAST_NAME);
      String address = authorData.get(WrapperKeys.AUTHOR_ADDRESS);
      String organization = authorData.get(WrapperKeys.AUTHOR_ORGANIZATION);
      String emailAddress = authorData.get(WrapperKeys.AUTHOR_EMAIL_ADDRESS);
      String phone = authorData.get(WrapperKeys.AUTHOR_PHONE);
      // parseBoolean gives true only for "true" in any letter case; a missing or other value gives
      // false.
      boolean correspondingAuthor = 
              Boolean.parseBoolean(authorData.get(WrapperKeys.AUTHOR_CORRESPONDING_AUTHOR));
      
      author.setFirstName(StringEscapeUtils.escapeHtml(firstName));
      author.setMiddleName(StringEscapeUtils.escapeHtml(middleName));
      author.setLastName(StringEscapeUtils.escapeHtml(lastName));
      author.setAddress(StringEscapeUtils.escapeHtml(address));
      author.setOrganization(StringEscapeUtils.escapeHtml(organization));
      author.setEmailAddress(StringEscapeUtils.escapeHtml(emailAddress));
      author.setPhone(StringEscapeUtils.escapeHtml(phone));
      author.setCorrespondingAuthor(correspondingAuthor);
      
      authors.add(author);
    }
    authorService.insertAuthorsBatch(authors);
  }
  
  public void populateCitation(ParserWrapper parser) throws SQLException {
    
    LOGGER.info("Populating citations");
    List<Map<String, String>> citations = parser.getCitationList();
    List<Citation> citationList = new ArrayList<Citation>(citations.size());
    for (Map<String, String> citationInfo : citations) {
      
      String citationKey = citationInfo.get(WrapperKeys.CITATION_KEY);
      String citationText = citationInfo.get(WrapperKeys.CITATION_TEXT);
      
      Citation citation = new Citation();
      citation.setArticleId(article.getArticleId());
      citation.setCitationText(StringEscapeUtils.escapeHtml(citationText));
      // The key is stored unescaped, unlike the text, so it matches the raw keys that sentence
      // references carry.
      citation.setCitationKey(citationKey);
      citationList.add(citation);
    }
    // Every citation is inserted in one batch, and the ids read right after come from the objects
    // in citationList, so the batch insert must set them.
    articleService.insertCitationsBatch(citationList);
    
    // Create map of citation keys
    for (Citation citation : citationList) {
      String citationKey = citation.getCitationKey();
      // Citations without a key are stored but can never be referred to. With duplicate keys, the
      // later citation's id wins.
      if (citationKey != null) {
        citationIdMap.put(citationKey, citation.getCitationId());
      }
    }
  }
  
  public void populateSentences(ParserWrapper parser) throws SQLException {
    
    LOGGER.info("Populating sentences");
    // Keyed by an integer. Iteration order over the values depends on the map the parser returns.
    Map<Integer, Map<String, String>> sentences = parser.getSentences();
    
    // Create sections
    Map<String, Long> sectionNameId = new HashMap<String, Long>();
    // First pass: one section row per distinct section name, so a sentence's section id is known
    // before the sentence is built. A missing section key becomes a null name, which HashMap
    // accepts as a key.
    for (Map<String, String> sentenceData : sentences.values()) {
      
      String sectionName = sentenceData.get(WrapperKeys.SENTENCE_SECTION);
      if (!sectionNameId.containsKey(sectionName)) {
        
        // Populate
        Section section = new Section();
        section.setArticleId(article.getArticleId());
        section.setSectionName(StringEscapeUtils.escapeHtml(sectionName));
        // Every section gets position 0; section order is not recorded here.
        section.setSectionPosition(0);
        articleService.insertSection(section);
        sectionNameId.put(sectionName, section.getSectionId());
      }
    }
    
    List<Sentence> sentenceList;
    // Above 5000 sentences a LinkedList is used, otherwise an ArrayList sized to the count. Both
    // lists are only appended to and iterated in order.
    if (sentences.size() > 5000) {
      sentenceList = new LinkedList<Sentence>();
    } else {
      sentenceList = new ArrayList<Sentence>(sentences.size());
    }
    for (Map<String, String> sentenceData : sentences.values()) {
      
      String sectionName = sentenceData.get(WrapperKeys.SENTENCE_SECTION);
      long sectionId = sectionNameId.get(sectionName);
      Sentence sentence = new Sentence();
      sentence.setArticleId(article.getArticleId());
      String positionArticleString = sentenceData.get(WrapperKeys.SENTENCE_POSITION_IN_ARTICLE);
      String positionSectionString = sentenceData.get(WrapperKeys.SENTENCE_POSITION_IN_SECTION);
      String positionParagraphString = sentenceData.get(WrapperKeys.SENTENCE_POSITION_IN_PARAGRAPH);
      // parseInt throws NumberFormatException on a missing or non-numeric position. That aborts
      // the whole article, and the tracked path marks it FAILED.
      int positionArticle = Integer.parseInt(positionArticleString);
      int positionSection = Integer.parseInt(positionSectionString);
      int positionParagraph = Integer.parseInt(positionParagraphString);
      sentence.setPositionInArticle(positionArticle);
      sentence.setPositionInSection(positionSection);
      sentence.setPositionInParagraph(positionParagraph);
      sentence.setSectionId(sectionId);
      
      String text = sentenceData.get(WrapperKeys.SENTENCE_TEXT);
      sentence.setText(StringEscapeUtils.escapeHtml(text));
      
      sentenceList.add(sentence);
    }
    // Sentence ids are read from these objects below, so the batch insert must set them.
    sentenceService.insertSentencesBatch(sentenceList);

    // Create map of sentence by position in article
    for (Sentence sentence : sentenceList) {
      int positionArticle = sentence.getPositionInArticle();
      // Two sentences with the same position keep only the later id.
      sentencePositionIdMap.put(positionArticle, sentence.getSentenceId());
    }
  }
  
  public void populateFigures(ParserWrapper parser) throws SQLException {
    
    LOGGER.info("Populating figure data");
    List<Map<String, String>> figures = parser.getFigureDataList();
    List<FigureData> figureDataList = new ArrayList<FigureData>(figures.size());
    for (Map<String, String> figure : figures) {
      
      FigureData figureData = new FigureData();
      
      int articleId = article.getArticleId();
      String label = figure.get(WrapperKeys.FIGURE_LABEL);
      String caption = figure.get(WrapperKeys.FIGURE_CAPTION);
      String path = figure.get(WrapperKeys.FIGURE_FILE_PATH);
      String referenceKey = figure.get(WrapperKeys.FIGURE_KEY);
      
      figureData.setArticleId(articleId);
      // Label, caption, path and reference key are all escaped here, so figureIdMap is keyed by
      // the escaped reference key.
      figureData.setLabel(StringEscapeUtils.escapeHtml(label));
      figureData.setCaption(StringEscapeUtils.escapeHtml(caption));
      figureData.setPath(StringEscapeUtils.escapeHtml(path));
      figureData.setReferenceKey(StringEscapeUtils.escapeHtml(referenceKey));
      
      figureDataList.add(figureData);
    }
    figureTableService.insertFigureDataBatch(figureDataList);
    
    // Create map of reference keys
    for (FigureData figureData : figureDataList) {
      String referenceKey = figureData.getReferenceKey();
      if (referenceKey != null) {
        // Create map
        figureIdMap.put(referenceKey, figureData.getFigureDataId());
      }
    }
  }
  
  public void populateTables(ParserWrapper parser) throws SQLException {
    
    LOGGER.info("Populating table data");
    List<Map<String, String>> tables = parser.getTableDataList();
    List<TableData> tableDataList = new ArrayList<TableData>(tables.size());
    for (Map<String, String> table : tables) {
      
      TableData tableData = new TableData();

      int articleId = article.getArticleId();
      String label = table.get(WrapperKeys.TABLE_LABEL);
      String caption = table.get(WrapperKeys.TABLE_CAPTION);
      String referenceKey = table.get(WrapperKeys.TABLE_KEY);
      
      tableData.setArticleId(articleId);
      tableData.setLabel(StringEscapeUtils.escapeHtml(label));
      tableData.setCaption(StringEscapeUtils.escapeHtml(caption));
      // Unlike the figure key, the table key is stored raw, so tableIdMap holds the parser's key
      // unchanged.
      tableData.setReferenceKey(referenceKey);
      
      tableDataList.add(tableData);
    }
    figureTableService.insertTableDataBatch(tableDataList);
    
    // Create map of reference keys
    for (TableData tableData : tableDataList) {
      String referenceKey = tableData.getReferenceKey();
      if (referenceKey != null) {
        // Create map
        tableIdMap.put(referenceKey, tableData.getTableDataId());
      }
    }
  }
  
  /**
   * Resolves each in-text reference to its sentence and to exactly one figure, table or citation
   * id. A row whose sentence, target or type cannot be resolved is logged and skipped instead of
   * failing the article. For example, a table reference with key "T9" and no "T9" in tableIdMap is
   * logged and left out of the batch.
   */
  public void populateSentenceReferredEntity(ParserWrapper parser) throws SQLException {
    
    LOGGER.info("Populating sentence referred entity");
    List<Map<String, String>> sentenceReferences = parser.getSentenceReference();
    List<SentenceReferredEntity> sentenceReferredEntityList;
    // Same list choice as for sentences: LinkedList above 5000 entries, otherwise a presized
    // ArrayList.
    if (sentenceReferences.size() > 5000) {
      sentenceReferredEntityList = new LinkedList<SentenceReferredEntity>();
    } else {
      sentenceReferredEntityList = new ArrayList<SentenceReferredEntity>(sentenceReferences.size());
    }
    for (Map<String, String> sentenceReference : sentenceReferences) {
      
      String referenceKey = sentenceReference.get(WrapperKeys.SENTENCE_REFERENCE_KEY);
      // These parseInt calls are not guarded. One malformed number aborts the whole method, unlike
      // the skipped lookups below.
      int sentenceNumber = Integer.parseInt(sentenceReference.get(WrapperKeys.SENTENCE_POSITION_IN_ARTICLE));
      int indexInSentence = Integer.parseInt(sentenceReference.get(WrapperKeys.SENTENCE_REFERENCE_INDEX));
      int length = Integer.parseInt(sentenceReference.get(WrapperKeys.SENTENCE_REFERENCE_LENGTH));
      String referenceText = sentenceReference.get(WrapperKeys.SENTENCE_REFERENCE_TEXT);

      SentenceReferredEntity sentenceReferredEntity = new SentenceReferredEntity();
      if (!sentencePositionIdMap.containsKey(sentenceNumber)) {
        LOGGER.error("Could not find sentence number " + sentenceNumber + " in sentencePositionIdMap");
        continue;
      }
      sentenceReferredEntity.setSentenceId(sentencePositionIdMap.get(sentenceNumber));
      sentenceReferredEntity.setIndexInSentence(indexInSentence);
      sentenceReferredEntity.setLength(length);
      
      sentenceReferredEntity.setReferenceKey(referenceKey);
      sentenceReferredEntity.setReferenceText(StringEscapeUtils.escapeHtml(referenceText));
      
      String referenceType = sentenceReference.get(WrapperKeys.SENTENCE_REFERENCE_TYPE);
      // Only one of the figure, table or citation ids is set on each entity; the others keep their
      // defaults.
      if (WrapperKeys.SENTENCE_REFERENCE_TYPE_VALUE_FIGURE.equals(referenceType)) {
        if (!figureIdMap.containsKey(referenceKey)) {
          LOGGER.error("Figure id not found for reference key " + referenceKey);
          continue;
        }
        long figureDataId = figureIdMap.get(referenceKey);
        sentenceReferredEntity.setFigureDataId(figureDataId);
        
      } else if (WrapperKeys.SENTENCE_REFERENCE_TYPE_VALUE_TABLE.equals(referenceType)) {
        if (!tableIdMap.containsKey(referenceKey)) {
          LOGGER.error("Table id not found for reference key " + referenceKey);
          continue;
        }
        long tableDataId = tableIdMap.get(referenceKey);
        sentenceReferredEntity.setTableDataId(tableDataId);

      } else if (WrapperKeys.SENTENCE_REFERENCE_TYPE_VALUE_CITATION.equals(referenceType)) {
        if (!citationIdMap.containsKey(referenceKey)) {
          LOGGER.error("Citation id not found for reference key " + referenceKey);
          continue;
        }
        long citationId = citationIdMap.get(referenceKey);
        sentenceReferredEntity.setCitationId(citationId);    
      } else {
        LOGGER.error("Reference type not recognized: " + referenceType + ". "
                + "Reference key was: " + referenceKey);
        continue;
      }
      
      sentenceReferredEntityList.add(sentenceReferredEntity);
    }
    // Only the resolved references reach this batch; an empty list is still passed.
    sentenceService.insertSentenceReferredEntitiesBatch(sentenceReferredEntityList);
  }

  
  /**
   * Reads a local Elsevier file and stores it with source id 4 through the untracked populate.
   * Each exception type is only logged.
   */
  public static void main(String[] args) {
    
    try {
      Populator populator = new Populator(4);
      
      String file = "C:/Users/user/Documents/data/genotypephenotype/elsevier/01000353/main.xml";
      String fileContent = "";
      BufferedReader br = new BufferedReader(new FileReader(file));
      String line;
      while ((line = br.readLine()) != null) {
        // Leading whitespace is stripped and lines are joined with no separator, so "  <a>" then "
        // text</a>" becomes "<a>text</a>".
        fileContent += line.replaceAll("^\\s+", "");
      }
      br.close();

      
      // getBytes uses the platform default charset here, unlike the UTF-8 used by the mappers.
      InputStream is = new ByteArrayInputStream(fileContent.getBytes());
      ParserWrapper parser = new ElsevierParser(new InputSource(is));
      populator.populate(parser);
      is.close();
    } catch (SAXException ex) {
      LOGGER.error(null, ex);
    } catch (IOException ex) {
      LOGGER.error(null, ex);
    } catch (ClassNotFoundException ex) {
      LOGGER.error(null, ex);
    } catch (SQLException ex) {
      LOGGER.error(null, ex);
    }
  }
}
