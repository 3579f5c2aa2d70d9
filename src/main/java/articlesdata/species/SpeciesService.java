package articlesdata.species;

import articlesdata.sentence.species.SpeciesMention;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Species Service.
 *
 */
public class SpeciesService {
    
    private SpeciesDAO speciesDAO;
    
    public SpeciesService() throws ClassNotFoundException, SQLException {
        // Creating the service creates the JDBC DAO, so a driver or connection failure here
        // propagates to the caller.
        this.speciesDAO = new SpeciesDAOJdbcImpl();
    }
    
    /**
     * Insert species into database.
     * @param species
     * @throws SQLException 
     */
    public void insertSpecies(Species species) throws SQLException {
        speciesDAO.insertSpecies(species);
        
    }
    
    /**
     * Get species by id.
     * @param speciesId
     * @return
     * @throws SQLException 
     */
    public Species getSpeciesBySpeciesId(int speciesId) throws SQLException {
        return speciesDAO.getSpeciesBySpeciesId(speciesId);
    }
    
    /**
     * Get a list of species by ids.
     * @param speciesIds
     * @return
     * @throws SQLException 
     */
    public List<Species> getSpeciesBySpeciesIdList(List<Integer> speciesIds) throws SQLException {
        return speciesDAO.getSpeciesBySpeciesIdList(speciesIds);
    }
    
    /**
     * Get a list of species by species name.
     * @param speciesName
     * @return
     * @throws SQLException 
     */
    public List<Species> getSpeciesBySpeciesName(String speciesName) throws SQLException {
        return speciesDAO.getSpeciesBySpeciesName(speciesName);
    }
    
    /**
     * Returning a list of species mentions by species ids.
     * @param speciesIds
     * @return
     * @throws SQLException 
     */
    public List<SpeciesMention> getSpeciesMentionBySpeciesIdList(List<Integer> speciesIds) throws SQLException {
        return speciesDAO.getSpeciesMentionBySpeciesIdList(speciesIds);
    }
    
    /**
     * Returning a list of species mentions by species id.
     * @param speciesId
     * @return
     * @throws SQLException 
     */
    public List<SpeciesMention> getSpeciesMentionBySpeciesId(int speciesId) throws SQLException {
        return speciesDAO.getSpeciesMentionBySpeciesId(speciesId);
    }
    
    /**
     * Get species mentions by sentence id list.
     * @param sentenceIds
     * @return
     * @throws SQLException 
     */
    public List<SpeciesMention> getSpeciesMentionBySentenceIdList(List<Long> sentenceIds) throws SQLException {
        return speciesDAO.getSpeciesMentionBySentenceIdList(sentenceIds);
    }
    
    /**
     * Get species mentions by sentence id.
     * @param sentenceId
     * @return
     * @throws SQLException 
     */
    public List<SpeciesMention> getSpeciesMentionBySentenceId(long sentenceId) throws SQLException {
        return speciesDAO.getSpeciesMentionBySentenceId(sentenceId);
    }
    
    /**
     * Get sentence id --> species mentions.
     * @param speciesMentions
     * @return
     */
    public static Map<Long, List<SpeciesMention>> getSentenceIdSpeciesMentionsMap(List<SpeciesMention> speciesMentions) {
        // Mentions are grouped by sentence id, and each group keeps the order of the input list.
        // An empty list gives an empty map, and a null list throws.
        Map<Long, List<SpeciesMention>> sentenceIdSpeciesMentionsMap = new HashMap<Long, List<SpeciesMention>>();
        for (SpeciesMention speciesMention : speciesMentions) {
            long sentenceId = speciesMention.getSentenceId();
            if (!sentenceIdSpeciesMentionsMap.containsKey(sentenceId)) {
                sentenceIdSpeciesMentionsMap.put(sentenceId, new LinkedList<>());
            }
            sentenceIdSpeciesMentionsMap.get(sentenceId).add(speciesMention);
        }
        return sentenceIdSpeciesMentionsMap;
    }
    
    /**
     * Get species id --> species.
     * @param species
     * @return
     */
    public static Map<Integer, Species> getSpeciesIdSpeciesMap(List<Species> species) {
        Map<Integer, Species> speciesIdSpeciesMap = new HashMap<>();
        for (Species speciesObject : species) {
            int speciesId = speciesObject.getSpeciesId();
            // If two species share an id, the later one in the list replaces the earlier one. An
            // empty list gives an empty map.
            speciesIdSpeciesMap.put(speciesId, speciesObject);
        }
        return speciesIdSpeciesMap;
    }
}
