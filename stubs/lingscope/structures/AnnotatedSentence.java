/*
 * Plain stand-in for the scope annotator's result (no registry serves it): the tokens and, for
 * each, whether it lies in a scope.
 */
package lingscope.structures;

import java.util.ArrayList;
import java.util.List;

public class AnnotatedSentence {

	private final List<String> words;
	private final List<String> tags;
	private final List<Boolean> isAnnotatedTags = new ArrayList<Boolean>();

	public AnnotatedSentence(List<String> words, List<String> tags, String outsideTag) {
		this.words = words;
		this.tags = tags;
		for (String tag : tags) {
			isAnnotatedTags.add(!outsideTag.equals(tag));
		}
	}

	public List<String> getWords() {
		return words;
	}

	public List<Boolean> getIsAnnotatedTags() {
		return isAnnotatedTags;
	}

	/** The tokens as "word/tag" separated by spaces. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < words.size(); i++) {
			sb.append(i > 0 ? " " : "").append(words.get(i)).append('/').append(tags.get(i));
		}
		return sb.toString();
	}
}
