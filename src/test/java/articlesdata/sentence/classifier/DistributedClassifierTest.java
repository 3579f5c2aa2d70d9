/*
 * Runs the DistributedClassifier job over one loaded article's sentence range with the two model
 * files and compares its single output file line by line. Each line holds the sentence id twice
 * and then the predicted value. The first and sixth sentences by id are expected with -99 instead
 * of a category.
 */
package articlesdata.sentence.classifier;

import static articlesdata.TestDatabase.exitStatus;
import static articlesdata.TestDatabase.loadElsevier;
import static articlesdata.TestDatabase.rows;
import static articlesdata.TestDatabase.sentenceRange;
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.util.ToolRunner;
import org.junit.Test;

public class DistributedClassifierTest {

	static final String DATA = "src/test/resources/classifier/";

	@Test
	public void classifiesBodySentencesAndMarksAbstractAndSummary() throws Exception {
		int articleId = loadElsevier(DATA + "article.xml");
		String[] range = sentenceRange(articleId);
		// The nanoTime suffix gives every run a fresh output folder.
		String output = "target/classifier-" + System.nanoTime();
		assertEquals(0, ToolRunner.run(new Configuration(), new DistributedClassifier(), new String[] {
				DATA + "with-section.model", DATA + "without-section.model", output, range[0], range[1] }));

		StringBuilder expected = new StringBuilder();
		String[] categories = rows("select sentence_id from sentence where article_id=" + articleId + " order by sentence_id").split("\n");
		// One expected value per sentence in id order; appending a double prints it in Java's
		// format, so 2 becomes "2.0" and -99 becomes "-99.0".
		double[] predicted = { -99, 0, 1, 2, 2, -99, 3 };
		for (int i = 0; i < categories.length; i++) {
			expected.append(categories[i]).append('\t').append(categories[i]).append('\t').append(predicted[i]).append('\n');
		}
		assertEquals(expected.toString(), new String(Files.readAllBytes(Paths.get(output, "part-r-00000")), "UTF-8"));
		// A run that cannot start, here for a range that is not a number, exits with status 1.
		assertEquals(1, exitStatus(DistributedClassifier.class, DATA + "with-section.model", DATA + "without-section.model",
				output + "-unused", "first", "last"));
	}
}
