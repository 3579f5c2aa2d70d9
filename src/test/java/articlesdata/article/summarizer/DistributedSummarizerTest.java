/*
 * Tests DistributedSummarizer end to end, and its SummarizerMapper helpers on their own. The first
 * test stores two Elsevier articles, gives every sentence a predicted category, and runs the job
 * through ToolRunner over the two article ids. It then compares the single reducer output file
 * with the expected figure summaries. After that it hides the classification table to force a
 * database failure, and finally runs main in a separate JVM with arguments that cannot be parsed.
 * The remaining tests call the mapper directly on hand-built sentences, references and category
 * maps.
 */
package articlesdata.article.summarizer;

import static articlesdata.TestDatabase.execute;
import static articlesdata.TestDatabase.exitStatus;
import static articlesdata.TestDatabase.loadElsevier;
import static articlesdata.TestDatabase.rows;
import static org.junit.Assert.assertEquals;

import articlesdata.article.FigureData;
import articlesdata.sentence.Sentence;
import articlesdata.sentence.SentenceReferredEntity;
import articlesdata.sentence.classifier.SentenceClassification;
import articlesdata.sentence.classifier.SentenceClassificationService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.util.ToolRunner;
import org.junit.Test;

public class DistributedSummarizerTest {

	/**
	 * Holds the article with figures and the idf file used by the summarizer.
	 */
	private static final String DATA = "src/test/resources/classifier/";

	@Test
	public void summarizesEachFigureOfTheArticlesInRange() throws Exception {
		// Each load replaces an earlier copy of the same file, so reruns start from one article
		// per file. The two new ids become the job's range arguments.
		int withFigures = loadElsevier(DATA + "article.xml");
		int withoutFigures = loadElsevier("src/test/resources/elsevier/no-figures.xml");
		SentenceClassificationService service = new SentenceClassificationService();
		// Holds one category per sentence, in sentence id order, so the article is expected to
		// have seven sentences. The expected summaries use only the sentences with categories 0 to
		// 3, never the two marked -99.
		double[] categories = { -99, 0, 1, 2, 2, -99, 3 };
		// split drops the trailing empty string, so ids holds exactly one entry per sentence.
		String[] ids = rows("select sentence_id from sentence where article_id=" + withFigures + " order by sentence_id").split("\n");
		for (int i = 0; i < ids.length; i++) {
			classify(service, Long.parseLong(ids[i]), categories[i]);
		}
		// Every sentence of the second article gets category 2, yet that article adds no output
		// line because it has no figures.
		for (String id : rows("select sentence_id from sentence where article_id=" + withoutFigures).split("\n")) {
			classify(service, Long.parseLong(id), 2);
		}

		// nanoTime gives each run its own output directory.
		String output = "target/summarizer-" + System.nanoTime();
		// The job arguments are the idf file as a URI, the output directory, then the first and
		// last article id.
		String[] args = { new File(DATA + "idf.txt").toURI().toString(), output, String.valueOf(withFigures), String.valueOf(withoutFigures) };
		assertEquals(0, ToolRunner.run(new Configuration(), new DistributedSummarizer(), args));

		// The figure ids come in ascending order to match the output's line order. Each expected
		// line holds the figure id as the key, then the figure id again and four sentence ids.
		// Both figures share ids[1], ids[2] and ids[6] and differ only in the category 2 sentence,
		// ids[3] or ids[4].
		String[] figures = rows("select figure_data_id from figure_data where article_id=" + withFigures + " order by figure_data_id").split("\n");
		// Figure 1 (growth) picks the growth result, figure 2 (cell size) the cell size result.
		assertEquals(figures[0] + "\t" + figures[0] + "\t" + ids[1] + "\t" + ids[2] + "\t" + ids[3] + "\t" + ids[6] + "\n"
				+ figures[1] + "\t" + figures[1] + "\t" + ids[1] + "\t" + ids[2] + "\t" + ids[4] + "\t" + ids[6] + "\n",
				new String(Files.readAllBytes(Paths.get(output, "part-r-00000")), "UTF-8"));

		// A database error while summarizing fails the job instead of leaving the figures out.
		execute("rename table sentence_classification to sentence_classification_away");
		try {
			// A new output directory is used because the first run's directory already holds
			// results.
			args[1] = output + "-failed";
			assertEquals(1, ToolRunner.run(new Configuration(), new DistributedSummarizer(), args));
		} finally {
			// The finally block restores the table name even when the assertion fails, so later
			// tests and reruns still find it.
			execute("rename table sentence_classification_away to sentence_classification");
		}
		// A run that cannot start, here for a range that is not a number, exits with status 1.
		assertEquals(1, exitStatus(DistributedSummarizer.class, args[0], output + "-unused", "first", "last"));
	}

