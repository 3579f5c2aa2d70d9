/*
 * JDBC implementation of SpeciesDAO over the species and species_mention tables. Each query method
 * starts from one of the two base select strings, adds a where clause, binds values through a
 * PreparedStatement on the shared connection, and maps each row with mapResultSetToSpecies or
 * mapResultSetToSpeciesMention. List lookups add one placeholder per element and return an empty
 * list without querying when the input is null or empty.
 */
package articlesdata.species;

import articlesdata.database.ArticlesDataDBConnection;
import articlesdata.sentence.species.SpeciesMention;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class SpeciesDAOJdbcImpl implements SpeciesDAO {

    private static final Logger LOGGER = Logger.getLogger(SpeciesDAOJdbcImpl.class);

    /**
     * Base query whose column names must match the names read in mapResultSetToSpecies.
     */
    private static final String SELECT_SPECIES = "select species_id, common_name, scientific_name, other_names from species";

    /**
     * Has no text column, so mentions read through it carry no matched text.
     */
    private static final String SELECT_SPECIES_MENTION = "select species_id, sentence_id, start, end from species_mention";

    /**
     * Obtained from ArticlesDataDBConnection.getInstance once in the constructor; every method
     * prepares its statements on this connection.
     */
    private ArticlesDataDBConnection dbConnection;

    public SpeciesDAOJdbcImpl() throws ClassNotFoundException, SQLException {
        dbConnection = ArticlesDataDBConnection.getInstance();

    }

    @Override
    public void insertSpecies(Species species) throws SQLException {
        LOGGER.info("Inserting species into the database");
        // The column order here fixes parameter positions 1 to 4 below.
        String insertSql = "insert into species (species_id, common_name, scientific_name, other_names) values (?, ?, ?, ?)";
        PreparedStatement statement = dbConnection.getConnection().prepareStatement(insertSql);
        statement.setInt(1, species.getSpeciesId());
        statement.setString(2, species.getCommonName());
        statement.setString(3, species.getScientificName());
        statement.setString(4, species.getOtherNames());
        statement.executeUpdate();
        statement.close();
    }

    @Override
    public Species getSpeciesBySpeciesId(int speciesId) throws SQLException {
        LOGGER.info("Retriving species by species id");
        StringBuilder selectSql = new StringBuilder(SELECT_SPECIES);
        selectSql.append(" where species_id=?");

        PreparedStatement statement = dbConnection.getConnection().prepareStatement(selectSql.toString());
        statement.setInt(1, speciesId);
        ResultSet rs = statement.executeQuery();

        Species species = null;

        // Only the first row is read, and with no matching row the method returns null.
        if (rs.next()) {
            species = mapResultSetToSpecies(rs);
        }

        rs.close();
        statement.close();

        return species;
    }

    @Override
    public List<Species> getSpeciesBySpeciesIdList(List<Integer> speciesIds) throws SQLException {
        LOGGER.info("Retriving species by list of species id");

        if (speciesIds == null || speciesIds.isEmpty()) {
            // Returns without touching the database, and the list from Collections.emptyList
            // cannot be modified.
            return Collections.emptyList();
        }

        StringBuilder selectSql = new StringBuilder(SELECT_SPECIES);
        // Builds one placeholder per id: three ids give in (?,?,?).
        selectSql.append(" where species_id in (?");
        for (int i = 1; i < speciesIds.size(); i++) {
            selectSql.append(",?");
        }

        selectSql.append(")");

        PreparedStatement statement = dbConnection.getConnection().prepareStatement(selectSql.toString());

        // JDBC parameter indexes start at 1 and follow the list's iteration order.
        int index = 1;
        for (int speciesId : speciesIds) {
            statement.setInt(index, speciesId);
            index++;
        }
        ResultSet rs = statement.executeQuery();
        // There is no order by, so rows come back in whatever order the database returns them; a
        // duplicated id still matches each row only once.
        List<Species> speciesList = new LinkedList<Species>();

        while (rs.next()) {
            Species species = mapResultSetToSpecies(rs);
            speciesList.add(species);
        }

        rs.close();
        statement.close();

        return speciesList;

    }

    @Override
    public List<Species> getSpeciesBySpeciesName(String speciesName) throws SQLException {
        LOGGER.info("Retriving species by species name");

        // A null or empty name returns an empty list without running a query.
        if (speciesName == null || speciesName.isEmpty()) {
            return Collections.emptyList();
        }

        StringBuilder selectSql = new StringBuilder(SELECT_SPECIES);
        // Common and scientific names must match exactly, while other_names only has to contain
        // the name: for mouse, an other_names value holding house mouse also matches.
        selectSql.append(" where common_name=? or scientific_name=? or other_names like ?");
        PreparedStatement statement = dbConnection.getConnection().prepareStatement(selectSql.toString());
        statement.setString(1, speciesName);
        statement.setString(2, speciesName);
        statement.setString(3, "%" + speciesName + "%");
        ResultSet rs = statement.executeQuery();

        List<Species> speciesList = new LinkedList<Species>();

        while (rs.next()) {
            Species species = mapResultSetToSpecies(rs);
            speciesList.add(species);
        }

        rs.close();
        statement.close();

        return speciesList;

    }

    /**
     * Reads columns by name, so the result set must include all four species columns.
     */
    protected Species mapResultSetToSpecies(ResultSet rs) throws SQLException {
        Species species = new Species();
        species.setSpeciesId(rs.getInt("species_id"));
        species.setCommonName(rs.getString("common_name"));
        species.setScientificName(rs.getString("scientific_name"));
        species.setOtherNames(rs.getString("other_names"));
        return species;
    }

    @Override
    public List<SpeciesMention> getSpeciesMentionBySpeciesIdList(List<Integer> speciesIds) throws SQLException {
        LOGGER.info("Retriving species mentions by list of species id");

        if (speciesIds == null || speciesIds.isEmpty()) {
            return Collections.emptyList();
        }

        StringBuilder selectSql = new StringBuilder(SELECT_SPECIES_MENTION);
        // Uses the same placeholder expansion as the species id list lookup.
        selectSql.append(" where species_id in (?");
        for (int i = 1; i < speciesIds.size(); i++) {
            selectSql.append(",?");
        }

        selectSql.append(")");

        PreparedStatement statement = dbConnection.getConnection().prepareStatement(selectSql.toString());

        int index = 1;
        for (int speciesId : speciesIds) {
            statement.setInt(index, speciesId);
            index++;
        }
        ResultSet rs = statement.executeQuery();
        List<SpeciesMention> speciesMentionList = new LinkedList<SpeciesMention>();

        while (rs.next()) {
            SpeciesMention speciesMention = mapResultSetToSpeciesMention(rs);
            speciesMentionList.add(speciesMention);
        }

        rs.close();
        statement.close();

        return speciesMentionList;

    }

    @Override
    public List<SpeciesMention> getSpeciesMentionBySpeciesId(int speciesId) throws SQLException {
        LOGGER.info("Retriving species mentions by species id");

        StringBuilder selectSql = new StringBuilder(SELECT_SPECIES_MENTION);
        selectSql.append(" where species_id=?");

        PreparedStatement statement = dbConnection.getConnection().prepareStatement(selectSql.toString());
        statement.setInt(1, speciesId);
        ResultSet rs = statement.executeQuery();

        // Stays empty when the species has no stored mentions.
        List<SpeciesMention> speciesMentionList = new LinkedList<SpeciesMention>();

        while (rs.next()) {
            SpeciesMention speciesMention = mapResultSetToSpeciesMention(rs);
            speciesMentionList.add(speciesMention);
        }

        rs.close();
        statement.close();

        return speciesMentionList;
    }

    @Override
    public List<SpeciesMention> getSpeciesMentionBySentenceIdList(List<Long> sentenceIds) throws SQLException {
        LOGGER.info("Retriving species mentions by list of sentence ids");

        if (sentenceIds == null || sentenceIds.isEmpty()) {
            return Collections.emptyList();
        }

        StringBuilder selectSql = new StringBuilder(SELECT_SPECIES_MENTION);
        selectSql.append(" where sentence_id in (?");
        for (int i = 1; i < sentenceIds.size(); i++) {
            selectSql.append(",?");
        }

        selectSql.append(")");

        PreparedStatement statement = dbConnection.getConnection().prepareStatement(selectSql.toString());

        int index = 1;
        for (long sentenceId : sentenceIds) {
            // Bound as long because sentence ids are longs throughout.
            statement.setLong(index, sentenceId);
            index++;
        }
        ResultSet rs = statement.executeQuery();
        List<SpeciesMention> speciesMentionList = new LinkedList<SpeciesMention>();

        while (rs.next()) {
            SpeciesMention speciesMention = mapResultSetToSpeciesMention(rs);
            speciesMentionList.add(speciesMention);
        }

        rs.close();
        statement.close();

        return speciesMentionList;
    }

    @Override
    public List<SpeciesMention> getSpeciesMentionBySentenceId(long sentenceId) throws SQLException {
        LOGGER.info("Retriving species mentions by sentence id");

        StringBuilder selectSql = new StringBuilder(SELECT_SPECIES_MENTION);
        selectSql.append(" where sentence_id=?");

        PreparedStatement statement = dbConnection.getConnection().prepareStatement(selectSql.toString());
        statement.setLong(1, sentenceId);
        ResultSet rs = statement.executeQuery();
        List<SpeciesMention> speciesMentionList = new LinkedList<SpeciesMention>();

        while (rs.next()) {
            SpeciesMention speciesMention = mapResultSetToSpeciesMention(rs);
            speciesMentionList.add(speciesMention);
        }

        rs.close();
        statement.close();

        return speciesMentionList;
    }

    /**
     * Text stays null because the mention query does not select it.
     */
    protected SpeciesMention mapResultSetToSpeciesMention(ResultSet rs) throws SQLException {
        SpeciesMention speciesMention = new SpeciesMention();
        speciesMention.setSpeciesId(rs.getInt("species_id"));
        speciesMention.setSentenceId(rs.getLong("sentence_id"));
        speciesMention.setStart(rs.getInt("start"));
        speciesMention.setEnd(rs.getInt("end"));
        return speciesMention;
    }

}
