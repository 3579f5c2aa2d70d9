/*
 * Runs DistributedPopulator through ToolRunner for each input kind, each reading a list file under
 * the loader resources. It checks the stored articles with one summary query per article and
 * checks that no statement is left open. A before-class step deletes rows left by earlier runs,
 * matched by title and file path patterns, so each query sees only this run's records. The last
 * test calls the PMC and Elsevier mappers directly on records that have no identifier.
 */
package articlesdata.extractor;

import static articlesdata.TestDatabase.execute;
import static articlesdata.TestDatabase.exitStatus;
import static articlesdata.TestDatabase.openStatements;
import static articlesdata.TestDatabase.rows;
import static org.junit.Assert.assertEquals;

import articlesdata.database.ArticlesDataDBConnection;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.util.ToolRunner;
import org.junit.BeforeClass;
import org.junit.Test;

public class DistributedPopulatorTest {

	private static final String INPUT = "src/test/resources/loader/";

	@BeforeClass
	public static void removeEarlierRuns() throws Exception {
		// The patterns match the titles of the test records and of the fallback records, and
		// article_status rows are matched separately by file path.
		execute("delete from article where title like '% PMC article' or title like '% PubMed article'"
				+ " or title like '% Elsevier article' or title like '% zipped article' or title like 'Fallback %'");
		execute("delete from article_status where file_path like 'pmc-a%' or file_path like 'els/%'"
				+ " or file_path like 'zip/%' or file_path like 'fallback%'");
	}

	private static void load(String kind) throws Exception {
		// The count is read on the singleton connection before the job and again after ToolRunner
		// calls the tool in this JVM.
		int open = openStatements(ArticlesDataDBConnection.getInstance());
		String output = "target/populator-" + kind + "-" + System.nanoTime();
		assertEquals(0, ToolRunner.run(new Configuration(), new DistributedPopulator(),
				new String[] { kind, INPUT + kind + ".txt", output }));
		// Storing the records leaves no statement open.
		assertEquals(open, openStatements(ArticlesDataDBConnection.getInstance()));
	}

	@Test
	public void loadsEachKindOfRecord() throws Exception {
		// A run that cannot start, here without arguments, exits with status 1.
		assertEquals(1, exitStatus(DistributedPopulator.class));
		load("pmc");
		// The columns are title, identifier, date, then the counts of sentences, figures, tables,
		// citations and references, then the status. The second PMC record is stored under a
		// "PMID:" identifier.
		assertEquals("First PMC article|PMC900001|2011-06-05|6|1|1|2|4|PROCESSED\n"
				+ "Second PMC article|PMID:900002|2011-06-05|6|1|1|2|4|PROCESSED\n",
				rows(counts("title like '% PMC article'")));

		load("pubmed");
		// The PubMed records end in "null" because they have no article_status row, so the status
		// subquery yields NULL.
		assertEquals("First PubMed article|800001|2001-03-01|3|0|0|0|0|null\n"
				+ "Second PubMed article|800002|2001-01-01|3|0|0|0|0|null\n",
				rows(counts("title like '% PubMed article'")));
		// A missing middle name is stored as NULL and prints as "null".
		assertEquals("John|A|Doe\nJane|null|Roe\n", rows("select first_name, middle_name, last_name from author"
				+ " join article using (article_id) where identifier='800001' order by author_id"));

		load("elsevier");
		// The second Elsevier record is stored with an empty identifier, hence "||".
		assertEquals("First Elsevier article|S-ELS-0001|2009-04-02|2|1|0|1|2|PROCESSED\n"
				+ "Second Elsevier article||2009-04-02|2|1|0|1|2|PROCESSED\n",
				rows(counts("title like '% Elsevier article'")));

		load("elsevier-zipped");
		assertEquals("First zipped article|S-ZIP-0001|2009-04-02|2|1|0|1|2|PROCESSED\n"
				+ "Second zipped article|S-ZIP-0002|2009-04-02|2|1|0|1|2|PROCESSED\n",
				rows(counts("title like '% zipped article'")));
		// For a zipped record, the stored file path is the path of the entry inside the archive.
		assertEquals("zip/one/main.xml\n", rows("select file_path from article_status where unique_id='S-ZIP-0001'"));
	}

	/** Per article: title, identifier, date, then counts of sentences, figures, tables, citations and references, and the status. */
	private static String counts(String where) {
		// Each count is a correlated subquery on the outer article, and ordering by article_id
		// keeps the rows in insertion order.
		return "select title, identifier, date_published,"
				+ " (select count(*) from sentence s where s.article_id=a.article_id),"
				+ " (select count(*) from figure_data f where f.article_id=a.article_id),"
				+ " (select count(*) from table_data t where t.article_id=a.article_id),"
				+ " (select count(*) from citation c where c.article_id=a.article_id),"
				+ " (select count(*) from sentence_referred_entity e join sentence s using (sentence_id) where s.article_id=a.article_id),"
				+ " (select status from article_status st where st.article_id=a.article_id)"
				+ " from article a where " + where + " order by article_id";
	}

	@Test
	public void recordsWithoutIdentifierFallBackToTheirSource() throws Exception {
		// With no identifier, the PMC record's file path becomes its source attribute, and its
		// unique id becomes source:compressed_file. The Elsevier record uses its path attribute
		// for both, as the expected rows show.
		new PubmedCentralMap().map(null, new Text("<UWMPMCArticle source=\"fallback.tar.gz\" compressed_file=\"x/y.nxml\">"
				+ "<article><front><article-meta><title-group><article-title>Fallback PMC</article-title></title-group>"
				+ "</article-meta></front></article></UWMPMCArticle>"), null);
		new ElsevierMap().map(null, new Text("<uwmbionlp:file-document path=\"fallback/e.xml\"><article>"
				+ "<ce:title>Fallback Elsevier</ce:title></article></uwmbionlp:file-document>"), null);
		assertEquals("fallback.tar.gz|fallback.tar.gz:x/y.nxml|Fallback PMC\nfallback/e.xml|fallback/e.xml|Fallback Elsevier\n",
				rows("select file_path, unique_id, title from article_status join article using (article_id)"
						+ " where file_path like 'fallback%' order by article_status_id"));
	}
}
