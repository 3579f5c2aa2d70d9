/*
 * Plain stand-in for the species matcher's command-line parser (no registry serves it): options
 * given as "--name value", or "--name" alone for a flag.
 */
package martin.common;

import java.util.HashMap;
import java.util.Map;

public class ArgParser {

	private final Map<String, String> options = new HashMap<String, String>();

	public ArgParser(String[] args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].startsWith("--")) {
				String name = args[i].substring(2);
				boolean hasValue = i + 1 < args.length && !args[i + 1].startsWith("--");
				options.put(name, hasValue ? args[++i] : "");
			}
		}
	}

	public boolean containsKey(String name) {
		return options.containsKey(name);
	}

	public String get(String name) {
		return options.get(name);
	}

	public int getInt(String name, int defaultValue) {
		return options.containsKey(name) ? Integer.parseInt(options.get(name)) : defaultValue;
	}
}
