/*
 * Mutable bean for one name of a disease. Several rows may share a diseaseId, and the test shows
 * that a disease with no names yields an empty list, not null.
 */
package articlesdata.disease;

/**
 * Holds one disease_name row: one name of a disease. Ids stay 0 until an insert or a query sets them.
 */
public class DiseaseName {
    private int diseaseNameId;
    /**
     * The disease this name belongs to; diseaseNameId identifies the name row itself.
     */
    private int diseaseId;
    private String name;

    public int getDiseaseNameId() {
        return diseaseNameId;
    }

    public void setDiseaseNameId(int diseaseNameId) {
        this.diseaseNameId = diseaseNameId;
    }

    public int getDiseaseId() {
        return diseaseId;
    }

    public void setDiseaseId(int diseaseId) {
        this.diseaseId = diseaseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
