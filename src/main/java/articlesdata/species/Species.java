/*
 * Mutable bean for one species row, keyed by its taxonomy id. The caller supplies that id rather
 * than the database; the test sets 424242 before inserting.
 */
package articlesdata.species;

/**
 * Holds one species row: the NCBI taxonomy id and the names of the species.
 */
public class Species {

    private int speciesId;
    private String commonName;
    private String scientificName;
    /**
     * Free text. The test stores a comma-separated list here and finds the species by one item of
     * it, sampler.
     */
    private String otherNames;

    public int getSpeciesId() {
        return speciesId;
    }

    public void setSpeciesId(int speciesId) {
        this.speciesId = speciesId;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public String getScientificName() {
        return scientificName;
    }

    public void setScientificName(String scientificName) {
        this.scientificName = scientificName;
    }

    public String getOtherNames() {
        return otherNames;
    }

    public void setOtherNames(String otherNames) {
        this.otherNames = otherNames;
    }
}
