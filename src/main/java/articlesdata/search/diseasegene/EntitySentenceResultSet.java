/*
 * Pairs one page of sentence results with numHits, the total number of matches in the full index,
 * which can be larger than the list size.
 */
package articlesdata.search.diseasegene;

import java.util.List;

public class EntitySentenceResultSet
{
    private int numHits;
    private List<EntitySentenceResult> entitySentenceResultList;
    
    public int getNumHits()
    {
        return numHits;
    }

    public void setNumHits(int numHits)
    {
        this.numHits = numHits;
    }

    public List<EntitySentenceResult> getEntitySentenceResultList()
    {
        return entitySentenceResultList;
    }

    public void setEntitySentenceResultList(List<EntitySentenceResult> entitySentenceResultList)
    {
        this.entitySentenceResultList = entitySentenceResultList;
    }
}
