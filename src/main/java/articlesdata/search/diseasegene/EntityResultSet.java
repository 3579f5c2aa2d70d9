/*
 * Carries the result of one entity count search: the hit count, whether the 2009 index was used,
 * and one of two maps from an entity to its count. searchDiseases and searchSpecies fill the id
 * map and searchGenes fills the name map, and the other map stays null.
 */
package articlesdata.search.diseasegene;

import java.util.Map;

public class EntityResultSet
{
    private int numHits;
    /**
     * True when the full index had more than PAGINATION_SIZE hits, so the counts and numHits come
     * from the 2009 index.
     */
    private boolean shortResults;
    private Map<Integer, EntityResult> entityIdEntityResultMap;
    private Map<String, EntityResult> entityNameEntityResultMap;

    public int getNumHits()
    {
        return numHits;
    }

    public void setNumHits(int numHits)
    {
        this.numHits = numHits;
    }

    public Map<Integer, EntityResult> getEntityIdEntityResultMap()
    {
        return entityIdEntityResultMap;
    }

    public void setEntityIdEntityResultMap(Map<Integer, EntityResult> entityIdEntityResultMap)
    {
        this.entityIdEntityResultMap = entityIdEntityResultMap;
    }

    public Map<String, EntityResult> getEntityNameEntityResultMap()
    {
        return entityNameEntityResultMap;
    }

    public void setEntityNameEntityResultMap(Map<String, EntityResult> entityNameEntityResultMap)
    {
        this.entityNameEntityResultMap = entityNameEntityResultMap;
    }

    public boolean isShortResults()
    {
        return shortResults;
    }

    public void setShortResults(boolean shortResults)
    {
        this.shortResults = shortResults;
    }
    
    /**
     * Prints the id map when it is set and the name map otherwise, so it shows whichever map the
     * search filled.
     */
    public String toString()
    {
        return numHits + " hits, short results " + shortResults + ", "
                + (entityIdEntityResultMap != null ? entityIdEntityResultMap : entityNameEntityResultMap);
    }
}
