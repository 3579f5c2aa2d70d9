/*
 * Plain stand-in for the species matcher's document matcher (no registry serves it): yields one
 * TaggedDocument, the matches of its text.
 */
package uk.ac.man.entitytagger.matching.matchers;

import java.util.Iterator;
import java.util.NoSuchElementException;

import uk.ac.man.documentparser.input.TextFile;
import uk.ac.man.entitytagger.doc.TaggedDocument;
import uk.ac.man.entitytagger.matching.Matcher;

public class ConcurrentMatcher implements Iterator<TaggedDocument> {

	private final Matcher matcher;
	private TextFile textFile;

	public ConcurrentMatcher(Matcher matcher, TextFile textFile) {
		this.matcher = matcher;
		this.textFile = textFile;
	}

	public boolean hasNext() {
		return textFile != null;
	}

	public TaggedDocument next() {
		if (textFile == null) {
			throw new NoSuchElementException();
		}
		TaggedDocument document = new TaggedDocument(matcher.match(textFile.getText()));
		textFile = null;
		return document;
	}
}
