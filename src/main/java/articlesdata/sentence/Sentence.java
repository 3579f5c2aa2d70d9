/*
 * Plain data holder for one sentence of an article: its own id, the id of the section it belongs
 * to, the article id, its text and three positions, within the article, section and paragraph. It
 * has only getters and setters; SentenceService passes these objects to and from SentenceDAO.
 */
package articlesdata.sentence;

public class Sentence {

    /**
     * sentenceId and sectionId are longs while articleId is an int, which matches the List<Long>
     * and List<Integer> arguments the DAO lookups take.
     */
    private long sentenceId;
    private long sectionId;
    private int articleId;
    private String text;
    private int positionInArticle;
    private int positionInSection;
    private int positionInParagraph;

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public int getPositionInArticle() {
        return positionInArticle;
    }

    public void setPositionInArticle(int positionInArticle) {
        this.positionInArticle = positionInArticle;
    }

    public int getPositionInParagraph() {
        return positionInParagraph;
    }

    public void setPositionInParagraph(int positionInParagraph) {
        this.positionInParagraph = positionInParagraph;
    }

    public int getPositionInSection() {
        return positionInSection;
    }

    public void setPositionInSection(int positionInSection) {
        this.positionInSection = positionInSection;
    }

    public long getSectionId() {
        return sectionId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    public long getSentenceId() {
        return sentenceId;
    }

    public void setSentenceId(long sentenceId) {
        this.sentenceId = sentenceId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
