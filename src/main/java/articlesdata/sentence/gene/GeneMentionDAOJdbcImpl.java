/*
 * Reads gene_mention rows over JDBC and turns each into a GeneMention. Each query adds a where
 * clause to one shared column list, binds its parameters into a prepared statement and maps every
 * row with mapResultSetToGeneMention. It then closes the result set and statement before
 * returning. The connection comes from ArticlesDataDBConnection.getInstance in the constructor,
 * and every query uses it.
 */
package articlesdata.sentence.gene;

import articlesdata.database.ArticlesDataDBConnection;
import articlesdata.database.DBConnection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class GeneMentionDAOJdbcImpl implements GeneMentionDAO {

    private static final Logger LOGGER = Logger.getLogger(GeneMentionDAOJdbcImpl.class);
    /**
     * These column names must match those read in mapResultSetToGeneMention.
     */
    private static final String SELECT_GENE_MENTION = "select gene_mention_id, sentence_id, gene_name, position from gene_mention";
    private DBConnection dbConnection;

    public GeneMentionDAOJdbcImpl() throws ClassNotFoundException, SQLException {
	this.dbConnection = ArticlesDataDBConnection.getInstance();
    }

    @Override
    public List<GeneMention> getGeneMentionBySentenceId(long sentenceId) throws SQLException {
	LOGGER.info("Retrieving gene mention by sentence id");
	StringBuilder selectSql = new StringBuilder(SELECT_GENE_MENTION);
	selectSql.append(" where sentence_id=?");

	PreparedStatement statement = dbConnection.getConnection().prepareStatement(selectSql.toString());
	statement.setLong(1, sentenceId);
	ResultSet rs = statement.executeQuery();

	// There is no order by, so rows come back in whatever order the database returns them. An
	// unknown id yields an empty list.
	List<GeneMention> geneMentions = new LinkedList<GeneMention>();
	while (rs.next()) {
	    geneMentions.add(mapResultSetToGeneMention(rs));
	}

	rs.close();
	statement.close();
	return geneMentions;
    }

    @Override
    public List<GeneMention> getGeneMentionBySentenceIdList(List<Long> sentenceIdList) throws SQLException {
	LOGGER.info("Retrieving gene mention list by sentence id list");
	// Null or empty input returns an immutable empty list without querying, so no empty "in ()"
	// clause is ever built.
	if(sentenceIdList == null || sentenceIdList.isEmpty()) {
	    return Collections.<GeneMention>emptyList();
	}
	StringBuilder selectSql = new StringBuilder(SELECT_GENE_MENTION);
	selectSql.append(" where sentence_id in (?");
	// Builds one placeholder per id; for three ids the clause becomes "in (?,?,?)".
	for(int i = 1; i < sentenceIdList.size(); i++) {
	    //we already have one in the sql, we need to add 
	    //n-1 more so that there are n q marks
	    selectSql.append(",?");
	}
	selectSql.append(")");//end the sql with a parenthesis
	PreparedStatement statement = dbConnection.getConnection().prepareStatement(selectSql.toString());
	// JDBC parameter indexes start at 1, so the ids bind to positions 1 through n in list order.
	int index = 1;
	for(long sentenceId : sentenceIdList) {
	    statement.setLong(index, sentenceId);
	    index++;
	}

	ResultSet rs = statement.executeQuery();

	List<GeneMention> geneMentions = new LinkedList<GeneMention>();
	while (rs.next()) {
	    geneMentions.add(mapResultSetToGeneMention(rs));
	}

	rs.close();
	statement.close();
	return geneMentions;
    }

    @Override
    public List<GeneMention> getGeneMentionByGeneName(String geneName) throws SQLException {
	LOGGER.info("Retrieving gene mention by gene name");
	StringBuilder selectSql = new StringBuilder(SELECT_GENE_MENTION);
	// Matching follows the database's comparison rules for gene_name.
	selectSql.append(" where gene_name=?");

	PreparedStatement statement = dbConnection.getConnection().prepareStatement(selectSql.toString());
	statement.setString(1, geneName);
	ResultSet rs = statement.executeQuery();

	List<GeneMention> geneMentions = new LinkedList<GeneMention>();
	while (rs.next()) {
	    geneMentions.add(mapResultSetToGeneMention(rs));
	}

	rs.close();
	statement.close();
	return geneMentions;
    }

    /**
     * Reads columns by name, so it works for any select that returns these four columns.
     */
    protected GeneMention mapResultSetToGeneMention(ResultSet rs) throws SQLException {
	GeneMention gm = new GeneMention();
	gm.setGeneMentionId(rs.getLong("gene_mention_id"));
	gm.setSentenceId(rs.getLong("sentence_id"));
	gm.setGeneName(rs.getString("gene_name"));
	gm.setPosition(rs.getInt("position"));
	return gm;
    }
}
