/*
 * Stores and loads article sentences, and the figures, tables and citations each sentence refers
 * to, through plain JDBC on the sentence and sentence_referred_entity tables. Each method gets its
 * connection from the ArticlesDataDBConnection held in one field. It prepares its own statement
 * and closes that statement, and any result set, before it returns. Inserts write the
 * database-generated keys back into the objects passed in, so callers read new ids from those
 * objects rather than from a return value. Reads go through two private mappers that turn one
 * result-set row into an object by column label. List lookups build an IN clause with one
 * placeholder per id, and return an empty list for empty input without running a query.
 */
package articlesdata.sentence;

import articlesdata.database.ArticlesDataDBConnection;

import com.google.common.collect.Lists;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class SentenceDAOJdbcImpl implements SentenceDAO {

	/**
	 * Used only to name the log4j logger below.
	 */
	private static final String CLASSNAME = SentenceDAOJdbcImpl.class
	        .getName();
	private static final Logger LOGGER = Logger.getLogger(CLASSNAME);

	/**
	 * Base sentence select, with no where clause so callers can append one. It lists every column
	 * mapResultSetToSentence reads by label, so a column added to the mapper must be added here
	 * too.
	 */
	private static final String SELECT_SENTENCE = "select sentence_id, section_id, "
	        + "article_id, text, position_in_article, position_in_section, position_in_paragraph "
	        + "from sentence";

	/**
	 * Base select for referred entities, paired with mapResultSetToSentenceReferredEntity in the
	 * same way: all nine labels the mapper reads must appear here, and callers append " where
	 * ...".
	 */
	private static final String SELECT_SENTENCE_REFERRED_ENTITY = "select sentence_referred_entity_id, "
	        + "sentence_id, figure_data_id, table_data_id, citation_id, length, index_in_sentence, "
	        + "reference_key, reference_text from sentence_referred_entity";

	/**
	 * Shared by every method. getConnection() is called again for each statement instead of a
	 * Connection being kept here. It is protected so subclasses can reach the same holder.
	 */
	protected ArticlesDataDBConnection dataBaseConnection;

	/**
	 * Carries the checked exceptions of ArticlesDataDBConnection.getInstance(), so construction
	 * can fail before any query runs.
	 */
	public SentenceDAOJdbcImpl() throws ClassNotFoundException, SQLException {
		dataBaseConnection = ArticlesDataDBConnection.getInstance();
	}

	/**
	 * Inserts one sentence and stores the generated sentence_id on the same object. The object's
	 * existing id is not part of the insert, and nothing checks for one, so calling this twice on
	 * one object inserts two rows.
	 */
	@Override
	public void insertSentence(Sentence sentence) throws SQLException {

		LOGGER.info("Inserting sentence into database");

		PreparedStatement insertSql = dataBaseConnection.getConnection()
		        .prepareStatement(
		                "insert into sentence (section_id, article_id, text, position_in_article, "
		                        + "position_in_section, position_in_paragraph) "
		                        + "values (?, ?, ?, ?, ?, ?)",
		                Statement.RETURN_GENERATED_KEYS);
		insertSql.setLong(1, sentence.getSectionId());
		insertSql.setInt(2, sentence.getArticleId());
		insertSql.setString(3, sentence.getText());
		insertSql.setInt(4, sentence.getPositionInArticle());
		insertSql.setInt(5, sentence.getPositionInSection());
		insertSql.setInt(6, sentence.getPositionInParagraph());
		insertSql.executeUpdate();

		// Exactly one row was inserted, so a single next() puts the cursor on its key. Column 1
		// holds that key because RETURN_GENERATED_KEYS was requested when the statement was
		// prepared.
		ResultSet rs = insertSql.getGeneratedKeys();
		rs.next();
		long sentenceId = rs.getLong(1);
		rs.close();
		insertSql.close();
		// The id is written back only after both resources are closed; if an earlier step throws,
		// the object keeps its previous id.
		sentence.setSentenceId(sentenceId);
	}

	/**
	 * Sends all sentences in one batch and assigns the generated ids to the list entries by
	 * position.
	 */
	@Override
	public void insertSentencesBatch(List<Sentence> sentenceList)
	        throws SQLException {

		LOGGER.info("Inserting sentences into database in batch");

		PreparedStatement insertSql = dataBaseConnection.getConnection()
		        .prepareStatement(
		                "insert into sentence (section_id, article_id, text, position_in_article, "
		                        + "position_in_section, position_in_paragraph) "
		                        + "values (?, ?, ?, ?, ?, ?)",
		                Statement.RETURN_GENERATED_KEYS);

		// Every pass binds all six parameters before addBatch, so no value carries over from the
		// previous sentence.
		for (Sentence sentence : sentenceList) {
			insertSql.setLong(1, sentence.getSectionId());
			insertSql.setInt(2, sentence.getArticleId());
			insertSql.setString(3, sentence.getText());
			insertSql.setInt(4, sentence.getPositionInArticle());
			insertSql.setInt(5, sentence.getPositionInSection());
			insertSql.setInt(6, sentence.getPositionInParagraph());
			insertSql.addBatch();
		}

		// Nothing reaches the database until this call; all queued rows go together.
		insertSql.executeBatch();

		ResultSet rs = insertSql.getGeneratedKeys();
		int sentenceIndex = 0;
		// Keys are matched by position. The first key row goes to sentenceList.get(0), the next to
		// get(1), and so on, so this relies on keys coming back in the order rows were added. For
		// sentences A, B and C with keys 41, 42 and 43, A gets 41, B gets 42 and C gets 43.
		while (rs.next()) {
			long sentenceId = rs.getLong(1);
			sentenceList.get(sentenceIndex).setSentenceId(sentenceId);
			sentenceIndex++;
		}
		rs.close();
		insertSql.close();
	}

	/**
	 * Overwrites all six data columns of the row with the object's sentence_id, so that id must
	 * come from an earlier insert or read. If no row matches, zero rows change and the method
	 * still returns normally.
	 */
	@Override
	public void updateSentence(Sentence sentence) throws SQLException {

		LOGGER.info("Updating sentence in database");

		PreparedStatement updateSql = dataBaseConnection.getConnection()
		        .prepareStatement(
		                "update sentence set section_id=?, article_id=?, text=?, position_in_article=?, "
		                        + "position_in_section=?, position_in_paragraph=? where sentence_id=?");
		updateSql.setLong(1, sentence.getSectionId());
		updateSql.setInt(2, sentence.getArticleId());
		updateSql.setString(3, sentence.getText());
		updateSql.setInt(4, sentence.getPositionInArticle());
		updateSql.setInt(5, sentence.getPositionInSection());
		updateSql.setInt(6, sentence.getPositionInParagraph());
		// Parameter 7 binds the where clause. The setter indexes must follow the placeholder order
		// in the SQL text above.
		updateSql.setLong(7, sentence.getSentenceId());
		updateSql.executeUpdate();
		updateSql.close();
	}

	/**
	 * Deletes by primary key only. No referred-entity rows are removed here.
	 */
	@Override
	public void deleteSentence(long sentenceId) throws SQLException {

		LOGGER.info("Deleting sentence entry from database");

		PreparedStatement deleteSql = dataBaseConnection.getConnection()
		        .prepareStatement("delete from sentence where sentence_id=?");
		deleteSql.setLong(1, sentenceId);
		deleteSql.executeUpdate();
		deleteSql.close();
	}

	/**
	 * Returns the mapped row, or null when no sentence has that id, so callers must check for
	 * null.
	 */
	@Override
	public Sentence getSentenceById(long sentenceId) throws SQLException {

		LOGGER.info("Retrieving sentence by id");

		PreparedStatement selectSql = dataBaseConnection.getConnection()
		        .prepareStatement(SELECT_SENTENCE + " where sentence_id=?");
		selectSql.setLong(1, sentenceId);

		ResultSet rs = selectSql.executeQuery();

		// Only the first row is read; the lookup is on the sentence_id key.
		if (rs.next()) {
			Sentence sentence = mapResultSetToSentence(rs);
			rs.close();
			selectSql.close();
			return sentence;
		} else {
			rs.close();
			selectSql.close();
			return null;
		}
	}

	/**
	 * A null or empty list returns Collections.emptyList(), which is immutable. Any other input
	 * returns a modifiable LinkedList, so callers must not add to the result without knowing which
	 * case they got.
	 */
	@Override
	public List<Sentence> getSentenceListBySentenceIdList(
	        List<Long> sentenceIdList) throws SQLException {

		LOGGER.info("Retrieving list of sentences by list of sentence ids");

		if (sentenceIdList == null || sentenceIdList.isEmpty()) {
			return Collections.emptyList();
		}

		StringBuilder selectStatement = new StringBuilder(SELECT_SENTENCE);

		// Builds one placeholder per id: the first ? here, then size-1 more in the loop. For ids
		// [5, 9, 12] the clause becomes " where sentence_id in (?,?,?)".
		selectStatement.append(" where sentence_id in (?");
		for (int i = 1; i < sentenceIdList.size(); i++)
			selectStatement.append(",?");
		selectStatement.append(")");

		PreparedStatement selectSql = dataBaseConnection.getConnection()
		        .prepareStatement(selectStatement.toString());

		// JDBC parameters are 1-based, so binding starts at 1 and follows list order: 5 binds to
		// 1, 9 to 2 and 12 to 3.
		int index = 1;
		for (long sentenceId : sentenceIdList) {
			selectSql.setLong(index, sentenceId);
			index++;
		}

		ResultSet rs = selectSql.executeQuery();

		// With no order by, rows arrive in the database's order, not the order of the ids. Ids
		// with no row are simply absent, and a repeated id does not repeat its row.
		List<Sentence> sentenceList = new LinkedList<Sentence>();
		while (rs.next()) {
			Sentence sentence = mapResultSetToSentence(rs);
			sentenceList.add(sentence);
		}
		rs.close();
		selectSql.close();
		return sentenceList;
	}

	/**
	 * Loads the whole sentence table into one in-memory list, in no defined order.
	 */
	@Override
	public List<Sentence> getSentenceList() throws SQLException {

		LOGGER.info("Retrieving list of all sentences");

		PreparedStatement selectSql = dataBaseConnection.getConnection()
		        .prepareStatement(SELECT_SENTENCE);

		ResultSet rs = selectSql.executeQuery();

		List<Sentence> sentenceList = new LinkedList<Sentence>();
		while (rs.next()) {
			Sentence sentence = mapResultSetToSentence(rs);
			sentenceList.add(sentence);
		}
		rs.close();
		selectSql.close();
		return sentenceList;
	}

	/**
	 * Filters to one article; the rows are unordered.
	 */
	@Override
	public List<Sentence> getSentenceListByArticleId(int articleId)
	        throws SQLException {

		LOGGER.info("Retrieving list of sentences by article id");

		PreparedStatement selectSql = dataBaseConnection.getConnection()
		        .prepareStatement(SELECT_SENTENCE + " where article_id=?");
		selectSql.setInt(1, articleId);

		ResultSet rs = selectSql.executeQuery();

		List<Sentence> sentenceList = new LinkedList<Sentence>();
		while (rs.next()) {
			Sentence sentence = mapResultSetToSentence(rs);
			sentenceList.add(sentence);
		}
		rs.close();
		selectSql.close();
		return sentenceList;
	}

	/**
	 * Follows the same empty-input rule and placeholder pattern as
	 * getSentenceListBySentenceIdList, but binds ints against article_id.
	 */
	@Override
	public List<Sentence> getSentenceListByArticleIdList(
	        List<Integer> articleIds) throws SQLException {

		LOGGER.info("Retrieving list of sentences by list of article ids");

		if (articleIds == null || articleIds.isEmpty()) {
			return Collections.emptyList();
		}

		StringBuilder selectStatement = new StringBuilder(SELECT_SENTENCE);

		selectStatement.append(" where article_id in (?");
		for (int i = 1; i < articleIds.size(); i++)
			selectStatement.append(",?");
		selectStatement.append(")");

		PreparedStatement selectSql = dataBaseConnection.getConnection()
		        .prepareStatement(selectStatement.toString());

		int index = 1;
		for (int articleId : articleIds) {
			selectSql.setInt(index, articleId);
			index++;
		}

		ResultSet rs = selectSql.executeQuery();

		List<Sentence> sentenceList = new LinkedList<Sentence>();
		while (rs.next()) {
			Sentence sentence = mapResultSetToSentence(rs);
			sentenceList.add(sentence);
		}
		rs.close();
		selectSql.close();
		return sentenceList;
	}

	/**
	 * Joins section to filter by section_name. It is the only sentence query here with a defined
	 * order, ascending position_in_article. With several articles, rows from different articles
	 * interleave, because only the position is sorted.
	 */
	@Override
	public List<Sentence> getSentenceListByArticleIdListAndSectionName(
	        List<Integer> articleIds, String sectionName) throws SQLException {

		LOGGER.info("Retrieving list of sentences by article id list and section name");

		if (articleIds == null || articleIds.isEmpty()) {
			return Collections.emptyList();
		}

		// section_id is named in both joined tables, so the selected columns are prefixed with
		// sentence. to avoid ambiguity. Their result labels stay section_id and article_id, which
		// mapResultSetToSentence reads by name.
		StringBuilder selectStatement = new StringBuilder(
		        "select sentence_id, sentence.section_id, sentence.article_id, text, "
		                + "position_in_article, position_in_section, position_in_paragraph "
		                + "from sentence join section on sentence.section_id = section.section_id "
		                + "where section_name=? and sentence.article_id in (?");
		for (int i = 1; i < articleIds.size(); i++)
			selectStatement.append(",?");
		selectStatement.append(") order by position_in_article asc");

		PreparedStatement selectSql = dataBaseConnection.getConnection()
		        .prepareStatement(selectStatement.toString());
		selectSql.setString(1, sectionName);

		// Parameter 1 already holds the section name, so article ids start at 2. For two ids the
		// statement has three parameters: the name, then the ids at 2 and 3.
		int index = 2;
		for (int articleId : articleIds) {
			selectSql.setInt(index, articleId);
			index++;
		}

		ResultSet rs = selectSql.executeQuery();

		List<Sentence> sentenceList = new LinkedList<Sentence>();
		while (rs.next()) {
			Sentence sentence = mapResultSetToSentence(rs);
			sentenceList.add(sentence);
		}
		rs.close();
		selectSql.close();
		return sentenceList;
	}

	/**
	 * Reads the current row by column label and does not move the cursor. Any query passed here
	 * must select all seven sentence columns under these names, and rs must already sit on a row.
	 */
	private Sentence mapResultSetToSentence(ResultSet rs) throws SQLException {
		Sentence sentence = new Sentence();
		sentence.setSentenceId(rs.getLong("sentence_id"));
		sentence.setSectionId(rs.getLong("section_id"));
		sentence.setArticleId(rs.getInt("article_id"));
		sentence.setText(rs.getString("text"));
		sentence.setPositionInArticle(rs.getInt("position_in_article"));
		sentence.setPositionInSection(rs.getInt("position_in_section"));
		sentence.setPositionInParagraph(rs.getInt("position_in_paragraph"));
		return sentence;
	}

	/**
	 * Inserts one reference and writes the generated sentence_referred_entity_id back onto the
	 * object. A figure, table or citation id of 0 is stored as SQL NULL, so 0 means "no link" for
	 * those three fields.
	 */
	@Override
	public void insertSentenceReferredEntity(
	        SentenceReferredEntity sentenceReferredEntity) throws SQLException {

		LOGGER.info("Inserting sentence referred entity into database");

		PreparedStatement insertSql = dataBaseConnection.getConnection()
		        .prepareStatement(
		                "insert into sentence_referred_entity (sentence_id, figure_data_id, table_data_id, "
		                        + "citation_id, length, index_in_sentence, reference_key, reference_text) "
		                        + "values (?, ?, ?, ?, ?, ?, ?, ?)",
		                Statement.RETURN_GENERATED_KEYS);
		insertSql.setLong(1, sentenceReferredEntity.getSentenceId());

		long figureIdValue = sentenceReferredEntity.getFigureDataId();
		long tableIdValue = sentenceReferredEntity.getTableDataId();
		long citationIdValue = sentenceReferredEntity.getCitationId();

		// Zero marks a missing link. A citation reference with figureDataId 0, tableDataId 0 and
		// citationId 17 stores NULL, NULL and 17. On read, getLong turns NULL back into 0, so the
		// value survives a round trip.
		if (figureIdValue != 0)
			insertSql.setLong(2, figureIdValue);
		else
			insertSql.setNull(2, Types.BIGINT);

		if (tableIdValue != 0)
			insertSql.setLong(3, tableIdValue);
		else
			insertSql.setNull(3, Types.BIGINT);

		if (citationIdValue != 0)
			insertSql.setLong(4, citationIdValue);
		else
			insertSql.setNull(4, Types.BIGINT);

		insertSql.setInt(5, sentenceReferredEntity.getLength());
		insertSql.setInt(6, sentenceReferredEntity.getIndexInSentence());
		insertSql.setString(7, sentenceReferredEntity.getReferenceKey());
		insertSql.setString(8, sentenceReferredEntity.getReferenceText());
		insertSql.executeUpdate();

		ResultSet rs = insertSql.getGeneratedKeys();
		rs.next();
		long sentenceReferredEntityId = rs.getLong(1);
		rs.close();
		insertSql.close();
		sentenceReferredEntity
		        .setSentenceReferredEntityId(sentenceReferredEntityId);
	}

	/**
	 * Applies the insertSentenceReferredEntity binding rules to each entry, sends everything as
	 * one batch, and matches generated ids to entries by position.
	 */
	@Override
	public void insertSentenceReferredEntitiesBatch(
	        List<SentenceReferredEntity> sentenceReferredEntityList)
	        throws SQLException {

		LOGGER.info("Inserting sentence referred entity list as batch into database");

		PreparedStatement insertSql = dataBaseConnection.getConnection()
		        .prepareStatement(
		                "insert into sentence_referred_entity (sentence_id, figure_data_id, table_data_id, "
		                        + "citation_id, length, index_in_sentence, reference_key, reference_text) "
		                        + "values (?, ?, ?, ?, ?, ?, ?, ?)",
		                Statement.RETURN_GENERATED_KEYS);

		for (SentenceReferredEntity sentenceReferredEntity : sentenceReferredEntityList) {
			insertSql.setLong(1, sentenceReferredEntity.getSentenceId());

			long figureIdValue = sentenceReferredEntity.getFigureDataId();
			long tableIdValue = sentenceReferredEntity.getTableDataId();
			long citationIdValue = sentenceReferredEntity.getCitationId();

			// Parameter values persist between batch rows, so all three link columns are bound on
			// every pass, either to the id or to NULL. Otherwise a row could inherit the previous
			// row's link.
			if (figureIdValue != 0)
				insertSql.setLong(2, figureIdValue);
			else
				insertSql.setNull(2, Types.BIGINT);

			if (tableIdValue != 0)
				insertSql.setLong(3, tableIdValue);
			else
				insertSql.setNull(3, Types.BIGINT);

			if (citationIdValue != 0)
				insertSql.setLong(4, citationIdValue);
			else
				insertSql.setNull(4, Types.BIGINT);

			insertSql.setInt(5, sentenceReferredEntity.getLength());
			insertSql.setInt(6, sentenceReferredEntity.getIndexInSentence());
			insertSql.setString(7, sentenceReferredEntity.getReferenceKey());
			insertSql.setString(8, sentenceReferredEntity.getReferenceText());
			insertSql.addBatch();
		}

		insertSql.executeBatch();

		// The first key row belongs to list index 0, the next to index 1, and so on, so this
		// depends on keys arriving in insertion order.
		int index = 0;
		ResultSet rs = insertSql.getGeneratedKeys();
		while (rs.next()) {
			long sentenceReferredEntityId = rs.getLong(1);
			SentenceReferredEntity sentenceReferredEntity = sentenceReferredEntityList
			        .get(index);
			sentenceReferredEntity
			        .setSentenceReferredEntityId(sentenceReferredEntityId);
			index++;
		}
		rs.close();
		insertSql.close();
	}

	/**
	 * Returns every reference recorded for one sentence, unordered.
	 */
	@Override
	public List<SentenceReferredEntity> getSentenceReferredEntityBySentenceId(
	        long sentenceId) throws SQLException {

		LOGGER.info("Retrieving list of sentences referred entity list by sentence id");

		PreparedStatement selectSql = dataBaseConnection.getConnection()
		        .prepareStatement(SELECT_SENTENCE_REFERRED_ENTITY
		                + " where sentence_id=?");
		selectSql.setLong(1, sentenceId);

		ResultSet rs = selectSql.executeQuery();

		List<SentenceReferredEntity> sentenceReferredEntityList = new LinkedList<SentenceReferredEntity>();
		while (rs.next()) {
			SentenceReferredEntity sentenceReferredEntity = mapResultSetToSentenceReferredEntity(rs);
			sentenceReferredEntityList.add(sentenceReferredEntity);
		}
		rs.close();
		selectSql.close();
		return sentenceReferredEntityList;
	}

	/**
	 * The list must not be null, since its size is logged before any check. Lists over 1000 ids
	 * are split and this method recurses on each slice, so no single statement gets more than 1000
	 * placeholders.
	 */
	@Override
	public List<SentenceReferredEntity> getSentenceReferredEntityBySentenceIdList(
	        List<Long> sentenceIdList) throws SQLException {

		LOGGER.info(
		        "Retrieving list of sentences referred entity list by list of sentence id");
		LOGGER.info("Num sentence ids: " + sentenceIdList.size());

		if (sentenceIdList.isEmpty()) {
			return Collections.emptyList();
		}

		final int PARTITION_SIZE = 1000;

		// The test is strictly greater: exactly 1000 ids still go in one query.
		if (sentenceIdList.size() > PARTITION_SIZE) {

			LOGGER.info("Num sentences too large. Splitting.");

			List<SentenceReferredEntity> sentenceRefEntities = new LinkedList<>();
			// Lists.partition gives consecutive slices of up to 1000 ids. For example, 2500 ids
			// become slices of 1000, 1000 and 500. No slice exceeds 1000, so the recursive calls
			// never split again, and results are joined in slice order.
			List<List<Long>> partitions = Lists.partition(sentenceIdList,
			        PARTITION_SIZE);

			for (List<Long> partition : partitions) {
				sentenceRefEntities.addAll(
				        getSentenceReferredEntityBySentenceIdList(partition));
			}

			return sentenceRefEntities;
		}

		StringBuilder sqlBuilder = new StringBuilder(
		        SELECT_SENTENCE_REFERRED_ENTITY);

		sqlBuilder.append(" where sentence_id in (?");
		for (int i = 1; i < sentenceIdList.size(); i++)
			sqlBuilder.append(",?");
		sqlBuilder.append(")");

		PreparedStatement selectSql = dataBaseConnection.getConnection()
		        .prepareStatement(sqlBuilder.toString());

		// Binding starts at 1 and follows the order of the ids, matching the placeholders built
		// above.
		int index = 1;
		for (long sentenceId : sentenceIdList) {
			selectSql.setLong(index, sentenceId);
			index++;
		}

		ResultSet rs = selectSql.executeQuery();

		List<SentenceReferredEntity> sentenceReferredEntityList = new LinkedList<SentenceReferredEntity>();
		while (rs.next()) {
			SentenceReferredEntity sentenceReferredEntity = mapResultSetToSentenceReferredEntity(
			        rs);
			sentenceReferredEntityList.add(sentenceReferredEntity);
		}
		rs.close();
		selectSql.close();
		return sentenceReferredEntityList;
	}

	/**
	 * Matches one figure id. Passing 0 finds none of the rows written by this class, because they
	 * store 0 as NULL and "= ?" never matches NULL.
	 */
	@Override
	public List<SentenceReferredEntity> getSentenceReferredEntityByFigureDataId(
	        long figureDataId) throws SQLException {

		LOGGER.info(
		        "Retrieving list of sentences referred entity list by figure data id");

		PreparedStatement selectSql = dataBaseConnection.getConnection()
		        .prepareStatement(SELECT_SENTENCE_REFERRED_ENTITY
		                + " where figure_data_id=?");
		selectSql.setLong(1, figureDataId);

		ResultSet rs = selectSql.executeQuery();

		List<SentenceReferredEntity> sentenceReferredEntityList = new LinkedList<SentenceReferredEntity>();
		while (rs.next()) {
			SentenceReferredEntity sentenceReferredEntity = mapResultSetToSentenceReferredEntity(
			        rs);
			sentenceReferredEntityList.add(sentenceReferredEntity);
		}
		rs.close();
		selectSql.close();
		return sentenceReferredEntityList;
	}

	/**
	 * The list must not be null. There is no partitioning here, so every id becomes a placeholder
	 * in a single statement, however long the list.
	 */
	@Override
	public List<SentenceReferredEntity> getSentenceReferredEntityByFigureDataIdList(
	        List<Long> figureDataIdList) throws SQLException {

		LOGGER.info(
		        "Retrieving list of sentences referred entity list by list of figure data id");

		if (figureDataIdList.isEmpty()) {
			return Collections.emptyList();
		}

		StringBuilder sqlBuilder = new StringBuilder(
		        SELECT_SENTENCE_REFERRED_ENTITY);

		sqlBuilder.append(" where figure_data_id in (?");
		for (int i = 1; i < figureDataIdList.size(); i++)
			sqlBuilder.append(",?");
		sqlBuilder.append(")");

		PreparedStatement selectSql = dataBaseConnection.getConnection()
		        .prepareStatement(sqlBuilder.toString());

		int index = 1;
		for (long figureDataId : figureDataIdList) {
			selectSql.setLong(index, figureDataId);
			index++;
		}

		ResultSet rs = selectSql.executeQuery();

		List<SentenceReferredEntity> sentenceReferredEntityList = new LinkedList<SentenceReferredEntity>();
		while (rs.next()) {
			SentenceReferredEntity sentenceReferredEntity = mapResultSetToSentenceReferredEntity(
			        rs);
			sentenceReferredEntityList.add(sentenceReferredEntity);
		}
		rs.close();
		selectSql.close();
		return sentenceReferredEntityList;
	}

	/**
	 * Matches one table id. As with figures, 0 finds none of the rows written by this class.
	 */
	@Override
	public List<SentenceReferredEntity> getSentenceReferredEntityByTableDataId(
	        long tableDataId) throws SQLException {

		LOGGER.info(
		        "Retrieving list of sentences referred entity list by table data id");

		PreparedStatement selectSql = dataBaseConnection.getConnection()
		        .prepareStatement(SELECT_SENTENCE_REFERRED_ENTITY
		                + " where table_data_id=?");
		selectSql.setLong(1, tableDataId);

		ResultSet rs = selectSql.executeQuery();

		List<SentenceReferredEntity> sentenceReferredEntityList = new LinkedList<SentenceReferredEntity>();
		while (rs.next()) {
			SentenceReferredEntity sentenceReferredEntity = mapResultSetToSentenceReferredEntity(
			        rs);
			sentenceReferredEntityList.add(sentenceReferredEntity);
		}
		rs.close();
		selectSql.close();
		return sentenceReferredEntityList;
	}

	/**
	 * Same contract as the figure-id list lookup, applied to table_data_id: the list must not be
	 * null and gets no partitioning.
	 */
	@Override
	public List<SentenceReferredEntity> getSentenceReferredEntityByTableDataIdList(
	        List<Long> tableDataIdList) throws SQLException {

		LOGGER.info(
		        "Retrieving list of sentences referred entity list by list of table data id");

		if (tableDataIdList.isEmpty()) {
			return Collections.emptyList();
		}

		StringBuilder sqlBuilder = new StringBuilder(
		        SELECT_SENTENCE_REFERRED_ENTITY);

		sqlBuilder.append(" where table_data_id in (?");
		for (int i = 1; i < tableDataIdList.size(); i++)
			sqlBuilder.append(",?");
		sqlBuilder.append(")");

		PreparedStatement selectSql = dataBaseConnection.getConnection()
		        .prepareStatement(sqlBuilder.toString());

		int index = 1;
		for (long tableDataId : tableDataIdList) {
			selectSql.setLong(index, tableDataId);
			index++;
		}

		ResultSet rs = selectSql.executeQuery();

		List<SentenceReferredEntity> sentenceReferredEntityList = new LinkedList<SentenceReferredEntity>();
		while (rs.next()) {
			SentenceReferredEntity sentenceReferredEntity = mapResultSetToSentenceReferredEntity(
			        rs);
			sentenceReferredEntityList.add(sentenceReferredEntity);
		}
		rs.close();
		selectSql.close();
		return sentenceReferredEntityList;
	}

	/**
	 * The referenceId parameter is compared to citation_id. A value of 0 finds none of the rows
	 * written by this class.
	 */
	@Override
	public List<SentenceReferredEntity> getSentenceReferredEntityByCitationId(
	        long referenceId) throws SQLException {

		LOGGER.info(
		        "Retrieving list of sentences referred entity list by citation id");

		PreparedStatement selectSql = dataBaseConnection.getConnection()
		        .prepareStatement(SELECT_SENTENCE_REFERRED_ENTITY
		                + " where citation_id=?");
		selectSql.setLong(1, referenceId);

		ResultSet rs = selectSql.executeQuery();

		List<SentenceReferredEntity> sentenceReferredEntityList = new LinkedList<SentenceReferredEntity>();
		while (rs.next()) {
			SentenceReferredEntity sentenceReferredEntity = mapResultSetToSentenceReferredEntity(
			        rs);
			sentenceReferredEntityList.add(sentenceReferredEntity);
		}
		rs.close();
		selectSql.close();
		return sentenceReferredEntityList;
	}

	/**
	 * Same contract as the other unpartitioned list lookups, applied to citation_id.
	 */
	@Override
	public List<SentenceReferredEntity> getSentenceReferredEntityByCitationIdList(
	        List<Long> citationIdList) throws SQLException {

		LOGGER.info(
		        "Retrieving list of sentences referred entity list by list of citation ids");

		if (citationIdList.isEmpty()) {
			return Collections.emptyList();
		}

		StringBuilder sqlBuilder = new StringBuilder(
		        SELECT_SENTENCE_REFERRED_ENTITY);

		sqlBuilder.append(" where citation_id in (?");
		for (int i = 1; i < citationIdList.size(); i++)
			sqlBuilder.append(",?");
		sqlBuilder.append(")");

		PreparedStatement selectSql = dataBaseConnection.getConnection()
		        .prepareStatement(sqlBuilder.toString());

		int index = 1;
		for (long citationId : citationIdList) {
			selectSql.setLong(index, citationId);
			index++;
		}

		ResultSet rs = selectSql.executeQuery();

		List<SentenceReferredEntity> sentenceReferredEntityList = new LinkedList<SentenceReferredEntity>();
		while (rs.next()) {
			SentenceReferredEntity sentenceReferredEntity = mapResultSetToSentenceReferredEntity(
			        rs);
			sentenceReferredEntityList.add(sentenceReferredEntity);
		}
		rs.close();
		selectSql.close();
		return sentenceReferredEntityList;
	}

	/**
	 * Reverses the insert binding: NULL in figure_data_id, table_data_id or citation_id becomes 0
	 * through getLong, which keeps the zero-means-absent rule. It reads by label, so selects must
	 * expose all nine columns of SELECT_SENTENCE_REFERRED_ENTITY.
	 */
	private SentenceReferredEntity mapResultSetToSentenceReferredEntity(
	        ResultSet rs) throws SQLException {
		SentenceReferredEntity sentenceReferredEntity = new SentenceReferredEntity();
		sentenceReferredEntity.setSentenceReferredEntityId(
		        rs.getLong("sentence_referred_entity_id"));
		sentenceReferredEntity.setSentenceId(rs.getLong("sentence_id"));
		sentenceReferredEntity.setFigureDataId(rs.getLong("figure_data_id"));
		sentenceReferredEntity.setTableDataId(rs.getLong("table_data_id"));
		sentenceReferredEntity.setCitationId(rs.getLong("citation_id"));
		sentenceReferredEntity.setLength(rs.getInt("length"));
		sentenceReferredEntity
		        .setIndexInSentence(rs.getInt("index_in_sentence"));
		sentenceReferredEntity.setReferenceKey(rs.getString("reference_key"));
		sentenceReferredEntity
		        .setReferenceText(rs.getString("reference_text"));
		return sentenceReferredEntity;
	}
}
