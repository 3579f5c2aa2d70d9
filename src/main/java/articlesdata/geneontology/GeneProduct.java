/*
 * Data holder for one gene_product row, filled by the JDBC mapper through its setters.
 */
package articlesdata.geneontology;

public class GeneProduct {
	private int geneProductId;
	/**
	 * Null when the row's symbol column is SQL NULL, as read with getString.
	 */
	private String symbol;
	/**
	 * dbxref_id, species_id and type_id are kept as bare int ids; nothing here resolves them to
	 * the rows they point at.
	 */
	private int dbxrefId;
	private int speciesId;
	private int typeId;
	private String fullName;
	public int getDbxrefId() {
		return dbxrefId;
	}
	public void setDbxrefId(int dbxrefId) {
		this.dbxrefId = dbxrefId;
	}
	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public int getGeneProductId() {
		return geneProductId;
	}
	public void setGeneProductId(int geneProductId) {
		this.geneProductId = geneProductId;
	}
	public int getSpeciesId() {
		return speciesId;
	}
	public void setSpeciesId(int speciesId) {
		this.speciesId = speciesId;
	}
	public String getSymbol() {
		return symbol;
	}
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

}
