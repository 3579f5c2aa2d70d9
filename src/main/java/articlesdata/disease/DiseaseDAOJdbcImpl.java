package articlesdata.disease;

import articlesdata.database.ArticlesDataDBConnection;
import articlesdata.database.DBConnection;
import articlesdata.sentence.disease.DiseaseMention;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * JDBC implementation over the connection from ArticlesDataDBConnection. Each method opens and
 * closes its own statement and result set but leaves the connection open for later calls.
 */
public class DiseaseDAOJdbcImpl implements DiseaseDAO {

    private static final Logger LOGGER = Logger.getLogger(DiseaseDAOJdbcImpl.class);

    /**
     * These column lists must keep the column names that the mapResultSetTo methods read by name.
     */
    private static final String SELECT_DISEASE =
            "select disease_id, concept_id from disease";
    private static final String SELECT_DISEASE_NAME =
            "select disease_name_id, disease_id, name from disease_name";
    private static final String SELECT_DISEASE_MENTION =
            "select disease_id, sentence_id from disease_mention";

    private DBConnection dbConnection;


    /**
     * Fails at construction if the driver class or the connection cannot be obtained.
     */
    public DiseaseDAOJdbcImpl() throws ClassNotFoundException, SQLException {
        // Connects to the database
        dbConnection = ArticlesDataDBConnection.getInstance();
    }

    @Override
    public void insertDisease(Disease disease) throws SQLException {

        LOGGER.info("Inserting disease into the database");

        // Creates the prepared statement
        PreparedStatement statement = dbConnection.getConnection().prepareStatement(
                "insert into disease (concept_id) values (?)",
                Statement.RETURN_GENERATED_KEYS);

        // Sets the value
        statement.setString(1, disease.getConceptId());

        // Executes the statement
        statement.executeUpdate();

        // Sets the disease id returned after the insert
        ResultSet rs = statement.getGeneratedKeys(); // Gets the generated keys
        // A single-row insert yields exactly one generated key, so the first row holds the new
        // disease id.
        rs.next(); // Moves the pointer to the first record
        int diseaseId = rs.getInt(1);
        disease.setDiseaseId(diseaseId); // Sets the id of the disease object

        // Closes the result set and the statement
        rs.close();
        statement.close();

    }

    @Override
    public void insertDisease(List<Disease> diseaseList) throws SQLException {

        LOGGER.info("Inserting disease list into the database");

        // Creates the prepared statement
        PreparedStatement statement = dbConnection.getConnection().prepareStatement(
                "insert into disease (concept_id) values (?)",
                Statement.RETURN_GENERATED_KEYS);

        // Sets the value
        for (Disease disease : diseaseList) {
            statement.setString(1, disease.getConceptId());
            // Each disease becomes one batch entry, in list order.
            statement.addBatch();
        }

        // Executes the statement
        statement.executeBatch();

        // Sets all the disease ids returned after the insert
        ResultSet rs = statement.getGeneratedKeys(); // Gets the generated keys
        // Keys are matched to diseases by position, which relies on the driver returning keys in
        // batch order. If fewer keys come back, the remaining diseases keep their previous id.
        for (Disease disease : diseaseList) {
            if (rs.next()) {
                int diseaseId = rs.getInt(1);
                disease.setDiseaseId(diseaseId); // Sets the id of the disease object
            }
        }

        // Closes the result set and the statement
        rs.close();
        statement.close();
    }

    @Override
    public List<Disease> getDiseaseList() throws SQLException {

        LOGGER.info("Getting the list of all diseases in the database");

        // Creates the prepared statement
        PreparedStatement statement = dbConnection.getConnection().prepareStatement(SELECT_DISEASE);

        // List to hold the disease
        List<Disease> diseases = new LinkedList<>();

        // Executes the query
        ResultSet rs = statement.executeQuery();
        // Iterates over the result set
        while (rs.next()) {
            // Each row becomes a new Disease object. The LinkedList keeps the row order.
            diseases.add(mapResultSetToDisease(rs));
        }

        // Closes the result set and the statement
        rs.close();
        statement.close();

        return diseases;
    }

    /**
     * Reads columns by name, so any query passed here must select disease_id and concept_id.
     */
    protected Disease mapResultSetToDisease(ResultSet rs) throws SQLException {
        Disease disease = new Disease();
        disease.setDiseaseId(rs.getInt("disease_id"));
        disease.setConceptId(rs.getString("concept_id"));
        return disease;
    }

