/*
 * Mutable bean for one Gene Ontology term row: its integer id, name, term type and accession. The
 * flags are held as ints, not booleans, so whatever int a row holds is passed through without any
 * check.
 */
package articlesdata.geneontology;

/**
 * One row of the Gene Ontology term table. The is_ flags are stored as 0 or 1.
 */
public class Term {

	private int termId;
	private String name;
	private String termType;
	/**
	 * Accession string. The test stores GO:900 and reads it back through getTermByTermId.
	 */
	private String acc;
	/**
	 * Stays 0 unless a setter is called; the same holds for isRoot and isRelation.
	 */
	private int isObsolete;
	private int isRoot;
	private int isRelation;

	public int getTermId() {
		return termId;
	}

	public void setTermId(int termId) {
		this.termId = termId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTermType() {
		return termType;
	}

	public void setTermType(String termType) {
		this.termType = termType;
	}

	public String getAcc() {
		return acc;
	}

	public void setAcc(String acc) {
		this.acc = acc;
	}

	public int getIsObsolete() {
		return isObsolete;
	}

	public void setIsObsolete(int isObsolete) {
		this.isObsolete = isObsolete;
	}

	public int getIsRoot() {
		return isRoot;
	}

	public void setIsRoot(int isRoot) {
		this.isRoot = isRoot;
	}

	public int getIsRelation() {
		return isRelation;
	}

	public void setIsRelation(int isRelation) {
		this.isRelation = isRelation;
	}
}
