package articlesdata.search.figure;

/**
 * Stores names of Lucene index fields for figures.
 * 
 */
public class FigureFields {
    
    /* Fields */
    
   /** The field that stores all searchable text */
   public static final String TEXT = "text";
   
   /** The field that stores the caption */
   public static final String CAPTION = "caption";
   
   /** The field that stores the identifier of the article */
   public static final String IDENTIFIER = "identifier";
   
   /** The field that stores the PMID of the article */
   public static final String PMID = "pmid";
   
   /** The field that stores the name of the figure */
   public static final String FIG_NAME = "figname";
   
   /** The field that stores the article title */
   public static final String TITLE = "title";
   
   /** The field that stores the comma-delimited authors */
   public static final String AUTHOR = "author";
   
   /** The field that stores the abstract */
   public static final String ABSTRACT_TEXT = "abstract";
   
   /** The field that stores the name of the journal */
   public static final String JOURNAL = "journal";
   
   /** The field that stores the year of publication */
   public static final String YEAR = "pubdate";
   
   /** The field that stores the figure location */
   public static final String LOCATION = "figloc";
   
   /** The field that stores the ids of figures */
   public static final String FIG_ID = "figid";
   
   /** The field that stores the ids of the articles */
   public static final String ARTICLE_ID = "articleid";
   
   /** The field that stores the ID of the source */
   public static final String SOURCE_ID = "sourceid";
}
