/*
 * Replacement for the PubMed Central parser library's table record (no registry serves it).
 */
package edu.raldalor.pmcarticleparser.structuralelements;

public class PMCArticleTable {

	private final String id;
	private final String label;
	private final String caption;

	public PMCArticleTable(String id, String label, String caption) {
		this.id = id;
		this.label = label;
		this.caption = caption;
	}

	public String getId() { return id; }
	public String getLabel() { return label; }
	public String getCaption() { return caption; }
}
