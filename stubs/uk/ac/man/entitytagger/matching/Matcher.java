/*
 * Plain stand-in for the species dictionary matcher (no registry serves it): finds every
 * whole-word, case-insensitive occurrence of each name it holds.
 */
package uk.ac.man.entitytagger.matching;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import uk.ac.man.entitytagger.Mention;

public class Matcher {

	private final Map<String, Set<String>> nameIds = new LinkedHashMap<String, Set<String>>();

	/** A name listed on several lines keeps the ids of every line. */
	public void add(String name, String[] ids) {
		String key = name.toLowerCase(Locale.ROOT);
		if (!nameIds.containsKey(key)) {
			nameIds.put(key, new LinkedHashSet<String>());
		}
		nameIds.get(key).addAll(Arrays.asList(ids));
	}

	public void remove(String name) {
		nameIds.remove(name.toLowerCase(Locale.ROOT));
	}

	public List<Mention> match(String text) {
		List<Mention> mentions = new ArrayList<Mention>();
		String lower = text.toLowerCase(Locale.ROOT);
		for (Map.Entry<String, Set<String>> entry : nameIds.entrySet()) {
			String name = entry.getKey();
			for (int start = lower.indexOf(name); start >= 0; start = lower.indexOf(name, start + 1)) {
				int end = start + name.length();
				if (!isWordChar(lower, start - 1) && !isWordChar(lower, end)) {
					mentions.add(new Mention(entry.getValue().toArray(new String[0]), start, end, text.substring(start, end)));
				}
			}
		}
		return mentions;
	}

	private static boolean isWordChar(String text, int index) {
		return index >= 0 && index < text.length() && Character.isLetterOrDigit(text.charAt(index));
	}
}
