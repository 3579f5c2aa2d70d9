/*
 * Implements the gene ontology lookups with plain JDBC through one connection holder obtained at
 * construction. Each query method prepares a statement from one of the fixed SELECT strings plus
 * an optional where clause, binds its int parameters, runs it, and hands each row to a protected
 * mapper that copies columns into a fresh bean. Single-row lookups return the first match or null;
 * list lookups return an empty list when nothing matches. The statement and result set are closed
 * before each normal return.
 */
package articlesdata.geneontology;

import articlesdata.database.DBConnection;
import articlesdata.database.GeneOntologyDBConnection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class GeneOntologyDAOJdbcImpl implements GeneOntologyDAO {
	private static final Logger LOGGER = Logger.getLogger(GeneOntologyDAOJdbcImpl.class);
	
	/**
	 * Base query shared by every association lookup; callers append a where clause, so the string
	 * must end with the table name. The selected column names must match those read in
	 * mapResultSetToAssociation.
	 */
	private static final String SELECT_ASSOCIATION = "select id, " +
			"term_id, " +
			"gene_product_id, " +
			"is_not, " +
			"role_group, " +
			"assocdate, " +
			"source_db_id " +
			"from association";	
	
	/**
	 * Term columns read back by mapResultSetToTerm; getTermByTermId appends its id filter to this.
	 */
	private static final String SELECT_TERM = "select id, " +
			"name, " +
			"term_type, " +
			"acc, " +
			"is_obsolete, " +
			"is_root, " +
			"is_relation from term";
	
	/**
	 * Used bare by getAllTerm2Term and with an id filter by getTerm2TermByTerm2TermId.
	 */
	private static final String SELECT_TERM2TERM = "select id, " +
			"relationship_type_id, " +
			"term1_id, " +
			"term2_id, " +
			"complete " +
			"from term2term";
	
	/**
	 * Used bare by getAllGeneProduct and with an id filter by getGeneProductByGeneProductId.
	 */
	private static final String SELECT_GENE_PRODUCT = "select id, " +
			"symbol, " +
			"dbxref_id, " +
			"species_id, " +
			"type_id, " +
			"full_name " +
			"from gene_product";
	
	/**
	 * Shared connection holder; every query calls getConnection on it at call time.
	 */
	private DBConnection dbConnection;

	/**
	 * Obtains the connection holder once, up front, so every later query of this instance goes
	 * through the same holder.
	 */
	public GeneOntologyDAOJdbcImpl() throws ClassNotFoundException, SQLException {
		dbConnection = GeneOntologyDBConnection.getInstance();
	}
	
	@Override
	public Term getTermByTermId(int termId) throws SQLException {
		LOGGER.info("Retrieving term by term id");
		PreparedStatement selectSql = dbConnection.getConnection().prepareStatement(
				SELECT_TERM + " where id=?");
		// The id is bound as parameter 1 rather than concatenated, so the query text stays the
		// same for every id.
		selectSql.setInt(1, termId);
		ResultSet rs = selectSql.executeQuery();
		// Only the first row is read; any further rows matching the filter are ignored.
		if (rs.next()) {
			Term term = mapResultSetToTerm(rs);
			rs.close();
			selectSql.close();
			return term;
		} 
		// No matching row: both resources are closed and null is returned, so callers must check
		// for null.
		rs.close();
		selectSql.close();
		return null;
	}
	
	/**
	 * Copies the row at the cursor's current position into a new Term, so the caller must already
	 * have called next(). Per JDBC, SQL NULL comes back as 0 from getInt and as null from
	 * getString.
	 */
	protected Term mapResultSetToTerm(ResultSet rs) throws SQLException {
		// id, name, term_type, acc, is_obsolete, is_root, is_relation
		Term term = new Term();

		term.setTermId(rs.getInt("id"));
		term.setName(rs.getString("name"));
		term.setTermType(rs.getString("term_type"));
		term.setAcc(rs.getString("acc"));
		term.setIsObsolete(rs.getInt("is_obsolete"));
		term.setIsRoot(rs.getInt("is_root"));
		term.setIsRelation(rs.getInt("is_relation"));

		return term;
	}	


	@Override
	public Association getAssociationByAssociationId(int associationId) throws SQLException {
		LOGGER.info("Retrieves association by association id");
		PreparedStatement selectSql = dbConnection.getConnection().prepareStatement(
				SELECT_ASSOCIATION + " where id=?");
		selectSql.setInt(1, associationId);
		ResultSet rs = selectSql.executeQuery();
		if (rs.next()) {
			Association association = mapResultSetToAssociation(rs);
			rs.close();
			selectSql.close();
			return association;
		} 
		rs.close();
		selectSql.close();
		return null;
	}
	
	@Override
	public List<Association> getAssociationListByTermId(int termId) throws SQLException {
		LOGGER.info("Retrieves association by term id");
		PreparedStatement selectSql = dbConnection.getConnection().prepareStatement(
				SELECT_ASSOCIATION + " where term_id=?");
		selectSql.setInt(1, termId);
		ResultSet rs = selectSql.executeQuery();
		// An ArrayList that stays empty when the term has no associations, so this method never
		// returns null.
		List<Association> associations = new ArrayList<Association>();
		while (rs.next()) {
			Association association = mapResultSetToAssociation(rs);
			associations.add(association);
		}
		rs.close();
		selectSql.close();
		return associations;
	}

	@Override
	public List<Association> getAssociationListByGeneProductId(int geneProductId) throws SQLException {
		LOGGER.info("Retrieves association by gene product id");
		PreparedStatement selectSql = dbConnection.getConnection().prepareStatement(
				SELECT_ASSOCIATION + " where gene_product_id=?");
		selectSql.setInt(1, geneProductId);
		ResultSet rs = selectSql.executeQuery();
		List<Association> associations = new ArrayList<Association>();
		while (rs.next()) {
			Association association = mapResultSetToAssociation(rs);
			associations.add(association);
		}
		rs.close();
		selectSql.close();
		return associations;
	}

	@Override
	public List<Association> getAssociationListByGeneProductIdList(
			List<Integer> geneProductIds) throws SQLException {
		LOGGER.info("Retrieves the list of association by list of gene product ids");
		// Builds one placeholder per id: for ids [5, 9, 12] the loop appends ",?" twice, giving
		// "in (?,?,?)". An empty list still yields "in (?)", with that placeholder left unbound.
		StringBuilder sql = new StringBuilder(SELECT_ASSOCIATION);
		sql.append(" where gene_product_id in (?");
		for (int i = 1; i < geneProductIds.size(); i++) {
			sql.append(",?");
		}
		sql.append(")");
		PreparedStatement selectSql = dbConnection.getConnection().prepareStatement(sql.toString());
		// JDBC parameters are 1-based, so binding starts at 1 and follows list order; for [5, 9,
		// 12] parameter 1 gets 5, 2 gets 9 and 3 gets 12. A null element throws
		// NullPointerException when unboxed to int.
		int index = 1;
		for (int geneProductId : geneProductIds) {
			selectSql.setInt(index, geneProductId);
			index++;
		}
		ResultSet rs = selectSql.executeQuery();
		List<Association> associations = new ArrayList<Association>();
		// Rows come back in database order since the query has no order by; duplicate ids in the
		// list do not duplicate rows, because IN matches each row once.
		while (rs.next()) {
			Association association = mapResultSetToAssociation(rs);
			associations.add(association);
		}
		rs.close();
		selectSql.close();
		return associations;
	}

	
	/**
	 * Reads the association columns by name, so it depends on SELECT_ASSOCIATION selecting each of
	 * them; a column label absent from the result makes getInt throw SQLException.
	 */
	protected Association mapResultSetToAssociation(ResultSet rs) throws SQLException {
		// id, term_id, gene_product_id, is_not, role_group, assocdate, source_db_id
		Association association = new Association();
		
		association.setAssociationId(rs.getInt("id"));
		association.setTermId(rs.getInt("term_id"));
		association.setGeneProductId(rs.getInt("gene_product_id"));
		association.setIsNot(rs.getInt("is_not"));
		association.setRoleGroup(rs.getInt("role_group"));
		association.setAssocdate(rs.getInt("assocdate"));
		association.setSourceDbId(rs.getInt("source_db_id"));

		return association;
	}

	@Override
	public GeneProduct getGeneProductByGeneProductId(int geneProductId)
			throws SQLException {
		LOGGER.info("Retrieves gene product by gene product id");
		PreparedStatement selectSql = dbConnection.getConnection().prepareStatement(
				SELECT_GENE_PRODUCT + " where id=?");
		selectSql.setInt(1, geneProductId);
		ResultSet rs = selectSql.executeQuery();
		if (rs.next()) {
			GeneProduct geneProduct = mapResultSetToGeneProduct(rs);
			rs.close();
			selectSql.close();
			return geneProduct;
		} 
		rs.close();
		selectSql.close();
		return null;
	}
	
	@Override
	public List<GeneProduct> getAllGeneProduct() throws SQLException {
		LOGGER.info("Retrieves the list of all gene product entries");
		PreparedStatement selectSql = dbConnection.getConnection().prepareStatement(
				SELECT_GENE_PRODUCT);
		ResultSet rs = selectSql.executeQuery();
		// Collects the whole gene_product table, holding every row in memory at once.
		List<GeneProduct> geneProductList = new LinkedList<GeneProduct>();
		while (rs.next()) {
			GeneProduct geneProduct = mapResultSetToGeneProduct(rs);
			geneProductList.add(geneProduct);
		}
		rs.close();
		selectSql.close();
		return geneProductList;
	}	

	/**
	 * Same cursor contract as the other mappers; symbol and full_name come back as null for SQL
	 * NULL, the int columns as 0.
	 */
	protected GeneProduct mapResultSetToGeneProduct(ResultSet rs) throws SQLException {
		// id, symbol, dbxref_id, species_id, type_id, full_name
		GeneProduct geneProduct = new GeneProduct();

		geneProduct.setGeneProductId(rs.getInt("id"));
		geneProduct.setSymbol(rs.getString("symbol"));
		geneProduct.setDbxrefId(rs.getInt("dbxref_id"));
		geneProduct.setSpeciesId(rs.getInt("species_id"));
		geneProduct.setTypeId(rs.getInt("type_id"));
		geneProduct.setFullName(rs.getString("full_name"));

		return geneProduct;
	}

	@Override
	public Term2Term getTerm2TermByTerm2TermId(int term2TermId)
			throws SQLException {
		LOGGER.info("Retrieving term 2 term object by term 2 term id");
		PreparedStatement selectSql = dbConnection.getConnection().prepareStatement(
				SELECT_TERM2TERM + " where id=?");
		selectSql.setInt(1, term2TermId);
		ResultSet rs = selectSql.executeQuery();
		// First matching row only; when the id is absent, null is returned after closing.
		if (rs.next()) {
			Term2Term term2Term = mapResultSetToTerm2Term(rs);
			rs.close();
			selectSql.close();
			return term2Term;
		} 
		rs.close();
		selectSql.close();
		return null;
	}

	@Override
	public List<Term2Term> getAllTerm2Term() throws SQLException {
		LOGGER.info("Retrieving the list of all Term2Term entries");
		PreparedStatement selectSql = dbConnection.getConnection().prepareStatement(
				SELECT_TERM2TERM);
		ResultSet rs = selectSql.executeQuery();
		// The whole term2term table is loaded into one list; an empty table gives an empty list.
		List<Term2Term> term2TermList = new LinkedList<Term2Term>();
		while (rs.next()) {
			Term2Term term2Term = mapResultSetToTerm2Term(rs);
			term2TermList.add(term2Term);
		}
		rs.close();
		selectSql.close();
		return term2TermList;
	}
	
	/**
	 * Maps the five term2term columns by name; the complete column is kept as a raw int.
	 */
	protected Term2Term mapResultSetToTerm2Term(ResultSet rs) throws SQLException {
		// ID, relationship_type_id, term1_id, term2_id, complete
		Term2Term term2Term = new Term2Term();

		term2Term.setTerm2TermId(rs.getInt("id"));
		term2Term.setRelationshipTypeId(rs.getInt("relationship_type_id"));
		term2Term.setTerm1Id(rs.getInt("term1_id"));
		term2Term.setTerm2Id(rs.getInt("term2_id"));
		term2Term.setComplete(rs.getInt("complete"));

		return term2Term;
	}
}
