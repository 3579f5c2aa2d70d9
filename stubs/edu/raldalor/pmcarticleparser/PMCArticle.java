/*
 * Replacement for the PubMed Central NXML parser library that articlesdata imports (no registry
 * serves it). Written from PubmedCentralParser's calls: metadata, authors, references, figures,
 * tables, and the sentences of each <p> of the abstract and the body (split with
 * RuleBasedTokenizer) with the cross-references (xref) they hold. The DTD is not loaded.
 */
package edu.raldalor.pmcarticleparser;

import edu.raldalor.pmcarticleparser.structuralelements.PMCArticleAbstract;
import edu.raldalor.pmcarticleparser.structuralelements.PMCArticleAuthor;
import edu.raldalor.pmcarticleparser.structuralelements.PMCArticleDate;
import edu.raldalor.pmcarticleparser.structuralelements.PMCArticleFigure;
import edu.raldalor.pmcarticleparser.structuralelements.PMCArticleFullText;
import edu.raldalor.pmcarticleparser.structuralelements.PMCArticleReference;
import edu.raldalor.pmcarticleparser.structuralelements.PMCArticleSentence;
import edu.raldalor.pmcarticleparser.structuralelements.PMCArticleTable;
import edu.raldalor.pmcarticleparser.structuralelements.ReferredEntity;
import generalutils.RuleBasedTokenizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PMCArticle {

	private final Document document;
	private final RuleBasedTokenizer tokenizer = new RuleBasedTokenizer();
	private final List<PMCArticleSentence> abstractSentences = new ArrayList<PMCArticleSentence>();
	private final List<PMCArticleSentence> fullTextSentences = new ArrayList<PMCArticleSentence>();

	public PMCArticle(String file) throws SAXException, IOException {
		this(new InputSource(file));
	}

	public PMCArticle(InputSource inputSource) throws SAXException, IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(inputSource);
		} catch (ParserConfigurationException ex) {
			throw new SAXException(ex);
		}
		NodeList abstracts = document.getElementsByTagName("abstract");
		int[] abstractIndex = { 0 };
		for (int i = 0; i < abstracts.getLength(); i++) {
			readSentences((Element) abstracts.item(i), "", abstractIndex, new int[] { 0 }, abstractSentences);
		}
		Element body = first(document.getDocumentElement(), "body");
		if (body != null) {
			int[] bodyIndex = { 0 };
			for (Node child = body.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child instanceof Element) {
					String section = "sec".equals(child.getNodeName()) ? childText((Element) child, "title") : "";
					readSentences((Element) child, section, bodyIndex, new int[] { 0 }, fullTextSentences);
				}
			}
		}
	}

	/** Walks paragraphs below root, skipping figures, tables and reference lists. */
	private void readSentences(Element root, String section, int[] documentIndex, int[] sectionIndex,
			List<PMCArticleSentence> sentences) {
		String name = root.getNodeName();
		if ("fig".equals(name) || "table-wrap".equals(name) || "ref-list".equals(name)) {
			return;
		}
		if ("p".equals(name)) {
			readParagraph(root, section, documentIndex, sectionIndex, sentences);
			return;
		}
		for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				readSentences((Element) child, section, documentIndex, sectionIndex, sentences);
			}
		}
	}

	private void readParagraph(Element paragraph, String section, int[] documentIndex, int[] sectionIndex,
			List<PMCArticleSentence> sentences) {
		StringBuilder text = new StringBuilder();
		List<Object[]> xrefs = new ArrayList<Object[]>();
		collectText(paragraph, text, xrefs);
		int start = 0;
		int inParagraph = 0;
		List<PMCArticleSentence> paragraphSentences = new ArrayList<PMCArticleSentence>();
		List<Integer> starts = new ArrayList<Integer>();
		for (String sentenceText : tokenizer.getSentencesList(text.toString())) {
			paragraphSentences.add(new PMCArticleSentence(sentenceText, documentIndex[0]++, inParagraph++,
					sectionIndex[0]++, section, new HashMap<String, List<ReferredEntity>>()));
			starts.add(start);
			start += sentenceText.length();
		}
		for (Object[] xref : xrefs) {
			int offset = (Integer) xref[2];
			int s = starts.size() - 1;
			while (s > 0 && starts.get(s) > offset) {
				s--;
			}
			if (s < 0) {
				continue;
			}
			Map<String, List<ReferredEntity>> referred = paragraphSentences.get(s).getReferredEntities();
			String type = (String) xref[0];
			if (!referred.containsKey(type)) {
				referred.put(type, new ArrayList<ReferredEntity>());
			}
			String refText = (String) xref[3];
			referred.get(type).add(new ReferredEntity((String) xref[1], refText, offset - starts.get(s), refText.length()));
		}
		sentences.addAll(paragraphSentences);
	}

	/** Appends the text below node, recording each xref as {ref-type, rid, offset, text}. */
	private void collectText(Node node, StringBuilder text, List<Object[]> xrefs) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && "xref".equals(child.getNodeName())) {
				Element xref = (Element) child;
				String refText = xref.getTextContent();
				for (String rid : xref.getAttribute("rid").trim().split("\\s+")) {
					xrefs.add(new Object[] { xref.getAttribute("ref-type"), rid, text.length(), refText });
				}
				text.append(refText);
			} else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(child.getNodeValue());
			} else {
				collectText(child, text, xrefs);
			}
		}
	}

	public String getTitle() {
		return text(document.getDocumentElement(), "article-title", "");
	}

	public String getJournal() {
		return text(document.getDocumentElement(), "journal-title", "");
	}

	public PMCArticleDate getPublicationDate() {
		Element date = first(document.getDocumentElement(), "pub-date");
		return new PMCArticleDate(text(date, "year", "No Publication Year Found"),
				text(date, "month", "No Publication Month Found"), text(date, "day", "No Publication Day Found"));
	}

	public String getVolume() {
		return text(first(document.getDocumentElement(), "article-meta"), "volume", "");
	}

	public String getIssue() {
		return text(first(document.getDocumentElement(), "article-meta"), "issue", "");
	}

	public String getPmcId() {
		return articleId("pmc", "No PMC ID Found");
	}

	public String getPubmedId() {
		return articleId("pmid", "No Pubmed ID Found");
	}

	private String articleId(String type, String missing) {
		NodeList ids = document.getElementsByTagName("article-id");
		for (int i = 0; i < ids.getLength(); i++) {
			Element id = (Element) ids.item(i);
			if (type.equals(id.getAttribute("pub-id-type"))) {
				return id.getTextContent().trim();
			}
		}
		return missing;
	}

	public List<PMCArticleAuthor> getAuthors() {
		List<PMCArticleAuthor> authors = new ArrayList<PMCArticleAuthor>();
		NodeList contribs = document.getElementsByTagName("contrib");
		for (int i = 0; i < contribs.getLength(); i++) {
			Element contrib = (Element) contribs.item(i);
			if ("author".equals(contrib.getAttribute("contrib-type"))) {
				authors.add(new PMCArticleAuthor(text(contrib, "given-names", null), text(contrib, "surname", null),
						text(contrib, "email", null)));
			}
		}
		return authors;
	}

	public List<PMCArticleReference> getReferences() {
		List<PMCArticleReference> references = new ArrayList<PMCArticleReference>();
		NodeList refs = document.getElementsByTagName("ref");
		for (int i = 0; i < refs.getLength(); i++) {
			Element ref = (Element) refs.item(i);
			references.add(new PMCArticleReference(ref.getAttribute("id"), ref.getTextContent().trim()));
		}
		return references;
	}

	public List<PMCArticleFigure> getFigures() {
		List<PMCArticleFigure> figures = new ArrayList<PMCArticleFigure>();
		NodeList figs = document.getElementsByTagName("fig");
		for (int i = 0; i < figs.getLength(); i++) {
			Element fig = (Element) figs.item(i);
			Element graphic = first(fig, "graphic");
			figures.add(new PMCArticleFigure(fig.getAttribute("id"), text(fig, "label", null), text(fig, "caption", null),
					graphic == null ? null : graphic.getAttribute("xlink:href")));
		}
		return figures;
	}

	public List<PMCArticleTable> getTables() {
		List<PMCArticleTable> tables = new ArrayList<PMCArticleTable>();
		NodeList wraps = document.getElementsByTagName("table-wrap");
		for (int i = 0; i < wraps.getLength(); i++) {
			Element wrap = (Element) wraps.item(i);
			tables.add(new PMCArticleTable(wrap.getAttribute("id"), text(wrap, "label", null), text(wrap, "caption", null)));
		}
		return tables;
	}

	public PMCArticleAbstract getAbstract() {
		return new PMCArticleAbstract(abstractSentences);
	}

	public PMCArticleFullText getFullText() {
		return new PMCArticleFullText(fullTextSentences);
	}

	private static Element first(Element parent, String name) {
		if (parent == null) {
			return null;
		}
		NodeList nodes = parent.getElementsByTagName(name);
		return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
	}

	private static String text(Element parent, String name, String missing) {
		Element element = first(parent, name);
		return element == null ? missing : element.getTextContent().trim();
	}

	private static String childText(Element parent, String name) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (name.equals(child.getNodeName())) {
				return child.getTextContent().trim();
			}
		}
		return "";
	}
}
