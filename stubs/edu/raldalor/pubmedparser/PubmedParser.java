/*
 * Replacement for the PubMed XML parser library that articlesdata imports (no registry serves it).
 * Written from its callers: reads every <PubmedArticle> (or bare <MedlineCitation>) of a PubMed
 * XML document into a PubmedArticle. The DTD is not loaded.
 */
package edu.raldalor.pubmedparser;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PubmedParser {

	private static final Logger LOGGER = Logger.getLogger(PubmedParser.class);

	private static final String[] MONTHS = { "jan", "feb", "mar", "apr", "may", "jun", "jul", "aug",
			"sep", "oct", "nov", "dec" };

	/**
	 * Returns one article per citation in document order; a document that cannot be parsed is
	 * logged and gives an empty list.
	 */
	public List<PubmedArticle> getArticles(InputSource inputSource) {
		List<PubmedArticle> articles = new ArrayList<PubmedArticle>();
		Document document;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(inputSource);
		} catch (Exception ex) {
			LOGGER.error("Could not parse PubMed XML", ex);
			return articles;
		}
		NodeList citations = document.getElementsByTagName("MedlineCitation");
		for (int i = 0; i < citations.getLength(); i++) {
			articles.add(readCitation((Element) citations.item(i)));
		}
		return articles;
	}

	private PubmedArticle readCitation(Element citation) {
		PubmedArticle article = new PubmedArticle();
		article.setPmid(text(citation, "PMID"));
		article.setTitle(text(citation, "ArticleTitle"));
		Element journal = first(citation, "Journal");
		if (journal != null) {
			article.setJournal(text(journal, "Title"));
			article.setVolume(text(journal, "Volume"));
			article.setIssue(text(journal, "Issue"));
			Element pubDate = first(journal, "PubDate");
			if (pubDate != null) {
				String year = text(pubDate, "Year");
				String medlineDate = text(pubDate, "MedlineDate");
				if (year == null && medlineDate != null && medlineDate.matches("^\\d{4}.*")) {
					year = medlineDate.substring(0, 4);
				}
				article.setYear(year);
				article.setMonth(twoDigits(monthNumber(text(pubDate, "Month"))));
				article.setDay(twoDigits(text(pubDate, "Day")));
			}
		}
		NodeList abstractTexts = citation.getElementsByTagName("AbstractText");
		StringBuilder abstractText = new StringBuilder();
		for (int i = 0; i < abstractTexts.getLength(); i++) {
			if (i > 0) {
				abstractText.append(' ');
			}
			abstractText.append(abstractTexts.item(i).getTextContent().trim());
		}
		article.setAbstractText(abstractText.toString());
		NodeList authors = citation.getElementsByTagName("Author");
		for (int i = 0; i < authors.getLength(); i++) {
			Element author = (Element) authors.item(i);
			String foreName = text(author, "ForeName");
			String firstName = foreName;
			String middleName = null;
			if (foreName != null && foreName.indexOf(' ') > 0) {
				firstName = foreName.substring(0, foreName.indexOf(' '));
				middleName = foreName.substring(foreName.indexOf(' ') + 1);
			}
			article.getAuthorList().add(new PubmedArticle.Author(firstName, middleName, text(author, "LastName")));
		}
		return article;
	}

	private static String monthNumber(String month) {
		if (month == null || month.matches("\\d+")) {
			return month;
		}
		String prefix = month.toLowerCase();
		for (int i = 0; i < MONTHS.length; i++) {
			if (prefix.startsWith(MONTHS[i])) {
				return String.valueOf(i + 1);
			}
		}
		return null;
	}

	private static String twoDigits(String value) {
		if (value == null || !value.matches("\\d+")) {
			return null;
		}
		return value.length() == 1 ? "0" + value : value;
	}

	private static Element first(Element parent, String name) {
		NodeList nodes = parent.getElementsByTagName(name);
		return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
	}

	private static String text(Element parent, String name) {
		Node node = first(parent, name);
		return node == null ? null : node.getTextContent().trim();
	}
}
