/*
 * Tests the DistributedDiseaseTagger job, DiseaseDictionaryLoader's main and DiseaseService's name
 * lookups against five disease rows with concept ids C001 to C005. storeDiseases runs before each
 * test. It deletes every concept starting with C00 and inserts the five again, so diseaseIds holds
 * newly generated ids each time. Expected lines are therefore built from diseaseIds, not from
 * fixed numbers.
 */
package articlesdata.sentence.disease;

import static articlesdata.TestDatabase.copy;
import static articlesdata.TestDatabase.execute;
import static articlesdata.TestDatabase.exitStatus;
import static articlesdata.TestDatabase.loadElsevier;
import static articlesdata.TestDatabase.sentenceRange;
import static org.junit.Assert.assertEquals;

import articlesdata.disease.Disease;
import articlesdata.disease.DiseaseDictionaryLoader;
import articlesdata.disease.DiseaseName;
import articlesdata.disease.DiseaseService;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.util.ToolRunner;
import org.junit.Before;
import org.junit.Test;

public class DistributedDiseaseTaggerTest {

	private static final String DATA = "src/test/resources/disease/";
	private final DiseaseService diseaseService;
	/**
	 * diseaseIds[i] is the generated id of concept C00 followed by i + 1, so diseaseIds[3] belongs
	 * to C004.
	 */
	private final int[] diseaseIds = new int[5];

	public DistributedDiseaseTaggerTest() throws Exception {
		diseaseService = new DiseaseService();
	}

	@Before
	public void storeDiseases() throws Exception {
		// Removes rows left by earlier tests so each concept id maps to a single disease.
		execute("delete from disease where concept_id like 'C00%'");
		for (int i = 0; i < diseaseIds.length; i++) {
			Disease disease = new Disease();
			disease.setConceptId("C00" + (i + 1));
			diseaseService.insertDisease(disease);
			diseaseIds[i] = disease.getDiseaseId();
		}
	}

	@Test
	public void tagsEachDiseaseOncePerSentence() throws Exception {
		Files.createDirectories(Paths.get("/user/dbuser/models/banner/lemmatiser"));
		int articleId = loadElsevier(DATA + "diseases.xml");
		String[] range = sentenceRange(articleId);
		String output = "target/diseases-" + System.nanoTime();
		assertEquals(0, ToolRunner.run(new Configuration(), new DistributedDiseaseTagger(), new String[] {
				DATA + "dictionary.mwt", output, range[0], range[1] }));
		// A run that cannot start, here for a range that is not a number, exits with status 1.
		assertEquals(1, exitStatus(DistributedDiseaseTagger.class, DATA + "dictionary.mwt", output + "-unused", "first", "last"));

		// The expected lines treat the sentence ids as consecutive from range[0], so first + n is
		// the article's n-th sentence.
		long first = Long.parseLong(range[0]);
		List<String> lines = new ArrayList<String>(Files.readAllLines(Paths.get(output, "part-r-00000")));
		// Sorting both lists makes the comparison independent of the order the job writes its
		// lines in.
		Collections.sort(lines);
		// "breast and lung cancer" matches with one word between; "Sj&ouml;gren" is unescaped first;
		// cystic fibrosis sits where two chunks of the long sentence overlap.
		List<String> expected = new ArrayList<String>(Arrays.asList(
				line(first, 0), line(first, 1), line(first + 1, 0), line(first + 1, 2), line(first + 2, 3)));
		Collections.sort(expected);
		assertEquals(expected, lines);
	}

	/**
	 * Builds one expected output line: the sentence id twice, then the generated id of the disease
	 * at that index; line(first + 2, 3) pairs the third sentence with C004.
	 */
	private String line(long sentenceId, int disease) {
		return sentenceId + "\t" + sentenceId + "\t" + diseaseIds[disease];
	}

	@Test
	public void writesEveryNameOfEachConceptWithItsDiseaseId() throws Exception {
		String folder = "/Users/researcher/Documents/data/disease_tagger/";
		// The loader is run without arguments and reads its dictionary and synonyms from this
		// folder, so the test files are copied there first; disease_names.txt is then read from
		// the same folder.
		copy(DATA + "dictionary.mwt", folder + "umls_individual_disease.mwt");
		copy(DATA + "synonyms.txt", folder + "synonyms.txt");
		DiseaseDictionaryLoader.main(new String[0]);
		// Each name line carries its concept's disease id; C004 gets two lines, one per name, and
		// the umlaut is written as a plain character.
		assertEquals(Arrays.asList(diseaseIds[0] + "\tbreast cancer", diseaseIds[1] + "\ttype 2 diabetes",
				diseaseIds[2] + "\tsjögren syndrome", diseaseIds[3] + "\tcystic fibrosis", diseaseIds[3] + "\tmucoviscidosis"),
				Files.readAllLines(Paths.get(folder + "disease_names.txt")));
	}

	@Test
	public void namesAreReadByDiseaseIdsAndByName() throws Exception {
		List<DiseaseName> names = new ArrayList<DiseaseName>();
		String[][] rows = { { "0", "breast cancer" }, { "1", "diabetes" }, { "0", "mammary cancer" }, { "2", "sicca" } };
		for (String[] row : rows) {
			DiseaseName name = new DiseaseName();
			name.setDiseaseId(diseaseIds[Integer.parseInt(row[0])]);
			name.setName(row[1]);
			names.add(name);
		}
		diseaseService.insertDiseaseName(names);

		// Names come back grouped by disease id in insertion order, and the third stored name has
		// the disease_name id that insertDiseaseName set on the object passed in.
		Map<Integer, List<DiseaseName>> byDisease = DiseaseService.getDiseaseIdDiseaseNameMap(
				diseaseService.getDiseaseNameByDiseaseIdList(Arrays.asList(diseaseIds[0], diseaseIds[1])));
		assertEquals(2, byDisease.size());
		assertEquals("breast cancer", byDisease.get(diseaseIds[0]).get(0).getName());
		assertEquals("mammary cancer", byDisease.get(diseaseIds[0]).get(1).getName());
		assertEquals(names.get(2).getDiseaseNameId(), byDisease.get(diseaseIds[0]).get(1).getDiseaseNameId());
		assertEquals("diabetes", byDisease.get(diseaseIds[1]).get(0).getName());

		// Lookup by exact name returns the single sicca row; getConceptIdDiseaseMap keys diseases
		// by concept id, and C004 maps to diseaseIds[3].
		List<DiseaseName> sicca = diseaseService.getDiseaseNameByName("sicca");
		assertEquals(1, sicca.size());
		assertEquals(diseaseIds[2], sicca.get(0).getDiseaseId());
		assertEquals(diseaseIds[3], DiseaseService.getConceptIdDiseaseMap(diseaseService.getDiseaseList()).get("C004").getDiseaseId());
	}
}
