/*
 * Plain stand-in for the gene mention tagger's settings (the trained tagger is served by no
 * registry). getProps reads a Java properties file; the lemmatiser and POS tagger are kept as the
 * folder paths the settings name ("lemmatiserDataDirectory", "posTaggerDataDirectory"); the tag
 * format is "tagFormat" (default IOB).
 */
package biocreative3.algorithms.banner;

import biocreative3.algorithms.banner.processing.PostProcessor;
import biocreative3.algorithms.banner.tokenization.Tokenizer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class BannerProperties {

	private final Map<String, String> props;

	private BannerProperties(Map<String, String> props) {
		this.props = props;
	}

	public static Map<String, String> getProps(String file) {
		Properties properties = new Properties();
		try {
			InputStream in = new FileInputStream(file.startsWith("file:") ? file.substring(5) : file);
			properties.load(in);
			in.close();
		} catch (IOException ex) {
			throw new IllegalArgumentException("Cannot read properties file " + file, ex);
		}
		Map<String, String> map = new HashMap<String, String>();
		for (String name : properties.stringPropertyNames()) {
			map.put(name, properties.getProperty(name));
		}
		return map;
	}

	public static BannerProperties load(Map<String, String> props) {
		return new BannerProperties(props);
	}

	public Tokenizer getTokenizer() {
		return new Tokenizer();
	}

	public String getLemmatiser() {
		return props.get("lemmatiserDataDirectory");
	}

	public String getPosTagger() {
		return props.get("posTaggerDataDirectory");
	}

	public PostProcessor getPostProcessor() {
		return new PostProcessor();
	}

	public String getTagFormat() {
		return props.containsKey("tagFormat") ? props.get("tagFormat") : "IOB";
	}
}
