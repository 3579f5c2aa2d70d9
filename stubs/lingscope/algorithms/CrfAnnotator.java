/*
 * Plain stand-in for the trained negation and hedge scope annotator (a CRF model would outgrow all
 * its callers). Model file: one cue word per line. Tokens are split at white space with each
 * punctuation character split off; a token is in scope from a cue word (any case) up to the next
 * ",", ";", ":" or the end of the sentence.
 */
package lingscope.algorithms;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lingscope.structures.AnnotatedSentence;

public class CrfAnnotator extends Annotator {

	private static final Pattern TOKEN = Pattern.compile("[\\p{L}\\p{N}_]+|[^\\s\\p{L}\\p{N}_]");

	private final String beginTag;
	private final String insideTag;
	private final String outsideTag;
	private final Set<String> cues = new HashSet<String>();

	public CrfAnnotator(String beginTag, String insideTag, String outsideTag) {
		this.beginTag = beginTag;
		this.insideTag = insideTag;
		this.outsideTag = outsideTag;
	}

	@Override
	public void loadAnnotator(String modelFile) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(modelFile.startsWith("file:") ? modelFile.substring(5) : modelFile));
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.trim().isEmpty()) {
					cues.add(line.trim().toLowerCase(Locale.ROOT));
				}
			}
			reader.close();
		} catch (IOException ex) {
			throw new RuntimeException("Cannot read model " + modelFile, ex);
		}
	}

	@Override
	public AnnotatedSentence annotateSentence(String sentence, boolean isTokenized) {
		List<String> words = new ArrayList<String>();
		Matcher matcher = TOKEN.matcher(sentence);
		while (matcher.find()) {
			words.add(matcher.group());
		}
		List<String> tags = new ArrayList<String>();
		boolean inScope = false;
		for (String word : words) {
			if (",".equals(word) || ";".equals(word) || ":".equals(word)) {
				inScope = false;
			} else if (!inScope && cues.contains(word.toLowerCase(Locale.ROOT))) {
				inScope = true;
				tags.add(beginTag);
				continue;
			}
			tags.add(inScope ? insideTag : outsideTag);
		}
		return new AnnotatedSentence(words, tags, outsideTag);
	}
}
