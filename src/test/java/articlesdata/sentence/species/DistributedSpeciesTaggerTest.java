/*
 * Tests the DistributedSpeciesTagger job on a loaded article and SpeciesLoader's import of species
 * with their names. The job takes the absolute path of the linnaeus resource folder. Its output
 * lines hold the sentence id twice, the species id, the start and end offsets and the matched
 * text. They are sorted before comparing, so the job's write order does not matter.
 */
package articlesdata.sentence.species;

import static articlesdata.TestDatabase.execute;
import static articlesdata.TestDatabase.exitStatus;
import static articlesdata.TestDatabase.loadElsevier;
import static articlesdata.TestDatabase.rows;
import static articlesdata.TestDatabase.sentenceRange;
import static org.junit.Assert.assertEquals;

import articlesdata.species.SpeciesLoader;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.util.ToolRunner;
import org.junit.Test;

public class DistributedSpeciesTaggerTest {

	private static final String DATA = "src/test/resources/species/";

	@Test
	public void tagsEachNcbiSpeciesMatched() throws Exception {
		int articleId = loadElsevier(DATA + "species.xml");
		String[] range = sentenceRange(articleId);
		String output = "target/species-" + System.nanoTime();
		assertEquals(0, ToolRunner.run(new Configuration(), new DistributedSpeciesTagger(), new String[] {
				new File(DATA + "linnaeus").getAbsolutePath(), output, range[0], range[1] }));
		// A run that cannot start, here for a range that is not a number, exits with status 1.
		assertEquals(1, exitStatus(DistributedSpeciesTagger.class, new File(DATA + "linnaeus").getAbsolutePath(), output + "-unused", "first", "last"));

		// second is the id right after the first sentence, treating the article's sentence ids as
		// consecutive.
		long first = Long.parseLong(range[0]);
		long second = first + 1;
		List<String> lines = new ArrayList<String>(Files.readAllLines(Paths.get(output, "part-r-00000")));
		Collections.sort(lines);
		// "mice" is listed under 10090 and 10088; "Patients" is stop-listed; yeast's genus id is not
		// an NCBI species id and is dropped; the offsets of yeast count "&amp;" as written.
		assertEquals(Arrays.asList(
				first + "\t" + first + "\t10088\t0\t4\tMice",
				first + "\t" + first + "\t10090\t0\t4\tMice",
				first + "\t" + first + "\t9606\t9\t15\thumans",
				second + "\t" + second + "\t4932\t15\t20\tyeast"), lines);
	}

	@Test
	public void storesSpeciesWithTheirNames() throws Exception {
		// Clears every id the loader could write, including 12345, so the query below sees only
		// rows from this run.
		execute("delete from species where species_id in (4932, 9606, 10088, 10090, 12345)");
		SpeciesLoader.main(new String[] { DATA + "linnaeus/species-light.tsv", DATA + "names.dmp" });
		// 4932 is missing from the names file and takes its names from the first file; 12345 is
		// only in the names file and is not stored. The names file has no text qualifier.
		assertEquals("4932||Saccharomyces cerevisiae|Saccharomyces cerevisiae, yeast\n"
				+ "9606|man|Homo sapiens|\"Homo sapiens\" Linnaeus, 1758, human\n"
				+ "10090|house mouse|Mus musculus|Mus muscaris, mouse\n",
				rows("select species_id, common_name, scientific_name, other_names from species"
						+ " where species_id in (4932, 9606, 10090, 12345) order by species_id"));
	}
}
