package articlesdata.extractor.parserwrapper;

import generalutils.RuleBasedTokenizer;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parser for Elsevier XML articles (ce: elements)
 * 
 */
public class ElsevierParser implements ParserWrapper {
	
	/**
	 * class LOGGER
	 */
	private static final Logger LOGGER = Logger.getLogger(ElsevierParser.class);

	/**
	 * document object model, obviously
	 */
	private Document document;
	
	/**
	 * a flag to prevent preparsing the document multiple times
	 */
	private boolean parsed;
	
	/** this maps the index of the sentence to the information we know about it (sentence node) */
	private Map<Integer, Map<String, String>> sentences;
	
	/** the index of the sentence in the article's text */
	private int sentenceIndex;
	
	/** an index for the sentence inside the section it belongs to */
	private int sentenceIndexInSection;
	
	private List<Map<String, String>> authors;
	
	private List<Map<String, String>> references;
	
	private List<Map<String, String>> sentenceReferences;
	
	private List<Map<String, String>> figureData;
	
	private List<Map<String, String>> tableData;
	
	private String currentSection;
	
	/** keep track of how deep we are in the hierarchy of sections */
	private int sectionLevel;
	
	private RuleBasedTokenizer ruleBasedTokenizer;

	/**
	 * Parses eagerly. preparse appends to the lists and advances the sentence counters, so it must
	 * run only once; the parsed flag guards that.
	 */
	public ElsevierParser(String file) throws SAXException, IOException {
		DOMParser parser = commonInit();
		parser.parse(file);
		document = parser.getDocument();
		preparse(document);
		parsed = true;
	}

	public ElsevierParser(InputSource is) throws SAXException, IOException {
		DOMParser parser = commonInit();
		parser.parse(is);
		document = parser.getDocument();
		preparse(document);
		parsed = true;
	}

	/**
	 * Resets every field before a parse, so the counters and lists start empty for this document.
	 */
	private DOMParser commonInit() throws SAXException, IOException {
		sentenceIndex = 0;
		sentenceIndexInSection = 0;
		parsed = false;
		sentences = new HashMap<Integer, Map<String,String>>();
		authors = new LinkedList<Map<String,String>>();
		references = new LinkedList<Map<String,String>>();
		sentenceReferences = new LinkedList<Map<String,String>>();
		figureData = new LinkedList<Map<String, String>>();
		tableData = new LinkedList<Map<String, String>>();
		ruleBasedTokenizer = new RuleBasedTokenizer();
		DOMParser parser = new DOMParser();
		// Skips loading the external DTD, so parsing does not fetch a DTD file.
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// With namespaces off, node names keep their prefix, so every lookup in this class matches
		// literal names such as ce:para.
		parser.setFeature("http://xml.org/sax/features/namespaces", false);
		// do not resolve external entities
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		currentSection = "";
		sectionLevel = 0;
		return parser;
	}
	
	@Override
	public String getTitle() {
		List<String> s = new ArrayList<String>(1);
		// Searches depth-first in document order; the first ce:title found wins, wherever it sits.
		domIterator(document, "ce:title", s);
		if(s.isEmpty())
			return "";
		else
			return s.get(0);
	}

	@Override
	public String getJournal() {
		Node journalNode = getDomNode(document, "prism:publicationName");
		if(journalNode != null) {
			return journalNode.getTextContent();
		} else {
			// trying this as a default
			journalNode = getDomNode(document, "jid");
			if(journalNode != null)
				return journalNode.getTextContent();
			else
				return "";
		}
	}

