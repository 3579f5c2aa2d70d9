/*
 * Replacement for the PubMed Central parser library's abstract (no registry serves it).
 */
package edu.raldalor.pmcarticleparser.structuralelements;

import java.util.List;

public class PMCArticleAbstract {

	private final List<PMCArticleSentence> abstractSentences;

	public PMCArticleAbstract(List<PMCArticleSentence> abstractSentences) {
		this.abstractSentences = abstractSentences;
	}

	public List<PMCArticleSentence> getAbstractSentences() { return abstractSentences; }
}
