/*
 * Parses small inline XML with the PMC parser and the PubMed parser wrapper. It checks that
 * sentences are numbered through the abstract and on into the body, and that each keeps its
 * section and its position in that section. It also checks that reference offsets are counted from
 * the start of their sentence, and that the PubMed date fills in missing parts.
 */
package articlesdata.extractor;

import static org.junit.Assert.assertEquals;

import articlesdata.extractor.parserwrapper.PubmedCentralParser;
import articlesdata.extractor.parserwrapper.PubmedParserWrapper;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.xml.sax.InputSource;

public class ParserWrapperTest {

	@Test
	public void bodySentencesFollowTheAbstractAndReferencesPointAtThem() throws Exception {
		PubmedCentralParser parser = new PubmedCentralParser(new InputSource(new StringReader(
				"<article><front><article-meta><abstract><p>One. Two. Three.</p></abstract></article-meta></front>"
						+ "<body><sec><title>Methods</title><p>We did it. As in <xref ref-type=\"bibr\" rid=\"R1\">[1]</xref>"
						+ " and <xref ref-type=\"fig\" rid=\"F1\">Fig 1</xref>.</p></sec></body></article>")));
		// Sentences are keyed by position in the article. The three abstract sentences are 0 to 2,
		// "We did it." is 3, and "As in [1] and Fig 1." is 4, the second sentence of Methods.
		Map<Integer, Map<String, String>> sentences = parser.getSentences();
		assertEquals(5, sentences.size());
		assertEquals("Abstract", sentences.get(2).get("sentence_section"));
		assertEquals("Methods", sentences.get(4).get("sentence_section"));
		assertEquals("As in [1] and Fig 1.", sentences.get(4).get("sentence_text"));
		assertEquals("1", sentences.get(4).get("sentence_position_in_section"));

		List<Map<String, String>> references = parser.getSentenceReference();
		assertEquals(2, references.size());
		// In "As in [1] and Fig 1.", "[1]" starts at index 6 with length 3, and "Fig 1" at index
		// 14 with length 5. The key is the xref rid.
		assertEquals("R1|type_citation|4|6|3", reference(references.get(0)));
		assertEquals("F1|type_figure|4|14|5", reference(references.get(1)));
	}

	private static String reference(Map<String, String> r) {
		return r.get("sentence_reference_key") + "|" + r.get("sentence_reference_type") + "|"
				+ r.get("sentence_position_in_article") + "|" + r.get("sentence_reference_index") + "|"
				+ r.get("sentence_reference_length");
	}

	@Test
	public void pubmedDateDefaultsMissingParts() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// An empty PubDate gives 1900-01-01. The month name Nov gives 11, and the missing day
		// defaults to 01.
		assertEquals("1900-01-01", format.format(pubmed("<PubDate></PubDate>").getPublishedDate()));
		assertEquals("2003-11-01", format.format(pubmed("<PubDate><Year>2003</Year><Month>Nov</Month></PubDate>").getPublishedDate()));
	}

	private static PubmedParserWrapper pubmed(String pubDate) {
		return new PubmedParserWrapper(new InputSource(new StringReader("<PubmedArticle><MedlineCitation><PMID>1</PMID>"
				+ "<Article><Journal><JournalIssue>" + pubDate + "</JournalIssue></Journal></Article></MedlineCitation></PubmedArticle>")));
	}
}
