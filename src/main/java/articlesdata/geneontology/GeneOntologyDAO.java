/*
 * Read-only lookup contract for gene ontology terms, associations, gene products and term-to-term
 * links, each fetched by id, by a foreign id or as a whole table; every method can throw
 * SQLException.
 */
package articlesdata.geneontology;

import java.sql.SQLException;
import java.util.List;

public interface GeneOntologyDAO {

	public Term getTermByTermId(int termId) throws SQLException;
	public Association getAssociationByAssociationId(int associationId) throws SQLException;
	public List<Association> getAssociationListByTermId(int termId) throws SQLException;
	public List<Association> getAssociationListByGeneProductId(int geneProductId) throws SQLException;
	/**
	 * Returns the associations whose gene product id is any of the ids in the given list.
	 */
	public List<Association> getAssociationListByGeneProductIdList(List<Integer> geneProductIds) throws SQLException;
	public GeneProduct getGeneProductByGeneProductId(int geneProductId) throws SQLException;
	public List<GeneProduct> getAllGeneProduct() throws SQLException;

	public Term2Term getTerm2TermByTerm2TermId(int term2TermId) throws SQLException;
	public List<Term2Term> getAllTerm2Term() throws SQLException;
}
