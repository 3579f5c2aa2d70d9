/*
 * Plain stand-in for the negation and hedge scope annotator's base type (no registry serves it).
 */
package lingscope.algorithms;

import lingscope.structures.AnnotatedSentence;

public abstract class Annotator {

	public abstract void loadAnnotator(String modelFile);

	public abstract AnnotatedSentence annotateSentence(String sentence, boolean isTokenized);
}