    @Override
    public void insertDiseaseName(DiseaseName diseaseName) throws SQLException {

        LOGGER.info("Inserting disease name into the database");

        // Creates the prepared statement
        PreparedStatement statement = dbConnection.getConnection().prepareStatement(
                "insert into disease_name (disease_id, name) values (?, ?)",
                Statement.RETURN_GENERATED_KEYS);

        // Sets the values
        statement.setInt(1, diseaseName.getDiseaseId());
        statement.setString(2, diseaseName.getName());

        // Executes the statement
        statement.executeUpdate();

        // Sets the disease name id returned after the insert
        ResultSet rs = statement.getGeneratedKeys(); // Gets the generated key
        // One row was inserted, so the first generated key is the new disease_name_id.
        rs.next(); // Moves the cursor to the first record
        int diseaseNameId = rs.getInt(1);
        diseaseName.setDiseaseNameId(diseaseNameId); // Sets the id of the diseaseName object

        // Closes the result set and the statement
        rs.close();
        statement.close();
    }

    @Override
    public void insertDiseaseName(List<DiseaseName> diseaseNameList) throws SQLException {

        LOGGER.info("Inserting disease name list into the database");

        // Creates the prepared statement
        PreparedStatement statement = dbConnection.getConnection().prepareStatement(
                "insert into disease_name (disease_id, name) values (?, ?)",
                Statement.RETURN_GENERATED_KEYS);

        // Sets the values
        for (DiseaseName diseaseName : diseaseNameList) {
            statement.setInt(1, diseaseName.getDiseaseId());
            statement.setString(2, diseaseName.getName());
            // Each name becomes one batch entry, in list order, so keys can be matched by position
            // below.
            statement.addBatch();
        }

        // Executes the statement
        statement.executeBatch();

        // Sets the disease name ids returned after the insert
        ResultSet rs = statement.getGeneratedKeys(); // Gets the generated keys
        // Same positional matching as the disease batch. Names beyond the returned keys keep their
        // old id.
        for (DiseaseName diseaseName : diseaseNameList) {
            if (rs.next()) {
                diseaseName.setDiseaseNameId(rs.getInt(1));
            }
        }

        // Closes the result set and the statement
        rs.close();
        statement.close();
    }


    @Override
    public List<DiseaseName> getDiseaseNameByDiseaseId(int diseaseId) throws SQLException {

        LOGGER.info("Retrieving list of disease name by disease id");

        // The id is bound as a parameter rather than concatenated into the SQL.
        String selectSql = SELECT_DISEASE_NAME + " where disease_id=?";

        // Creates the prepared statement
        PreparedStatement statement = dbConnection.getConnection().prepareStatement(selectSql);
        statement.setInt(1, diseaseId);

        // List to hold the disease name
        List<DiseaseName> diseaseNameList = new LinkedList<>();

        // Executes the query
        ResultSet rs = statement.executeQuery();
        // Iterates over the result set
        while (rs.next()) {
            DiseaseName diseaseName = mapResultSetToDiseaseName(rs);
            diseaseNameList.add(diseaseName);
        }

        // Closes the result set and the statement
        rs.close();
        statement.close();

        return diseaseNameList;
    }


    @Override
    public List<DiseaseName> getDiseaseNameByDiseaseIdList(List<Integer> diseaseIds) throws SQLException {

        LOGGER.info("Retrieving list of disease names by list of disease ids");

        // The SQL below always contains at least one placeholder, so it needs at least one id. An
        // empty list returns an immutable empty list, whereas other results are modifiable
        // LinkedLists.
        if (diseaseIds.isEmpty()) {
            return Collections.emptyList(); // Returns the list without connecting to the database
        }

        // Creates the sql
        StringBuilder selectSql = new StringBuilder(SELECT_DISEASE_NAME)
                .append(" where disease_id in (?");
        // The loop starts at 1 because the first "?" is already appended. Example: three ids give
        // "where disease_id in (?,?,?)".
        for (int i = 1; i < diseaseIds.size(); i++) {
            selectSql.append(",?");
        }
        selectSql.append(")");

        // Creates the prepared statement
        PreparedStatement statement = dbConnection.getConnection().prepareStatement(selectSql.toString());

        // Sets the values
        int index = 1;
        // JDBC parameter indexes start at 1. Binding in list order puts each id on its own
        // placeholder.
        for (int diseaseId:diseaseIds) {
            statement.setInt(index, diseaseId);
            index++;
        }

        // List to hold the disease name
        List<DiseaseName> diseaseNameList = new LinkedList<>();

        // Executes the query
        ResultSet rs = statement.executeQuery();
        // Iterates over the result set
        while (rs.next()) {
            DiseaseName diseaseName = mapResultSetToDiseaseName(rs);
            diseaseNameList.add(diseaseName);
        }

        // Closes the result set and the statement
        rs.close();
        statement.close();

        return diseaseNameList;
    }

