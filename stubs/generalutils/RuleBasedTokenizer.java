/*
 * Replacement for the sentence splitter library that articlesdata imports (no registry serves it).
 * Written from its callers: a sentence ends at '.', '?' or '!' followed by white space and an
 * upper-case letter or digit, except after common abbreviations. Each sentence keeps its trailing
 * white space, so the sentences joined give back the text exactly.
 */
package generalutils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RuleBasedTokenizer {

	private static final Set<String> ABBREVIATIONS = new HashSet<String>(Arrays.asList(
			"e.g.", "i.e.", "fig.", "figs.", "al.", "etc.", "vs.", "cf.", "dr.", "mr.", "mrs.", "ms.",
			"prof.", "no.", "vol.", "eq.", "ref.", "refs.", "approx.", "ca.", "sp.", "spp."));

	public List<String> getSentencesList(String text) {
		List<String> sentences = new ArrayList<String>();
		if (text == null || text.isEmpty()) {
			return sentences;
		}
		int start = 0;
		int length = text.length();
		for (int i = 0; i < length; i++) {
			char c = text.charAt(i);
			if (c != '.' && c != '?' && c != '!') {
				continue;
			}
			int next = i + 1;
			while (next < length && Character.isWhitespace(text.charAt(next))) {
				next++;
			}
			if (next == i + 1 || next >= length) {
				continue;
			}
			char following = text.charAt(next);
			if (!Character.isUpperCase(following) && !Character.isDigit(following)) {
				continue;
			}
			if (c == '.' && isAbbreviation(text, start, i)) {
				continue;
			}
			sentences.add(text.substring(start, next));
			start = next;
			i = next - 1;
		}
		if (start < length) {
			sentences.add(text.substring(start));
		}
		return sentences;
	}

	private boolean isAbbreviation(String text, int sentenceStart, int dot) {
		int wordStart = dot;
		while (wordStart > sentenceStart && !Character.isWhitespace(text.charAt(wordStart - 1))) {
			wordStart--;
		}
		String word = text.substring(wordStart, dot + 1).toLowerCase();
		while (word.startsWith("(")) {
			word = word.substring(1);
		}
		return ABBREVIATIONS.contains(word);
	}
}
