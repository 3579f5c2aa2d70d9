package articlesdata.disease;

import articlesdata.sentence.disease.DiseaseMention;

import java.sql.SQLException;
import java.util.List;

/**
 * Data access for diseases, their names and their mentions in sentences. In DiseaseDAOJdbcImpl,
 * each insert writes the generated database id back into the object it was given, so callers can
 * use those objects as keys after inserting. The batch inserts match ids to objects by list
 * position. Lookups that take an id list return an empty, immutable list when the id list is
 * empty, without querying. Other lookups return a new, modifiable list, which may be empty.
 */
public interface DiseaseDAO {

    /**
     * Inserts a disease into the database
     *
     * @param disease the disease to be inserted in the database
     * @throws SQLException
     */
    public void insertDisease(Disease disease) throws SQLException;

    /**
     * Inserts a list of diseases into the database
     *
     * @param diseaseList the list of disease to be inserted in the database
     * @throws SQLException
     */
    public void insertDisease(List<Disease> diseaseList) throws SQLException;

    /**
     * Returns the list of all the diseases in the database
     *
     * @return the list of diseases from the database
     * @throws SQLException
     */
    public List<Disease> getDiseaseList() throws SQLException;

    /**
     * Inserts a disease name into the database
     *
     * @param diseaseName the disease name to be inserted in the database
     * @throws SQLException
     */
    public void insertDiseaseName(DiseaseName diseaseName) throws SQLException;

    /**
     * Inserts a list of disease names into the database
     *
     * @param diseaseNameList the disease name list to be inserted in the database
     * @throws SQLException
     */
    public void insertDiseaseName(List<DiseaseName> diseaseNameList) throws SQLException;


    /**
     * Retrieves list of disease names by disease id
     *
     * @param diseaseId the disease id
     * @return the list of disease name
     * @throws SQLException
     */
    public List<DiseaseName> getDiseaseNameByDiseaseId(int diseaseId) throws SQLException;

    /**
     * Retrieves list of disease names by list of disease ids
     *
     * @param diseaseIds the disease ids
     * @return the list of disease name
     * @throws SQLException
     */
    public List<DiseaseName> getDiseaseNameByDiseaseIdList(List<Integer> diseaseIds) throws SQLException;


    /**
     * Retrieves the list of disease names by name
     *
     * @param name the name
     * @return the list of disease names
     * @throws SQLException
     */
    public List<DiseaseName> getDiseaseNameByName(String name) throws SQLException;

    /**
     * Retrieves the list of disease mentions having the given disease id
     *
     * @param diseaseId the disease id
     * @return the list of disease mentions
     * @throws SQLException
     */
    public List<DiseaseMention> getDiseaseMentionByDiseaseId(int diseaseId) throws SQLException;

    /**
     * Retrieves a list of diseases mentions in a list of sentences
     *
     * @param sentenceIds the sentence ids
     * @return the list of disease mentions
     * @throws SQLException
     */
    public List<DiseaseMention> getDiseaseMentionBySentenceId(List<Long> sentenceIds) throws SQLException;

}
