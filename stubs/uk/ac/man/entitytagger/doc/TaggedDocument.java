/*
 * Plain stand-in for the species matcher's tagged document (no registry serves it).
 */
package uk.ac.man.entitytagger.doc;

import java.util.List;

import uk.ac.man.entitytagger.Mention;

public class TaggedDocument {

	private final List<Mention> matches;

	public TaggedDocument(List<Mention> matches) {
		this.matches = matches;
	}

	public List<Mention> getAllMatches() {
		return matches;
	}
}
