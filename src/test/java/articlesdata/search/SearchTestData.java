/*
 * Loads the search test article into the test database and adds its tagging rows, so the search
 * tests can index one known article and check exact counts. The constructor first reads the
 * article's sentence ids in position order. It then recreates the C-SEARCH disease to get its
 * generated id, and writes the classification, gene, disease, species, negation and hedge rows
 * keyed by those ids. emptyFolder prepares the folder an indexer writes into.
 */
package articlesdata.search;

import static articlesdata.TestDatabase.execute;
import static articlesdata.TestDatabase.loadElsevier;
import static articlesdata.TestDatabase.rows;

import java.io.File;

/**
 * The search test article (an abstract sentence, then two body sentences in one paragraph, two
 * figures) with its tagging rows: Brca1 in every sentence, disease "breast cancer" in sentences 0
 * and 2, mouse (10090) in 0 and 2 and human (9606) in 1, a negation scope in 1, a hedge scope in
 * 2, and every sentence classified as a result.
 */
public class SearchTestData {

	public final int articleId;
	/**
	 * Filled in position_in_article order, so index 0 is the abstract sentence and indexes 1 and 2
	 * are the body sentences.
	 */
	public final long[] sentenceIds = new long[3];
	public final int diseaseId;

	public SearchTestData() throws Exception {
		articleId = loadElsevier("src/test/resources/search/search.xml");
		String[] ids = rows("select sentence_id from sentence where article_id=" + articleId + " order by position_in_article").split("\n");
		for (int i = 0; i < ids.length; i++) {
			sentenceIds[i] = Long.parseLong(ids[i]);
		}
		// Deleting first keeps the concept id unique across repeated constructions, so the select
		// below returns exactly one id for parseInt.
		execute("delete from disease where concept_id='C-SEARCH'");
		execute("insert into disease (concept_id) values ('C-SEARCH')");
		diseaseId = Integer.parseInt(rows("select disease_id from disease where concept_id='C-SEARCH'").trim());
		for (long sentenceId : sentenceIds) {
			execute("insert into sentence_classification values (" + sentenceId + ", 2)");
			execute("insert into gene_mention (sentence_id, position, gene_name) values (" + sentenceId + ", 0, 'Brca1')");
		}
		execute("insert into disease_mention (sentence_id, disease_id) values (" + sentenceIds[0] + ", " + diseaseId + "), ("
				+ sentenceIds[2] + ", " + diseaseId + ")");
		execute("insert into species_mention (sentence_id, species_id, start, end, text) values (" + sentenceIds[0]
				+ ", 10090, 30, 34, 'mice'), (" + sentenceIds[1] + ", 9606, 27, 32, 'human'), (" + sentenceIds[2]
				+ ", 10090, 35, 39, 'mice')");
		// "not expressed" and "may involve Brca1 in mice (Fig. 2)."
		execute("insert into negation_span values (" + sentenceIds[1] + ", 10, 23)");
		execute("insert into hedge_span values (" + sentenceIds[2] + ", 14, 49)");
	}

	/** An empty folder for an index. */
	public static String emptyFolder(String path) {
		// Only the entries directly inside the folder are deleted; listFiles returns null when the
		// folder does not exist yet, which skips the loop before mkdirs creates it.
		File folder = new File(path);
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		folder.mkdirs();
		return path;
	}
}
