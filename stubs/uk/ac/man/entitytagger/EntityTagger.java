/*
 * Plain stand-in for the species matcher's factory (no registry serves it). --variantMatcher names
 * a file of "ids<TAB>name|name|..." lines, ids separated by '|' (such as species:ncbi:9606); with
 * --postProcessing, names listed in --ppStopTerms (first column, one per line) are dropped. The
 * acronym (--ppAcrProbs) and frequency (--ppEntityFreqs) files are not used.
 */
package uk.ac.man.entitytagger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Logger;

import martin.common.ArgParser;
import uk.ac.man.entitytagger.matching.Matcher;

public class EntityTagger {

	public static Matcher getMatcher(ArgParser argParser, Logger logger) {
		Matcher matcher = new Matcher();
		try {
			for (String line : lines(argParser.get("variantMatcher"))) {
				String[] parts = line.split("\t");
				if (parts.length >= 2) {
					String[] ids = parts[0].split("\\|");
					for (String name : parts[1].split("\\|")) {
						if (!name.trim().isEmpty()) {
							matcher.add(name.trim(), ids);
						}
					}
				}
			}
			if (argParser.containsKey("postProcessing") && argParser.get("ppStopTerms") != null) {
				for (String line : lines(argParser.get("ppStopTerms"))) {
					matcher.remove(line.split("\t")[0].trim());
				}
			}
		} catch (IOException ex) {
			throw new RuntimeException("Cannot read the species dictionary", ex);
		}
		logger.info("Species matcher loaded");
		return matcher;
	}

	private static java.util.List<String> lines(String file) throws IOException {
		java.util.List<String> lines = new java.util.ArrayList<String>();
		BufferedReader reader = new BufferedReader(new FileReader(file.startsWith("file:") ? file.substring(5) : file));
		String line;
		while ((line = reader.readLine()) != null) {
			lines.add(line);
		}
		reader.close();
		return lines;
	}
}
