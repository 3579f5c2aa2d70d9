package articlesdata.search.neghedge;

/**
 * Field names shared by the indexer and the search. Both sides must use the same constants, or
 * stored values and queries will not line up.
 */
public class NegHedgeFields {

    /**
     * Id fields are stored unanalyzed so they come back verbatim. The text fields are analyzed but
     * not stored.
     */
    public static final String ARTICLE_ID                = "article_id";
    public static final String ARTICLE_IDENTIFIER        = "identifier";
    public static final String ARTICLE_SOURCE            = "source";
    public static final String PREVIOUS_SENTENCE         = "previous_sentence"; //text of the previous sentence (in the same paragraph)
    public static final String PREVIOUS_SENTENCE_ID      = "previous_sentence_id";
    public static final String MAIN_SENTENCE             = "main_sentence"; //text of the sentence with the matching negation or hedge
    public static final String MAIN_SENTENCE_ID          = "main_sentence_id";
    public static final String FOLLOWING_SENTENCE        = "following_sentence"; //text of the following sentence (in the same paragraph)
    public static final String FOLLOWING_SENTENCE_ID     = "following_sentence_id";
    public static final String SCOPE                     = "scope"; //negation or hedge scope
    
}
