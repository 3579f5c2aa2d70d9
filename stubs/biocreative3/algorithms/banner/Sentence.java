/*
 * Plain stand-in for the gene mention tagger's sentence: its text, its tokens and one tag (B, I or
 * O) per token.
 */
package biocreative3.algorithms.banner;

import java.util.ArrayList;
import java.util.List;

public class Sentence {

	private final String text;
	private final List<String> tokens = new ArrayList<String>();
	private final List<String> tags = new ArrayList<String>();

	public Sentence(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public List<String> getTokens() {
		return tokens;
	}

	public List<String> getTags() {
		return tags;
	}

	/** The tokens as "token|tag" separated by single spaces; untagged tokens read O. */
	public String getTrainingText(String tagFormat) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tokens.size(); i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(tokens.get(i)).append('|').append(i < tags.size() ? tags.get(i) : "O");
		}
		return sb.toString();
	}
}
