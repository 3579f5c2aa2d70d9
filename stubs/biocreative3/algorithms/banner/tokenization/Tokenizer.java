/*
 * Plain stand-in for the gene mention tagger's tokenizer: splits at white space and separates
 * each punctuation character, so the tokens of one white-space word join back to that word.
 */
package biocreative3.algorithms.banner.tokenization;

import biocreative3.algorithms.banner.Sentence;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tokenizer {

	private static final Pattern TOKEN = Pattern.compile("[\\p{L}\\p{N}]+|[^\\s\\p{L}\\p{N}]");

	public void tokenize(Sentence sentence) {
		sentence.getTokens().clear();
		sentence.getTokens().addAll(tokens(sentence.getText()));
	}

	public static List<String> tokens(String text) {
		List<String> tokens = new ArrayList<String>();
		Matcher matcher = TOKEN.matcher(text);
		while (matcher.find()) {
			tokens.add(matcher.group());
		}
		return tokens;
	}
}