	@Override
	public Date getPublishedDate() {
	    String year = null;
	    String month = null;
	    String day = null;
		try {
			// The acceptance date stands in as the published date; with no ce:date-accepted
			// element the result is null.
			Node dateNode = getDomNode(document, "ce:date-accepted");
			if(dateNode == null)
				return null;
			NamedNodeMap dateNodeAttributes = dateNode.getAttributes();
			Node yearNode = dateNodeAttributes.getNamedItem("year");
			Node monthNode = dateNodeAttributes.getNamedItem("month");
			Node dayNode = dateNodeAttributes.getNamedItem("day");

			// Missing attributes fall back to 1900, 01 and 01, so a date with only a year still
			// parses.
			year = (yearNode == null) ? "1900" : yearNode.getTextContent();
			month = (monthNode == null) ? "01" : monthNode.getTextContent();
			day = (dayNode == null) ? "01" : dayNode.getTextContent();
			// SimpleDateFormat is lenient by default, so a month of 13 rolls into the next year
			// instead of failing. Non-numeric parts throw and give null.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = dateFormat.parse(year + "-" + month + "-" + day);
			return date;
		} catch (ParseException ex) {
			LOGGER.error("Exception while parsing date", ex);
			return null;
		}
	}
	
	@Override
	public String getVolume() {
		// holder
		return "";
	}
	
	@Override
	public String getIssue() {
		// holder
		return "";
	}

	@Override
	public List<Map<String, String>> getAuthors() {
		// Only the first author group is read. With none, an immutable empty list is returned.
		Node node = getDomNode(document, "ce:author-group");
		if(node == null) {
			return Collections.emptyList();
		} else {
			authors = new LinkedList<Map<String,String>>();
			getAuthors(node);
			return authors;
		}
	}
	
	@Override
	public String getIdentifier() {
		List<String> s = new ArrayList<String>(1);
		domIterator(document, "ce:pii", s);
		if(s.isEmpty())
			return "";
		else
			return s.get(0);
	}

	@Override
	public Map<Integer, Map<String, String>> getSentences() {
		// Never true after either constructor, which always preparses.
		if(!parsed) {
			preparse(document);
			parsed = true;
		}
		return sentences;
	}

	@Override
	public List<Map<String, String>> getCitationList() {
		if(!parsed) {
			preparse(document);
			parsed = true;
		}
		return references;
	}

	@Override
	public List<Map<String, String>> getSentenceReference() {
		if(!parsed) {
			preparse(document);
			parsed = true;
		}
		return sentenceReferences;
	}

	@Override
	public List<Map<String, String>> getFigureDataList() {
		if(!parsed) {
			preparse(document);
			parsed = true;
		}
		return figureData;
	}

	@Override
	public List<Map<String, String>> getTableDataList() {
		if(!parsed) {
			preparse(document);
			parsed = true;
		}
		return tableData;
	}

	/**
	 * this functions collects all of the DOM nodes with the given node name and
	 * copy the text content of them to the given collection.
	 * 
	 * @param root
	 * @param nodeToCollect
	 * @param collection
	 */
	private void domIterator(Node root, String nodeToCollect,
			List<String> collection) {
		// A matching node is collected but not searched further, so matches nested inside it are
		// skipped. Name matching ignores case.
		NodeList children = root.getChildNodes();
		int numChildren = children.getLength();
		for (int i = 0; i < numChildren; i++) {
			Node child = children.item(i);
			if (child.getNodeName().equalsIgnoreCase(nodeToCollect)) {
				collection.add(child.getTextContent().trim());
			} else {
				domIterator(child, nodeToCollect, collection);
			}
		}
	}

	/**
	 * this functions searches the DOM and returns the first element that has
	 * the given node name.
	 * 
	 * @param root
	 *            the node to start the search
	 * @param nodeToReturn
	 *            the node name to use in matching criteria
	 * @return null if no matches were found.
	 */
	private Node getDomNode(Node root, String nodeToReturn) {
		// Pre-order depth-first search that returns at the first match; case is ignored.
		NodeList children = root.getChildNodes();
		int numChildren = children.getLength();
		for (int i = 0; i < numChildren; i++) {
			Node child = children.item(i);
			if (child.getNodeName().equalsIgnoreCase(nodeToReturn)) {
				return child;
			} else {
				Node domNode = getDomNode(child, nodeToReturn);
				if (domNode != null)
					return domNode;
			}
		}
		return null;
	}
	
