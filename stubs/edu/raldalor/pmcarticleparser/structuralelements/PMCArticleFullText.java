/*
 * Replacement for the PubMed Central parser library's body text (no registry serves it).
 */
package edu.raldalor.pmcarticleparser.structuralelements;

import java.util.List;

public class PMCArticleFullText {

	private final List<PMCArticleSentence> fullTextSentences;

	public PMCArticleFullText(List<PMCArticleSentence> fullTextSentences) {
		this.fullTextSentences = fullTextSentences;
	}

	public List<PMCArticleSentence> getFullTextSentences() { return fullTextSentences; }
}