    @Override
    public List<DiseaseName> getDiseaseNameByName(String name) throws SQLException {

        LOGGER.info("Retrieving disease names by name");

        // Matches on exact equality of the whole name, not a substring.
        String selectSql = SELECT_DISEASE_NAME + " where name=?";

        // Creates the prepared statement
        PreparedStatement statement = dbConnection.getConnection().prepareStatement(selectSql);

        statement.setString(1, name);

        // List to hold the disease name
        List<DiseaseName> diseaseNameList = new LinkedList<>();

        // Executes the query
        ResultSet rs = statement.executeQuery();
        // Iterates over the result set
        while (rs.next()) {
            DiseaseName diseaseName = mapResultSetToDiseaseName(rs);
            diseaseNameList.add(diseaseName);
        }

        // Closes the result set and the statement
        rs.close();
        statement.close();

        return diseaseNameList;
    }

    /**
     * Reads columns by name, so the query must select disease_name_id, disease_id and name.
     */
    protected DiseaseName mapResultSetToDiseaseName(ResultSet rs) throws SQLException {
        DiseaseName diseaseName = new DiseaseName();
        diseaseName.setDiseaseNameId(rs.getInt("disease_name_id"));
        diseaseName.setDiseaseId(rs.getInt("disease_id"));
        diseaseName.setName(rs.getString("name"));
        return diseaseName;
    }

    @Override
    public List<DiseaseMention> getDiseaseMentionByDiseaseId(int diseaseId) throws SQLException {

        LOGGER.info("Retrieving disease mentions by disease id");

        // Returns every mention row for the disease, one per sentence occurrence stored.
        String selectSql = SELECT_DISEASE_MENTION + " where disease_id=?";

        // Creates the prepared statement
        PreparedStatement statement = dbConnection.getConnection().prepareStatement(selectSql);

        statement.setInt(1, diseaseId);

        // List to hold the disease mention
        List<DiseaseMention> diseaseMentionList = new LinkedList<>();

        // Executes the query
        ResultSet rs = statement.executeQuery();
        // Iterates over the result set
        while (rs.next()) {
            DiseaseMention diseaseMention = mapResultSetToDiseaseMention(rs);
            diseaseMentionList.add(diseaseMention);
        }

        // Closes the result set and the statement
        rs.close();
        statement.close();

        return diseaseMentionList;
    }


    @Override
    public List<DiseaseMention> getDiseaseMentionBySentenceId(List<Long> sentenceIds) throws SQLException {

        LOGGER.info("Retrieving disease mentions by sentence ids");

        // Same rule as the disease id list: at least one id is needed for the generated
        // placeholders.
        if (sentenceIds.isEmpty()) {
            return Collections.emptyList(); // Returns an empty list without connecting to the database
        }

        // Creates the sql
        StringBuilder selectSql = new StringBuilder(SELECT_DISEASE_MENTION)
                .append(" where sentence_id in (?");
        // Example: two sentence ids give "where sentence_id in (?,?)".
        for (int i = 1; i < sentenceIds.size(); i++) {
            selectSql.append(",?");
        }
        selectSql.append(")");

        // Creates the prepared statement
        PreparedStatement statement = dbConnection.getConnection().prepareStatement(selectSql.toString());

        // Sets the values
        int index = 1;
        for (long sentenceId:sentenceIds) {
            // Sentence ids are bound as long, matching the long read back in
            // mapResultSetToDiseaseMention.
            statement.setLong(index, sentenceId);
            index++;
        }

        // List to hold the disease mention
        List<DiseaseMention> diseaseMentionList = new LinkedList<>();

        // Executes the query
        ResultSet rs = statement.executeQuery();
        // Iterates over the result set
        while (rs.next()) {
            DiseaseMention diseaseMention = mapResultSetToDiseaseMention(rs);
            diseaseMentionList.add(diseaseMention);
        }

        // Closes the result set and the statement
        rs.close();
        statement.close();

        return diseaseMentionList;
    }

    /**
     * Reads disease_id and sentence_id by name, so the mention queries must select both.
     */
    protected DiseaseMention mapResultSetToDiseaseMention(ResultSet rs) throws SQLException {
        DiseaseMention diseaseMention = new DiseaseMention();
        diseaseMention.setDiseaseId(rs.getInt("disease_id"));
        diseaseMention.setSentenceId(rs.getLong("sentence_id"));
        return diseaseMention;
    }

}
