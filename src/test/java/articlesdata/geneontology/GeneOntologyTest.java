/*
 * Builds a tiny ontology in the gene ontology database once, then fills term_frequency by running
 * TermFrequencyCalculator's main. The tests then check frequencies, base-2 information content,
 * ancestor sets, disjoint common ancestors and similarity values. The ontology goes through the
 * gene ontology connection, while term_frequency is read through the articles connection.
 */
package articlesdata.geneontology;

import static articlesdata.TestDatabase.execute;
import static articlesdata.TestDatabase.openStatements;
import static articlesdata.TestDatabase.rows;
import static org.junit.Assert.assertEquals;

import articlesdata.database.ArticlesDataDBConnection;
import articlesdata.database.GeneOntologyDBConnection;
import articlesdata.geneontology.inferred.GeneOntologyLoader;
import articlesdata.geneontology.inferred.SemanticSimilarityCalculator;
import articlesdata.geneontology.inferred.TermFrequencyCalculator;

import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A small ontology: root 1265 with children 1266 and 1267, 1268 a child of 1266, and 1300 a second
 * root, 1269 a second child of 1266. Gene products: 1 on 1268, 2 on 1267, 3 on 1266 and 1268, 4 on
 * nothing.
 */
public class GeneOntologyTest {

	/**
	 * Information content is -ln(p) / ln 2, which is the base-2 logarithm.
	 */
	private static final double LOG2 = Math.log(2);

	@BeforeClass
	public static void storeOntologyAndFrequencies() throws Exception {
		Statement st = GeneOntologyDBConnection.getInstance().getStatement();
		// Rows that refer to terms and gene products are deleted before the terms and gene
		// products themselves.
		for (String table : new String[] { "association", "gene_product", "term2term", "term" }) {
			st.execute("delete from " + table);
		}
		st.execute("insert into term (id, name, term_type, acc, is_root) values (1265, 'root', 'biological_process', 'GO:1', 1),"
				+ " (1266, 'a', 'biological_process', 'GO:2', 0), (1267, 'b', 'biological_process', 'GO:3', 0),"
				+ " (1268, 'c', 'biological_process', 'GO:4', 0), (1300, 'other root', 'cellular_component', 'GO:5', 1), (1269, 'd', 'biological_process', 'GO:6', 0)");
		st.execute("insert into term2term (term1_id, term2_id) values (1265, 1266), (1265, 1267), (1266, 1268), (1266, 1269)");
		st.execute("insert into gene_product (id, symbol) values (1, 'g1'), (2, 'g2'), (3, 'g3'), (4, 'g4')");
		// Gene product 4 has no association but still counts in the total of 4, so each
		// probability is a count divided by 4.
		st.execute("insert into association (term_id, gene_product_id) values (1268, 1), (1267, 2), (1266, 3), (1268, 3)");
		st.close();
		// term_frequency is cleared so that it holds only the rows computed from this ontology.
		execute("delete from term_frequency");
		TermFrequencyCalculator.main(new String[0]);
	}

	/**
	 * A term counts the distinct products on itself or any descendant. 1266 gets {1, 3} because 3
	 * appears both directly and through 1268. 1269 and 1300 have nothing, so they get no row.
	 */
	@Test
	public void storesFrequencyOfEachAnnotatedTermAndAncestor() throws Exception {
		// 1265 counts gene products 1, 2 and 3 once each, of 4 in all.
		assertEquals("1265|3|0.75\n1266|2|0.5\n1267|1|0.25\n1268|2|0.5\n",
				rows("select term_id, frequency, probability from term_frequency order by term_id"));
		assertEquals(-Math.log(0.75) / LOG2, Double.parseDouble(rows("select information_content from term_frequency where term_id=1265")), 1e-9);
		// 1267 has probability 0.25, so its information content is -log2(0.25) = 2.
		assertEquals(2.0, Double.parseDouble(rows("select information_content from term_frequency where term_id=1267")), 1e-9);
	}

	@Test
	public void similarityFromDisjointCommonAncestors() throws Exception {
		// The count is taken before the lookups and the main run, then compared afterwards.
		int open = openStatements(ArticlesDataDBConnection.getInstance());
		SemanticSimilarityCalculator calculator = new SemanticSimilarityCalculator();
		double rootInformationContent = -Math.log(0.75) / LOG2;
		assertEquals(1.0, calculator.calculateSimilarity(1267, 1267), 1e-9);
		// 1300 is a separate root and shares no ancestor with 1266, so the similarity is 0.
		assertEquals(0.0, calculator.calculateSimilarity(1266, 1300), 1e-9);
		// 1266 (probability 0.5, information content 1) and 1267 (information content 2) share
		// only the root, whose information content is about 0.415. This gives 1 / (3 - 0.830) ≈
		// 0.461.
		assertEquals(1 / (1 + 2 - 2 * rootInformationContent), calculator.calculateSimilarity(1266, 1267), 1e-9);
		assertEquals(1 / (1 + 2 - 2 * rootInformationContent), calculator.calculateSimilarity(1268, 1267), 1e-9);
		SemanticSimilarityCalculator.main(new String[0]);
		// Each of those lookups closes its statement.
		assertEquals(open, openStatements(ArticlesDataDBConnection.getInstance()));
	}

	@Test
	public void ancestorsAndDisjointCommonAncestors() throws Exception {
		GeneOntologyLoader loader = GeneOntologyLoader.getInstance();
		// The ancestors exclude the term itself, so a root has an empty set.
		assertEquals(new HashSet<Integer>(Arrays.asList(1265, 1266)), loader.getAllAncestors(1268));
		assertEquals(new HashSet<Integer>(), loader.getAllAncestors(1265));
		SemanticSimilarityCalculator calculator = new SemanticSimilarityCalculator();
		// 1265 is an ancestor of the common ancestor 1266, so only 1266 is disjoint.
		assertEquals(new HashSet<Integer>(Arrays.asList(1266)), calculator.getDisjointCommonAncestors(1268, 1269));
		// 1268 and 1267 share only the root, so the root is their one disjoint common ancestor.
		assertEquals(new HashSet<Integer>(Arrays.asList(1265)), calculator.getDisjointCommonAncestors(1268, 1267));
	}
}
