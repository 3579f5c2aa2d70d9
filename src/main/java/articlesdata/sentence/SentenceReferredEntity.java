/*
 * Data holder for one reference made inside a sentence. It ties a sentence id to figure, table and
 * citation ids, and records where the reference sits in the sentence along with its key and text.
 * SentenceDAO stores and returns these objects; the class itself has only getters and setters.
 */
package articlesdata.sentence;

public class SentenceReferredEntity {

    private long sentenceReferredEntityId;
    private long sentenceId;
    /**
     * The three target ids are primitive longs, so a target that was never set reads as 0 rather
     * than null.
     */
    private long figureDataId;
    private long tableDataId;
    private long citationId;
    /**
     * length and indexInSentence are plain ints with no checks; nothing here keeps them
     * non-negative or within the sentence text.
     */
    private int length;
    private int indexInSentence;
    private String referenceKey;
    private String referenceText;

    public long getSentenceReferredEntityId() {
        return sentenceReferredEntityId;
    }

    public void setSentenceReferredEntityId(long sentenceReferredEntityId) {
        this.sentenceReferredEntityId = sentenceReferredEntityId;
    }

    public long getFigureDataId() {
        return figureDataId;
    }

    public void setFigureDataId(long figureDataId) {
        this.figureDataId = figureDataId;
    }

    public int getIndexInSentence() {
        return indexInSentence;
    }

    public void setIndexInSentence(int indexInSentence) {
        this.indexInSentence = indexInSentence;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public long getCitationId() {
        return citationId;
    }

    public void setCitationId(long citationId) {
        this.citationId = citationId;
    }

    public String getReferenceKey() {
        return referenceKey;
    }

    public void setReferenceKey(String referenceKey) {
        this.referenceKey = referenceKey;
    }

    public long getSentenceId() {
        return sentenceId;
    }

    public void setSentenceId(long sentenceId) {
        this.sentenceId = sentenceId;
    }

    public long getTableDataId() {
        return tableDataId;
    }

    public void setTableDataId(long tableDataId) {
        this.tableDataId = tableDataId;
    }

    public String getReferenceText() {
        return referenceText;
    }

    public void setReferenceText(String referenceText) {
        this.referenceText = referenceText;
    }
}
