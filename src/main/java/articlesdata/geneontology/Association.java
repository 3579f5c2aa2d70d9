/*
 * Plain data holder for one row of the association table, filled column by column by the JDBC
 * mapper and otherwise only read and written through its getters and setters.
 */
package articlesdata.geneontology;

/**
 * ID, term id, gene_product_id, is_not, role_group, assocdate, source_db_id
 * 
 */
public class Association {
	private int associationId;
	private int termId;
	private int geneProductId;
	/**
	 * Holds the integer read from is_not as is; nothing here turns it into a boolean.
	 */
	private int isNot;
	private int roleGroup;
	/**
	 * The assocdate column is read with getInt, so it is held as an int rather than as a date
	 * type.
	 */
	private int assocdate;
	private int sourceDbId;
	
	public int getAssocdate() {
		return assocdate;
	}
	public void setAssocdate(int assocdate) {
		this.assocdate = assocdate;
	}
	public int getGeneProductId() {
		return geneProductId;
	}
	public void setGeneProductId(int geneProductId) {
		this.geneProductId = geneProductId;
	}
	public int getAssociationId() {
		return associationId;
	}
	public void setAssociationId(int associationId) {
		this.associationId = associationId;
	}
	public int getIsNot() {
		return isNot;
	}
	public void setIsNot(int isNot) {
		this.isNot = isNot;
	}
	public int getRoleGroup() {
		return roleGroup;
	}
	public void setRoleGroup(int roleGroup) {
		this.roleGroup = roleGroup;
	}
	public int getSourceDbId() {
		return sourceDbId;
	}
	public void setSourceDbId(int sourceDbId) {
		this.sourceDbId = sourceDbId;
	}
	public int getTermId() {
		return termId;
	}
	public void setTermId(int termId) {
		this.termId = termId;
	}

}