	/**
	 * Stores one predicted category for one sentence through the service the summarizer reads
	 * from.
	 */
	private static void classify(SentenceClassificationService service, long sentenceId, double category) throws Exception {
		SentenceClassification sc = new SentenceClassification();
		sc.setSentenceId(sentenceId);
		sc.setPredictedCategory(category);
		service.insertSentenceClassification(sc);
	}

	private static Sentence sentence(long id, int position, String text) {
		Sentence sentence = new Sentence();
		sentence.setSentenceId(id);
		sentence.setPositionInArticle(position);
		sentence.setText(text);
		return sentence;
	}

	/**
	 * Builds a reference that sets either a citation id or a figure id, with 0 for the kind it is
	 * not.
	 */
	private static SentenceReferredEntity reference(long sentenceId, int index, int length, long citationId, long figureId) {
		SentenceReferredEntity sre = new SentenceReferredEntity();
		sre.setSentenceId(sentenceId);
		sre.setIndexInSentence(index);
		sre.setLength(length);
		sre.setCitationId(citationId);
		sre.setFigureDataId(figureId);
		return sre;
	}

	@Test
	public void captionGetsReferringSentencesWithoutCitations() {
		SummarizerMapper mapper = new SummarizerMapper();
		Sentence first = sentence(1, 0, "Growth rose [1] (Fig. 1).");
		Sentence second = sentence(2, 1, "Unrelated [2][3] text.");
		// In "Growth rose [1] (Fig. 1).", index 12 with length 3 is "[1]". Index 17 with length 6
		// is "Fig. 1".
		SentenceReferredEntity citation = reference(1, 12, 3, 7, 0);
		SentenceReferredEntity figure = reference(1, 17, 6, 0, 5);
		// Adjacent citations: the second starts where the first ends.
		SentenceReferredEntity adjacentA = reference(2, 10, 3, 8, 0);
		// "[2]" covers indexes 10 to 12 and "[3]" covers 13 to 15. Removing both keeps the spaces
		// on either side, which gives the two spaces in "Unrelated  text.".
		SentenceReferredEntity adjacentB = reference(2, 13, 3, 9, 0);
		assertEquals("Unrelated  text.", mapper.getCitationRemovedText(second, Arrays.asList(adjacentA, adjacentB)));

		FigureData figureData = new FigureData();
		figureData.setFigureDataId(5);
		figureData.setCaption("Growth curve.");
		// Only sentence 1 refers to figure 5, so the caption is followed by that sentence alone.
		// Its citation is removed and its figure mention is kept.
		assertEquals("Growth curve. Growth rose  (Fig. 1).", mapper.getCaptionWithAssociatedText(figureData,
				Arrays.asList(citation, figure, adjacentA, adjacentB), Arrays.asList(first, second)));
	}

	@Test
	public void summaryTakesTheFirstSentenceOfEachCategory() {
		SummarizerMapper mapper = new SummarizerMapper();
		// positions maps a position to a sentence id (100 + position), and categories maps a
		// sentence id to its category.
		Map<Integer, Long> positions = new HashMap<Integer, Long>();
		Map<Long, Double> categories = new HashMap<Long, Double>();
		double[] category = { 2, 0, 2, 1, 0, 3 };
		for (int i = 0; i < category.length; i++) {
			positions.put(i, 100L + i);
			categories.put(100L + i, category[i]);
		}
		// The categories by position are 0:2, 1:0, 2:2, 3:1, 4:0 and 5:3. For each category 0 to
		// 3, the first sentence in the given list order is chosen, not the lowest position. So
		// position 4 (id 104) wins category 0 over position 1, and position 2 (id 102) wins
		// category 2 over position 0.
		FigureSummary summary = mapper.getFourSentenceSummary(9, Arrays.asList(4, 2, 0, 1, 3, 5), positions, categories);
		assertEquals("9\t104\t103\t102\t105", summary.toString());

		// With no background sentence, another result sentence stands in.
		summary = mapper.getFourSentenceSummary(9, Arrays.asList(2, 0, 3, 5), positions, categories);
		// Position 2 comes first in the list and takes the category 2 slot. The next category 2
		// sentence, position 0 (id 100), then fills the empty category 0 slot.
		assertEquals("9\t100\t103\t102\t105", summary.toString());
	}
}
