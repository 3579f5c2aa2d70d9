/*
 * Indexes the search test article's figures and checks that FigureSearcher finds them by field,
 * sorts them by figure id and pages through the sorted hits. figureIds is read in ascending order,
 * so figureIds[0] is the lower of the two ids.
 */
package articlesdata.search.figure;

import static articlesdata.TestDatabase.rows;
import static org.junit.Assert.assertEquals;

import articlesdata.search.SearchTestData;

import java.util.List;

import org.apache.lucene.search.SortField;
import org.junit.Test;

public class FigureSearchTest {

	@Test
	public void indexesFiguresAndFindsThemSortedAndPaged() throws Exception {
		SearchTestData data = new SearchTestData();
		String index = SearchTestData.emptyFolder("target/figure-index");
		FigureIndexer.main(new String[] { index, String.valueOf(data.articleId), String.valueOf(data.articleId) });
		String[] figureIds = rows("select figure_data_id from figure_data where article_id=" + data.articleId + " order by figure_data_id").split("\n");

		FigureSearcher searcher = FigureSearcher.getInstance(index);
		// Only the first figure's caption contains "breast", so exactly one result comes back,
		// with source id 1.
		List<FigureSearchResult> results = searcher.search("caption:breast", null, false, 0, 0, 10);
		assertEquals(1, results.size());
		assertEquals(Long.parseLong(figureIds[0]), results.get(0).getFigureId());
		assertEquals(data.articleId, results.get(0).getArticleId());
		assertEquals(1, results.get(0).getSourceId());

		// Both figures carry the abstract and the author; sorted by figure id, descending, second page of one.
		assertEquals(2, searcher.search("mice AND smith", FigureFields.FIG_ID, true, SortField.LONG, 0, 10).size());
		// In descending order the higher id comes first, so the second page of size one holds
		// figureIds[0], while getNumHits still reports both matches.
		results = searcher.search("mice AND smith", FigureFields.FIG_ID, true, SortField.LONG, 1, 1);
		assertEquals(2, searcher.getNumHits());
		assertEquals(1, results.size());
		assertEquals(Long.parseLong(figureIds[0]), results.get(0).getFigureId());
	}
}
