/*
 * Plain stand-in for the species matcher's mention (no registry serves it): the ids of the
 * matched name, its character span [start, end) and its text.
 */
package uk.ac.man.entitytagger;

public class Mention {

	private final String[] ids;
	private final int start;
	private final int end;
	private final String text;

	public Mention(String[] ids, int start, int end, String text) {
		this.ids = ids;
		this.start = start;
		this.end = end;
		this.text = text;
	}

	public String[] getIds() { return ids; }
	public String getIdsToString() { return String.join("|", ids); }
	public int getStart() { return start; }
	public int getEnd() { return end; }
	public String getText() { return text; }
}
