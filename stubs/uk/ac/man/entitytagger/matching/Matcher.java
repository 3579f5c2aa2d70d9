/*
 * Plain stand-in for the species dictionary matcher (no registry serves it): finds every
 * whole-word, case-insensitive occurrence of each name it holds.
 */
package uk.ac.man.entitytagger.matching;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import uk.ac.man.entitytagger.Mention;

public class Matcher {

	private final Map<String, String[]> nameIds = new LinkedHashMap<String, String[]>();

	public void add(String name, String[] ids) {
		nameIds.put(name.toLowerCase(Locale.ROOT), ids);
	}

	public void remove(String name) {
		nameIds.remove(name.toLowerCase(Locale.ROOT));
	}

	public List<Mention> match(String text) {
		List<Mention> mentions = new ArrayList<Mention>();
		String lower = text.toLowerCase(Locale.ROOT);
		for (Map.Entry<String, String[]> entry : nameIds.entrySet()) {
			String name = entry.getKey();
			for (int start = lower.indexOf(name); start >= 0; start = lower.indexOf(name, start + 1)) {
				int end = start + name.length();
				if (!isWordChar(lower, start - 1) && !isWordChar(lower, end)) {
					mentions.add(new Mention(entry.getValue(), start, end, text.substring(start, end)));
				}
			}
		}
		return mentions;
	}

	private static boolean isWordChar(String text, int index) {
		return index >= 0 && index < text.length() && Character.isLetterOrDigit(text.charAt(index));
	}
}
