/*
 * Plain stand-in for the figure summarizer that articlesdata imports (no registry serves it).
 * IDF file format, one term per line: "term<TAB>idf" (a term not listed gets idf 1). Documents and
 * the query become tf-idf vectors over lower-cased words; the centre of gravity is the sum of all
 * added documents and additional text. Each document scores
 * centroidWeight * cos(doc, centroid) + queryWeight * cos(doc, query); getSummary returns the
 * positions of the best maxSentences documents, best first.
 */
package summarization;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SummarizerImpl {

	private final double centroidWeight;
	private final double queryWeight;
	private final int maxSentences;
	private final Map<String, Double> idf = new HashMap<String, Double>();
	private final Map<Integer, Map<String, Double>> documents = new LinkedHashMap<Integer, Map<String, Double>>();
	private final List<String> texts = new ArrayList<String>();
	private Map<String, Double> centroid = new HashMap<String, Double>();

	public SummarizerImpl(double centroidWeight, double queryWeight, String idfFile, int maxSentences) throws IOException {
		this.centroidWeight = centroidWeight;
		this.queryWeight = queryWeight;
		this.maxSentences = maxSentences;
		BufferedReader reader = new BufferedReader(new FileReader(idfFile.startsWith("file:") ? idfFile.substring(5) : idfFile));
		String line;
		while ((line = reader.readLine()) != null) {
			String[] parts = line.split("\t");
			if (parts.length == 2) {
				idf.put(parts[0].trim().toLowerCase(Locale.ROOT), Double.parseDouble(parts[1].trim()));
			}
		}
		reader.close();
	}

	public void addDocument(int position, String text) {
		documents.put(position, vector(text));
		texts.add(text);
	}

	public void addAdditionalText(String text) {
		texts.add(text);
	}

	public void calculateCenterOfGravity() {
		StringBuilder all = new StringBuilder();
		for (String text : texts) {
			all.append(text).append(' ');
		}
		centroid = vector(all.toString());
	}

	public List<Integer> getSummary(String query) {
		Map<String, Double> queryVector = vector(query);
		final Map<Integer, Double> scores = new HashMap<Integer, Double>();
		for (Map.Entry<Integer, Map<String, Double>> document : documents.entrySet()) {
			scores.put(document.getKey(), centroidWeight * cosine(document.getValue(), centroid)
					+ queryWeight * cosine(document.getValue(), queryVector));
		}
		List<Integer> positions = new ArrayList<Integer>(documents.keySet());
		Collections.sort(positions, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return Double.compare(scores.get(b), scores.get(a));
			}
		});
		return positions.size() > maxSentences ? positions.subList(0, maxSentences) : positions;
	}

	private Map<String, Double> vector(String text) {
		Map<String, Double> vector = new HashMap<String, Double>();
		if (text == null) {
			return vector;
		}
		for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
			if (!word.isEmpty()) {
				Double weight = idf.get(word);
				vector.put(word, (vector.containsKey(word) ? vector.get(word) : 0d) + (weight == null ? 1d : weight));
			}
		}
		return vector;
	}

	private static double cosine(Map<String, Double> a, Map<String, Double> b) {
		double dot = 0, normA = 0, normB = 0;
		for (Map.Entry<String, Double> entry : a.entrySet()) {
			Double other = b.get(entry.getKey());
			if (other != null) {
				dot += entry.getValue() * other;
			}
			normA += entry.getValue() * entry.getValue();
		}
		for (double value : b.values()) {
			normB += value * value;
		}
		return (normA == 0 || normB == 0) ? 0 : dot / Math.sqrt(normA * normB);
	}
}
