/*
 * Replacement for the PubMed Central parser library's cross-reference record (no registry serves
 * it): the rid, the xref text, its character offset in the sentence and its length.
 */
package edu.raldalor.pmcarticleparser.structuralelements;

public class ReferredEntity {

	private final String key;
	private final String text;
	private final int index;
	private final int length;

	public ReferredEntity(String key, String text, int index, int length) {
		this.key = key;
		this.text = text;
		this.index = index;
		this.length = length;
	}

	public String getKey() { return key; }
	public String getText() { return text; }
	public int getIndex() { return index; }
	public int getLength() { return length; }
}
