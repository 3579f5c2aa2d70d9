/*
 * Plain stand-in for the disease dictionary tagger (no registry serves it). The dictionary file
 * holds "conceptId<TAB>name" lines (see DictionaryLoader); the lemmatiser folder is not read.
 * tagDiseases returns the concept ids whose name's words occur in the text in order, any case,
 * with at most `proximity` other words between two of them; with checkSubsume, a match that lies
 * inside a longer match is dropped.
 */
package diseasetagger;

import diseasetagger.dictionary.DictionaryLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DiseaseTagger {

	private final List<String> conceptIds = new ArrayList<String>();
	private final List<String[]> names = new ArrayList<String[]>();
	private final boolean checkSubsume;

	public DiseaseTagger(String dictionaryFile, String lemmaDir, boolean checkSubsume) {
		this.checkSubsume = checkSubsume;
		Map<String, Set<String>> dictionary;
		try {
			dictionary = DictionaryLoader.load(dictionaryFile, null, false).getConceptIdNameMap();
		} catch (IOException ex) {
			throw new RuntimeException("Cannot read dictionary " + dictionaryFile, ex);
		}
		for (Map.Entry<String, Set<String>> entry : dictionary.entrySet()) {
			for (String name : entry.getValue()) {
				String[] words = words(name);
				if (words.length > 0) {
					conceptIds.add(entry.getKey());
					names.add(words);
				}
			}
		}
	}

	public Set<String> tagDiseases(String text, boolean unused, int proximity) {
		String[] words = words(text);
		List<int[]> spans = new ArrayList<int[]>();
		List<String> matched = new ArrayList<String>();
		for (int n = 0; n < names.size(); n++) {
			String[] name = names.get(n);
			for (int start = 0; start < words.length; start++) {
				int end = match(words, start, name, proximity);
				if (end >= 0) {
					spans.add(new int[] { start, end });
					matched.add(conceptIds.get(n));
					break;
				}
			}
		}
		Set<String> found = new LinkedHashSet<String>();
		for (int i = 0; i < spans.size(); i++) {
			if (!(checkSubsume && isInsideLonger(spans, i))) {
				found.add(matched.get(i));
			}
		}
		return found;
	}

	/** The index of the last word of a match of name starting at start, or -1. */
	private static int match(String[] words, int start, String[] name, int proximity) {
		if (!words[start].equals(name[0])) {
			return -1;
		}
		int position = start;
		for (int k = 1; k < name.length; k++) {
			int next = -1;
			for (int j = position + 1; j < words.length && j <= position + 1 + proximity; j++) {
				if (words[j].equals(name[k])) {
					next = j;
					break;
				}
			}
			if (next < 0) {
				return -1;
			}
			position = next;
		}
		return position;
	}

	private static boolean isInsideLonger(List<int[]> spans, int i) {
		int[] span = spans.get(i);
		for (int[] other : spans) {
			if (other != span && other[0] <= span[0] && other[1] >= span[1] && other[1] - other[0] > span[1] - span[0]) {
				return true;
			}
		}
		return false;
	}

	private static String[] words(String text) {
		String lower = text.toLowerCase(Locale.ROOT).trim();
		return lower.isEmpty() ? new String[0] : lower.split("[^\\p{L}\\p{N}]+");
	}
}
