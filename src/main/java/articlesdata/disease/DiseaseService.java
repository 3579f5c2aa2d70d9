/*
 * Passes insert and read calls for diseases, disease names and disease mentions straight through
 * to the disease DAO. Static helpers index the fetched lists into maps keyed by disease id,
 * concept id or sentence id, and they need no database. Callers typically fetch rows through an
 * instance, whose constructor sets up database access, and then group them with the helpers.
 * Inserts leave the generated ids on the objects passed in.
 */
package articlesdata.disease;

import articlesdata.sentence.disease.DiseaseMention;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DiseaseService {
    /**
     * Set to the JDBC implementation by the constructor; every instance method delegates to it
     * unchanged.
     */
    private DiseaseDAO diseaseDAO;

    public DiseaseService() throws ClassNotFoundException, SQLException {
        diseaseDAO = new DiseaseDAOJdbcImpl();
    }


    public void insertDisease(Disease disease) throws SQLException {
        diseaseDAO.insertDisease(disease);
    }

    public void insertDisease(List<Disease> diseaseList) throws SQLException {
        diseaseDAO.insertDisease(diseaseList);
    }

    public List<Disease> getDiseaseList() throws SQLException {
        return diseaseDAO.getDiseaseList();
    }

    /**
     * A repeated disease id keeps only the last disease in the list; an empty list gives an empty
     * map.
     */
    public static Map<Integer, Disease> getDiseaseIdDiseaseMap(List<Disease> diseases) {
        Map<Integer, Disease> diseaseIdDiseaseMap = new HashMap<Integer, Disease>(diseases.size());
        for (Disease disease:diseases) {
            diseaseIdDiseaseMap.put(disease.getDiseaseId(), disease);
        }
        return diseaseIdDiseaseMap;
    }

    public static Map<String, Disease> getConceptIdDiseaseMap(List<Disease> diseases) {
        Map<String, Disease> conceptIdDiseaseMap = new HashMap<String, Disease>(diseases.size());
        for (Disease disease:diseases) {
            conceptIdDiseaseMap.put(disease.getConceptId(), disease);
        }
        return conceptIdDiseaseMap;
    }


    public void insertDiseaseName(DiseaseName diseaseName) throws SQLException {
        diseaseDAO.insertDiseaseName(diseaseName);
    }

    public void insertDiseaseName(List<DiseaseName> diseaseNameList) throws SQLException {
        diseaseDAO.insertDiseaseName(diseaseNameList);
    }

    public List<DiseaseName> getDiseaseNameByDiseaseId(int diseaseId) throws SQLException {
        return diseaseDAO.getDiseaseNameByDiseaseId(diseaseId);
    }

    public List<DiseaseName> getDiseaseNameByDiseaseIdList(List<Integer> diseaseIds) throws SQLException {
        return diseaseDAO.getDiseaseNameByDiseaseIdList(diseaseIds);
    }

    public List<DiseaseName> getDiseaseNameByName(String name) throws SQLException {
        return diseaseDAO.getDiseaseNameByName(name);
    }

    /**
     * Groups names by disease id, keeping input order within each group; for example, names with
     * ids 3, 5, 3 give {3: [first, third], 5: [second]}.
     */
    public static Map<Integer, List<DiseaseName>> getDiseaseIdDiseaseNameMap(List<DiseaseName> diseaseNames) {
        Map<Integer, List<DiseaseName>> diseaseIdDiseaseNameMap = new HashMap<>();
        for (DiseaseName diseaseName:diseaseNames) {
            int diseaseId = diseaseName.getDiseaseId();
            // Creates the group on the first sight of an id so the add below always finds a list.
            if (!diseaseIdDiseaseNameMap.containsKey(diseaseId)) {
                diseaseIdDiseaseNameMap.put(diseaseId, new LinkedList<DiseaseName>());
            }
            diseaseIdDiseaseNameMap.get(diseaseId).add(diseaseName);
        }
        return diseaseIdDiseaseNameMap;
    }

    public List<DiseaseMention> getDiseaseMentionByDiseaseId(int diseaseId) throws SQLException {
        return diseaseDAO.getDiseaseMentionByDiseaseId(diseaseId);
    }

    /**
     * An empty id list returns an empty list without running a query, as the DAO checks for it
     * first.
     */
    public List<DiseaseMention> getDiseaseMentionBySentenceId(List<Long> sentenceIds) throws SQLException {
        return diseaseDAO.getDiseaseMentionBySentenceId(sentenceIds);
    }

    /**
     * Uses the same grouping as for names but keys by sentence id; a sentence with no mentions has
     * no key, so get returns null for it rather than an empty list.
     */
    public static Map<Long, List<DiseaseMention>> getSentenceIdDiseaseMentionsMap(List<DiseaseMention> diseaseMentions) {
        Map<Long, List<DiseaseMention>> sentenceIdDiseaseMentionsMap = new HashMap<>();
        for (DiseaseMention diseaseMention:diseaseMentions) {
            long sentenceId = diseaseMention.getSentenceId();
            if (!sentenceIdDiseaseMentionsMap.containsKey(sentenceId)) {
                sentenceIdDiseaseMentionsMap.put(sentenceId, new LinkedList<DiseaseMention>());
            }
            sentenceIdDiseaseMentionsMap.get(sentenceId).add(diseaseMention);
        }
        return sentenceIdDiseaseMentionsMap;
    }

}
