/*
 * Stores and reads negation and hedge spans over JDBC through the shared connection from
 * ArticlesDataDBConnection.getInstance(). Each method prepares its own statement, binds sentence
 * id, start index and end index as needed, executes it and closes it. The negation and hedge
 * methods differ only in the table they use. Both lookups build an IN list with one placeholder
 * per id and turn each row into a span through mapResultSetToNegHedgeSpan.
 */
package articlesdata.sentence.neghedge;

import articlesdata.database.ArticlesDataDBConnection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class NegHedgeSpanDAOJdbcImpl implements NegHedgeSpanDAO {
	private static final Logger LOGGER = Logger.getLogger(NegHedgeSpanDAOJdbcImpl.class);
	/**
	 * Base select with no where clause; the lookup appends its IN filter to it.
	 */
	private static final String SELECT_NEGATION_SPAN = "select sentence_id, start_index, end_index from negation_span";
	private static final String SELECT_HEDGE_SPAN = "select sentence_id, start_index, end_index from hedge_span";
	protected ArticlesDataDBConnection dbConnection;
	/**
	 * Takes the shared connection once, at construction; both checked exceptions come from that
	 * call.
	 */
	public NegHedgeSpanDAOJdbcImpl() throws ClassNotFoundException, SQLException {
		dbConnection = ArticlesDataDBConnection.getInstance();
	}
	@Override
	public void insertNegationSpan(NegHedgeSpan negationSpan)  throws SQLException {
		LOGGER.info("Inserting negation span into database");
		PreparedStatement stmt = dbConnection.getConnection().prepareStatement(
				"insert into negation_span (sentence_id, start_index, end_index) values (?, ?, ?)");
		stmt.setLong(1, negationSpan.getSentenceId());
		stmt.setInt(2, negationSpan.getStartIndex());
		stmt.setInt(3, negationSpan.getEndIndex());
		
		stmt.executeUpdate();
		stmt.close();
		
	}
	@Override
	public void insertNegationSpanInBatch(List<NegHedgeSpan> negationSpanList)
			throws SQLException {
		LOGGER.info("Inserting negation span into database in batch");
		PreparedStatement stmt = dbConnection.getConnection().prepareStatement(
				"insert into negation_span (sentence_id, start_index, end_index) values (?, ?, ?)");
		
		// Each span binds the same three parameters and is queued; nothing reaches the database
		// until executeBatch. An empty list queues nothing.
		for(NegHedgeSpan negationSpan: negationSpanList) {
			stmt.setLong(1, negationSpan.getSentenceId());
			stmt.setInt(2, negationSpan.getStartIndex());
			stmt.setInt(3, negationSpan.getEndIndex());
			stmt.addBatch();
		}
		
		stmt.executeBatch();
		stmt.close();
	}
	@Override
	public void deleteNegationSpan(long sentenceId, int startIndex)
			throws SQLException {
		LOGGER.info("Deleting negation span from database");
		// Removes every row that matches both sentence id and start index; end index plays no part
		// in the match.
		PreparedStatement stmt = dbConnection.getConnection().prepareStatement(
				"delete from negation_span where sentence_id=? and start_index=?");
		stmt.setLong(1, sentenceId);
		stmt.setInt(2, startIndex);
		
		stmt.executeUpdate();		
		stmt.close();
	}
	@Override
	public List<NegHedgeSpan> getNegationSpanListBySentenceIdList(
			List<Long> sentenceIdList) throws SQLException {
		LOGGER.info("Retrieving negation span by sentence id list");
		// Returns early because the IN clause below always opens with one placeholder, which needs
		// at least one bound value.
		if(sentenceIdList.isEmpty()) 
			return Collections.EMPTY_LIST;
				
		StringBuilder sql = new StringBuilder(SELECT_NEGATION_SPAN);
		// One '?' for the first id plus one ',?' for each further id, so three ids give "in
		// (?,?,?)".
		sql.append(" where sentence_id in (?");
		for(int i = 1; i < sentenceIdList.size(); i++) {
			sql.append(",?");
		}
		sql.append(")");
		
		PreparedStatement selectSql = dbConnection.getConnection()
				.prepareStatement(sql.toString());
		
		// JDBC parameter indexes start at 1 and follow list order, matching the placeholders built
		// above.
		int parameterIndex = 1;
		for(long sentenceId: sentenceIdList) {			
			selectSql.setLong(parameterIndex, sentenceId);
			parameterIndex++;
		}
		
		ResultSet rs = selectSql.executeQuery();
		// The query has no order by, so the list keeps whatever row order the database returns.
		List<NegHedgeSpan> negationSpans = new LinkedList<NegHedgeSpan>();
		while(rs.next()) {
			NegHedgeSpan negationSpan = mapResultSetToNegHedgeSpan(rs);
			negationSpans.add(negationSpan);
		}
		
		rs.close();
		selectSql.close();
		return negationSpans;
	}
	/**
	 * Reads columns by name, so any query whose rows pass through here must select sentence_id,
	 * start_index and end_index.
	 */
	protected NegHedgeSpan mapResultSetToNegHedgeSpan(ResultSet rs) throws SQLException {
		NegHedgeSpan negHedgeSpan = new NegHedgeSpan();
		negHedgeSpan.setSentenceId(rs.getLong("sentence_id"));
		negHedgeSpan.setStartIndex(rs.getInt("start_index"));
		negHedgeSpan.setEndIndex(rs.getInt("end_index"));
		return negHedgeSpan;
	}
	@Override
	public void insertHedgeSpan(NegHedgeSpan hedgeSpan) throws SQLException {
		LOGGER.info("Inserting hedge span into database");
		PreparedStatement stmt = dbConnection.getConnection().prepareStatement(
				"insert into hedge_span (sentence_id, start_index, end_index) values (?, ?, ?)");
		stmt.setLong(1, hedgeSpan.getSentenceId());
		stmt.setInt(2, hedgeSpan.getStartIndex());
		stmt.setInt(3, hedgeSpan.getEndIndex());
		
		stmt.executeUpdate();
		stmt.close();
		
	}
	@Override
	public void insertHedgeSpanInBatch(List<NegHedgeSpan> hedgeSpanList)
			throws SQLException {
		LOGGER.info("Inserting hedge span into database in batch");
		// Same batching as the negation batch insert, aimed at hedge_span.
		PreparedStatement stmt = dbConnection.getConnection().prepareStatement(
				"insert into hedge_span (sentence_id, start_index, end_index) values (?, ?, ?)");
		
		for(NegHedgeSpan hedgeSpan: hedgeSpanList) {
			stmt.setLong(1, hedgeSpan.getSentenceId());
			stmt.setInt(2, hedgeSpan.getStartIndex());
			stmt.setInt(3, hedgeSpan.getEndIndex());
			stmt.addBatch();
		}
		
		stmt.executeBatch();
		stmt.close();
	}
	@Override
	public void deleteHedgeSpan(long sentenceId, int startIndex)
			throws SQLException {
		LOGGER.info("Deleting hedge span from database");
		PreparedStatement stmt = dbConnection.getConnection().prepareStatement(
				"delete from hedge_span where sentence_id=? and start_index=?");
		stmt.setLong(1, sentenceId);
		stmt.setInt(2, startIndex);
		
		stmt.executeUpdate();	
		stmt.close();
	}
	@Override
	public List<NegHedgeSpan> getHedgeSpanListBySentenceIdList(
			List<Long> sentenceIdList) throws SQLException {
		LOGGER.info("Retrieving hedge span by sentence id list");
		// Same empty-list guard and IN-list building as the negation lookup, against hedge_span.
		if(sentenceIdList.isEmpty()) 
			return Collections.EMPTY_LIST;
		
		StringBuilder sql = new StringBuilder(SELECT_HEDGE_SPAN);
		sql.append(" where sentence_id in (?");
		for(int i = 1; i < sentenceIdList.size(); i++) {
			sql.append(",?");
		}
		sql.append(")");
		
		PreparedStatement selectSql = dbConnection.getConnection()
				.prepareStatement(sql.toString());
		
		int parameterIndex = 1;
		for(long sentenceId: sentenceIdList) {			
			selectSql.setLong(parameterIndex, sentenceId);
			parameterIndex++;
		}
		
		ResultSet rs = selectSql.executeQuery();
		List<NegHedgeSpan> hedgeSpans = new LinkedList<NegHedgeSpan>();
		while(rs.next()) {
			NegHedgeSpan hedgeSpan = mapResultSetToNegHedgeSpan(rs);
			hedgeSpans.add(hedgeSpan);
		}
		
		rs.close();
		selectSql.close();
		return hedgeSpans;		
	}	
}
