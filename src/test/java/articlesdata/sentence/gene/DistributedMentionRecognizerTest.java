/*
 * Tests gene mention tagging in four steps. MentionMapper.fix converts a model, and the
 * DistributedMentionRecognizer job tags a loaded article with it. MentionMapper.main tags a sample
 * from copies laid out like a local task cache, and GeneMentionService groups mentions by
 * sentence. Both tagging tests call convertModel first, since the converted model file they read
 * is written by fix.
 */
package articlesdata.sentence.gene;

import static articlesdata.TestDatabase.copy;
import static articlesdata.TestDatabase.exitStatus;
import static articlesdata.TestDatabase.loadElsevier;
import static articlesdata.TestDatabase.sentenceRange;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.util.ToolRunner;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class DistributedMentionRecognizerTest {

	private static final String DATA = "src/test/resources/gene/";

	/** fix() turns the gene-name model into the tagger-values model; returns its path. */
	private static String convertModel() throws Exception {
		copy(DATA + "banner.properties", "/home/jdoe/data/genes/banner/banner.properties");
		copy(DATA + "bc2gm.model", "/home/jdoe/data/bc2geneMention/train/bc2gm.model");
		MentionMapper.fix();
		return "/home/jdoe/data/bc2geneMention/train/bc2gm.taggervals.model";
	}

	@Test
	public void tagsGeneMentionsAtTheirPositions() throws Exception {
		String model = convertModel();
		Files.createDirectories(Paths.get("/user/dbuser/models/banner/lemmatiser"));
		Files.createDirectories(Paths.get("/user/dbuser/models/banner/tagger"));
		int articleId = loadElsevier(DATA + "genes.xml");
		String[] range = sentenceRange(articleId);
		String output = "target/genes-" + System.nanoTime();
		assertEquals(0, ToolRunner.run(new Configuration(), new DistributedMentionRecognizer(), new String[] {
				DATA + "banner.properties", model, output, range[0], range[1] }));
		// A run that cannot start, here for a range that is not a number, exits with status 1.
		assertEquals(1, exitStatus(DistributedMentionRecognizer.class, DATA + "banner.properties", model, output + "-unused", "first", "last"));

		// Lines hold the sentence id twice, the character offset and the mention; sorted as
		// strings, the second sentence's offsets come out 25, 36, 4.
		long first = Long.parseLong(range[0]);
		List<String> lines = new ArrayList<String>(Files.readAllLines(Paths.get(output, "part-r-00000")));
		Collections.sort(lines);
		// Offsets count "&amp;" and the doubled space as written; IL-2 is three tokens; the
		// 486-character sentence is tagged in two chunks that both see Brca1 at 300.
		List<String> expected = Arrays.asList(
				first + "\t" + first + "\t0\tBrca1",
				(first + 1) + "\t" + (first + 1) + "\t25\tIL-2",
				(first + 1) + "\t" + (first + 1) + "\t36\tBrca1",
				(first + 1) + "\t" + (first + 1) + "\t4\tIL-2 receptor",
				(first + 2) + "\t" + (first + 2) + "\t300\tBrca1",
				(first + 2) + "\t" + (first + 2) + "\t469\tIL-2");
		assertEquals(expected, lines);
	}

	@Test
	public void taggerCheckTagsTheSampleWithTheConvertedModel() throws Exception {
		String model = convertModel();
		// MentionMapper.main reads the properties and converted model from this cache layout,
		// where each cached file sits in a folder named after itself; the lemmatiser and tagger
		// folders are created empty.
		String base = "/state/partition1/tmp/hadoop-root/mapred/local/taskTracker/archive/cluster.example/user/jdoe/models/banner/";
		copy(DATA + "banner.properties", base + "banner.properties/banner.properties");
		copy(model, base + "bc2gm.taggervals.model/bc2gm.taggervals.model");
		new File(base + "lemmatiser/lemmatiser").mkdirs();
		new File(base + "tagger/tagger").mkdirs();

		// Captures MentionMapper's log messages; exactly one is expected, the tagged sample
		// written as word|tag pairs.
		final List<String> messages = new ArrayList<String>();
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent event) { messages.add(String.valueOf(event.getMessage())); }
			public void close() { }
			public boolean requiresLayout() { return false; }
		};
		Logger.getLogger(MentionMapper.class).addAppender(appender);
		try {
			MentionMapper.main(new String[0]);
		} finally {
			Logger.getLogger(MentionMapper.class).removeAppender(appender);
		}
		assertEquals(1, messages.size());
		assertTrue(messages.get(0), messages.get(0).startsWith("Pdss1|B expression|O"));
	}

	@Test
	public void serviceGroupsMentionsBySentence() {
		List<GeneMention> mentions = new ArrayList<GeneMention>();
		// Sentence 7 appears twice, not next to each other, so both mentions must land under one
		// key in input order: g0 then g2.
		long[] sentenceIds = { 7, 8, 7 };
		for (int i = 0; i < sentenceIds.length; i++) {
			GeneMention mention = new GeneMention();
			mention.setSentenceId(sentenceIds[i]);
			mention.setGeneName("g" + i);
			mentions.add(mention);
		}
		Map<Long, List<GeneMention>> map = GeneMentionService.getSentenceIdGeneMentionListMap(mentions);
		assertEquals(2, map.size());
		assertEquals("g0", map.get(7L).get(0).getGeneName());
		assertEquals("g2", map.get(7L).get(1).getGeneName());
		assertEquals("g1", map.get(8L).get(0).getGeneName());
	}
}
