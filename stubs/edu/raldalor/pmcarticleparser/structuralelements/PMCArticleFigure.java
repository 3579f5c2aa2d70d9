/*
 * Replacement for the PubMed Central parser library's figure record (no registry serves it).
 */
package edu.raldalor.pmcarticleparser.structuralelements;

public class PMCArticleFigure {

	private final String id;
	private final String label;
	private final String caption;
	private final String graphicLocation;

	public PMCArticleFigure(String id, String label, String caption, String graphicLocation) {
		this.id = id;
		this.label = label;
		this.caption = caption;
		this.graphicLocation = graphicLocation;
	}

	public String getId() { return id; }
	public String getLabel() { return label; }
	public String getCaption() { return caption; }
	public String getGraphicLocation() { return graphicLocation; }
}