	/**
	 * this functions collects all of the DOM nodes whose names are existing in a list and
	 * copy the text content of them to the given collection.
	 * 
	 * @param root
	 * @param nodesToCollect
	 * @param collection
	 */
	private void domIterator(Node root, List<String> nodesToCollect,
			List<String> collection) {
		NodeList children = root.getChildNodes();
		int numChildren = children.getLength();
                
		for (int i = 0; i < numChildren; i++) {
			Node child = children.item(i);
			if (nodesToCollect.contains(child.getNodeName())) {
				collection.add(child.getTextContent().trim());
			} else {
				domIterator(child, nodesToCollect, collection);
			}
		}
	}
	

	
	private void preparse(Node root) {
		// Order matters: referenceType looks ids up in the citation, figure and table lists, so
		// those lists must be complete before cross-refs in the text are classified.
		preparseReferencedElements(root);
		preparseText(root);
	}
	
	private void preparseReferencedElements(Node root) {
		NodeList children = root.getChildNodes();
		int numChildren = children.getLength();
		for (int i = 0; i < numChildren; i++) {
			Node child = children.item(i);
			String nodeName = child.getNodeName();
			String textContent = child.getTextContent();
			NamedNodeMap attributes = child.getAttributes();
			if("ce:figure".equalsIgnoreCase(nodeName)) {
				Map<String, String> figureInfo = new HashMap<String, String>();
				Node idNode = attributes.getNamedItem("id");
				if(idNode != null)
					figureInfo.put(WrapperKeys.FIGURE_KEY, idNode.getTextContent());
				processFigure(child, figureInfo);
				figureData.add(figureInfo);
			} else if("ce:table".equalsIgnoreCase(nodeName) || "ce:textbox".equalsIgnoreCase(nodeName)) {
				Map<String, String> tableInfo = new HashMap<String, String>();
				Node idNode = attributes.getNamedItem("id");
				if(idNode != null)
					tableInfo.put(WrapperKeys.TABLE_KEY, idNode.getTextContent());
				processTable(child, tableInfo);
				tableData.add(tableInfo);
			} else if("ce:bib-reference".equalsIgnoreCase(nodeName)) {
				Map<String, String> referenceInfo = new HashMap<String, String>();
				Node idNode = attributes.getNamedItem("id");
				if(idNode != null)
					referenceInfo.put(WrapperKeys.CITATION_KEY, idNode.getTextContent());
				// Holds the whole untrimmed text of the reference node.
				referenceInfo.put(WrapperKeys.CITATION_TEXT, textContent);
				references.add(referenceInfo);
			} else {
				// Figures, tables and references are not searched inside, so one nested in another
				// is not collected on its own.
				preparseReferencedElements(child);
			}
		}
	}
        
        
	/**
	 * search the figure node to find it label and caption
	 * @param root the figure node
	 * @param figureInfo the map in which the label and caption will be outputted 
	 */
	private void processFigure(Node root, Map<String, String> figureInfo) {
		NodeList children = root.getChildNodes();
		int numChildren = children.getLength();
		for (int i = 0; i < numChildren; i++) {
			Node child = children.item(i);
			String nodeName = child.getNodeName();
			if("ce:label".equalsIgnoreCase(nodeName)) {
				figureInfo.put(WrapperKeys.FIGURE_LABEL, child.getTextContent());
			} else if ("ce:caption".equalsIgnoreCase(nodeName)) {
				figureInfo.put(WrapperKeys.FIGURE_CAPTION, child.getTextContent());
			} else if ("ce:link".equalsIgnoreCase(nodeName)) {
                                NamedNodeMap attributes = child.getAttributes();
                                String locator = attributes.getNamedItem("locator").getTextContent();
                                // Several links are joined with tabs: locators a and b give
                                // "a\tb".
                                if(!figureInfo.containsKey(WrapperKeys.FIGURE_FILE_PATH))
                                    figureInfo.put(WrapperKeys.FIGURE_FILE_PATH, locator);
                                else
                                    figureInfo.put(WrapperKeys.FIGURE_FILE_PATH, figureInfo.get(WrapperKeys.FIGURE_FILE_PATH) + "\t" + locator);
                            }
		}
	}
	
