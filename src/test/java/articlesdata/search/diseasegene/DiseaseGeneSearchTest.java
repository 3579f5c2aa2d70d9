/*
 * Checks that DiseaseGeneSearcher finds sentences and counts their diseases, species and genes,
 * and checks its main method and DiseaseGeneIndexer's text helpers. buildIndexes runs once before
 * all tests. It loads the shared data, empties both index folders and indexes the test article,
 * then appends filler through addFiller, and only then opens the searcher. Every test therefore
 * reads the same finished indexes. The filler in the full index pushes a "filler" query past
 * PAGINATION_SIZE, the case where counts come from the 2009 index.
 */
package articlesdata.search.diseasegene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import articlesdata.search.SearchTestData;
import articlesdata.sentence.gene.GeneMention;
import articlesdata.sentence.neghedge.NegHedgeSpan;
import articlesdata.sentence.species.SpeciesMention;
import articlesdata.sentence.tagged.TaggedMention;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Builds the two sentence indexes where DiseaseGeneSearcher's main looks for them: the full one
 * from the test article plus PAGINATION_SIZE + 1 "filler" sentences on disease 7, the 2009 one
 * with three "filler" sentences on disease 8 and gene FillerGene.
 */
public class DiseaseGeneSearchTest {

	private static final String INDEX = "/state/partition1/data_volume/user/sentence_index/";
	private static final String INDEX_2009 = "/state/partition1/data_volume/user/sentence_index_2009/";
	private static SearchTestData data;
	private static DiseaseGeneSearcher searcher;

	@BeforeClass
	public static void buildIndexes() throws Exception {
		data = new SearchTestData();
		SearchTestData.emptyFolder(INDEX);
		SearchTestData.emptyFolder(INDEX_2009);
		DiseaseGeneIndexer.main(new String[] { INDEX, String.valueOf(data.articleId), String.valueOf(data.articleId) });
		// One more filler sentence than a page holds is the smallest count that makes a "filler"
		// query give short results.
		addFiller(INDEX, DiseaseGeneSearcher.PAGINATION_SIZE + 1, "7");
		addFiller(INDEX_2009, 3, "8");
		searcher = DiseaseGeneSearcher.getInstance(INDEX, INDEX_2009);
		searcher.setUseMultiValue(true);
	}

	/**
	 * Writes count sentences with ids from 1000000 upward, each naming FillerGene and the given
	 * disease. It then closes the indexer so the searcher opened afterwards sees them.
	 */
	private static void addFiller(String index, int count, String diseaseId) throws Exception {
		DiseaseGeneIndexer indexer = new DiseaseGeneIndexer(index);
		List<String> none = Collections.emptyList();
		for (int i = 0; i < count; i++) {
			indexer.addToIndexMv(1, "F", 1, 0, "filler sentence", 1000000 + i, 0, Arrays.asList("FillerGene"),
					Arrays.asList(diseaseId), none, false, false, null, null, 2);
		}
		indexer.close();
	}

	@Test
	public void searchesSentencesAndCountsTheirEntities() throws Exception {
		// Three sentences mention Brca1, but starting at offset 1 leaves two of them in the result
		// list, while getNumHits still counts all three.
		EntitySentenceResultSet sentences = searcher.searchSentences("brca1", 1, 5);
		assertEquals(3, sentences.getNumHits());
		assertEquals(2, sentences.getEntitySentenceResultList().size());
		EntitySentenceResult hit = null;
		for (EntitySentenceResult result : searcher.searchSentences("expressed", 0, 5).getEntitySentenceResultList()) {
			hit = result;
		}
		assertEquals(data.sentenceIds[1], hit.getMainSentenceId());
		// Zero means no previous sentence is given, because the abstract sentence before it sits
		// in another paragraph.
		assertEquals(0, hit.getPreviousSentenceId());
		assertEquals(data.sentenceIds[2], hit.getFollowingSentenceId());
		assertEquals("S-SEARCH-0001", hit.getArticleIdentifier());

		EntityResultSet diseases = searcher.searchDiseases("brca1");
		assertFalse(diseases.isShortResults());
		assertEquals(3, diseases.getNumHits());
		assertEquals(1, diseases.getEntityIdEntityResultMap().size());
		// The test disease is counted only in sentences 0 and 2, so two of the three Brca1 hits.
		assertEquals(2, diseases.getEntityIdEntityResultMap().get(data.diseaseId).getCount());

		Map<Integer, EntityResult> species = searcher.searchSpecies("brca1").getEntityIdEntityResultMap();
		assertEquals(2, species.get(10090).getCount());
		assertEquals(1, species.get(9606).getCount());

		// Gene results are keyed by the lowercased name but keep the stored spelling in
		// getEntityName; "mice" matches sentences 0 and 2.
		EntityResult gene = searcher.searchGenes("mice").getEntityNameEntityResultMap().get("brca1");
		assertEquals("Brca1", gene.getEntityName());
		assertEquals(2, gene.getCount());
		assertEquals(2, searcher.searchGeneDiseases("Brca1").get(data.diseaseId).getCount());
		// Field-prefixed queries reach the scope and classification fields. Only sentence 1 has a
		// negation scope with "expressed", only sentence 2 a hedge scope with "involve", and all
		// three carry classification 2.
		assertEquals(1, searcher.searchSentences("negation_scope:expressed", 0, 5).getNumHits());
		assertEquals(1, searcher.searchSentences("hedge_scope:involve", 0, 5).getNumHits());
		assertEquals(3, searcher.searchSentences("brca1 classification_status:2", 0, 5).getNumHits());
	}

