/*
 * Tests the Negation and Hedge jobs and NegHedgeSpanService. The scopes helper loads the test
 * article and runs a job over its sentence range. It turns each output line into the sentence's
 * position in the article, the span offsets and the text they cover. Expected values are therefore
 * readable strings instead of generated ids.
 */
package articlesdata.sentence.neghedge;

import static articlesdata.TestDatabase.exitStatus;
import static articlesdata.TestDatabase.loadElsevier;
import static articlesdata.TestDatabase.rows;
import static articlesdata.TestDatabase.sentenceRange;
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.util.Tool;
import org.apache.hadoop.util.ToolRunner;
import org.junit.Test;

public class NegHedgeTest {

	private static final String DATA = "src/test/resources/neghedge/";

	/** Runs the job over the test article; returns its sorted output lines as "sentence|start|end|scope". */
	private static List<String> scopes(Tool job, String model) throws Exception {
		int articleId = loadElsevier(DATA + "neghedge.xml");
		String[] range = sentenceRange(articleId);
		String output = "target/neghedge-" + System.nanoTime();
		assertEquals(0, ToolRunner.run(new Configuration(), job, new String[] { DATA + model, output, range[0], range[1] }));
		long first = Long.parseLong(range[0]);
		List<String> scopes = new ArrayList<String>();
		for (String line : Files.readAllLines(Paths.get(output, "part-r-00000"))) {
			String[] columns = line.split("\t");
			// The first two columns both hold the sentence id.
			assertEquals(columns[0], columns[1]);
			long sentenceId = Long.parseLong(columns[1]);
			String text = rows("select text from sentence where sentence_id=" + sentenceId);
			// rows ends its result with a newline, which is dropped before the offsets are applied
			// to the text.
			text = text.substring(0, text.length() - 1);
			// For example, a line for the second sentence with offsets 14 and 23 becomes
			// "1|14|23|not grow,".
			scopes.add((sentenceId - first) + "|" + columns[2] + "|" + columns[3] + "|"
					+ text.substring(Integer.parseInt(columns[2]), Integer.parseInt(columns[3])));
		}
		Collections.sort(scopes);
		return scopes;
	}

	@Test
	public void negationScopesRunFromTheCueToAPunctuationMarkOrTheEnd() throws Exception {
		// At the start, in the middle up to a comma, and to the end over an entity; the
		// sentence without a cue gives nothing.
		assertEquals(Arrays.asList("0|0|22|No mutation was found.", "1|14|23|not grow,",
				"2|13|40|not clear &amp; consistent."), scopes(new Negation(), "negation.model"));
		// A run that cannot start, here for a range that is not a number, exits with status 1.
		assertEquals(1, exitStatus(Negation.class, DATA + "negation.model", "target/neghedge-unused", "first", "last"));
	}

	@Test
	public void hedgeScopes() throws Exception {
		// Only sentence 4 yields a hedge scope, running from "suggest" to the closing period.
		assertEquals(Arrays.asList("4|11|51|suggest that growth may depend on light."), scopes(new Hedge(), "hedge.model"));
		assertEquals(1, exitStatus(Hedge.class, DATA + "hedge.model", "target/neghedge-unused", "first", "last"));
	}

	@Test
	public void serviceStoresAndReadsSpans() throws Exception {
		int articleId = loadElsevier(DATA + "neghedge.xml");
		long first = Long.parseLong(sentenceRange(articleId)[0]);
		NegHedgeSpanService service = new NegHedgeSpanService();
		// Sentence first + 1 ends up with two negation spans, one from the batch and one inserted
		// alone; sentence first + 4 has only a hedge span, so the negation map has two keys.
		service.insertNegationSpanInBatch(Arrays.asList(span(first, 0, 22), span(first + 1, 14, 23)));
		service.insertNegationSpan(span(first + 1, 30, 40));
		service.insertHedgeSpan(span(first + 4, 11, 52));

		Map<Long, List<NegHedgeSpan>> negations = NegHedgeSpanService.getSentenceIdNegHedgeSpanMap(
				service.getNegationSpanListBySentenceIdList(Arrays.asList(first, first + 1, first + 4)));
		assertEquals(2, negations.size());
		assertEquals(1, negations.get(first).size());
		assertEquals(2, negations.get(first + 1).size());
		// A span's toString is its sentence id, start and end separated by tabs.
		assertEquals("[" + (first + 4) + "\t11\t52]",
				service.getHedgeSpanListBySentenceIdList(Arrays.asList(first, first + 4)).toString());

		// Deletion is by sentence id and start offset, so only the 30–40 span of that sentence
		// remains.
		service.deleteNegationSpan(first + 1, 14);
		assertEquals("[" + (first + 1) + "\t30\t40]", service.getNegationSpanListBySentenceIdList(Arrays.asList(first + 1)).toString());
	}

	private static NegHedgeSpan span(long sentenceId, int start, int end) {
		NegHedgeSpan span = new NegHedgeSpan();
		span.setSentenceId(sentenceId);
		span.setStartIndex(start);
		span.setEndIndex(end);
		return span;
	}
}
