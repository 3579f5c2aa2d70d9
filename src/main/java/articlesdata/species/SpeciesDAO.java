/*
 * Data-access contract for the species table and for stored species mentions, with lookups by a
 * single id, by an id list, or by name. List lookups take species ids as int or sentence ids as
 * long, and every method can throw SQLException.
 */
package articlesdata.species;

import articlesdata.sentence.species.SpeciesMention;

import java.sql.SQLException;
import java.util.List;

public interface SpeciesDAO {
    
      public void insertSpecies(Species species) throws SQLException;
    
      /**
       * The JDBC implementation returns null when no species has this id.
       */
      public Species getSpeciesBySpeciesId(int speciesId) throws SQLException;

      public List<Species> getSpeciesBySpeciesIdList(List<Integer> speciesIds) throws SQLException;

      public List<Species> getSpeciesBySpeciesName(String speciesName) throws SQLException;

      public List<SpeciesMention> getSpeciesMentionBySpeciesIdList(List<Integer> speciesIds) throws SQLException;

      public List<SpeciesMention> getSpeciesMentionBySpeciesId(int speciesId) throws SQLException;
      
      public List<SpeciesMention> getSpeciesMentionBySentenceIdList(List<Long> sentenceIds) throws SQLException;
      
      public List<SpeciesMention> getSpeciesMentionBySentenceId(long sentenceId) throws SQLException;
}