	@Test
	public void pastPaginationSizeTheCountsComeFromThe2009Index() throws Exception {
		// The filler exceeds a page in the full index, so the result is marked short. Hits and
		// counts then come from the 2009 index's three filler sentences on disease 8, and disease
		// 7 does not appear.
		EntityResultSet diseases = searcher.searchDiseases("filler");
		assertTrue(diseases.isShortResults());
		assertEquals(3, diseases.getNumHits());
		assertEquals(3, diseases.getEntityIdEntityResultMap().get(8).getCount());
		assertEquals(1, diseases.getEntityIdEntityResultMap().size());

		EntityResultSet genes = searcher.searchGenes("filler");
		assertTrue(genes.isShortResults());
		assertEquals(3, genes.getEntityNameEntityResultMap().get("fillergene").getCount());
	}

	@Test
	public void mainSearchesTheIndexesAtItsPaths() {
		// Collects the messages DiseaseGeneSearcher logs; the appender is removed in finally so it
		// does not stay attached for later tests.
		final List<Object> logged = new ArrayList<Object>();
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent event) { logged.add(event.getMessage()); }
			public void close() { }
			public boolean requiresLayout() { return false; }
		};
		Logger.getLogger(DiseaseGeneSearcher.class).addAppender(appender);
		try {
			DiseaseGeneSearcher.main(new String[] { "cancer" });
		} finally {
			Logger.getLogger(DiseaseGeneSearcher.class).removeAppender(appender);
		}
		// The last message main logs is its summary for "cancer": two hits, both on the test
		// disease.
		assertEquals("2 hits, short results false, {" + data.diseaseId + "=2}", logged.get(logged.size() - 1).toString());
	}

	@Test
	public void spansAndMentionsBecomeIndexText() {
		NegHedgeSpan first = new NegHedgeSpan();
		first.setStartIndex(0);
		first.setEndIndex(3);
		NegHedgeSpan second = new NegHedgeSpan();
		second.setStartIndex(8);
		second.setEndIndex(11);
		// Each span is cut from the text by its start and end offsets and the pieces are joined
		// with a space, so offsets 0–3 and 8–11 of "not bad not good" give "not not"; a null list
		// gives an empty string.
		assertEquals("not not", DiseaseGeneIndexer.concatenateSpans("not bad not good", Arrays.asList(first, second)));
		assertEquals("", DiseaseGeneIndexer.concatenateSpans("text", null));

		GeneMention gene = new GeneMention();
		gene.setGeneName("IL 2");
		SpeciesMention species = new SpeciesMention();
		species.setSpeciesId(9606);
		List<TaggedMention> mentions = Arrays.<TaggedMention>asList(gene, species);
		// A gene contributes its name and a species its id, joined here by GENE_NAMES_SEPARATOR; a
		// null list gives an empty string and an empty list gives an empty id list.
		assertEquals("IL 2 ## 9606", DiseaseGeneIndexer.getTaggedMentionsStringFromList(mentions, DiseaseGeneIndexer.GENE_NAMES_SEPARATOR));
		assertEquals(Arrays.asList("IL 2", "9606"), DiseaseGeneIndexer.getTaggedMentionsIdsFromList(mentions));
		assertEquals("", DiseaseGeneIndexer.getTaggedMentionsStringFromList(null, " "));
		assertEquals(Collections.emptyList(), DiseaseGeneIndexer.getTaggedMentionsIdsFromList(Collections.<TaggedMention>emptyList()));
	}
}
