/*
 * Plain stand-in for the trained gene mention tagger (a CRF model would outgrow all its callers).
 * Model file (load): one gene name per line. Tagger-values model (writeTaggedVals,
 * loadTaggerVals): the first line "BANNER-TAGGERVALS", then one tokenized name per line, tokens
 * separated by single spaces. tag() marks each occurrence of a known name (a run of whole tokens,
 * any case, longest name first) B then I, and every other token O.
 */
package biocreative3.algorithms.banner.tagging;

import biocreative3.algorithms.banner.Sentence;
import biocreative3.algorithms.banner.tokenization.Tokenizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CRFTagger {

	private static final String TAGGER_VALS_HEADER = "BANNER-TAGGERVALS";

	private final List<List<String>> names;

	private CRFTagger(List<List<String>> names) {
		Collections.sort(names, new Comparator<List<String>>() {
			public int compare(List<String> a, List<String> b) {
				return b.size() - a.size();
			}
		});
		this.names = names;
	}

	/**
	 * The lemmatiser and posTagger arguments are ignored here and in loadTaggerVals, because this
	 * stub matches names from a list. The real tagger uses both to build the lemma and
	 * part-of-speech features that its CRF model reads.
	 */
	public static CRFTagger load(File modelFile, Object lemmatiser, Object posTagger) throws IOException {
		List<String> lines = lines(modelFile);
		if (!lines.isEmpty() && TAGGER_VALS_HEADER.equals(lines.get(0))) {
			throw new IOException(modelFile + " is a tagger-values model; use loadTaggerVals");
		}
		List<List<String>> names = new ArrayList<List<String>>();
		for (String line : lines) {
			if (!line.trim().isEmpty()) {
				names.add(Tokenizer.tokens(line.trim()));
			}
		}
		return new CRFTagger(names);
	}

	public static CRFTagger loadTaggerVals(File modelFile, Object lemmatiser, Object posTagger) throws IOException {
		List<String> lines = lines(modelFile);
		if (lines.isEmpty() || !TAGGER_VALS_HEADER.equals(lines.get(0))) {
			throw new IOException(modelFile + " is not a tagger-values model");
		}
		List<List<String>> names = new ArrayList<List<String>>();
		for (String line : lines.subList(1, lines.size())) {
			if (!line.isEmpty()) {
				List<String> tokens = new ArrayList<String>();
				Collections.addAll(tokens, line.split(" "));
				names.add(tokens);
			}
		}
		return new CRFTagger(names);
	}

	public void writeTaggedVals(File file) throws IOException {
		FileWriter writer = new FileWriter(file);
		writer.write(TAGGER_VALS_HEADER + "\n");
		for (List<String> name : names) {
			writer.write(String.join(" ", name) + "\n");
		}
		writer.close();
	}

	public void tag(Sentence sentence) {
		List<String> tokens = sentence.getTokens();
		List<String> tags = sentence.getTags();
		tags.clear();
		int i = 0;
		while (i < tokens.size()) {
			List<String> match = null;
			for (List<String> name : names) {
				if (matches(tokens, i, name)) {
					match = name;
					break;
				}
			}
			if (match == null) {
				tags.add("O");
				i++;
			} else {
				tags.add("B");
				for (int j = 1; j < match.size(); j++) {
					tags.add("I");
				}
				i += match.size();
			}
		}
	}

	private static boolean matches(List<String> tokens, int start, List<String> name) {
		if (name.isEmpty() || start + name.size() > tokens.size()) {
			return false;
		}
		for (int j = 0; j < name.size(); j++) {
			if (!tokens.get(start + j).equalsIgnoreCase(name.get(j))) {
				return false;
			}
		}
		return true;
	}

	private static List<String> lines(File file) throws IOException {
		String path = file.getPath().startsWith("file:") ? file.getPath().substring(5) : file.getPath();
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new FileReader(path));
		String line;
		while ((line = reader.readLine()) != null) {
			lines.add(line);
		}
		reader.close();
		return lines;
	}
}
