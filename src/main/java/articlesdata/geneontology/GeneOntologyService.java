/*
 * Facade over the gene ontology lookups that forwards every call unchanged to a DAO and returns
 * its result, including null for absent single rows and possibly empty lists. It adds no caching
 * or transformation, and SQLException passes straight through to the caller.
 */
package articlesdata.geneontology;

import java.sql.SQLException;
import java.util.List;

public class GeneOntologyService {
	/**
	 * Private and set only in the constructor, so the JDBC implementation is the only one this
	 * service ever uses.
	 */
	private GeneOntologyDAO geneOntologyDAO;
	
	/**
	 * Each service creates its own JDBC DAO, so constructing a service can throw whatever that
	 * DAO's constructor throws.
	 */
	public GeneOntologyService() throws SQLException, ClassNotFoundException {
		geneOntologyDAO = new GeneOntologyDAOJdbcImpl();
	}

	public Term getTermByTermId(int termId) throws SQLException {
		return geneOntologyDAO.getTermByTermId(termId);
	}
	
	public Association getAssociationByAssociationId(int associationId) throws SQLException {
		return geneOntologyDAO.getAssociationByAssociationId(associationId);
	}

	public List<Association> getAssociationListByTermId(int termId) throws SQLException {
		return geneOntologyDAO.getAssociationListByTermId(termId);
	}

	public List<Association> getAssociationListByGeneProductId(int geneProductId) throws SQLException {
		return geneOntologyDAO.getAssociationListByGeneProductId(geneProductId);
	}

	public List<Association> getAssociationListByGeneProductIdList(
			List<Integer> geneProductIds) throws SQLException {
		return geneOntologyDAO.getAssociationListByGeneProductIdList(geneProductIds);
	}

	public GeneProduct getGeneProductByGeneProductId(int geneProductId)
			throws SQLException {
		return geneOntologyDAO.getGeneProductByGeneProductId(geneProductId);
	}

	public List<GeneProduct> getAllGeneProduct() throws SQLException {
		return geneOntologyDAO.getAllGeneProduct();
	}

	public Term2Term getTerm2TermByTerm2TermId(int term2TermId)
			throws SQLException {
		return geneOntologyDAO.getTerm2TermByTerm2TermId(term2TermId);
	}

	public List<Term2Term> getAllTerm2Term() throws SQLException {
		return geneOntologyDAO.getAllTerm2Term();
	}
}
