/*
 * Plain stand-in for the disease dictionary tagger's loader (no registry serves it). Dictionary
 * file: "conceptId<TAB>name" lines. Concept group file (read when the flag is true):
 * "conceptId<TAB>conceptId..." lines; the names of every id of a line are grouped under its first
 * id.
 */
package diseasetagger.dictionary;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class DictionaryLoader {

	public static Dictionary load(String dictionaryFile, String conceptGroupFile, boolean groupConcepts) throws IOException {
		Dictionary dictionary = new Dictionary();
		Map<String, Set<String>> names = dictionary.getConceptIdNameMap();
		BufferedReader reader = new BufferedReader(new FileReader(path(dictionaryFile)));
		String line;
		while ((line = reader.readLine()) != null) {
			String[] parts = line.split("\t");
			if (parts.length >= 2 && !parts[1].trim().isEmpty()) {
				String conceptId = parts[0].trim();
				if (!names.containsKey(conceptId)) {
					names.put(conceptId, new LinkedHashSet<String>());
				}
				names.get(conceptId).add(parts[1].trim());
			}
		}
		reader.close();
		if (groupConcepts && conceptGroupFile != null) {
			reader = new BufferedReader(new FileReader(path(conceptGroupFile)));
			while ((line = reader.readLine()) != null) {
				String[] ids = line.trim().split("\\s+");
				if (ids.length < 2 || !names.containsKey(ids[0])) {
					continue;
				}
				for (int i = 1; i < ids.length; i++) {
					Set<String> synonyms = names.remove(ids[i]);
					if (synonyms != null) {
						names.get(ids[0]).addAll(synonyms);
					}
				}
			}
			reader.close();
		}
		return dictionary;
	}

	static String path(String file) {
		return file.startsWith("file:") ? file.substring(5) : file;
	}
}
