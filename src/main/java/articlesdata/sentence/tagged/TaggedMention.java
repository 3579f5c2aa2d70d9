/*
 * Abstract base that gives any tagged mention an entity id and an entity name.
 */
package articlesdata.sentence.tagged;

public abstract class TaggedMention {

    public abstract int getTaggedEntityId();
    
    public abstract String getTaggedEntityName();
}
