/*
 * Replacement for the PubMed Central parser library's sentence record (no registry serves it).
 */
package edu.raldalor.pmcarticleparser.structuralelements;

import java.util.List;
import java.util.Map;

public class PMCArticleSentence {

	private final String text;
	private final int indexInDocument;
	private final int inParagraphIndex;
	private final int indexInSection;
	private final String sectionName;
	private final Map<String, List<ReferredEntity>> referredEntities;

	public PMCArticleSentence(String text, int indexInDocument, int inParagraphIndex, int indexInSection,
			String sectionName, Map<String, List<ReferredEntity>> referredEntities) {
		this.text = text;
		this.indexInDocument = indexInDocument;
		this.inParagraphIndex = inParagraphIndex;
		this.indexInSection = indexInSection;
		this.sectionName = sectionName;
		this.referredEntities = referredEntities;
	}

	public String getText() { return text; }
	public int getIndexInDocument() { return indexInDocument; }
	public int getInParagraphIndex() { return inParagraphIndex; }
	public int getIndexInSection() { return indexInSection; }
	public String getSectionName() { return sectionName; }
	/** Cross-references of this sentence by xref ref-type ("bibr", "fig", "table", ...). */
	public Map<String, List<ReferredEntity>> getReferredEntities() { return referredEntities; }
}
