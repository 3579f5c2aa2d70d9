/*
 * Holds the string keys and fixed values shared by the wrappers' maps, so consumers can read
 * article fields by the same constants whichever source produced them. Positions and lengths are
 * stored under these keys as decimal strings.
 */
package articlesdata.extractor.parserwrapper;

/** Constants used in wrappers for standardized representation of an article 
 */ 
public class WrapperKeys {
        
        //Sentence Related Constants.
    public static final String SENTENCE_TEXT = "sentence_text";
    /**
     * Holds "Abstract" for abstract sentences; PubmedCentralParser stores the parser's section
     * name for full-text sentences.
     */
    public static final String SENTENCE_SECTION = "sentence_section";
    /**
     * Appears in both sentence maps and sentence-reference maps; in reference maps it matches a
     * key of the sentence map.
     */
    public static final String SENTENCE_POSITION_IN_ARTICLE = "sentence_position_in_article";
    public static final String SENTENCE_POSITION_IN_SECTION = "sentence_position_in_section";
    public static final String SENTENCE_POSITION_IN_PARAGRAPH = "sentence_position_in_paragraph";
        
        
        
        //Citation Data Constants
    public static final String CITATION_TEXT = "citation_text";
    /**
     * Holds the reference id reported by the PMC parser.
     */
    public static final String CITATION_KEY = "citation_key";
        
        //Figure  Data Constants
    public static final String FIGURE_LABEL = "figure_label";
    public static final String FIGURE_CAPTION = "figure_caption";
    public static final String FIGURE_FILE_PATH = "figure_file_path";
    /**
     * Holds the figure id, with caption, graphic location and label stored alongside.
     */
    public static final String FIGURE_KEY = "figure_key";
    
        //Table Data Constants
    public static final String TABLE_LABEL = "table_label";
    public static final String TABLE_CAPTION = "table_caption";
    public static final String TABLE_FILE_PATH = "table_file_path";
    /**
     * Holds the table id; PubmedCentralParser fills only key, caption and label for tables.
     */
    public static final String TABLE_KEY = "table_key";
    
        //Sentence Reference Constants
    public static final String SENTENCE_REFERENCE_KEY = "sentence_reference_key";
    /**
     * The referred entity's index, stored as a decimal string.
     */
    public static final String SENTENCE_REFERENCE_INDEX = "sentence_reference_index";
    public static final String SENTENCE_REFERENCE_TEXT = "sentence_reference_text";
    /**
     * The referred entity's length, stored as a decimal string.
     */
    public static final String SENTENCE_REFERENCE_LENGTH = "sentence_reference_length";
    public static final String SENTENCE_REFERENCE_TYPE = "sentence_reference_type";
    /**
     * These three values are stored under SENTENCE_REFERENCE_TYPE, chosen by the parser's "bibr",
     * "fig" or "table" group.
     */
    public static final String SENTENCE_REFERENCE_TYPE_VALUE_CITATION = "type_citation";
    public static final String SENTENCE_REFERENCE_TYPE_VALUE_FIGURE = "type_figure";
    public static final String SENTENCE_REFERENCE_TYPE_VALUE_TABLE = "type_table";
    
        
        
    //Author Related Constants
    public static final String AUTHOR_FIRST_NAME = "author_first_name";
    /**
     * Only PubmedParserWrapper fills the middle name.
     */
    public static final String AUTHOR_MIDDLE_NAME = "author_middle_name";
    public static final String AUTHOR_LAST_NAME = "author_last_name";
    public static final String AUTHOR_ADDRESS = "author_address";
    public static final String AUTHOR_ORGANIZATION = "author_organization";
    /**
     * Only PubmedCentralParser fills the email.
     */
    public static final String AUTHOR_EMAIL_ADDRESS = "author_email_address";
    public static final String AUTHOR_PHONE = "author_phone";
    public static final String AUTHOR_CORRESPONDING_AUTHOR = "author_corresponding_author";
    

}
