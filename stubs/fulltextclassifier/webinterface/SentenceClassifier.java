/*
 * Plain stand-in for the trained sentence classifier that articlesdata imports (no registry serves
 * it). Model file format, one cue per line: "category<TAB>cue word", category 0 (background),
 * 1 (method), 2 (result) or 3 (conclusion). The category whose cues occur most often in the text
 * (whole words, any case) wins; the first model is used when the section name is non-empty, the
 * second otherwise; no cue gives 0.
 */
package fulltextclassifier.webinterface;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SentenceClassifier {

	private final List<String[]> modelWithSection;
	private final List<String[]> modelWithoutSection;

	public SentenceClassifier(String unused1, String unused2, String modelWithSection, String modelWithoutSection)
			throws IOException {
		this.modelWithSection = load(modelWithSection);
		this.modelWithoutSection = load(modelWithoutSection);
	}

	private static List<String[]> load(String file) throws IOException {
		List<String[]> cues = new ArrayList<String[]>();
		BufferedReader reader = new BufferedReader(new FileReader(file.startsWith("file:") ? file.substring(5) : file));
		String line;
		while ((line = reader.readLine()) != null) {
			String[] parts = line.split("\t");
			if (parts.length == 2) {
				cues.add(new String[] { parts[0].trim(), parts[1].trim().toLowerCase(Locale.ROOT) });
			}
		}
		reader.close();
		return cues;
	}

	public double classify(String text, String sectionName) {
		List<String[]> model = (sectionName != null && !sectionName.isEmpty()) ? modelWithSection : modelWithoutSection;
		String[] words = text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+");
		int[] counts = new int[4];
		for (String[] cue : model) {
			int category = Integer.parseInt(cue[0]);
			for (String word : words) {
				if (word.equals(cue[1])) {
					counts[category]++;
				}
			}
		}
		int best = 0;
		for (int category = 1; category < counts.length; category++) {
			if (counts[category] > counts[best]) {
				best = category;
			}
		}
		return best;
	}
}
