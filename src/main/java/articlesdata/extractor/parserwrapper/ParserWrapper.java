/*
 * Declares what an article parser exposes: bibliographic fields as strings or a date, plus
 * authors, sentences, citations, figures, tables and in-sentence references as string key-value
 * records.
 */
package articlesdata.extractor.parserwrapper;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface ParserWrapper {

	public String getTitle();

	public String getJournal();

	public Date getPublishedDate();

	public String getVolume();
	
	public String getIssue();
	
	public List<Map<String, String>> getAuthors();

	public String getIdentifier();
	
	/**
	 * ElsevierParser keys this map by the sentence's zero-based position in the whole article.
	 */
	public Map<Integer, Map<String, String>> getSentences();
	
	public List<Map<String, String>> getCitationList();

	public List<Map<String, String>> getFigureDataList();
	
	public List<Map<String, String>> getTableDataList();
	
	public List<Map<String, String>> getSentenceReference();
}
