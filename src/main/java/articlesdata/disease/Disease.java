/*
 * Plain data holder pairing a numeric disease id with a string concept id; the DAO sets the id
 * after an insert or when it reads a row.
 */
package articlesdata.disease;

public class Disease {
    private int diseaseId;
    private String conceptId;

    public String getConceptId() {
        return conceptId;
    }

    public void setConceptId(String conceptId) {
        this.conceptId = conceptId;
    }
    /**
     * @return the diseaseId
     */
    public int getDiseaseId() {
        return diseaseId;
    }

    /**
     * @param diseaseId the diseaseId to set
     */
    public void setDiseaseId(int diseaseId) {
        this.diseaseId = diseaseId;
    }
}
