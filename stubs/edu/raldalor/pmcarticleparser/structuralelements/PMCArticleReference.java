/*
 * Replacement for the PubMed Central parser library's reference record (no registry serves it).
 */
package edu.raldalor.pmcarticleparser.structuralelements;

public class PMCArticleReference {

	private final String id;
	private final String text;

	public PMCArticleReference(String id, String text) {
		this.id = id;
		this.text = text;
	}

	public String getId() { return id; }
	public String getText() { return text; }
}
