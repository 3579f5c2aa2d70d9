/*
 * Holds one term_frequency row: the term id, the number of gene products annotated to the term or
 * to a descendant, that count divided by the total number of gene products, and the information
 * content derived from it.
 */
package articlesdata.geneontology.inferred;

public class TermFrequency {
    private int termId;
    private int frequency;
    private double probability;
    private double informationContent;
    
    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getTermId() {
        return termId;
    }

    public void setTermId(int termId) {
        this.termId = termId;
    }
    
    public double getProbability() {
        return probability;
    }

    public void setProbability(double probability) {
        this.probability = probability;
    }

    public double getInformationContent() {
        return informationContent;
    }

    public void setInformationContent(double informationContent) {
        this.informationContent = informationContent;
    }    
}
