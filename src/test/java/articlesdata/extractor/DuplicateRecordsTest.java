/*
 * Stores articles that share an identifier, with other articles in between, and checks the two
 * duplicate steps. DuplicateRecordsIdentifier writes the ids of the later copies within an id
 * range to a file. DuplicateRecordsRemover then deletes those articles together with their
 * authors. A second test checks that run(sourceId) removes repeats only within the given source.
 */
package articlesdata.extractor;

import static articlesdata.TestDatabase.rows;
import static org.junit.Assert.assertEquals;

import articlesdata.article.Article;
import articlesdata.article.ArticleService;
import articlesdata.article.Author;
import articlesdata.article.AuthorService;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;

public class DuplicateRecordsTest {

	/**
	 * The author is linked through article.getArticleId(), so this relies on insertArticle setting
	 * the generated id on the article.
	 */
	private int store(ArticleService articleService, int sourceId, String identifier) throws Exception {
		Article article = new Article();
		article.setSourceId(sourceId);
		article.setIdentifier(identifier);
		article.setTitle("Duplicate test");
		articleService.insertArticle(article);
		Author author = new Author();
		author.setArticleId(article.getArticleId());
		author.setLastName("Dup");
		new AuthorService().insertAuthorsBatch(Collections.singletonList(author));
		return article.getArticleId();
	}

	@Test
	public void identifiesAndRemovesLaterCopies() throws Exception {
		ArticleService articleService = new ArticleService();
		String identifier = "dup-" + System.nanoTime();
		int first = store(articleService, 1, identifier);
		// The articles with an empty identifier lie inside the range but are never reported, so
		// empty identifiers do not count as copies of each other.
		store(articleService, 1, "");
		int second = store(articleService, 1, identifier);
		store(articleService, 1, "");
		int third = store(articleService, 1, identifier);

		File ids = new File("target/duplicates-" + identifier + ".txt");
		// The arguments are the first id, the last id and the output file, and the file receives
		// one later-copy id per line.
		DuplicateRecordsIdentifier.main(new String[] { String.valueOf(first), String.valueOf(third), ids.getPath() });
		assertEquals(second + "\n" + third + "\n", new String(Files.readAllBytes(ids.toPath()), "UTF-8"));

		DuplicateRecordsRemover.main(new String[] { ids.getPath() });
		assertEquals(first + "\n", rows("select article_id from article where identifier='" + identifier + "'"));
		// Three of the five rows in the range remain: the first copy and the two articles with an
		// empty identifier.
		assertEquals("3\n", rows("select count(*) from article where article_id between " + first + " and " + third));
		assertEquals("0\n", rows("select count(*) from author where article_id in (" + second + "," + third + ")"));
	}

	@Test
	public void runRemovesTheRepeatsOfOneSource() throws Exception {
		ArticleService articleService = new ArticleService();
		String identifier = "dup-source-" + System.nanoTime();
		// The second copy from source 77 is removed. The copy from source 78 with the same
		// identifier survives.
		int kept = store(articleService, 77, identifier);
		store(articleService, 77, identifier);
		int otherSource = store(articleService, 78, identifier);
		new DuplicateRecordsRemover().run(77);
		assertEquals(kept + "\n" + otherSource + "\n",
				rows("select article_id from article where identifier='" + identifier + "' order by article_id"));
	}
}
