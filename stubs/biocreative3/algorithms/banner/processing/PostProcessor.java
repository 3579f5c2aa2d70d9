/*
 * Plain stand-in for the gene mention tagger's post-processor: a mention that starts with I (no B
 * before it) is made to start with B.
 */
package biocreative3.algorithms.banner.processing;

import biocreative3.algorithms.banner.Sentence;

import java.util.List;

public class PostProcessor {

	public void postProcess(Sentence sentence) {
		List<String> tags = sentence.getTags();
		for (int i = 0; i < tags.size(); i++) {
			if ("I".equals(tags.get(i)) && (i == 0 || "O".equals(tags.get(i - 1)))) {
				tags.set(i, "B");
			}
		}
	}
}
