/*
 * Plain stand-in for the disease dictionary tagger's dictionary (no registry serves it): the names
 * of each concept id.
 */
package diseasetagger.dictionary;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Dictionary {

	private final Map<String, Set<String>> conceptIdNameMap = new LinkedHashMap<String, Set<String>>();

	public Map<String, Set<String>> getConceptIdNameMap() {
		return conceptIdNameMap;
	}
}
