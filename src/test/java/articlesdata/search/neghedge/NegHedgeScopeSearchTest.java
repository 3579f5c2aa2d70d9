/*
 * Indexes the negation scopes of the search test article and checks that NegHedgeScopeSearch
 * returns the negated sentence with its article and neighbouring sentence ids. Passing
 * TYPE_NEGATION before the article-id range makes the indexer build a negation index.
 */
package articlesdata.search.neghedge;

import static org.junit.Assert.assertEquals;

import articlesdata.search.SearchTestData;

import java.util.List;

import org.junit.Test;

public class NegHedgeScopeSearchTest {

	@Test
	public void indexesNegationScopesAndFindsThem() throws Exception {
		SearchTestData data = new SearchTestData();
		String index = SearchTestData.emptyFolder("target/negation-index");
		NegHedgeScopeIndexer.main(new String[] { index, String.valueOf(NegHedgeScopeIndexer.TYPE_NEGATION),
				String.valueOf(data.articleId), String.valueOf(data.articleId) });

		NegHedgeScopeSearch search = NegHedgeScopeSearch.getInstance(index);
		// The scope field holds the negated text, here the span of sentence 1 that contains
		// "expressed".
		List<NegHedgeSearchResult> results = search.search("scope:expressed", null, false, 0, 0, 10);
		assertEquals(1, results.size());
		NegHedgeSearchResult result = results.get(0);
		assertEquals("S-SEARCH-0001", result.getArticleIdentifier());
		assertEquals(1, result.getArticleSource());
		assertEquals(data.sentenceIds[1], result.getMainSentenceId());
		// The abstract sentence is in another paragraph; the following sentence is in this one.
		assertEquals(0, result.getPreviousSentenceId());
		assertEquals(data.sentenceIds[2], result.getFollowingSentenceId());
		// Only the negated sentence is indexed, and "involve" lies outside every negation scope.
		assertEquals(0, search.search("involve", null, false, 0, 0, 10).size());
		// A term outside the negated span finds nothing in the scope field either.
		assertEquals(0, search.search("scope:tumours", null, false, 0, 0, 10).size());
	}
}
