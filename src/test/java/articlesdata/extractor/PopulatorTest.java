/*
 * Checks that Populator stores an Elsevier sample file in full: the article, authors, sections,
 * sentences with their positions, citations, figures, tables, and sentence references linked to
 * the rows they name. It also checks that a record that fails is marked FAILED, replaced on the
 * next run, and skipped once processed. FakeParser supplies fixed data for that test, and its
 * position string decides whether a run fails.
 */
package articlesdata.extractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static articlesdata.TestDatabase.rows;

import articlesdata.article.ArticleService;
import articlesdata.article.ArticleStatus;
import articlesdata.extractor.parserwrapper.ElsevierParser;
import articlesdata.extractor.parserwrapper.ParserWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PopulatorTest {

	private static final String MAIN_XML = "src/test/resources/elsevier/main.xml";

	@Test
	public void storesElsevierArticleWithResolvedReferences() throws Exception {
		// The constructor argument is stored as source_id, which is the 4 in the first expected
		// row.
		Populator populator = new Populator(4);
		ElsevierParser parser = new ElsevierParser(MAIN_XML);
		populator.populate(parser);
		// Relies on this populate having inserted the highest article id.
		String articleId = rows("select max(article_id) from article").trim();
		// Asking the parser again gives the same two authors, not a second copy.
		assertEquals(2, parser.getAuthors().size());

		assertEquals("4|Gene expression in test mice|JTEST|2010-03-12\n",
				rows("select source_id, title, journal, date_published from article where article_id=" + articleId));
		assertEquals("Ann|Smith\nBob|Jones\n",
				rows("select first_name, last_name from author where article_id=" + articleId + " order by author_id"));
		assertEquals("Abstract\nIntroduction\nResults\n",
				rows("select section_name from section where article_id=" + articleId + " order by section_id"));
		// Positions in section and paragraph restart at 0 in each section, and some sentence texts
		// keep a trailing space.
		assertEquals("Abstract|0|0|0|We studied genes. \n"
				+ "Abstract|1|1|1|Results were clear.\n"
				+ "Introduction|2|0|0|Earlier work exists [1]. \n"
				+ "Introduction|3|1|1|Mice were used as in [2].\n"
				+ "Results|4|0|0|Expression rose (Fig. 1). \n"
				+ "Results|5|1|1|Values are listed in Table 1. \n"
				+ "Results|6|2|2|See also [9].\n",
				rows("select section_name, position_in_article, position_in_section, position_in_paragraph, text"
						+ " from sentence join section using (section_id) where sentence.article_id=" + articleId
						+ " order by position_in_article"));
		assertEquals("[1]First reference.|bib1\n[2]Second reference.|bib2\n",
				rows("select citation_text, citation_key from citation where article_id=" + articleId + " order by citation_id"));
		assertEquals("Fig. 1|Expression over time.|gr1|f1\n",
				rows("select label, caption, path, reference_key from figure_data where article_id=" + articleId));
		assertEquals("Table 1|Measured values.|t1\n",
				rows("select label, caption, reference_key from table_data where article_id=" + articleId));
		// The cross-reference to x9 names nothing in the article and is dropped.
		assertEquals("2|bib1|20|3|[1]|citation\n"
				+ "3|bib2|21|3|[2]|citation\n"
				+ "4|f1|17|6|Fig. 1|figure\n"
				+ "5|t1|21|7|Table 1|table\n",
				rows("select s.position_in_article, e.reference_key, e.index_in_sentence, e.length, e.reference_text,"
						+ " case when e.citation_id = c.citation_id then 'citation' when e.figure_data_id = f.figure_data_id"
						+ " then 'figure' when e.table_data_id = t.table_data_id then 'table' end"
						+ " from sentence_referred_entity e join sentence s using (sentence_id)"
						+ " left join citation c on c.citation_id = e.citation_id"
						+ " left join figure_data f on f.figure_data_id = e.figure_data_id"
						+ " left join table_data t on t.table_data_id = e.table_data_id"
						+ " where s.article_id=" + articleId + " order by s.position_in_article"));
	}

	@Test
	public void referenceOffsetsCountFromTheStartOfTheirSentence() throws Exception {
		ElsevierParser parser = new ElsevierParser(MAIN_XML);
		List<Map<String, String>> references = parser.getSentenceReference();
		// The parser reports five references, yet the stored rows in the previous test hold only
		// four. The fifth is the one that has no type.
		assertEquals(5, references.size());
		Map<String, String> figureReference = references.get(2);
		assertEquals("f1", figureReference.get("sentence_reference_key"));
		String sentence = parser.getSentences().get(
				Integer.parseInt(figureReference.get("sentence_position_in_article"))).get("sentence_text");
		int index = Integer.parseInt(figureReference.get("sentence_reference_index"));
		int length = Integer.parseInt(figureReference.get("sentence_reference_length"));
		// The figure reference points at sentence 4, "Expression rose (Fig. 1). ". Index 17 with
		// length 6 cuts out "Fig. 1".
		assertEquals("Fig. 1", sentence.substring(index, index + length));
		assertEquals("type_figure", figureReference.get("sentence_reference_type"));
		assertNull(references.get(4).get("sentence_reference_type"));
	}

	@Test
	public void failedArticleIsMarkedFailedAndReplacedOnTheNextRun() throws Exception {
		String uniqueId = "populator-test-" + System.nanoTime();
		Populator populator = new Populator(ArticleService.PMC_SOURCE_ID);
		// A sentence position that is not a number makes the run fail after the article row is
		// written. The record is then left FAILED with its title stored.
		FakeParser broken = new FakeParser(uniqueId, "not a number");
		populator.populate("broken.xml", uniqueId, broken);

		ArticleService articleService = new ArticleService();
		ArticleStatus status = articleService.getArticleStatusBySourceIdAndUniqueId(ArticleService.PMC_SOURCE_ID, uniqueId);
		assertEquals(ArticleStatus.Status.FAILED, status.getStatus());
		int failedArticleId = status.getArticleId();
		assertEquals("Broken title\n", rows("select title from article where article_id=" + failedArticleId));

		// The same record with a valid position deletes the failed article and stores a new one,
		// so the old id returns no rows.
		populator.populate("broken.xml", uniqueId, new FakeParser(uniqueId, "0"));
		status = articleService.getArticleStatusBySourceIdAndUniqueId(ArticleService.PMC_SOURCE_ID, uniqueId);
		assertEquals(ArticleStatus.Status.PROCESSED, status.getStatus());
		assertEquals("", rows("select title from article where article_id=" + failedArticleId));
		assertEquals("0|A sentence.\n", rows("select position_in_article, text from sentence where article_id=" + status.getArticleId()));

		// A processed record is not stored again.
		populator.populate("broken.xml", uniqueId, new FakeParser(uniqueId, "0"));
		// The third run leaves one article with this identifier, so a PROCESSED record is skipped.
		assertEquals("1\n", rows("select count(*) from article where identifier='" + uniqueId + "'"));
	}

	/**
	 * Returns constant data. Only the identifier and the sentence position string vary, and the
	 * one sentence is keyed 0 with that position.
	 */
	private static class FakeParser implements ParserWrapper {
		private final String identifier;
		private final String position;

		FakeParser(String identifier, String position) {
			this.identifier = identifier;
			this.position = position;
		}

		public String getTitle() { return "Broken title"; }
		public String getJournal() { return "J"; }
		public Date getPublishedDate() { return null; }
		public String getVolume() { return "1"; }
		public String getIssue() { return "2"; }
		public List<Map<String, String>> getAuthors() { return new ArrayList<Map<String, String>>(); }
		public String getIdentifier() { return identifier; }
		public List<Map<String, String>> getCitationList() { return Collections.emptyList(); }
		public List<Map<String, String>> getFigureDataList() { return Collections.emptyList(); }
		public List<Map<String, String>> getTableDataList() { return Collections.emptyList(); }
		public List<Map<String, String>> getSentenceReference() { return Collections.emptyList(); }

		public Map<Integer, Map<String, String>> getSentences() {
			Map<String, String> sentence = new HashMap<String, String>();
			sentence.put("sentence_text", "A sentence.");
			sentence.put("sentence_section", "Body");
			sentence.put("sentence_position_in_article", position);
			sentence.put("sentence_position_in_section", "0");
			sentence.put("sentence_position_in_paragraph", "0");
			Map<Integer, Map<String, String>> sentences = new HashMap<Integer, Map<String, String>>();
			sentences.put(0, sentence);
			return sentences;
		}
	}

}