	/**
	 * search the table node to find it label and caption
	 * @param root the table node
	 * @param tableInfo the map in which the label and caption will be outputted 
	 */
	private void processTable(Node root, Map<String, String> tableInfo) {
		NodeList children = root.getChildNodes();
		int numChildren = children.getLength();
		for (int i = 0; i < numChildren; i++) {
			Node child = children.item(i);
			String nodeName = child.getNodeName();
			if("ce:label".equalsIgnoreCase(nodeName)) {
				tableInfo.put(WrapperKeys.TABLE_LABEL, child.getTextContent());
			} else if ("ce:caption".equalsIgnoreCase(nodeName)) {
				tableInfo.put(WrapperKeys.TABLE_CAPTION, child.getTextContent());
			}
		}
	}
	
	private void preparseText(Node root) {
		NodeList children = root.getChildNodes();
		int numChildren = children.getLength();
		for (int i = 0; i < numChildren; i++) {
			Node child = children.item(i);
			String nodeName = child.getNodeName();
			if("ce:section".equalsIgnoreCase(nodeName) || "ce:abstract".equalsIgnoreCase(nodeName)) {
				// Tracks nesting depth, so 1 means directly inside a top-level section or the
				// abstract.
				sectionLevel++;
				preparseText(child);
				sectionLevel--;
				// The section name and in-section counter reset only on leaving a top-level
				// section or the abstract, so subsections continue the parent's numbering.
				if(sectionLevel == 0) {
					currentSection = "";
					sentenceIndexInSection = 0;
				}
			} else if("ce:section-title".equalsIgnoreCase(nodeName)) {
				// Only titles at depth 0 or 1 name the section. Subsection titles are ignored.
				if(sectionLevel <= 1)
					currentSection = child.getTextContent();
			} else if("ce:para".equalsIgnoreCase(nodeName) || "ce:simple-para".equalsIgnoreCase(nodeName)) {
				// The whole paragraph is handled at once and its children are not visited here.
				// ce:textbox is not in the skip list below, so its paragraphs become sentences
				// even though it is also collected as a table.
				processPara(child);
			} else if("ce:figure".equalsIgnoreCase(nodeName) || "ce:table".equalsIgnoreCase(nodeName) || "ce:bib-reference".equalsIgnoreCase(nodeName)) {
				// and we would rather not parse explicit figures or tables, or citations
			} else {
				preparseText(child);
			}
		}
	}
	
