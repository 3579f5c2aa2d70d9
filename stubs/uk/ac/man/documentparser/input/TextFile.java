/*
 * Plain stand-in for the species matcher's document input (no registry serves it): one text.
 */
package uk.ac.man.documentparser.input;

public class TextFile {

	private final String text;

	public TextFile(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
