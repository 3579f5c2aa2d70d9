/*
 * Mutable bean for one edge between two Gene Ontology terms, with the relationship given by a type
 * id. Nothing here stops term1 and term2 from being equal, and the test stores such a self-edge.
 */
package articlesdata.geneontology;

/**
 * One row of the Gene Ontology term2term table: term1 is the parent of term2.
 */
public class Term2Term {

	private int term2TermId;
	private int relationshipTypeId;
	/**
	 * Parent side of the edge. To find a term's children, match its id here and collect each
	 * term2Id.
	 */
	private int term1Id;
	private int term2Id;
	/**
	 * Plain int column, passed through without any check.
	 */
	private int complete;

	public int getTerm2TermId() {
		return term2TermId;
	}

	public void setTerm2TermId(int term2TermId) {
		this.term2TermId = term2TermId;
	}

	public int getRelationshipTypeId() {
		return relationshipTypeId;
	}

	public void setRelationshipTypeId(int relationshipTypeId) {
		this.relationshipTypeId = relationshipTypeId;
	}

	public int getTerm1Id() {
		return term1Id;
	}

	public void setTerm1Id(int term1Id) {
		this.term1Id = term1Id;
	}

	public int getTerm2Id() {
		return term2Id;
	}

	public void setTerm2Id(int term2Id) {
		this.term2Id = term2Id;
	}

	public int getComplete() {
		return complete;
	}

	public void setComplete(int complete) {
		this.complete = complete;
	}
}