	/*
	 * PROCESS SENTENCE AND ANCHOR NODE
	 */
	private void processPara(Node paraNode) {
		String paragraphText = paraNode.getTextContent();
		List<String> paragraphSentences = ruleBasedTokenizer.getSentencesList(paragraphText);
		List<Integer> sentenceBoundaries = new ArrayList<Integer>(paragraphSentences.size());
		int paraSentenceIndex = 0;
		int paraSentenceNum = 0;
		int originalSentenceIndex = sentenceIndex; // sentenceIndex gets incremented inside the foreach loop below
		sentenceBoundaries.add(paraSentenceIndex); // (see function getSentenceNumber)
		for(String paragraphSentence : paragraphSentences) {
			// Boundaries are cumulative sentence lengths: sentences of 4 and 3 characters give [0,
			// 4, 7]. They line up with element offsets only if the sentence lengths sum to the
			// paragraph text length.
			paraSentenceIndex += paragraphSentence.length();
			
			sentenceBoundaries.add(paraSentenceIndex);
			
			Map<String, String> sentenceData = new HashMap<String, String>();
			sentenceData.put(WrapperKeys.SENTENCE_TEXT, paragraphSentence);
			sentenceData.put(WrapperKeys.SENTENCE_POSITION_IN_ARTICLE, sentenceIndex + "");
			sentenceData.put(WrapperKeys.SENTENCE_POSITION_IN_SECTION, sentenceIndexInSection + "");
			sentenceData.put(WrapperKeys.SENTENCE_POSITION_IN_PARAGRAPH, paraSentenceNum + "");
			sentenceData.put(WrapperKeys.SENTENCE_SECTION, currentSection);
			sentences.put(sentenceIndex, sentenceData);
			
			paraSentenceNum++;
			sentenceIndex++;
			sentenceIndexInSection++;
		}
		
		// elementIndex is the character offset of each direct child, summed from child text
		// lengths. Cross-refs nested inside other inline elements are not recorded, but their text
		// still counts toward offsets.
		int elementIndex = 0;
		NodeList paraChildNodes = paraNode.getChildNodes();
		int paraChildNodesCount = paraChildNodes.getLength();
		
		for (int i = 0; i < paraChildNodesCount; i++) {
			Node paraChildNode = paraChildNodes.item(i);
			String paraChildNodeName = paraChildNode.getNodeName();

			int nodeTextLength = paraChildNode.getTextContent().length();

			// found a anchor/citation node
			if("ce:cross-ref".equalsIgnoreCase(paraChildNodeName) || "ce:cross-refs".equalsIgnoreCase(paraChildNodeName)) {
				NamedNodeMap attributes = paraChildNode.getAttributes();
				String refKeyString = attributes.getNamedItem("refid").getTextContent();
				// A cross-ref may name several whitespace-separated ids. Each id gets its own
				// entry sharing the same offset, length and text.
				String[] refKeyArray = refKeyString.split("\\s+");

				int sentenceNumber = getSentenceNumber(sentenceBoundaries, elementIndex, originalSentenceIndex);
				int sentenceIndexInParagraph = getSentenceIndexInParagraph(sentenceBoundaries, elementIndex, originalSentenceIndex);
				
				for(String refKey : refKeyArray) {
					String referenceType = referenceType(refKey);
					
					Map<String, String> sentenceElementDataMap = new HashMap<String, String>();
					
					sentenceElementDataMap.put(WrapperKeys.SENTENCE_REFERENCE_KEY, refKey);
					// Offset of the cross-ref within its sentence: with boundaries [0, 4, 7] and
					// an element at 5, this is 5 - 4 = 1.
					sentenceElementDataMap.put(WrapperKeys.SENTENCE_REFERENCE_INDEX, (elementIndex - sentenceIndexInParagraph) + "");
					sentenceElementDataMap.put(WrapperKeys.SENTENCE_REFERENCE_LENGTH, nodeTextLength + "");
					sentenceElementDataMap.put(WrapperKeys.SENTENCE_REFERENCE_TEXT, paraChildNode.getTextContent());
					// Null when the id matches no citation, figure or table.
					sentenceElementDataMap.put(WrapperKeys.SENTENCE_REFERENCE_TYPE, referenceType);
					sentenceElementDataMap.put(WrapperKeys.SENTENCE_POSITION_IN_ARTICLE, sentenceNumber + "");
					sentenceReferences.add(sentenceElementDataMap);
				}
			}
			elementIndex += nodeTextLength;
		}
	}
	
	/**
	 * Citations are checked first, then figures, then tables, so an id found in several lists is
	 * typed by the first match.
	 */
	public String referenceType(String refKey) {
		for(Map<String,String> referenceData : references) {
			String refId = referenceData.get(WrapperKeys.CITATION_KEY);
			if(refKey.equals(refId))
				return WrapperKeys.SENTENCE_REFERENCE_TYPE_VALUE_CITATION;
		}
		for(Map<String,String> figureDatum : figureData) {
			String refId = figureDatum.get(WrapperKeys.FIGURE_KEY);
			if(refKey.equals(refId))
				return WrapperKeys.SENTENCE_REFERENCE_TYPE_VALUE_FIGURE;
		}
		for(Map<String,String> tableDatum : tableData) {
			String refId = tableDatum.get(WrapperKeys.TABLE_KEY);
			if(refKey.equals(refId))
				return WrapperKeys.SENTENCE_REFERENCE_TYPE_VALUE_TABLE;
		}
		return null;
	}
	
