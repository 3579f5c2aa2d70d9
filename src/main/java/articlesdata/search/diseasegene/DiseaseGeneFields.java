/*
 * Holds the field names that DiseaseGeneIndexer writes into each per-sentence Lucene document.
 * Changing a value renames that field for every document indexed afterwards, while documents
 * already in an index keep the old name.
 */
package articlesdata.search.diseasegene;

public class DiseaseGeneFields {
    public static final String ARTICLE_ID = "article_id";
    public static final String ARTICLE_IDENTIFIER = "article_identifier";
    public static final String ARTICLE_SOURCE = "article_source";
    public static final String PREVIOUS_SENTENCE_ID = "previous_sentence_id";
    public static final String FOLLOWING_SENTENCE_ID = "following_sentence_id";
    public static final String MAIN_SENTENCE_ID = "main_sentence_id";
    public static final String MAIN_SENTENCE = "main_sentence";
    public static final String GENE_NAMES = "gene_names";
    public static final String DISEASE_IDS = "disease_ids";
    public static final String SPECIES_IDS = "species_ids";
    public static final String NEGATION_STATUS = "negation_status";
    public static final String HEDGE_STATUS = "hedge_status";
    /**
     * The two scope fields are written only by the multi-value path, and only for sentences that
     * have negation or hedge spans.
     */
    public static final String NEGATION_SCOPE = "negation_scope";
    public static final String HEDGE_SCOPE = "hedge_scope";
    public static final String CLASSIFICATION_STATUS = "classification_status";
}
