/*
 * Mutable tally for one search entity. The count starts at 0, goes up by one with each
 * incrementCount call, and is overwritten by setCount.
 */
package articlesdata.search.diseasegene;

/**
 * Count of matching sentences for one entity: a disease or species id (entityIds) or a gene name
 * (entityName).
 */
public class EntityResult
{
    private int count;
    /**
     * Kept as a string, so a disease id and a species id fit the same field.
     */
    private String entityIds;
    private String entityName;

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public void incrementCount()
    {
        count++;
    }

    public String getEntityIds()
    {
        return entityIds;
    }

    public void setEntityIds(String entityIds)
    {
        this.entityIds = entityIds;
    }

    public String getEntityName()
    {
        return entityName;
    }

    public void setEntityName(String entityName)
    {
        this.entityName = entityName;
    }

    /**
     * Prints only the count, so text output shows the number without the entity.
     */
    public String toString()
    {
        return String.valueOf(count);
    }
}