	/**
	 * get the character offset, in the paragraph, at which the sentence
	 * containing the element with the given index starts.
	 * 
	 * @param sentenceBoundaries
	 * @param elementIndex
	 * @param originalSentenceIndex
	 * @return the start offset of that sentence within the paragraph
	 */
	public int getSentenceIndexInParagraph(List<Integer> sentenceBoundaries, int elementIndex, int originalSentenceIndex) {
		// processPara always seeds 0, so this applies only to other callers.
		if(sentenceBoundaries.isEmpty()) {
			LOGGER.warn("the list of sentence boundaries was empty");
			return 0;
		}
		int previousSentenceBoundary = 0;
		for(int sentenceBoundary : sentenceBoundaries) {
			if(sentenceBoundary > elementIndex)
				return previousSentenceBoundary;
			previousSentenceBoundary = sentenceBoundary;
		}
		return previousSentenceBoundary;
	}
	
	/**
	 * extract the index of the sentence, in the article, in which the element
	 * with the given index exists.
	 * 
	 * @param sentenceBoundaries
	 *            the boundaries of all the sentences in the paragraph (in
	 *            increasing order, for now!)
	 * @param elementIndex
	 *            the index of the element whose sentence we are looking for
	 * @param originalSentenceIndex
	 *            the index in the article of the first sentence of this
	 *            paragraph
	 * @return the index of that sentence in the article
	 */
	protected int getSentenceNumber(List<Integer> sentenceBoundaries, int elementIndex, int originalSentenceIndex) {
		if(sentenceBoundaries.isEmpty()) {
			LOGGER.warn("the list of sentence boundaries was empty");
			return originalSentenceIndex;
		}
		int currentSentenceIndex = originalSentenceIndex; // originalSentenceIndex gives us the index in the article's text of the first sentence
		for(int sentenceBoundary : sentenceBoundaries) {
			if(sentenceBoundary > elementIndex)
				return currentSentenceIndex - 1;
			currentSentenceIndex++;
		}
		return currentSentenceIndex - 1;
	}
	
	/**
	 * Any ce:author below the group is collected, at any depth. An author's own subtree is handed
	 * to getAuthor and not searched for further authors.
	 */
	private void getAuthors(Node root) {
		NodeList children = root.getChildNodes();
		int numChildren = children.getLength();
		for (int i = 0; i < numChildren; i++) {
			Node child = children.item(i);
			String nodeName = child.getNodeName();
			if ("ce:author".equalsIgnoreCase(nodeName)) {
				Map<String, String> author = new HashMap<String, String>();
				getAuthor(child, author);
				authors.add(author);
			}
			else {
				getAuthors(child);
			}
		}
	}
	
	/**
	 * Searches all descendants. A later given-name, surname or cross-ref overwrites an earlier one
	 * in the same map.
	 */
	private void getAuthor(Node root, Map<String, String> author) {
		NodeList children = root.getChildNodes();
		int numChildren = children.getLength();
		for (int i = 0; i < numChildren; i++) {
			Node child = children.item(i);
			String nodeName = child.getNodeName();
			if ("ce:given-name".equalsIgnoreCase(nodeName)) {
				author.put(WrapperKeys.AUTHOR_FIRST_NAME, child.getTextContent());
			} else if ("ce:surname".equalsIgnoreCase(nodeName)) {
				author.put(WrapperKeys.AUTHOR_LAST_NAME, child.getTextContent());
			} else if ("ce:cross-ref".equalsIgnoreCase(nodeName)) {
				NamedNodeMap attributes = child.getAttributes();
				Node refid = attributes.getNamedItem("refid");
				if(refid != null)
					author.put("ElsevierParser_author_cross_ref", refid.getTextContent());
			} else {
				getAuthor(child, author);
			}
		}
	}
	
}
